/*
 * Click handler that closes the Dialog it was built with; SpeedDialogClickListener attaches it to
 * the speed dialog's close icon.
 */
package app.player.controls;

import android.app.Dialog;
import android.view.View;

public final class DismissDialogClickListener implements View.OnClickListener {
    public final Dialog dialog;

    public DismissDialogClickListener(Dialog dialog)
    {
        this.dialog = dialog;
    }

    public final void onClick(View view)
    {
        this.dialog.dismiss();
    }
}
