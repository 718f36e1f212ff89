/*
 * Stands in for the device's media store: the platform MediaProvider behind the "media"
 * authority (MediaStore.Video.Media, MediaStore.Audio.Media, .Albums, .Artists), which Robolectric
 * does not have. It indexes the video and audio files under external storage into an in-memory
 * SQLite table, again on every query, so files that were copied, moved or deleted show as they are
 * on disk. The platform scanner's "scan_file" call (MediaScannerConnection.scanFile) is answered
 * with the file's content Uri. Durations, titles, artists and albums come from
 * MediaMetadataRetriever, as the real scanner reads them.
 */
package mediastore;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class MediaStoreProvider extends ContentProvider {

    /**
     * Only these extensions are indexed, so images and other media that the real media store lists
     * never appear here.
     */
    private static final List<String> VIDEO = Arrays.asList(
            "mp4", "m4v", "mkv", "3gp", "avi", "mov", "webm", "flv", "wmv", "ts", "mpg", "mpeg");
    private static final List<String> AUDIO = Arrays.asList(
            "mp3", "m4a", "aac", "wav", "ogg", "oga", "flac", "amr", "opus", "wma", "mid", "midi");

    private SQLiteDatabase db;
    // Ids stay with a path (and an album or artist name) for the provider's whole life.
    private final Map<String, Long> ids = new HashMap<>();
    // Read once: a loader thread that outlives its test would otherwise fix Robolectric's
    // external storage, reset for the next test, to its own test's folder.
    private File root;

    @Override
    public boolean onCreate() {
        root = Environment.getExternalStorageDirectory();
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE files (_id INTEGER PRIMARY KEY, _data TEXT, _display_name TEXT,"
                + " title TEXT, mime_type TEXT, media_type INTEGER, is_music INTEGER, duration INTEGER,"
                + " _size INTEGER, date_added INTEGER, date_modified INTEGER, bucket_id INTEGER,"
                + " bucket_display_name TEXT, album TEXT, album_id INTEGER, album_key TEXT,"
                + " artist TEXT, artist_id INTEGER, artist_key TEXT, year INTEGER)");
        db.execSQL("CREATE VIEW video AS SELECT * FROM files WHERE media_type = 3");
        db.execSQL("CREATE VIEW audio AS SELECT * FROM files WHERE media_type = 2");
        db.execSQL("CREATE VIEW albums AS SELECT album_id AS _id, album_id, album, album_key, artist,"
                + " artist_id, NULL AS album_art, COUNT(*) AS numsongs, COUNT(*) AS number_of_songs,"
                + " MIN(year) AS minyear, MAX(year) AS maxyear FROM audio GROUP BY album_id");
        db.execSQL("CREATE VIEW artists AS SELECT artist_id AS _id, artist, artist_key,"
                + " COUNT(DISTINCT album_id) AS number_of_albums, COUNT(*) AS number_of_tracks"
                + " FROM audio GROUP BY artist_id");
        return true;
    }

    @Override
    public synchronized Cursor query(Uri uri, String[] projection, String selection,
                                     String[] selectionArgs, String sortOrder) {
        reindex();
        List<String> segments = uri.getPathSegments();
        SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
        // Any path that is not video, albums or artists reads the audio view. An images Uri
        // therefore returns audio rows, where the real provider returns images.
        builder.setTables(table(segments));
        if (segments.size() > 3) {
            selection = DatabaseUtils.concatenateWhere(selection, "_id = ?");
            selectionArgs = DatabaseUtils.appendSelectionArgs(selectionArgs,
                    new String[]{segments.get(3)});
        }
        return builder.query(db, projection, selection, selectionArgs, null, null, sortOrder);
    }

    /** MediaStore.scanFile: the scanner's call for one new, changed or deleted file. */
    @Override
    public synchronized Bundle call(String method, String arg, Bundle extras) {
        Bundle out = new Bundle();
        if (MediaStore.SCAN_FILE_CALL.equals(method) && arg != null) {
            // The whole tree under external storage is reindexed, not only the named file as the
            // real scanner does.
            reindex();
            Cursor cursor = db.rawQuery("SELECT _id, media_type FROM files WHERE _data = ?",
                    new String[]{arg});
            if (cursor.moveToFirst()) {
                Uri base = cursor.getInt(1) == 3 ? MediaStore.Video.Media.EXTERNAL_CONTENT_URI
                        : MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
                out.putParcelable(Intent.EXTRA_STREAM, ContentUris.withAppendedId(base, cursor.getLong(0)));
            }
            cursor.close();
        }
        return out;
    }

    private static String table(List<String> segments) {
        if (segments.size() > 1 && segments.get(1).equals("video")) {
            return "video";
        }
        if (segments.size() > 2 && segments.get(2).equals("albums")) {
            return "albums";
        }
        if (segments.size() > 2 && segments.get(2).equals("artists")) {
            return "artists";
        }
        return "audio";
    }

    private void reindex() {
        db.beginTransaction();
        try {
            db.delete("files", null, null);
            index(root);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    private void index(File dir) {
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isDirectory()) {
                index(file);
                continue;
            }
            String name = file.getName();
            String ext = name.substring(name.lastIndexOf('.') + 1).toLowerCase(Locale.ROOT);
            boolean video = VIDEO.contains(ext);
            if (!video && !AUDIO.contains(ext)) {
                continue;
            }
            String path = file.getAbsolutePath();
            String[] meta = readMetadata(path);
            String parent = file.getParentFile().getName();
            String album = meta[2] != null ? meta[2] : parent;
            String artist = meta[1] != null ? meta[1] : MediaStore.UNKNOWN_STRING;
            ContentValues values = new ContentValues();
            values.put("_id", id("file:" + path));
            values.put("_data", path);
            values.put("_display_name", name);
            values.put("title", meta[0] != null ? meta[0] : name.substring(0, Math.max(0, name.lastIndexOf('.'))));
            // Built from the extension, e.g. "audio/mp3", not the registered types the real
            // scanner gives, such as "audio/mpeg".
            values.put("mime_type", (video ? "video/" : "audio/") + ext);
            values.put("media_type", video ? 3 : 2);
            // Every audio file counts as music, while the real scanner leaves out ringtones,
            // notifications and alarms.
            values.put("is_music", video ? 0 : 1);
            values.put("duration", parseLong(meta[3]));
            values.put("_size", file.length());
            // This is the file's modification time, not the time of indexing that the real
            // date_added holds.
            values.put("date_added", file.lastModified() / 1000);
            values.put("date_modified", file.lastModified() / 1000);
            values.put("bucket_id", file.getParent().toLowerCase(Locale.ROOT).hashCode());
            values.put("bucket_display_name", parent);
            values.put("album", album);
            values.put("album_id", id("album:" + album));
            values.put("album_key", album.toLowerCase(Locale.ROOT));
            values.put("artist", artist);
            values.put("artist_id", id("artist:" + artist));
            values.put("artist_key", artist.toLowerCase(Locale.ROOT));
            values.put("year", parseLong(meta[4]));
            db.insert("files", null, values);
        }
    }

    /** title, artist, album, duration (ms), year; null where the file does not say. */
    private static String[] readMetadata(String path) {
        String[] meta = new String[5];
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            meta[0] = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_TITLE);
            meta[1] = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ARTIST);
            meta[2] = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ALBUM);
            meta[3] = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            meta[4] = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_YEAR);
        } catch (RuntimeException e) {
            // Unreadable media keeps its file-system values only.
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
        return meta;
    }

    private static long parseLong(String value) {
        try {
            return value == null ? 0 : Long.parseLong(value.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private long id(String key) {
        Long id = ids.get(key);
        if (id == null) {
            id = (long) ids.size() + 1;
            ids.put(key, id);
        }
        return id;
    }

    @Override
    public String getType(Uri uri) {
        // No MIME type is given for any Uri, unlike the real provider.
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // Writes are ignored here: insert gives null and delete and update give 0, so rows change
        // only through files on disk, unlike the real provider.
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
