/*
 * Application subclass that sets up process-wide state at startup. It calls p_2.l with an empty
 * status callback, creates the AppOpenManager, and stores the application context, a main-thread
 * Handler and a DatabaseHelper in static fields. Its static helpers read and write small values in
 * private SharedPreferences files, each named by a fixed string or by the caller.
 */
package com.obnebex.saaxplayer;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Handler;
import android.util.DisplayMetrics;

import database.DatabaseHelper;

import l3.p_2;

import q3.c;

public class App extends Application {
    /**
     * The static fields are assigned in onCreate and stay null until then.
     */
    public static Context appContext;

    public static DatabaseHelper dbHelper;

    public static volatile Handler mainHandler;

    @Override public void onCreate() {
        super.onCreate();

        p_2.l(this, new c() {
            @Override public void a(q3.b status) {
            }
        });

        // The manager registers itself for callbacks in its constructor, so a reference to it
        // need not be kept.
        new AppOpenManager(this);
        appContext = this.getApplicationContext();
        // Bound to the main looper, so anything posted to this handler runs on the UI thread.
        mainHandler = new Handler(appContext.getMainLooper());
        dbHelper = new DatabaseHelper(this);
    }

    @Override
    public void onTerminate() {
        // Close the database helper when the application terminates
        if (dbHelper != null) {
            // Android calls onTerminate only in emulated processes, so on real devices this close
            // does not run.
            dbHelper.close();
        }
        super.onTerminate();
    }

    public static int dpToPx(int dp) {
        DisplayMetrics displayMetrics = Resources.getSystem().getDisplayMetrics();
        // The result is truncated toward zero; e.g. 10 dp at density 2.75 gives 27 px.
        int px = (int) (dp * displayMetrics.density);
        return px;
    }

    public static long getResumePosition(Activity activity, String pref_name) {
        SharedPreferences sharedPreferences = activity.getSharedPreferences(pref_name, Context.MODE_PRIVATE);
        // Returns 0 when no position is stored in that preferences file.
        return sharedPreferences.getLong("Resume", 0);
    }

    public static void saveViewType(Activity activity, boolean listMode) {
        SharedPreferences sharedPreferences = activity.getSharedPreferences("ViewType", Context.MODE_PRIVATE);
        sharedPreferences.edit().putBoolean("viewtype", listMode).apply();
    }

    public static boolean getViewType(Activity activity) {
        SharedPreferences sharedPreferences = activity.getSharedPreferences("ViewType", Context.MODE_PRIVATE);
        // Defaults to true when no view type has been saved.
        return sharedPreferences.getBoolean("viewtype", true);
    }

    public static void saveSortingOption(Activity activity, int sorting) {
        SharedPreferences sharedPreferences = activity.getSharedPreferences("Sortby", Context.MODE_PRIVATE);
        sharedPreferences.edit().putInt("Sorting", sorting).apply();
    }

    public static int getSortingOption(Activity activity) {
        SharedPreferences sharedPreferences = activity.getSharedPreferences("Sortby", Context.MODE_PRIVATE);
        // Defaults to 0 when no sorting option has been saved.
        return sharedPreferences.getInt("Sorting", 0);
    }

    public static void saveSubtitle(Activity activity, String name, String path) {
        // The preferences file is named by the caller; SubtitleSelectListener passes the video's
        // file name, and an empty path for no subtitle. apply writes asynchronously.
        SharedPreferences sharedPreferences = activity.getSharedPreferences(name, Context.MODE_PRIVATE);
        sharedPreferences.edit().putString("SubTitle", path).apply();
    }

}
