/*
 * Switches the player between two control states, tracked in controlsShown. Going from shown to
 * hidden makes the bottom toolbar visible and the top one invisible, resets the rotation icon, and
 * asks the player to hide its overlay. Going to shown swaps the toolbars, hides the side controls
 * except the unlock control, and fades the player's overlayView in before calling showOverlay.
 */
package app.player.controls;

import android.view.View;
import android.view.animation.DecelerateInterpolator;

import com.obnebex.saaxplayer.R;
import com.obnebex.saaxplayer.videoplayer.view.ZoomablePlayerScreenActivity2;
import com.obnebex.saaxplayer.videoplayer.view.ZoomableVideoPlayer;

public final class ToggleControlsClickListener implements View.OnClickListener {
    public final ZoomablePlayerScreenActivity2 activity;

    public ToggleControlsClickListener(ZoomablePlayerScreenActivity2 activity)
    {
        this.activity = activity;
    }

    public final void onClick(View view)
    {
        if (this.activity.controlsShown) {
            this.activity.bottomToolbar.setVisibility(View.VISIBLE);
            this.activity.topToolbar.setVisibility(View.INVISIBLE);
            this.activity.controlsShown = false;
            // Puts the default rotation image back on the button as the controls leave this state.
            this.activity.rotationImage.setImageResource(R.drawable.ic_screen_rotation_button);
            this.activity.player.hideOverlay();
        } else {
            this.activity.bottomToolbar.setVisibility(View.INVISIBLE);
            this.activity.topToolbar.setVisibility(View.VISIBLE);
            this.activity.controlsShown = true;
            this.activity.timerLayout.setVisibility(View.GONE);
            this.activity.rotationLayout.setVisibility(View.GONE);
            this.activity.floatingLayout.setVisibility(View.GONE);
            this.activity.screenLayout.setVisibility(View.GONE);
            this.activity.backLayout.setVisibility(View.GONE);
            this.activity.volumeLayout.setVisibility(View.GONE);
            this.activity.speedLayout.setVisibility(View.GONE);
            this.activity.floatingLayout.setVisibility(View.GONE);
            this.activity.screenLayout.setVisibility(View.GONE);
            this.activity.equalizerLayout.setVisibility(View.GONE);
            // The unlock control is the only side control left showing in this state.
            this.activity.unlockLayout.setVisibility(View.VISIBLE);
            // fade the overlay in
            ZoomableVideoPlayer player = this.activity.player;
            // Cancelling and setting alpha to 0 before making the view visible stops an earlier
            // fade from running on, so the overlay never appears at full opacity first.
            player.overlayView.animate().cancel();
            player.overlayView.setAlpha(0.0f);
            player.overlayView.setVisibility(View.VISIBLE);
            // setListener(null) removes any listener left from an earlier animation. Without it, a
            // HideViewAnimatorListener from a fade-out would set this same overlayView to GONE as
            // soon as this fade-in ends.
            player.overlayView.animate().alpha(1.0f).setListener(null).setInterpolator(new DecelerateInterpolator()).start();
            this.activity.player.showOverlay();
        }
    }
}
