/*
 * Holds an anchor view and the presenter callback, which executeTask reads back through it; the
 * context argument is not stored.
 */
package app.subtitles;

import android.content.Context;
import android.view.View;

public class SubtitleMenu {

    public interface MenuCallback {
    }

    public final View anchorView;
    public MenuCallback presenter;

    public SubtitleMenu(View view, MenuCallback presenter, Context context) {
        this.anchorView = view;
        this.presenter = presenter;
    }
}
