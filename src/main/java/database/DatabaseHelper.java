/*
 * Opens the app's SQLite database at version 1 and stores playlists in two tables. PlayLists names
 * each playlist, and PlaylistAudios holds one row per song, linked to its playlist by playlistId.
 * The read methods count a playlist's songs or rebuild them as SongDetail objects in insertion
 * order. Removal deletes by playlist and file path.
 */
package database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.obnebex.saaxplayer.Models.SongDetail;

import java.util.ArrayList;

/**
 * The app's own database (App.dbHelper, the player's helper and the playlists). Its name differs
 * from FavoriteDatabase's "VideoPlayerDB".
 */
public class DatabaseHelper extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "SaaxPlayer.db";
    private static final int DATABASE_VERSION = 1;

    public DatabaseHelper(Context context) {
        // The application context is passed so the helper does not keep an activity alive.
        super(context.getApplicationContext(), DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The playlists and their songs (one PlaylistAudios row per song of a playlist).
        db.execSQL("CREATE TABLE IF NOT EXISTS PlayLists (_id INTEGER PRIMARY KEY AUTOINCREMENT, playlistname TEXT)");
        // playlistId refers to PlayLists._id, but no foreign key is declared, so rows are tied to
        // their playlist only by this value.
        db.execSQL("CREATE TABLE IF NOT EXISTS PlaylistAudios (_id INTEGER PRIMARY KEY AUTOINCREMENT, playlistId INTEGER, songId INTEGER, album_id INTEGER, artist TEXT, title TEXT, path TEXT, display_name TEXT, duration TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Both statements use IF NOT EXISTS, so an upgrade only adds missing tables and leaves
        // existing rows and columns as they are.
        onCreate(db);
    }

    public int getPlaylistSongCount(int playlistId) {
        Cursor cursor = getReadableDatabase().rawQuery("SELECT COUNT(*) FROM PlaylistAudios WHERE playlistId = ?", new String[]{String.valueOf(playlistId)});
        // COUNT(*) always returns one row, so the 0 fallback only covers a cursor that cannot move
        // to its first row.
        int count = cursor.moveToFirst() ? cursor.getInt(0) : 0;
        cursor.close();
        return count;
    }

    /**
     * A new list on every call, in the order the songs were added. The duration is stored as
     * SongDetail gives it (seconds) and handed back to the constructor in milliseconds.
     */
    public ArrayList<SongDetail> getPlaylistSongs(int playlistId) {
        ArrayList<SongDetail> songs = new ArrayList<>();
        Cursor c = getReadableDatabase().rawQuery("SELECT * FROM PlaylistAudios WHERE playlistId = ? ORDER BY _id", new String[]{String.valueOf(playlistId)});
        while (c.moveToNext()) {
            // The duration is read as text and scaled when the object is built: a stored "215" is
            // passed to the constructor as "215000".
            String duration = c.getString(c.getColumnIndex("duration"));
            songs.add(new SongDetail(c.getInt(c.getColumnIndex("songId")), c.getInt(c.getColumnIndex("album_id")),
                    c.getString(c.getColumnIndex("artist")), c.getString(c.getColumnIndex("title")),
                    c.getString(c.getColumnIndex("path")), c.getString(c.getColumnIndex("display_name")),
                    duration == null ? null : "" + (Long.parseLong(duration) * 1000)));
        }
        c.close();
        return songs;
    }

    public void removeSongFromPlaylist(int playlistId, String path) {
        // Every row of this playlist with this path is deleted, so a song added twice is removed
        // entirely, while other playlists keep their rows.
        getWritableDatabase().delete("PlaylistAudios", "playlistId = ? AND path = ?", new String[]{String.valueOf(playlistId), path});
    }
}
