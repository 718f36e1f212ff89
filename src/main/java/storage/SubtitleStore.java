/*
 * Keeps, for each video path, the set of downloaded subtitle ids in a private SharedPreferences
 * file. save adds one id to that set, and load turns the stored ids back into SubtitleRecord
 * entries of the shared list.
 */
package storage;

import android.content.Context;
import android.content.SharedPreferences;

import com.obnebex.saaxplayer.App;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import media.SubtitleRecord;

import model.SubtitleInfo;

/**
 * Remembers which subtitles were downloaded for each video: the ids, kept under the video's path.
 */
public class SubtitleStore {

    /**
     * load only appends to this list and never clears it.
     */
    public final List<SubtitleRecord> subtitles = new ArrayList<>();

    private SharedPreferences preferences() {
        return App.appContext.getSharedPreferences("DownloadedSubtitles", Context.MODE_PRIVATE);
    }

    public void save(SubtitleInfo subtitle, String moviePath) {
        // The set that getStringSet returns must not be modified, so it is copied before the new
        // id goes in. Saving an id that is already stored leaves the set unchanged.
        Set<String> ids = new HashSet<>(preferences().getStringSet(moviePath, new HashSet<String>()));
        ids.add(subtitle.id);
        preferences().edit().putStringSet(moviePath, ids).apply();
    }

    /**
     * Fills {@link #subtitles} with the video's records; none gives an empty list.
     */
    public SubtitleStore load(String moviePath) {
        for (String id : preferences().getStringSet(moviePath, new HashSet<String>())) {
            subtitles.add(new SubtitleRecord(id));
        }
        return this;
    }
}
