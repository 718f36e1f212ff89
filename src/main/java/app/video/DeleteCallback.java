/*
 * Deletes every video file of one folder once the user confirms the DeleteDialog opened from that
 * folder's popup menu. The folder is looked up through menuListener.clickListener, whose adapter
 * gives the fragment and whose position indexes the fragment's folders list. Each existing file
 * that is deleted is handed to the media scanner. If at least one file went, a
 * DeleteRefreshRunnable requeries the media store a second later. The selection is cleared and the
 * dialog dismissed either way.
 */
package app.video;

import android.app.Dialog;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Handler;
import android.view.View;
import android.widget.Toast;

import java.io.File;

import app.dialogs.DeleteDialog;

public class DeleteCallback implements DeleteDialog.DeleteListener {
    public final FolderMenuListener menuListener;

    public DeleteCallback(FolderMenuListener menuListener) {
        this.menuListener = menuListener;
    }

    @Override
    public void onConfirm(View view, Dialog dialog) {
        boolean deleted = false;
        try {
            // The folder is read again at its position on every pass rather than kept in a local.
            // A failure on one file is caught inside the loop, which goes on to the next file.
            for (int i = 0; i < menuListener.clickListener.adapter.getFragment().folders.get(menuListener.clickListener.position).getImageData().size(); i++) {
                try {
                    File file = new File(menuListener.clickListener.adapter.getFragment().folders.get(menuListener.clickListener.position).getImageData().get(i).getImagePath());
                    // delete() runs only for a file that exists. deleted turns true as soon as any
                    // one file goes, so a folder of 3 where 1 delete fails still gets the refresh.
                    if (file.exists() && file.delete()) {
                        deleted = true;
                        try {
                            MediaScannerConnection.scanFile(menuListener.clickListener.adapter.getFragment().getActivity(), new String[]{menuListener.clickListener.adapter.getFragment().folders.get(menuListener.clickListener.position).getImageData().get(i).getImagePath()}, new String[]{"video/*"}, new MediaScannerConnection.OnScanCompletedListener() {
                                @Override
                                public void onScanCompleted(String path, Uri uri) {
                                }
                            });
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (deleted) {
            // One refresh for the whole folder, posted to the calling thread's looper one second
            // after the loop.
            new Handler().postDelayed(new DeleteRefreshRunnable(this), 1000);
        }
        // The toast shows whether or not any file was deleted.
        Toast.makeText(menuListener.clickListener.adapter.getFragment().getActivity(), "Delete", Toast.LENGTH_LONG).show();
        menuListener.clickListener.adapter.getFragment().clearSelection();
        dialog.dismiss();
    }

    @Override
    public void onCancel(View view, Dialog dialog) {
        dialog.dismiss();
    }
}
