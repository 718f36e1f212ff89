/*
 * Handles the rotation button, with two behaviours chosen by controlsShown. While controlsShown is
 * true, a click leaves that mode instead: it swaps the toolbars, sets isLocked, hides every side
 * control except the back control, and fades the player's controls layout in. Otherwise it
 * switches the requested orientation between portrait and landscape, tracked in
 * landscapeRequested.
 */
package app.player.controls;

import android.content.pm.ActivityInfo;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import com.obnebex.saaxplayer.videoplayer.view.ZoomablePlayerScreenActivity2;

public final class RotationClickListener implements View.OnClickListener {
    public final ZoomablePlayerScreenActivity2 activity;

    public RotationClickListener(ZoomablePlayerScreenActivity2 activity) {
        this.activity = activity;
    }

    public final void onClick(View view) {
        // This branch returns early, so a click while controlsShown is true never changes the
        // orientation.
        if (this.activity.controlsShown) {
            this.activity.bottomToolbar.setVisibility(View.VISIBLE);
            this.activity.topToolbar.setVisibility(View.INVISIBLE);
            this.activity.controlsShown = false;
            // Setting isLocked here means the next ToggleLockClickListener click unlocks and shows
            // the side controls again.
            this.activity.isLocked = true;
            this.activity.backLayout.setVisibility(View.VISIBLE);
            this.activity.volumeLayout.setVisibility(View.GONE);
            this.activity.speedLayout.setVisibility(View.GONE);
            this.activity.rotationLayout.setVisibility(View.GONE);
            this.activity.timerLayout.setVisibility(View.GONE);
            this.activity.unlockLayout.setVisibility(View.GONE);
            this.activity.floatingLayout.setVisibility(View.GONE);
            this.activity.screenLayout.setVisibility(View.GONE);
            this.activity.equalizerLayout.setVisibility(View.GONE);
            this.activity.backImage.setScaleX(1);
            // fade the player's controls in
            this.activity.player.controlsLayout.animate().cancel();
            this.activity.player.controlsLayout.setAlpha(0.0f);
            this.activity.player.controlsLayout.setVisibility(View.VISIBLE);
            // setListener(null) clears a listener left on this view's animator by an earlier
            // animation, so that listener's end callback does not run after this fade.
            this.activity.player.controlsLayout.animate().alpha(1.0f).translationY(0.0f).setListener(null)
                    .setInterpolator(new DecelerateInterpolator()).start();
            this.activity.player.refreshControls();
            return;
        }
        if (this.activity.landscapeRequested) {
            // landscapeRequested records which orientation was requested last.
            this.activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            this.activity.landscapeRequested = false;
            return;
        }
        this.activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        this.activity.landscapeRequested = true;
    }
}
