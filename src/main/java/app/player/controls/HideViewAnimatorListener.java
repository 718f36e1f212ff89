/*
 * Animator callback that sets the player's overlayView to GONE when an animation ends, so the
 * faded view no longer takes layout space or touches.
 */
package app.player.controls;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

import com.obnebex.saaxplayer.videoplayer.view.ZoomableVideoPlayer;

public class HideViewAnimatorListener extends AnimatorListenerAdapter {
    public final ZoomableVideoPlayer player;

    public HideViewAnimatorListener(ZoomableVideoPlayer player) {
        this.player = player;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        View overlayView = player.overlayView;
        // The player may have no overlay view when the animation ends.
        if (overlayView != null)
            overlayView.setVisibility(View.GONE);
    }
}
