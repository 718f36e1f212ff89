/*
 * Sends a tap on the player's back control to the activity's own onBackPressed, so it acts the
 * same as the system Back key.
 */
package app.player.controls;

import android.view.View;

import com.obnebex.saaxplayer.videoplayer.view.ZoomablePlayerScreenActivity2;

public final class BackClickListener implements View.OnClickListener {
    public final ZoomablePlayerScreenActivity2 activity;

    public BackClickListener(ZoomablePlayerScreenActivity2 activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.onBackPressed();
    }


}
