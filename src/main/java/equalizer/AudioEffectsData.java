/*
 * Public fields with defaults (five zero band levels and zeros elsewhere) that map directly to and
 * from JSON.
 */
package equalizer;

/**
 * The saved form of AudioEffectsConfig, kept as JSON in the default preferences under
 * "equalizer".
 */
public class AudioEffectsData {
    public int[] bandLevels = new int[5];
    public int presetIndex;
    public short reverbPreset;
    public short bassStrength;
}
