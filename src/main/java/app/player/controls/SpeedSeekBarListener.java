/*
 * Applies the speed chosen on the speed dialog's seek bar. Each progress change stores the step on
 * the activity, sets the shared media player's speed with the pitch held at 1.0, and updates the
 * dialog's label. The touch start and stop callbacks do nothing.
 */
package app.player.controls;

import android.media.PlaybackParams;
import android.os.Build;
import android.widget.SeekBar;
import android.widget.TextView;

import com.obnebex.saaxplayer.videoplayer.view.ZoomablePlayerScreenActivity2;
import com.obnebex.saaxplayer.videoplayer.view.ZoomableVideoPlayer;

public class SpeedSeekBarListener implements SeekBar.OnSeekBarChangeListener {
    public final ZoomablePlayerScreenActivity2 activity;
    public final TextView speedLabel;

    public SpeedSeekBarListener(ZoomablePlayerScreenActivity2 activity, TextView speedLabel) {
        this.activity = activity;
        this.speedLabel = speedLabel;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // The speed step is kept in speedStep, which SpeedDialogClickListener reads back to
        // restore the seek bar.
        activity.speedStep = progress;
        // seek bar steps 0..3 map to 0.5x, 1.0x, 1.5x, 2.0x
        float speed = (progress + 1) * 0.5f;
        System.out.println("Speed  ===== >>>>  "+speed);
        // PlaybackParams and setPlaybackParams exist only from API 23 (M). On older devices a drag
        // changes only speedStep and the label.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            PlaybackParams myPlayBackParams = new PlaybackParams();
            myPlayBackParams = myPlayBackParams.setSpeed(speed);
            // A pitch of 1.0 keeps voices at their normal pitch whatever the speed.
            myPlayBackParams = myPlayBackParams.setPitch(1.0f);
            myPlayBackParams = myPlayBackParams.setAudioFallbackMode(PlaybackParams.AUDIO_FALLBACK_MODE_DEFAULT);
            // Example: progress 2 gives (2 + 1) * 0.5 = 1.5, so playback runs at 1.5x.
            ZoomableVideoPlayer.mediaPlayer.setPlaybackParams(myPlayBackParams);
        }
        speedLabel.setText(speed + "");
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }
}
