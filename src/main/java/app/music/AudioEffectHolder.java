/*
 * A process-wide holder, created on the first getInstance call, through which one player's
 * equalizer, bass boost, reverb and on/off state are reachable from other screens.
 */
package app.music;

import android.media.MediaPlayer;
import android.media.audiofx.BassBoost;
import android.media.audiofx.Equalizer;
import android.media.audiofx.PresetReverb;

/**
 * The one set of audio effects in use, shared by the players and EqualizerActivity. The player
 * that creates them on its audio session stores them here; the equalizer screen changes them.
 */
public class AudioEffectHolder {

    private static AudioEffectHolder instance;

    /**
     * The effect fields stay null until a player assigns them, so readers must check before use.
     */
    public Equalizer equalizer;
    public BassBoost bassBoost;
    /**
     * Driven by the "3D" dial of the equalizer screen, levels 0 to 6.
     */
    public PresetReverb presetReverb;
    /**
     * The state of the equalizer screen's on/off switch.
     */
    public boolean enabled;
    /**
     * The music player whose audio session the effects act on, null until one is created.
     */
    public MediaPlayer player;

    public static AudioEffectHolder getInstance() {
        if (instance == null) {
            instance = new AudioEffectHolder();
        }
        return instance;
    }
}
