/*
 * After a folder rename, restarts loader 1 on the folder list's fragment so onLoadFinished
 * regroups the videos under their new folder, then has the folder adapter redraw.
 */
package app.video;

import androidx.loader.app.LoaderManager;

public class RenameRefreshRunnable implements Runnable {
    public final RenameCallback callback;

    public RenameRefreshRunnable(RenameCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        LoaderManager.getInstance(callback.menuListener.clickListener.adapter.getFragment()).restartLoader(1, null, callback.menuListener.clickListener.adapter.getFragment());
        callback.menuListener.clickListener.adapter.getFragment().folderAdapter.notifyDataSetChanged();
    }
}
