/*
 * Handles the home screen's native banner events: a load and an error are each logged under the
 * MainActivity tag, and every other event is ignored.
 */
package ads;

import android.util.Log;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.NativeAdListener;
import com.obnebex.saaxplayer.MainActivity;

/**
 * Listener of the home screen's native banner. The home layout holds no banner container, so a
 * loaded banner is only logged.
 */
public class MainBannerListener implements NativeAdListener {
    public final MainActivity activity;

    public MainBannerListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAdLoaded(Ad ad) {
        Log.d("MainActivity", "Native banner loaded");
    }

    @Override
    public void onError(Ad ad, AdError adError) {
        // A failed load is only logged; no retry is made here, and the adError details are not
        // written out.
        Log.d("MainActivity", "Native banner failed to load");
    }

    @Override
    public void onMediaDownloaded(Ad ad) {
    }

    @Override
    public void onAdClicked(Ad ad) {
    }

    @Override
    public void onLoggingImpression(Ad ad) {
    }
}
