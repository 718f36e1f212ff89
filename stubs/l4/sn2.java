// Stand-in for Google Mobile Ads' interstitial state: its ad manager (e) is never set, so no ad loads.
package l4;

public class sn2 {
    public xl2 e = null;
}
