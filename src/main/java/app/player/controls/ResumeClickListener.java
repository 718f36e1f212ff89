package app.player.controls;

import android.view.View;

import com.obnebex.saaxplayer.videoplayer.view.ZoomablePlayerScreenActivity2;

public final class ResumeClickListener implements View.OnClickListener {
   public final ZoomablePlayerScreenActivity2 activity;

    public ResumeClickListener(ZoomablePlayerScreenActivity2 activity) {

        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Ignored until the player is ready. Sets canSkipForward to true, then stops the item and
        // reports the stop; PauseClickListener does the same with false.
        if (activity.playerReady) {
            activity.canSkipForward = true;
            activity.player.stopItem();
            activity.player.reportStopped();
        }
    }
}
