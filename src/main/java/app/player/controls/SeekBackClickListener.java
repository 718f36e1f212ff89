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
        int i = ZoomableVideoPlayer.seekBar.getProgress();
        Log.e("Tag", "Current--" + i);
        // Steps 11337 ms back, e.g. 60000 becomes 48663. Near the start the result is negative and
        // goes to seekTo unchanged.
        i = i - 11337;
        Log.e("Tag", "After--" + i);
        ZoomableVideoPlayer.mediaPlayer.seekTo(i);
        // reschedule the player's delayed runnable
        ZoomableVideoPlayer player = activity.player;
        // Removing before posting leaves only one pending run, so its delay restarts from this
        // click.
        player.handler.removeCallbacks(player.hideControllerRunnable);
        player.handler.postDelayed(player.hideControllerRunnable, player.controllerTimeout);
    }
}
