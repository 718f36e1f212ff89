// Stand-in for Google Mobile Ads' built AdRequest data.
package l4;

public class on2 {
    public on2(rn2 builder) {
    }
}
