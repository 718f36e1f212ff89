/*
 * After a folder delete, restarts loader 1 on the folder list's fragment so onLoadFinished
 * rebuilds the folders from the media store, then has the folder adapter redraw.
 */
package app.video;

import androidx.loader.app.LoaderManager;

public class DeleteRefreshRunnable implements Runnable {
    public final DeleteCallback callback;

    public DeleteRefreshRunnable(DeleteCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        LoaderManager.getInstance(callback.menuListener.clickListener.adapter.getFragment()).restartLoader(1, null, callback.menuListener.clickListener.adapter.getFragment());
        callback.menuListener.clickListener.adapter.getFragment().folderAdapter.notifyDataSetChanged();
    }
}
