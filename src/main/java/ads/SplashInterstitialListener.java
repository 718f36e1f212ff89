/*
 * Reacts to the splash interstitial's events: a finished load shows the ad at once, a failure is
 * logged, and display, dismiss, click and impression events are ignored.
 */
package ads;

import android.util.Log;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAdListener;
import com.obnebex.saaxplayer.StartScreenActivity;

/**
 * Listener of the splash interstitial: shows the ad once it has loaded.
 */
public class SplashInterstitialListener implements InterstitialAdListener {
    public final StartScreenActivity activity;

    public SplashInterstitialListener(StartScreenActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAdLoaded(Ad ad) {
        // Needs activity.interstitialAd to be the ad this listener is attached to; it is shown as
        // soon as it is ready.
        activity.interstitialAd.show();
    }

    @Override
    public void onError(Ad ad, AdError adError) {
        Log.d("StartScreenActivity", "Interstitial ad failed to load");
    }

    @Override
    public void onInterstitialDisplayed(Ad ad) {
    }

    @Override
    public void onInterstitialDismissed(Ad ad) {
    }

    @Override
    public void onAdClicked(Ad ad) {
    }

    @Override
    public void onLoggingImpression(Ad ad) {
    }
}
