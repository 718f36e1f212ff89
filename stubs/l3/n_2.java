// Stand-in for Google Mobile Ads' LoadAdError. No ad is ever delivered.
package l3;

public class n_2 {
}
