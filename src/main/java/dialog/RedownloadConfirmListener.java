/*
 * Starts the subtitle download again through the redownload holder's presenter when this
 * listener's button is clicked.
 */
package dialog;

import android.content.DialogInterface;

import app.subtitles.SubtitlePresenter;

public class RedownloadConfirmListener implements DialogInterface.OnClickListener {

    public final SubtitleRedownloadDialog redownloadDialog;

    public RedownloadConfirmListener(SubtitleRedownloadDialog redownloadDialog) {
        this.redownloadDialog = redownloadDialog;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The dialog argument is not touched here; only the presenter's SUBTITLE_DOWNLOAD task is
        // run.
        redownloadDialog.presenter.executeTask(SubtitlePresenter.Task.SUBTITLE_DOWNLOAD);
    }
}
