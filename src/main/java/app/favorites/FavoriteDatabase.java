/*
 * Keeps a list of favorite songs in one SQLite table through Android's SQLiteOpenHelper, with the
 * file path used as the key in practice. toggleFavorite and isFavorite add, remove and test
 * entries. getFavoriteSongs reads every row back as SongDetail objects in the order set by the
 * app's stored sorting option, and deletes any row whose file is gone from disk as it goes. The
 * helper opens the database lazily on the first getWritableDatabase call, running onCreate once
 * for a new file and onUpgrade when the version number rises. Errors are mostly printed and turned
 * into false or an empty or partial list rather than thrown.
 */
package app.favorites;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.obnebex.saaxplayer.App;
import com.obnebex.saaxplayer.Models.SongDetail;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * Every method calls getWritableDatabase itself, and the helper caches the opened connection, so
 * no method depends on another having run first.
 */
public class FavoriteDatabase extends SQLiteOpenHelper {
    /**
     * A count of one or more matching rows means true, while a null cursor, no rows or any
     * exception all mean false. String.valueOf turns a null path into the text "null", so a null
     * argument is looked up as that string instead of failing.
     */
    public boolean isFavorite(String path) {
        Cursor c = null;
        try {
            String Query = "Select * from FavoritePlay where path = ?";
            SQLiteDatabase database = getWritableDatabase();
            c = database.rawQuery(Query, new String[]{String.valueOf(path)});
            if (c == null || c.getCount() < 1) {
                if (c != null) {
                    c.close();
                }
                return false;
            }
            c.close();
            return true;
        } catch (Exception e) {
            if (c != null) {
                c.close();
            }
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Sets the database file name and schema version 2. The helper compares this number with the
     * one stored in the file and calls onCreate for a new file or onUpgrade when the stored
     * version is lower, so raising it wipes the favorites table.
     */
    public FavoriteDatabase(Context context) {
        super(context, "VideoPlayerDB", null, 2);
    }

    /**
     * Deletes every row with this path, since the column is not unique, and returns true when at
     * least one row was removed. getFavoriteSongs also calls it to prune entries whose file no
     * longer exists.
     */
    public boolean removeFavorite(String path) {
        return getWritableDatabase().delete("FavoritePlay", "path=?", new String[]{String.valueOf(path)}) > 0;
    }

    // Sorting options: 0 title descending, 1 title ascending, 2 newest modified first,
    // 3 oldest modified first, 4 latest added first, anything else earliest added first.
    // Entries whose file no longer exists are removed from the favorites.
    public ArrayList<SongDetail> getFavoriteSongs(Activity activity) {
        ArrayList<SongDetail> list = new ArrayList<>();
        // The option is read once per call. Every branch below builds the same SongDetail rows and
        // differs only in how it orders them, either by ORDER BY in SQL or by a sort in memory
        // afterward.
        int sortingOption = App.getSortingOption(activity);
        if (sortingOption == 0) {
            // Each option's cursor is closed in its finally, on every way out of its try.
            Cursor c = null;
            try {
                // Titles are compared with SQLite's default BINARY collation, so the order follows
                // character codes and is case-sensitive, with "A" and "a" not treated as equal.
                String Query = "Select * from FavoritePlay ORDER BY title DESC";
                SQLiteDatabase database = getWritableDatabase();
                c = database.rawQuery(Query, null);
                if (c == null) {
                    return list;
                }
                int rowCount = c.getCount();
                if (rowCount < 1) {
                    return list;
                }
                while (c.moveToNext()) {
                    // Each row has its own try, so a bad row, such as a non-numeric duration that
                    // makes Long.parseLong throw, is printed and skipped while the loop moves on
                    // to the next row.
                    try {
                        String str = c.getString(c.getColumnIndex("path"));
                        // A row is kept only when its stored path still names an existing file.
                        // Otherwise the row is deleted on the spot, so reading the favorites also
                        // changes the table.
                        File file = new File(str);
                        if (file.exists()) {
                            // toggleFavorite stored these ids from int values, so narrowing the
                            // long back to int returns them unchanged.
                            int ID = (int) c.getLong(c.getColumnIndex("favoriteId"));
                            int Album_ID = (int) c.getLong(c.getColumnIndex("album_id"));
                            String Artist = c.getString(c.getColumnIndex("artist"));
                            String Title = c.getString(c.getColumnIndex("title"));
                            String Display_Name = c.getString(c.getColumnIndex("display_name"));
                            String Duration = c.getString(c.getColumnIndex("duration"));
                            long modifiedDate2 = c.getLong(c.getColumnIndex("modifiedDate"));
                            // The stored duration text is parsed and multiplied by 1000 before
                            // being passed on as text, so a stored "245" becomes "245000". Rows
                            // enter the list in cursor order.
                            list.add(new SongDetail(ID, Album_ID, Artist, Title, str, Display_Name, "" + (Long.parseLong(Duration) * 1000), modifiedDate2));
                        } else {
                            removeFavorite(str);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } catch (NumberFormatException ex) {
                ex.printStackTrace();
            } catch (Exception e2) {
                e2.printStackTrace();
            } finally {
                if (c != null) {
                    c.close();
                }
            }
            return list;
        }
        if (sortingOption == 1) {
            Cursor c2 = null;
            try {
                // Same row handling as option 0, with titles in ascending order.
                String Query2 = "Select * from FavoritePlay ORDER BY title ASC";
                SQLiteDatabase database2 = getWritableDatabase();
                c2 = database2.rawQuery(Query2, null);
                if (c2 == null) {
                    return list;
                }
                int rowCount2 = c2.getCount();
                if (rowCount2 < 1) {
                    return list;
                }
                while (c2.moveToNext()) {
                    try {
                        String str2 = c2.getString(c2.getColumnIndex("path"));
                        File file2 = new File(str2);
                        if (file2.exists()) {
                            int ID2 = (int) c2.getLong(c2.getColumnIndex("favoriteId"));
                            int Album_ID2 = (int) c2.getLong(c2.getColumnIndex("album_id"));
                            String Artist2 = c2.getString(c2.getColumnIndex("artist"));
                            String Title2 = c2.getString(c2.getColumnIndex("title"));
                            String Display_Name2 = c2.getString(c2.getColumnIndex("display_name"));
                            String Duration2 = c2.getString(c2.getColumnIndex("duration"));
                            long modifiedDate3 = c2.getLong(c2.getColumnIndex("modifiedDate"));
                            String sb = "" + (Long.parseLong(Duration2) * 1000);
                            list.add(new SongDetail(ID2, Album_ID2, Artist2, Title2, str2, Display_Name2, sb, modifiedDate3));
                        } else {
                            removeFavorite(str2);
                        }
                    } catch (Exception e4) {
                        e4.printStackTrace();
                    }
                }
            } catch (NumberFormatException e5) {
                e5.printStackTrace();
            } catch (Exception e6) {
                e6.printStackTrace();
            } finally {
                if (c2 != null) {
                    c2.close();
                }
            }
            return list;
        }
        if (sortingOption == 2) {
            Cursor c3 = null;
            try {
                // There is no ORDER BY here: rows come back in whatever order SQLite picks and are
                // sorted by modifiedDate in memory once the cursor is closed.
                String Query3 = "Select * from FavoritePlay";
                SQLiteDatabase database3 = getWritableDatabase();
                c3 = database3.rawQuery(Query3, null);
                if (c3 != null) {
                    int rowCount3 = c3.getCount();
                    if (rowCount3 >= 1) {
                        // The outer try here also guards moveToNext. An exception while advancing
                        // the cursor stops the loop and keeps the rows collected so far, whereas
                        // an exception inside a row only skips that row.
                        while (true) {
                            try {
                                if (!c3.moveToNext()) {
                                    break;
                                }
                                try {
                                    String str4 = c3.getString(c3.getColumnIndex("path"));
                                    File file3 = new File(str4);
                                    if (!file3.exists()) {
                                        removeFavorite(str4);
                                    } else {
                                        int ID3 = (int) c3.getLong(c3.getColumnIndex("favoriteId"));
                                        int Album_ID3 = (int) c3.getLong(c3.getColumnIndex("album_id"));
                                        String Artist3 = c3.getString(c3.getColumnIndex("artist"));
                                        String Title3 = c3.getString(c3.getColumnIndex("title"));
                                        String Display_Name3 = c3.getString(c3.getColumnIndex("display_name"));
                                        String Duration3 = c3.getString(c3.getColumnIndex("duration"));
                                        long modifiedDate4 = c3.getLong(c3.getColumnIndex("modifiedDate"));
                                        String sb2 = "" + (Long.parseLong(Duration3) * 1000);
                                        list.add(new SongDetail(ID3, Album_ID3, Artist3, Title3, str4, Display_Name3, sb2, modifiedDate4));
                                    }
                                } catch (Exception e7) {
                                    e7.printStackTrace();
                                }
                            } catch (NumberFormatException ex2) {
                                ex2.printStackTrace();
                                break;
                            } catch (Exception e8) {
                                e8.printStackTrace();
                                break;
                            }
                        }
                    }
                }
            } catch (Exception e9) {
                e9.printStackTrace();
            } finally {
                if (c3 != null) {
                    c3.close();
                }
            }
            // Sorts newest first because the comparator returns -1 when a1 has the larger date, so
            // dates 100 and 200 end up as 200 then 100. Collections.sort is stable, so equal dates
            // keep their cursor order.
            Collections.sort(list, new Comparator<SongDetail>() {
                @Override
                public int compare(SongDetail a1, SongDetail a2) {
                    long a2ModifiedDate = a2.getModifiedDate();
                    long a1ModifiedDate = a1.getModifiedDate();
                    return a2ModifiedDate < a1ModifiedDate ? -1 : a2ModifiedDate == a1ModifiedDate ? 0 : 1;
                }
            });
        } else if (sortingOption != 3) {
            if (sortingOption == 4) {
                Cursor c4 = null;
                try {
                    // _id is an AUTOINCREMENT key, so its values rise with each insert and are
                    // never reused. Descending _id therefore lists the most recently added
                    // favorite first.
                    String Query4 = "Select * from FavoritePlay ORDER BY _id DESC";
                    SQLiteDatabase database4 = getWritableDatabase();
                    c4 = database4.rawQuery(Query4, null);
                    if (c4 == null) {
                        return list;
                    }
                    int rowCount4 = c4.getCount();
                    if (rowCount4 < 1) {
                        return list;
                    }
                    while (c4.moveToNext()) {
                        try {
                            String str5 = c4.getString(c4.getColumnIndex("path"));
                            File file4 = new File(str5);
                            if (file4.exists()) {
                                int ID4 = (int) c4.getLong(c4.getColumnIndex("favoriteId"));
                                int Album_ID4 = (int) c4.getLong(c4.getColumnIndex("album_id"));
                                String Artist4 = c4.getString(c4.getColumnIndex("artist"));
                                String Title4 = c4.getString(c4.getColumnIndex("title"));
                                String Display_Name4 = c4.getString(c4.getColumnIndex("display_name"));
                                String Duration4 = c4.getString(c4.getColumnIndex("duration"));
                                long modifiedDate5 = c4.getLong(c4.getColumnIndex("modifiedDate"));
                                String sb3 = "" + (Long.parseLong(Duration4) * 1000);
                                list.add(new SongDetail(ID4, Album_ID4, Artist4, Title4, str5, Display_Name4, sb3, modifiedDate5));
                            } else {
                                removeFavorite(str5);
                            }
                        } catch (NumberFormatException e10) {
                            e10.printStackTrace();
                        } catch (Exception e11) {
                            e11.printStackTrace();
                        }
                    }
                } catch (Exception e12) {
                    e12.printStackTrace();
                } finally {
                    if (c4 != null) {
                        c4.close();
                    }
                }
            } else {
                Cursor c5 = null;
                try {
                    // Ascending _id gives insertion order, oldest favorite first. This branch is
                    // the fallback for any option outside 0 to 4, negative values included.
                    String Query5 = "Select * from FavoritePlay ORDER BY _id ASC";
                    SQLiteDatabase database5 = getWritableDatabase();
                    c5 = database5.rawQuery(Query5, null);
                    if (c5 == null) {
                        return list;
                    }
                    int rowCount5 = c5.getCount();
                    if (rowCount5 < 1) {
                        return list;
                    }
                    while (c5.moveToNext()) {
                        try {
                            String str9 = c5.getString(c5.getColumnIndex("path"));
                            File file5 = new File(str9);
                            if (file5.exists()) {
                                int ID5 = (int) c5.getLong(c5.getColumnIndex("favoriteId"));
                                int Album_ID5 = (int) c5.getLong(c5.getColumnIndex("album_id"));
                                String Artist5 = c5.getString(c5.getColumnIndex("artist"));
                                String Title5 = c5.getString(c5.getColumnIndex("title"));
                                String Display_Name5 = c5.getString(c5.getColumnIndex("display_name"));
                                String Duration5 = c5.getString(c5.getColumnIndex("duration"));
                                long modifiedDate6 = c5.getLong(c5.getColumnIndex("modifiedDate"));
                                String sb4 = "" + (Long.parseLong(Duration5) * 1000);
                                list.add(new SongDetail(ID5, Album_ID5, Artist5, Title5, str9, Display_Name5, sb4, modifiedDate6));
                            } else {
                                removeFavorite(str9);
                            }
                        } catch (Exception e13) {
                            e13.printStackTrace();
                        }
                    }
                } catch (NumberFormatException e16) {
                    e16.printStackTrace();
                } catch (Exception e15) {
                    e15.printStackTrace();
                } finally {
                    if (c5 != null) {
                        c5.close();
                    }
                }
            }
        } else {
            Cursor c7 = null;
            try {
                // Same read-and-prune loop as option 2, including stopping when advancing the
                // cursor fails, followed by an ascending sort.
                String Query7 = "Select * from FavoritePlay";
                SQLiteDatabase database7 = getWritableDatabase();
                c7 = database7.rawQuery(Query7, null);
                if (c7 != null) {
                    int rowCount7 = c7.getCount();
                    if (rowCount7 >= 1) {
                        while (true) {
                            try {
                                if (!c7.moveToNext()) {
                                    break;
                                }
                                try {
                                    String str14 = c7.getString(c7.getColumnIndex("path"));
                                    File file7 = new File(str14);
                                    if (!file7.exists()) {
                                        removeFavorite(str14);
                                    } else {
                                        int ID7 = (int) c7.getLong(c7.getColumnIndex("favoriteId"));
                                        int Album_ID7 = (int) c7.getLong(c7.getColumnIndex("album_id"));
                                        String Artist8 = c7.getString(c7.getColumnIndex("artist"));
                                        String Title7 = c7.getString(c7.getColumnIndex("title"));
                                        String Display_Name7 = c7.getString(c7.getColumnIndex("display_name"));
                                        String Duration7 = c7.getString(c7.getColumnIndex("duration"));
                                        long modifiedDate9 = c7.getLong(c7.getColumnIndex("modifiedDate"));
                                        list.add(new SongDetail(ID7, Album_ID7, Artist8, Title7, str14, Display_Name7, "" + (Long.parseLong(Duration7) * 1000), modifiedDate9));
                                    }
                                } catch (Exception e22) {
                                    e22.printStackTrace();
                                }
                            } catch (NumberFormatException e23) {
                                e23.printStackTrace();
                                break;
                            } catch (Exception e24) {
                                e24.printStackTrace();
                                break;
                            }
                        }
                    }
                }
            } catch (Exception e26) {
                e26.printStackTrace();
            } finally {
                if (c7 != null) {
                    c7.close();
                }
            }
            // Sorts oldest first because the comparator returns -1 when a1's date is the smaller,
            // so 200 and 100 end up as 100 then 200. Songs saved with a modifiedDate of 0
            // therefore come first.
            Collections.sort(list, new Comparator<SongDetail>() {
                @Override
                public int compare(SongDetail a1, SongDetail a2) {
                    long a1ModifiedDate = a1.getModifiedDate();
                    long a2ModifiedDate = a2.getModifiedDate();
                    return a1ModifiedDate < a2ModifiedDate ? -1 : a1ModifiedDate == a2ModifiedDate ? 0 : 1;
                }
            });
        }
        // Every option other than 0 and 1 returns here, since those two return from inside their
        // own branches.
        return list;
    }

    /**
     * The helper calls this only when the database file is first created, and onUpgrade calls it
     * after dropping the table. Every column is NOT NULL, so an insert missing any value is
     * rejected. path has no UNIQUE constraint, so only the isFavorite check in toggleFavorite
     * keeps duplicate paths out. A failure here is printed, not rethrown, so the helper still
     * records the version as set.
     */
    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        try {
            sqLiteDatabase.execSQL("CREATE TABLE FavoritePlay (_id INTEGER PRIMARY KEY AUTOINCREMENT,favoriteId INTEGER NOT NULL,album_id INTEGER NOT NULL,artist TEXT NOT NULL,title TEXT NOT NULL,display_name TEXT NOT NULL,duration TEXT NOT NULL,path TEXT NOT NULL,audioProgress TEXT NOT NULL,audioProgressSec INTEGER NOT NULL,modifiedDate INTEGER NOT NULL );");
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Any rise in version drops the table with all stored favorites and recreates it empty through
     * onCreate. oldVersion and newVersion are not consulted, so no data is carried across.
     */
    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
        try {
            sqLiteDatabase.execSQL("DROP TABLE IF EXISTS FavoritePlay");
            onCreate(sqLiteDatabase);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    // Removes the song if it is already a favorite (returns false), otherwise adds it (returns true
    // once the row is stored, false when the insert fails).
    public boolean toggleFavorite(SongDetail song) {
        // A path that is already present means this call removes it. Every row with that path is
        // deleted, and false is returned whatever the delete count.
        if (isFavorite(song.getPath())) {
            SQLiteDatabase database = getWritableDatabase();
            database.delete("FavoritePlay", "path = ? ", new String[]{song.getPath()});
            return false;
        }
        try {
            ContentValues values = new ContentValues();
            // ContentValues.put has typed overloads, so the ids are boxed as Integer and stored as
            // SQLite integers.
            values.put("favoriteId", Integer.valueOf(song.getId()));
            values.put("album_id", Integer.valueOf(song.getAlbum_id()));
            values.put("artist", song.getArtist());
            values.put("title", song.getTitle());
            values.put("display_name", song.getDisplay_name());
            values.put("duration", song.getDuration());
            values.put("path", song.getPath());
            // Both progress values are read from the song's public fields and turned into text.
            // SQLite's INTEGER affinity on audioProgressSec converts numeric text such as "42"
            // back to an integer when it is stored.
            values.put("audioProgress", "" + song.audioProgress);
            values.put("audioProgressSec", "" + song.audioProgressSec);
            // File.lastModified gives milliseconds since the epoch, or 0 when the file is missing
            // or unreadable. Such a song is saved with date 0 and sorts as the oldest in options 2
            // and 3.
            values.put("modifiedDate", Long.valueOf(new File(song.path).lastModified()));
            try {
                SQLiteDatabase database2 = getWritableDatabase();
                // SQLiteDatabase.insert reports constraint failures by returning -1 instead of
                // throwing, so true is returned only for a stored row.
                return database2.insert("FavoritePlay", null, values) != -1;
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e2) {
            // Failures while building the values are logged, and control falls through to return
            // false, as it also does after an insert that threw.
            Log.e("XML:", e2.toString());
        }
        return false;
    }
}
