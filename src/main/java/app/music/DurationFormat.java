/*
 * Formats whole-second song lengths by converting them for DurationFormatter, and tints the repeat
 * and shuffle icons by their state.
 */
package app.music;

import android.content.Context;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;

import com.obnebex.saaxplayer.R;

import util.DurationFormatter;

/**
 * Helpers of the music screen: song lengths in whole seconds (as SongDetail.getDuration gives
 * them) as time text, and the on/off look of the repeat and shuffle buttons.
 */
public class DurationFormat {

    public static String format(long seconds) {
        // Example: 125 seconds becomes 125000 milliseconds before formatting.
        return DurationFormatter.format(seconds * 1000);
    }

    public static void updateToggleIcon(Context context, ImageView view, boolean selected) {
        // The tint replaces the icon's colour; nothing else about the view is changed.
        view.setColorFilter(ContextCompat.getColor(context, selected ? R.color.music_toggle_on : R.color.music_toggle_off));
    }
}
