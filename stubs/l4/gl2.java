// Stand-in for Google Mobile Ads' client-API singleton.
package l4;

public class gl2 {
    public static final gl2 j = new gl2();

    public final uk2 b = new uk2();
}
