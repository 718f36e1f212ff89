/*
 * Countdown timer that finishes the player activity once the given duration has elapsed; its ticks
 * do nothing.
 */
package app.player.controls;

import android.os.CountDownTimer;

import com.obnebex.saaxplayer.videoplayer.view.ZoomablePlayerScreenActivity2;

public class FinishCountDownTimer extends CountDownTimer {

    public final ZoomablePlayerScreenActivity2 activity;
    public FinishCountDownTimer(ZoomablePlayerScreenActivity2 activity, long millisInFuture, long countDownInterval) {
        // millisInFuture is the total delay before onFinish, and countDownInterval only spaces the
        // empty ticks.
        super(millisInFuture, countDownInterval);
        this.activity = activity;
    }

    @Override
    public void onTick(long millisUntilFinished) {
    }

    @Override
    public void onFinish() {
        activity.finish();
    }
}
