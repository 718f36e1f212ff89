/*
 * Holds the context and presenter that the confirm and cancel listeners reach through this object,
 * along with the AlertDialog that the cancel listener dismisses.
 */
package dialog;

import android.app.AlertDialog;
import android.content.Context;

import app.subtitles.SubtitlePresenter;

/**
 * Asks before a subtitle that is already downloaded is downloaded again. The row's click builds
 * its AlertDialog.
 */
public class SubtitleRedownloadDialog {

    public final Context context;
    public final SubtitlePresenter presenter;
    /**
     * Starts as null and must be assigned before RedownloadCancelListener runs.
     */
    public AlertDialog alertDialog;

    public SubtitleRedownloadDialog(Context context, SubtitlePresenter presenter) {
        this.context = context;
        this.presenter = presenter;
    }
}
