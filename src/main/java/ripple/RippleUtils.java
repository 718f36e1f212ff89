package ripple;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Build;
import android.util.Log;

import androidx.core.graphics.ColorUtils;

/**
 * Utils class of Ripple, which contains helper methods or constants.
 *
 */
public class RippleUtils {
    public static final boolean HAS_LOLLIPOP = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    /**
     * Shared public arrays: callers must not modify them, or every later lookup sees the change.
     */
    public static final int[] PRESSED_STATE = new int[]{android.R.attr.state_pressed};
    public static final int[] HOVERED_FOCUSED_STATE =
            new int[]{android.R.attr.state_hovered, android.R.attr.state_focused};
    public static final int[] FOCUSED_STATE = new int[]{android.R.attr.state_focused};
    public static final int[] HOVERED_STATE = new int[]{android.R.attr.state_hovered};
    public static final int[] SELECTED_PRESSED_STATE =
            new int[]{android.R.attr.state_selected, android.R.attr.state_pressed};
    public static final int[] SELECTED_HOVERED_FOCUSED_STATE =
            new int[]{
                    android.R.attr.state_selected,
                    android.R.attr.state_hovered,
                    android.R.attr.state_focused
            };
    public static final int[] SELECTED_FOCUSED_STATE =
            new int[]{android.R.attr.state_selected, android.R.attr.state_focused};
    public static final int[] SELECTED_HOVERED_STATE =
            new int[]{android.R.attr.state_selected, android.R.attr.state_hovered};
    public static final int[] SELECTED_STATE = new int[]{android.R.attr.state_selected};
    public static final int[] ENABLED_PRESSED_STATE =
            new int[]{android.R.attr.state_enabled, android.R.attr.state_pressed};
    public static final String TAG = RippleUtils.class.getSimpleName();

    /**
     * Returns a transparent list for null; on API 22 to 27 warns when the default color is
     * transparent but the enabled and pressed color is not.
     */
    public static ColorStateList sanitizeColorStateList(ColorStateList color) {
        // Callers always get a non-null list back.
        if (color == null) {
            return ColorStateList.valueOf(Color.TRANSPARENT);
        }

        // This only logs; the list is returned unchanged whether or not the warning fires.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1
                && Build.VERSION.SDK_INT <= Build.VERSION_CODES.O_MR1
                && Color.alpha(color.getDefaultColor()) == 0
                && Color.alpha(color.getColorForState(ENABLED_PRESSED_STATE, 0)) != 0) {
            Log.w(
                    TAG,
                    "Use a non-transparent color for the default color as it will be used to finish"
                            + " ripple animations.");
        }

        return color;
    }

    /**
     * Helper method to get the alpha adjusted color for the given state.
     *
     * @param color the base color.
     * @param stateSet the state set to get the color.
     * @return alpha adjusted color for the state.
     */
    public static int getColorForStateWithAlpha(ColorStateList color, int[] stateSet) {
        // A null list gives 0, fully transparent. A state the list does not cover falls back to
        // its default color.
        int colorForState = color != null ? color.getColorForState(stateSet, color.getDefaultColor()) : 0;

        // Example: alpha 100 becomes 200, and alpha 200 becomes 255. Below Lollipop the color is
        // returned unchanged.
        if (HAS_LOLLIPOP) {
            // Doubles the alpha, capped at 255.
            return ColorUtils.setAlphaComponent(colorForState, Math.min(Color.alpha(colorForState) * 2, 255));
        }
        return colorForState;
    }

    /**
     * Helper method to check whether the ripple has any default enabled color state.
     *
     * @param stateSet The set of states of current View.
     * @return true if the set holds the enabled state and a pressed, focused or hovered state.
     */
    public static boolean isEnabledInteractive(int[] stateSet) {
        boolean isEnabled = false;
        boolean isPressedOrFocusedOrHovered = false;
        // The order of states does not matter; each flag only ever goes from false to true.
        for (int state : stateSet) {
            if (state == android.R.attr.state_enabled) {
                isEnabled = true;
            }
            if (state == android.R.attr.state_focused
                    || state == android.R.attr.state_pressed
                    || state == android.R.attr.state_hovered) {
                isPressedOrFocusedOrHovered = true;
            }
        }
        // An empty state set, or one lacking the enabled state, gives false.
        return isEnabled && isPressedOrFocusedOrHovered;
    }
}
