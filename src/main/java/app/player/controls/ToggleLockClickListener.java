/*
 * Flips activity.isLocked and shows or hides one set of side controls with it. Unlocking makes the
 * timer, floating, screen, equalizer, rotation, volume and speed layouts visible, and locking sets
 * all of them to GONE.
 */
package app.player.controls;

import android.util.Log;
import android.view.View;

import com.obnebex.saaxplayer.videoplayer.view.ZoomablePlayerScreenActivity2;

public final class ToggleLockClickListener implements View.OnClickListener {
    public final ZoomablePlayerScreenActivity2 activity;

    public ToggleLockClickListener(ZoomablePlayerScreenActivity2 activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Logs the flag as it was before this click flips it.
        Log.e("Tag", "Value--" + activity.isLocked);
        // RotationClickListener also sets isLocked to true, so after that handler runs, the next
        // click here unlocks.
        if (activity.isLocked) {
            activity.isLocked = false;
            activity.timerLayout.setVisibility(View.VISIBLE);
            activity.floatingLayout.setVisibility(View.VISIBLE);
            activity.screenLayout.setVisibility(View.VISIBLE);
            activity.equalizerLayout.setVisibility(View.VISIBLE);
            activity.rotationLayout.setVisibility(View.VISIBLE);
            activity.floatingLayout.setVisibility(View.VISIBLE);
            activity.volumeLayout.setVisibility(View.VISIBLE);
            activity.speedLayout.setVisibility(View.VISIBLE);
        } else {
            // GONE rather than INVISIBLE, so the hidden controls give up their layout space.
            activity.isLocked = true;
            activity.timerLayout.setVisibility(View.GONE);
            activity.floatingLayout.setVisibility(View.GONE);
            activity.screenLayout.setVisibility(View.GONE);
            activity.equalizerLayout.setVisibility(View.GONE);
            activity.rotationLayout.setVisibility(View.GONE);
            activity.floatingLayout.setVisibility(View.GONE);
            activity.volumeLayout.setVisibility(View.GONE);
            activity.speedLayout.setVisibility(View.GONE);
        }
    }
}
