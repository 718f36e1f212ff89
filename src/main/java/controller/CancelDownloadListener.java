/*
 * A dialog click handler that holds a SubtitleController. Whichever button it is set on cancels
 * the presenter's subtitleCall and then closes the dialog.
 */
package controller;

import android.content.DialogInterface;

/**
 * The download dialog's Cancel: stops the running call, whose callback then reports the failure.
 */
public class CancelDownloadListener implements DialogInterface.OnClickListener {

    public final SubtitleController controller;

    public CancelDownloadListener(SubtitleController controller) {
        this.controller = controller;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        controller.presenter.subtitleCall.cancel();
        dialog.dismiss();
    }
}
