/*
 * Carries out the items of a folder's popup menu against every video in that folder. Delete and
 * rename open dialogs whose callbacks, DeleteCallback and RenameCallback, hold this listener and
 * reach the folder through clickListener. Info and share act at once on the folder's video paths.
 * Each case catches its own failure, and every branch, default included, returns true to mark the
 * click as handled.
 */
package app.video;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.PopupMenu;

import androidx.core.content.FileProvider;

import com.obnebex.saaxplayer.R;

import java.io.File;
import java.util.ArrayList;

import app.dialogs.DeleteDialog;
import app.dialogs.MultiFileInfoDialog;
import app.dialogs.RenameDialog2;

import util.DurationFormatter;

public class FolderMenuListener implements PopupMenu.OnMenuItemClickListener {
    public final FolderClickListener clickListener;

    public FolderMenuListener(FolderClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        // Ids are resource ids from menu_folder; any other id goes to default.
        switch (item.getItemId()) {
            case R.id.menu_delete:
                try {
                    DeleteDialog deleteDialog = new DeleteDialog(new DeleteCallback(this));
                    Bundle bundle = new Bundle();
                    // "type" 0 goes into the dialog's arguments, the same value onMenuAction
                    // passes for its deletes.
                    bundle.putInt("type", 0);
                    deleteDialog.setArguments(bundle);
                    // With cancelable false, back and outside taps leave the dialog open;
                    // DeleteCallback dismisses it from onConfirm or onCancel.
                    deleteDialog.setCancelable(false);
                    deleteDialog.show(clickListener.adapter.getFragment().getParentFragmentManager(), "");
                    return true;
                } catch (Exception e) {
                    e.printStackTrace();
                    return true;
                }
            case R.id.menu_info:
                try {
                    ArrayList<String> paths = new ArrayList<>();
                    // Collects the paths of all the folder's videos in list order. A path that
                    // throws is logged and left out, so the dialog can get fewer paths than the
                    // folder has videos.
                    for (int i = 0; i < clickListener.adapter.getFragment().folders.get(clickListener.position).getImageData().size(); i++) {
                        try {
                            paths.add(clickListener.adapter.getFragment().folders.get(clickListener.position).getImageData().get(i).getImagePath());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    MultiFileInfoDialog multiFileInfoDialog = new MultiFileInfoDialog(paths);
                    Bundle bundle = new Bundle();
                    bundle.putInt("id", 1);
                    multiFileInfoDialog.setArguments(bundle);
                    multiFileInfoDialog.show(clickListener.adapter.getFragment().getParentFragmentManager(), "");
                    // The selection is cleared right after the dialog is shown, while it is still
                    // open.
                    clickListener.adapter.getFragment().clearSelection();
                    return true;
                } catch (Exception e) {
                    e.printStackTrace();
                    return true;
                }
            case R.id.menu_rename:
                try {
                    RenameDialog2 renameDialog2 = new RenameDialog2(new RenameCallback(this));
                    Bundle bundle = new Bundle();
                    // The dialog starts from the last segment of the folder path passed through
                    // DurationFormatter.cleanName, e.g. the segment "Movies" of "/sdcard/Movies".
                    bundle.putString("filename", DurationFormatter.cleanName(new File(clickListener.adapter.getFragment().folders.get(clickListener.position).getFolderName()).getName()));
                    renameDialog2.setArguments(bundle);
                    renameDialog2.show(clickListener.adapter.getFragment().getParentFragmentManager(), "");
                    return true;
                } catch (Exception e) {
                    e.printStackTrace();
                    return true;
                }
            case R.id.menu_share:
                try {
                    Intent intent = new Intent();
                    intent.setAction("android.intent.action.SEND_MULTIPLE");
                    intent.putExtra("android.intent.extra.SUBJECT", "Here are some files.");
                    intent.setType("video/*");
                    ArrayList<Uri> uris = new ArrayList<>();
                    for (int i = 0; i < clickListener.adapter.getFragment().folders.get(clickListener.position).getImageData().size(); i++) {
                        try {
                            File file = new File(clickListener.adapter.getFragment().folders.get(clickListener.position).getImageData().get(i).getImagePath());
                            // Below Android N a file Uri is used. From N on, a content Uri from
                            // FileProvider with the authority packageName + ".fileProvider", which
                            // must match a provider declared in the manifest. A file that throws
                            // here is logged and left out of the share.
                            uris.add(Build.VERSION.SDK_INT < Build.VERSION_CODES.N ? Uri.fromFile(file) : FileProvider.getUriForFile(clickListener.adapter.getFragment().getActivity(), clickListener.adapter.getFragment().getActivity().getPackageName() + ".fileProvider", file));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    intent.putParcelableArrayListExtra("android.intent.extra.STREAM", uris);
                    clickListener.adapter.getFragment().startActivity(intent);
                    clickListener.adapter.getFragment().clearSelection();
                    return true;
                } catch (Exception e) {
                    e.printStackTrace();
                    return true;
                }
            // Ids not handled here are still reported as handled.
            default:
                return true;
        }
    }
}
