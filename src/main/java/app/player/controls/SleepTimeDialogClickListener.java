/*
 * Builds the sleep-timer keypad dialog and wires its buttons. The dialog's hour, minute and second
 * fields and its buttons are stored on the activity, and that is the state the listeners created
 * here share. Digit, backspace and clear each get a listener holding only the activity. OK gets
 * StartTimerClickListener and cancel gets DismissClickListener, and both of those also receive the
 * dialog.
 */
package app.player.controls;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.Button;

import com.obnebex.saaxplayer.R;
import com.obnebex.saaxplayer.videoplayer.view.ZoomablePlayerScreenActivity2;

public final class SleepTimeDialogClickListener implements View.OnClickListener {
    public final ZoomablePlayerScreenActivity2 activity;

    public SleepTimeDialogClickListener(ZoomablePlayerScreenActivity2 activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Dialog dialog = new Dialog(activity);
        // Back and taps outside are both ignored, so the dialog's own buttons are the way out.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setContentView(R.layout.activity_sleep_time_dialog);
        // A transparent window background lets the layout's own background show instead of the
        // default dialog frame.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.show();
        // Each click creates a new dialog and overwrites these activity fields, so they always
        // point at the latest dialog's views.
        activity.hourText = dialog.findViewById(R.id.hours);
        activity.minuteText = dialog.findViewById(R.id.minutes);
        activity.secondText = dialog.findViewById(R.id.seconds);
        Button number1 = dialog.findViewById(R.id.numPad1);
        Button number2 = dialog.findViewById(R.id.numPad2);
        Button number3 = dialog.findViewById(R.id.numPad3);
        Button number4 = dialog.findViewById(R.id.numPad4);
        Button number5 = dialog.findViewById(R.id.numPad5);
        Button number6 = dialog.findViewById(R.id.numPad6);
        Button number7 = dialog.findViewById(R.id.numPad7);
        Button number8 = dialog.findViewById(R.id.numPad8);
        Button number9 = dialog.findViewById(R.id.numPad9);
        Button number0 = dialog.findViewById(R.id.numPad0);
        Button number00 = dialog.findViewById(R.id.numPad00);
        // Array of the eleven keypad buttons. One DigitClickListener instance is shared by all of
        // them below, so it has only the clicked View to tell them apart.
        activity.buttons = new Button[]{number1, number2, number3, number4, number5,
                number6, number7, number8, number9, number0, number00};
        activity.backspaceButton = dialog.findViewById(R.id.backspace);
        activity.clearButton = dialog.findViewById(R.id.clear);
        activity.cancelButton = dialog.findViewById(R.id.btn_cancel);
        activity.okButton = dialog.findViewById(R.id.btn_ok);
        // OK and cancel receive the dialog because, with cancelling turned off above, the dialog
        // does not close on its own.
        activity.okButton.setOnClickListener(new StartTimerClickListener(activity, dialog));
        activity.cancelButton.setOnClickListener(new DismissClickListener(activity, dialog));
        activity.backspaceButton.setOnClickListener(new BackspaceClickListener(activity));
        activity.clearButton.setOnClickListener(new ClearClickListener(activity));
        DigitClickListener digitClickListener = new DigitClickListener(activity);
        for (Button button : activity.buttons)
            button.setOnClickListener(digitClickListener);
    }
}
