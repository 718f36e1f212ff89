/*
 * Listener passed to RecentQueueDialog that holds the player activity; RecentDurationRunnable
 * reaches the activity through its activity field.
 */
package app.player.controls;

import com.obnebex.saaxplayer.videoplayer.view.ZoomablePlayerScreenActivity2;

import app.dialogs.RecentQueueDialog;

public class TimerDialogCallback implements RecentQueueDialog.RecentQueueListener {

    public final ZoomablePlayerScreenActivity2 activity;

    public TimerDialogCallback(ZoomablePlayerScreenActivity2 activity) {
        this.activity = activity;
    }
}
