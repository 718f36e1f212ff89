/*
 * Renames a folder by moving all its videos into a sibling folder with the new name, as the
 * callback of the RenameDialog2 opened from the folder menu. The old folder is found through
 * menuListener.clickListener's adapter and position. Each video that renameTo moves is scanned at
 * its new and its old path, and a RenameRefreshRunnable is posted a second later for it. An
 * exception shows "Rename failed", and the selection is cleared and the dialog dismissed in every
 * case.
 */
package app.video;

import android.app.Dialog;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Handler;
import android.view.View;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;

import app.dialogs.RenameDialog2;

public class RenameCallback implements RenameDialog2.RenameListener {
    public final FolderMenuListener menuListener;

    public RenameCallback(FolderMenuListener menuListener) {
        this.menuListener = menuListener;
    }

    @Override
    public void onRenameConfirmed(View view, Dialog dialog, String newName) {
        try {
            ArrayList<String> newPaths = new ArrayList<>();
            ArrayList<String> oldPaths = new ArrayList<>();
            File folder = new File(menuListener.clickListener.adapter.getFragment().folders.get(menuListener.clickListener.position).getFolderName());
            // The new folder shares the old one's parent. Example: "/sdcard/Old" renamed to
            // "Trips" gives "/sdcard/Trips", and "/sdcard/Old/a.mp4" becomes
            // "/sdcard/Trips/a.mp4".
            File newFolder = new File(folder.getParentFile(), newName);
            // An existing folder with the new name is reused, so the videos join what it already
            // holds.
            if (!newFolder.exists()) {
                newFolder.mkdirs();
                newFolder.mkdir();
            }
            for (int i = 0; i < menuListener.clickListener.adapter.getFragment().folders.get(menuListener.clickListener.position).getImageData().size(); i++) {
                File oldFile = new File(menuListener.clickListener.adapter.getFragment().folders.get(menuListener.clickListener.position).getImageData().get(i).getImagePath());
                File newFile = new File(newFolder, oldFile.getName());
                // Only videos for which renameTo returns true are scanned and refreshed; the rest
                // stay in the old folder without a message.
                if (oldFile.renameTo(newFile)) {
                    oldPaths.add(menuListener.clickListener.adapter.getFragment().folders.get(menuListener.clickListener.position).getImageData().get(i).getImagePath());
                    newPaths.add(newFile.getAbsolutePath());
                    // The new path is scanned so the media store adds it, and the old path just
                    // below so the entry for the file that left it is dropped.
                    MediaScannerConnection.scanFile(menuListener.clickListener.adapter.getFragment().getActivity(), new String[]{newFile.getAbsolutePath()}, new String[]{"video/*"}, new MediaScannerConnection.OnScanCompletedListener() {
                        @Override
                        public void onScanCompleted(String path, Uri uri) {
                        }
                    });
                    MediaScannerConnection.scanFile(menuListener.clickListener.adapter.getFragment().getActivity(), new String[]{menuListener.clickListener.adapter.getFragment().folders.get(menuListener.clickListener.position).getImageData().get(i).getImagePath()}, new String[]{"video/*"}, new MediaScannerConnection.OnScanCompletedListener() {
                        @Override
                        public void onScanCompleted(String path, Uri uri) {
                        }
                    });
                    // One refresh is posted per moved video, each a second after its own move.
                    new Handler().postDelayed(new RenameRefreshRunnable(this), 1000);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(menuListener.clickListener.adapter.getFragment().getActivity(), "Rename failed", Toast.LENGTH_SHORT).show();
        }
        menuListener.clickListener.adapter.getFragment().clearSelection();
        dialog.dismiss();
    }
}
