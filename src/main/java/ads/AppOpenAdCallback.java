/*
 * Mirrors the app-open ad's full-screen lifecycle in AppOpenManager's static isShowingAd flag,
 * which every AppOpenManager shares.
 */
package ads;

import com.obnebex.saaxplayer.AppOpenManager;

/**
 * Full-screen callback of the app-open ad: while it shows, AppOpenManager.isShowingAd is set; when
 * it is dismissed, the ad is dropped and the next one is loaded.
 */
public class AppOpenAdCallback {
    public final AppOpenManager appOpenManager;

    public AppOpenAdCallback(AppOpenManager appOpenManager) {
        this.appOpenManager = appOpenManager;
    }

    public void onAdDismissedFullScreenContent() {
        // Cleared first, so no reference to the used ad remains while the next one loads.
        appOpenManager.appOpenAd = null;
        AppOpenManager.isShowingAd = false;
        appOpenManager.loadAd();
    }

    public void onAdShowedFullScreenContent() {
        AppOpenManager.isShowingAd = true;
    }
}
