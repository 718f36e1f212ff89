// Stand-in for Google Mobile Ads' client API (the ad-manager factory).
package l4;

public class uk2 {
}
