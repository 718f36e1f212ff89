/*
 * Subclass of c that ties its callbacks to the player activity. Of the five overrides, only m does
 * anything: it finishes the activity. A, o, w and x are left empty.
 */
package app.player.controls;

import com.obnebex.saaxplayer.videoplayer.view.ZoomablePlayerScreenActivity2;

import l3.c;

public class PlayerScreenCallbacks extends c {
    public final ZoomablePlayerScreenActivity2 activity;

    public PlayerScreenCallbacks(ZoomablePlayerScreenActivity2 activity) {
        this.activity = activity;
    }

    @Override
    public void A() {
    }

    @Override
    public void m() {
        activity.finish();
    }

    @Override
    public void o(int i) {
    }

    @Override
    public void w() {
    }

    @Override
    public void x() {
    }

}
