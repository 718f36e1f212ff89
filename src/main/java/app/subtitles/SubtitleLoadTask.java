/*
 * Marks subtitles as downloaded in the background: the records stored for a media file path are
 * matched by id against the listed subtitles, and the adapter is refreshed when done.
 */
package app.subtitles;

import android.os.AsyncTask;

import controller.SubtitleController;

import java.util.List;

import media.SubtitleRecord;

import model.SubtitleInfo;

import storage.SubtitleStore;

public class SubtitleLoadTask extends AsyncTask<Void, Void, Integer> {

    public final SubtitleController view;
    public final List<SubtitleInfo> subtitles;

    public final String filePath;

    @Override
    public Integer doInBackground(Void[] params) {
        SubtitleStore store = new SubtitleStore();
        List<SubtitleRecord> storedSubtitles = store.load(filePath).subtitles;
        // Mark every listed subtitle that is already stored as downloaded
        for (int i = 0; i < storedSubtitles.size(); i++) {
            String storedId = storedSubtitles.get(i).subtitleId;
            for (int j = 0; j < this.subtitles.size(); j++) {
                if (this.subtitles.get(j).id.equals(storedId)) {
                    this.subtitles.get(j).downloaded = true;
                    break;
                }
            }
        }
        return 0;
    }

    @Override
    public void onPostExecute(Integer result) {
        // Runs on the main thread after doInBackground, so the flags set there are drawn.
        view.subtitleView.recyclerView.getAdapter().notifyDataSetChanged();
    }

    public SubtitleLoadTask(SubtitleController subtitleController, List<SubtitleInfo> subtitles, String filePath) {
        this.view = subtitleController;
        this.subtitles = subtitles;
        this.filePath = filePath;
    }
}
