/*
 * Opens the equalizer screen for the video that is playing. On a click it builds new Equalizer,
 * BassBoost and PresetReverb effects on the shared media player's audio session and stores them in
 * the AudioEffectHolder singleton. It then applies the holder's enabled flag to all three, copies
 * that flag into AudioEffectsSettings, and starts EqualizerActivity. The holder is the state
 * shared with that activity, so the effects are created before the activity starts.
 */
package app.player.controls;

import android.content.Intent;
import android.media.audiofx.BassBoost;
import android.media.audiofx.Equalizer;
import android.media.audiofx.PresetReverb;
import android.view.View;

import com.obnebex.saaxplayer.AudioPlayer.Equalizer.EqualizerActivity;
import com.obnebex.saaxplayer.videoplayer.view.ZoomablePlayerScreenActivity2;
import com.obnebex.saaxplayer.videoplayer.view.ZoomableVideoPlayer;

import equalizer.AudioEffectsConfig;
import equalizer.AudioEffectsSettings;
import app.music.AudioEffectHolder;

public final class EqualizerClickListener implements View.OnClickListener {
    public final ZoomablePlayerScreenActivity2 activity;

    public EqualizerClickListener(ZoomablePlayerScreenActivity2 activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Set on the activity before startActivity below, which moves this screen to the
        // background.
        activity.skipPause = true;
        // Priority 0 on the player's audio session ID attaches each effect to that player's
        // output. Each click replaces the holder's earlier instances with new ones.
        AudioEffectHolder.getInstance().equalizer = new Equalizer(0, ZoomableVideoPlayer.mediaPlayer.getAudioSessionId());
        AudioEffectHolder.getInstance().bassBoost = new BassBoost(0, ZoomableVideoPlayer.mediaPlayer.getAudioSessionId());
        AudioEffectHolder.getInstance().presetReverb = new PresetReverb(0, ZoomableVideoPlayer.mediaPlayer.getAudioSessionId());
        if (AudioEffectHolder.getInstance().enabled) {
            AudioEffectHolder.getInstance().equalizer.setEnabled(false);
            AudioEffectHolder.getInstance().bassBoost.setEnabled(false);
            AudioEffectHolder.getInstance().presetReverb.setEnabled(false);
        }
        AudioEffectHolder.getInstance().equalizer.setEnabled(AudioEffectHolder.getInstance().enabled);
        AudioEffectHolder.getInstance().bassBoost.setEnabled(AudioEffectHolder.getInstance().enabled);
        AudioEffectHolder.getInstance().presetReverb.setEnabled(AudioEffectHolder.getInstance().enabled);
        try {
            AudioEffectsSettings.enabled = AudioEffectHolder.getInstance().enabled;
            AudioEffectsConfig audioEffectsConfig = AudioEffectsSettings.config;
            AudioEffectHolder.getInstance();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // If the holder has a player, the session ID is passed as the audio_session_id extra.
        // Otherwise EqualizerActivity starts with no extras.
        Intent intent = AudioEffectHolder.getInstance().player != null ?
                new Intent(activity.getApplicationContext(), EqualizerActivity.class).putExtra("audio_session_id", ZoomableVideoPlayer.mediaPlayer.getAudioSessionId()) :
                new Intent(activity.getApplicationContext(), EqualizerActivity.class);
        activity.startActivity(intent);
    }
}
