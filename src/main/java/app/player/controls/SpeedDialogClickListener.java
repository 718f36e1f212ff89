/*
 * Opens the playback-speed dialog with a four-step seek bar, a text label and a close icon. The
 * seek bar starts at the activity's speedStep and the label shows the matching speed. After that,
 * a SpeedSeekBarListener keeps speedStep, the player's speed and the label in step as the user
 * drags.
 */
package app.player.controls;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.obnebex.saaxplayer.R;
import com.obnebex.saaxplayer.videoplayer.view.ZoomablePlayerScreenActivity2;

public final class SpeedDialogClickListener implements View.OnClickListener {
    public final ZoomablePlayerScreenActivity2 activity;

    public SpeedDialogClickListener(ZoomablePlayerScreenActivity2 activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Dialog dialog = new Dialog(activity);
        dialog.setContentView(R.layout.activity_speed_dialog);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.show();
        TextView speedText = dialog.findViewById(R.id.speedText);
        ImageView imageView = dialog.findViewById(R.id.speed_dailog_close);
        imageView.setOnClickListener(new DismissDialogClickListener(dialog));
        SeekBar seekBar = dialog.findViewById(R.id.speedSeekbar);
        // Max 3 gives the four steps 0 to 3.
        seekBar.setMax(3);
        // The last step is kept in speedStep, so the dialog reopens at the chosen speed.
        seekBar.setProgress(activity.speedStep);
        // Same mapping as SpeedSeekBarListener: step 0 shows 0.5 and step 3 shows 2.0. The label
        // is filled before the listener is attached, because setProgress above runs with no
        // listener yet.
        float speed = (activity.speedStep + 1) * 0.5f;
        speedText.setText(speed + "");
        seekBar.setOnSeekBarChangeListener(new SpeedSeekBarListener(activity, speedText));
    }


}
