/*
 * Jumps playback forward by a fixed 11337 from the seek bar's current progress, then restarts the
 * countdown of the player's hideControllerRunnable.
 */
package app.player.controls;

import android.view.View;

import com.obnebex.saaxplayer.videoplayer.view.ZoomablePlayerScreenActivity2;
import com.obnebex.saaxplayer.videoplayer.view.ZoomableVideoPlayer;

public final class ForwardSeekClickListener implements View.OnClickListener {
    public final ZoomablePlayerScreenActivity2 activity;

    public ForwardSeekClickListener(ZoomablePlayerScreenActivity2 activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // The start point is the static seek bar's progress, not the player's. Example: progress
        // 20000 seeks to 31337, and the sum is passed on without a cap.
        int progress = ZoomableVideoPlayer.seekBar.getProgress()+11337;
        ZoomableVideoPlayer.mediaPlayer.seekTo(progress);
        // reschedule the player's delayed runnable
        ZoomableVideoPlayer player = activity.player;
        // Removing the pending post first leaves a single queued run, set controllerTimeout after
        // this click.
        player.handler.removeCallbacks(player.hideControllerRunnable);
        player.handler.postDelayed(player.hideControllerRunnable, player.controllerTimeout);
    }
}
