/*
 * Click handler that removes the last typed digit from the activity's time buffer, pads the buffer
 * again and refreshes the time views.
 */
package app.player.controls;

import android.view.View;

import com.obnebex.saaxplayer.videoplayer.view.ZoomablePlayerScreenActivity2;

public class BackspaceClickListener implements View.OnClickListener{


    public final ZoomablePlayerScreenActivity2 activity;
    public BackspaceClickListener(ZoomablePlayerScreenActivity2 activity){
        this.activity= activity;
    }
    @Override
    public void onClick(View v) {
        ZoomablePlayerScreenActivity2.TimeBuffer timeBuffer = activity.timeBuffer;
        // The length check keeps deleteCharAt from throwing when the buffer is already empty.
        if (timeBuffer.digits.length() > 0) {
            timeBuffer.digits.deleteCharAt(timeBuffer.digits.length() - 1);
        }
        timeBuffer.padToSixDigits();
        activity.updateTimeViews();
    }
}
