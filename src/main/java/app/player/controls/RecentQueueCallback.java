package app.player.controls;

import com.obnebex.saaxplayer.videoplayer.view.ZoomablePlayerScreenActivity2;

import app.dialogs.RecentQueueDialog;

/**
 * Listener for RecentQueueDialog. It keeps the player activity for RecentDurationRunnable.
 */
public class RecentQueueCallback implements RecentQueueDialog.RecentQueueListener {

    public final ZoomablePlayerScreenActivity2 activity;

    public RecentQueueCallback(ZoomablePlayerScreenActivity2 activity) {
        this.activity = activity;
    }
}
