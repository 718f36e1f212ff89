// Stand-in for Google Mobile Ads' ad size of an app-open ad.
package l4;

public class lk2 {
    public static lk2 f() {
        return new lk2();
    }
}
