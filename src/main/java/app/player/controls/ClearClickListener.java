/*
 * Click handler that empties the activity's time buffer, pads it again and redraws the time views.
 */
package app.player.controls;

import android.view.View;

import com.obnebex.saaxplayer.videoplayer.view.ZoomablePlayerScreenActivity2;

public class ClearClickListener implements View.OnClickListener{


    public final ZoomablePlayerScreenActivity2 activity;
    public ClearClickListener(ZoomablePlayerScreenActivity2 activity){
        this.activity= activity;
    }
    @Override
    public void onClick(View v) {
        ZoomablePlayerScreenActivity2.TimeBuffer timeBuffer = activity.timeBuffer;
        timeBuffer.digits.setLength(0);
        // Called right after clearing so the buffer is padded again before updateTimeViews reads
        // it.
        timeBuffer.padToSixDigits();
        activity.updateTimeViews();
    }
}
