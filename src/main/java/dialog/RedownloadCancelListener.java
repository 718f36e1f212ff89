/*
 * Closes the redownload dialog's AlertDialog when this listener's button is clicked, reaching it
 * through the holder passed in.
 */
package dialog;

import android.content.DialogInterface;

public class RedownloadCancelListener implements DialogInterface.OnClickListener {

    public final SubtitleRedownloadDialog redownloadDialog;

    public RedownloadCancelListener(SubtitleRedownloadDialog redownloadDialog) {
        this.redownloadDialog = redownloadDialog;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Dismisses the holder's alertDialog rather than the dialog argument, so that field must
        // be set by the time of the click.
        redownloadDialog.alertDialog.dismiss();
    }
}
