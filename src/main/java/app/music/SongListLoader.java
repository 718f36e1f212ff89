/*
 * A lazily created singleton that queries the media store synchronously on the caller's thread,
 * turns the cursor into SongDetail objects and pushes them to the static listener. The static
 * readSongs works on any media-store audio cursor, and AddSongPlaylistActivity calls it directly.
 */
package app.music;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import com.obnebex.saaxplayer.Models.SongDetail;

import java.util.ArrayList;

/**
 * Reads the songs of one album or one artist from the media store and hands them to listener.
 */
public class SongListLoader {

    public enum SourceType {
        Album,
        Artist
    }

    private static SongListLoader instance;

    /**
     * Gets the songs of the latest load.
     */
    public static ListenerBase listener;

    public static SongListLoader getInstance() {
        if (instance == null) {
            instance = new SongListLoader();
        }
        return instance;
    }

    /**
     * id is the album id or the artist id, as type says. A filter that is not empty keeps only the
     * songs whose title contains it.
     */
    public void load(Context context, long id, SourceType type, String filter) {
        // Example: Artist, id 42 and filter "love" give "is_music = 1 AND artist_id = ? AND title
        // LIKE ?" with arguments "42" and "%love%".
        String selection = "is_music = 1 AND " + (type == SourceType.Artist ? "artist_id" : "album_id") + " = ?";
        String[] selectionArgs = {String.valueOf(id)};
        if (filter != null && !filter.isEmpty()) {
            selection += " AND title LIKE ?";
            // The filter is a bound argument, but % and _ typed in it still act as LIKE wildcards.
            selectionArgs = new String[]{String.valueOf(id), "%" + filter + "%"};
        }
        // A null projection returns every column, which readSongs needs; rows come sorted by
        // title.
        Cursor cursor = context.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null, selection, selectionArgs, "title");
        // listener must be set before load is called; it is reached on this same thread.
        listener.onSongsLoaded(readSongs(cursor));
    }

    /**
     * The songs of a media-store audio cursor, in its order, and closes it. A null cursor (no
     * answer from the store) gives an empty list.
     */
    public static ArrayList<SongDetail> readSongs(Cursor cursor) {
        ArrayList<SongDetail> songs = new ArrayList<>();
        if (cursor != null) {
            while (cursor.moveToNext()) {
                // getColumnIndexOrThrow throws if any of these columns is absent; duration is read
                // as text.
                songs.add(new SongDetail(cursor.getInt(cursor.getColumnIndexOrThrow("_id")),
                        cursor.getInt(cursor.getColumnIndexOrThrow("album_id")),
                        cursor.getString(cursor.getColumnIndexOrThrow("artist")),
                        cursor.getString(cursor.getColumnIndexOrThrow("title")),
                        cursor.getString(cursor.getColumnIndexOrThrow("_data")),
                        cursor.getString(cursor.getColumnIndexOrThrow("_display_name")),
                        cursor.getString(cursor.getColumnIndexOrThrow("duration"))));
            }
            cursor.close();
        }
        return songs;
    }
}
