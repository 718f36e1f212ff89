/*
 * Scales a view down to 85% over 100 ms, then back to full size over another 100 ms. The second
 * animation is started from the first one's end action.
 */
package effects;

import android.view.View;

/** The short press animation of the music screen's buttons: the view shrinks a little and springs back. */
public class ClickEffect {

    public static void animate(final View view) {
        view.animate().scaleX(0.85f).scaleY(0.85f).setDuration(100).withEndAction(new Runnable() {
            @Override
            public void run() {
                view.animate().scaleX(1f).scaleY(1f).setDuration(100);
            }
        });
    }
}
