/*
 * On a click, opens a RecentQueueDialog whose listener is a TimerDialogCallback wrapping this
 * activity. Events from the dialog reach the activity through that object, using the activity's
 * support fragment manager.
 */
package app.player.controls;

import android.view.View;

import com.obnebex.saaxplayer.videoplayer.view.ZoomablePlayerScreenActivity2;

import app.dialogs.RecentQueueDialog;

public final class OpenTimerDialogClickListener implements View.OnClickListener {
    public final ZoomablePlayerScreenActivity2 activity;

    public OpenTimerDialogClickListener(ZoomablePlayerScreenActivity2 activity) {
        this.activity = activity;
    }

    public final void onClick(View view) {
        RecentQueueDialog recentQueueDialog = new RecentQueueDialog(new TimerDialogCallback(this.activity));
        recentQueueDialog.show(this.activity.getSupportFragmentManager(), "");
    }
}
