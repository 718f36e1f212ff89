/*
 * Handles the single-song delete dialog opened from a row's popup menu. Confirm changes the
 * favorite state of the song at that row's position, reloads the list and closes the dialog;
 * cancel only closes it.
 */
package app.music;

import android.app.Dialog;
import android.view.View;

import app.dialogs.DeleteDialog;

public class DeleteConfirmListener implements DeleteDialog.DeleteListener {

    public final PopupMenuListener popupListener;

    @Override
    public void onCancel(View view, Dialog dialog) {
        dialog.dismiss();
    }

    @Override
    public void onConfirm(View view, Dialog dialog) {
        // toggleFavorite runs first, and only when it returns false is the song's path also passed
        // to removeFavorite. The song is the one at the position stored when the row was bound.
        if (!popupListener.moreListener.adapter.getFragment().database.toggleFavorite(popupListener.moreListener.adapter.getFragment().songs.get(popupListener.moreListener.position))) {
            popupListener.moreListener.adapter.getFragment().database.removeFavorite(popupListener.moreListener.adapter.getFragment().songs.get(popupListener.moreListener.position).getPath());
        }
        popupListener.moreListener.adapter.getFragment().loadSongs();
        dialog.dismiss();
    }

    public DeleteConfirmListener(PopupMenuListener popupListener) {
        super();
        this.popupListener = popupListener;
    }


}
