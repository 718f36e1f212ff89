// Stand-in for Google Mobile Ads' wrapper of a FullScreenContentCallback.
package l4;

import ads.AppOpenAdCallback;

public class lg2 {
    public lg2(AppOpenAdCallback callback) {
    }
}
