/*
 * Mirror of ForwardSeekClickListener. It seeks back 11337 from the seek bar's progress, logs the
 * position before and after, and restarts the countdown of the player's hideControllerRunnable.
 */
package app.player.controls;

import android.util.Log;
import android.view.View;

import com.obnebex.saaxplayer.videoplayer.view.ZoomablePlayerScreenActivity2;
import com.obnebex.saaxplayer.videoplayer.view.ZoomableVideoPlayer;

public final class SeekBackClickListener implements View.OnClickListener {
    public final ZoomablePlayerScreenActivity2 activity;

    public SeekBackClickListener(ZoomablePlayerScreenActivity2 activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        int position = ZoomableVideoPlayer.seekBar.getProgress();
        Log.e("Tag", "Current--" + position);
        // Example: progress 20000 seeks to 8663. No lower bound is applied, so progress below
        // 11337 gives a negative target.
        position = position - 11337;
        Log.e("Tag", "After--" + position);
        ZoomableVideoPlayer.mediaPlayer.seekTo(position);
        // reschedule the player's delayed runnable
        ZoomableVideoPlayer player = activity.player;
        player.handler.removeCallbacks(player.hideControllerRunnable);
        player.handler.postDelayed(player.hideControllerRunnable, player.controllerTimeout);
    }
}
