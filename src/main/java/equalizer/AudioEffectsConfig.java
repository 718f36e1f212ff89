/*
 * Holds the equalizer state as a plain mutable object: five band levels, the selected preset tab,
 * and the reverb and bass boost values. Only the last two have accessors.
 */
package equalizer;

/**
 * The current equalizer settings as one object, the part that is saved.
 */
public class AudioEffectsConfig {
    public int[] bandLevels = new int[5];
    public int presetIndex;
    /**
     * The "3D" level 0 to 6, used as the PresetReverb preset.
     */
    public short preset;
    /**
     * Bass boost strength 0 to 1000.
     */
    public short strength;

    public short getPreset() {
        return preset;
    }

    public void setPreset(short preset) {
        this.preset = preset;
    }

    public short getStrength() {
        return strength;
    }

    public void setStrength(short strength) {
        this.strength = strength;
    }
}
