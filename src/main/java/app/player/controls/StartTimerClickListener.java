/*
 * Click handler that starts a countdown for the duration parsed from the activity's time entry,
 * after which the activity finishes, and then closes the dialog.
 */
package app.player.controls;

import android.app.Dialog;
import android.util.Log;
import android.view.View;

import com.obnebex.saaxplayer.videoplayer.view.ZoomablePlayerScreenActivity2;

public class StartTimerClickListener implements View.OnClickListener{


    public final Dialog dialog;

    public final ZoomablePlayerScreenActivity2 activity;
    public StartTimerClickListener(ZoomablePlayerScreenActivity2 activity,Dialog dialog){
        this.activity= activity;
        this.dialog = dialog;
    }
    @Override
    public void onClick(View v) {
        Log.e("Tag","Duretion--"+activity.parseTimeMillis());
        // The duration is parsed a second time here, and the timer ticks every 1000 ms.
        new FinishCountDownTimer(activity,activity.parseTimeMillis(),1000).start();
        dialog.dismiss();
    }
}
