/*
 * Keeps the play queue in RecentQueue.db at version 1. An upgrade drops the table and creates it
 * again, so every stored row is lost.
 */
package database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The video player's play queue: one RecentQueue row (path, duration in ms) per played video;
 * the newest row has the highest _id.
 */
public class RecentQueueDatabase extends SQLiteOpenHelper {

    public RecentQueueDatabase(Context context) {
        super(context, "RecentQueue.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE RecentQueue (_id INTEGER PRIMARY KEY AUTOINCREMENT, path TEXT, duration INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS RecentQueue");
        onCreate(db);
    }

    /** Removes the rows of this path. */
    public void delete(String path) {
        // Every row with this path is removed, not only the newest. A path that is not in the
        // table changes nothing.
        getWritableDatabase().delete("RecentQueue", "path = ?", new String[]{path});
    }
}
