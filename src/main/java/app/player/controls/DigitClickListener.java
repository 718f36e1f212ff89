/*
 * Click handler for the number buttons that reads the pressed button's text and pushes each digit
 * into the activity's time buffer, keeping at most six significant digits. The buffer is padded
 * after every character, and the time views are refreshed once at the end.
 */
package app.player.controls;

import android.view.View;
import android.widget.Button;

import com.obnebex.saaxplayer.videoplayer.view.ZoomablePlayerScreenActivity2;

public class DigitClickListener implements View.OnClickListener{


    public final ZoomablePlayerScreenActivity2 activity;
    public DigitClickListener(ZoomablePlayerScreenActivity2 activity){
        this.activity= activity;
    }
    @Override
    public void onClick(View v) {
        // Handle number button click
        Button button = (Button) v;
        CharSequence charSequence = button.getText();
        ZoomablePlayerScreenActivity2.TimeBuffer timeBuffer = activity.timeBuffer;

        for (int i = 0; i < charSequence.length(); i++) {
            char c = charSequence.charAt(i);
            if (Character.isDigit(c)) {
                // Remove leading zeros
                while (timeBuffer.digits.length() > 0 && timeBuffer.digits.charAt(0) == '0') {
                    timeBuffer.digits.deleteCharAt(0);
                }
                // Append digit if buffer has space and it is not a leading zero
                if (timeBuffer.digits.length() < 6 && (timeBuffer.digits.length() > 0 || c != '0')) {
                    timeBuffer.digits.append(c);
                }
            } else {
                throw new IllegalArgumentException("Only numbers are allowed");
            }
            timeBuffer.padToSixDigits();
        }

        // Update the time displays
        activity.updateTimeViews();
    }

}
