package app.player.controls;

import android.view.View;

import com.obnebex.saaxplayer.videoplayer.view.ZoomablePlayerScreenActivity2;

public final class PauseClickListener implements View.OnClickListener {
    public final ZoomablePlayerScreenActivity2 activity;

    public PauseClickListener(ZoomablePlayerScreenActivity2 activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Ignored until the player is ready. Same stop and report as ResumeClickListener, but
        // sets canSkipForward to false.
        if (activity.playerReady) {
            activity.canSkipForward = false;
            activity.player.stopItem();
            activity.player.reportStopped();
        }
    }
}
