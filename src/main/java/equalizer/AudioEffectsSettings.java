/*
 * Static fields shared by every screen and player in the process, so a change made in one place is
 * seen everywhere, and nothing survives a restart of the process.
 */
package equalizer;

/**
 * The equalizer screen's settings while the app runs. The players fill it from the saved
 * AudioEffectsData, and the music screen saves config back when it stops.
 */
public class AudioEffectsSettings {
    /**
     * Whether the audio effects are switched on.
     */
    public static boolean enabled;
    /**
     * Set once bandLevelValues holds real levels, saved or read from the equalizer.
     */
    public static boolean bandsLoaded;
    /**
     * Absolute band levels in millibels, one per band.
     */
    public static int[] bandLevelValues = new int[5];
    /**
     * The selected preset tab: 0 is Custom, n is equalizer preset n - 1.
     */
    public static int presetIndex;
    /**
     * The "3D" level 0 to 6, used as the PresetReverb preset.
     */
    public static short controllerLevel;
    /**
     * Bass boost strength 0 to 1000.
     */
    public static short bassLevel;
    /**
     * Null until assigned; holds the object that gets saved.
     */
    public static AudioEffectsConfig config;
}
