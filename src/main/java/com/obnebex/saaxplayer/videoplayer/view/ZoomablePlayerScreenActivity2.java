/*
 * Runs a full-screen video player screen. It reads a path and an optional playlist from the
 * launching intent, copies saved equalizer settings into shared effect state, connects the
 * player's toolbar and control views to listener objects, and keeps the window in immersive mode.
 * After onCreate, the player's onStopped callback picks each new source: it reloads the current
 * item or steps forward or back through the static playlist, and asks through a
 * ResumeDialogFragment whenever a saved position exists. For each chosen path, a
 * SubtitleInfoLoader is restarted under "MoviePath" so onLoadFinished can fill movieInfo, and one
 * second later the path and duration are written to the RecentQueue table if a player exists.
 */
package com.obnebex.saaxplayer.videoplayer.view;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.media.audiofx.BassBoost;
import android.media.audiofx.Equalizer;
import android.media.audiofx.PresetReverb;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.RemoteException;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.DecelerateInterpolator;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import app.player.controls.AudioTrackClickListener;
import app.player.controls.BackClickListener;
import app.player.controls.EqualizerClickListener;
import app.player.controls.ForwardSeekClickListener;
import app.player.controls.ResumeClickListener;
import app.player.controls.OpenTimerDialogClickListener;
import app.player.controls.OverlayPermissionClickListener;
import app.player.controls.PlayerScreenCallbacks;
import app.player.controls.PauseClickListener;
import app.player.controls.RotationClickListener;
import app.player.controls.ScreenshotClickListener;
import app.player.controls.SeekBackClickListener;
import app.player.controls.SleepTimeDialogClickListener;
import app.player.controls.SpeedDialogClickListener;
import app.player.controls.ToggleControlsClickListener;
import app.player.controls.ToggleLockClickListener;
import app.player.controls.VideoPlayerListener;

import dialogs.PopupDialog;
import dialogs.ResumeDialogFragment;

import app.music.AudioEffectHolder;

import com.obnebex.saaxplayer.App;
import com.obnebex.saaxplayer.Models.RecentQueueModel;
import com.obnebex.saaxplayer.R;
import com.obnebex.saaxplayer.videoplayer.subtitle.ZoomableCaptionsView;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import equalizer.AudioEffectsConfig;
import equalizer.AudioEffectsData;
import equalizer.AudioEffectsSettings;

import l3.e;
import l3.m_2;

import l4.sn2;
import l4.xl2;

import loaders.SubtitleInfoLoader;

import database.DatabaseHelper;
import media.MovieInfo;

import util.DurationFormatter;

import com.google.gson.Gson;

import database.RecentQueueDatabase;

/**
 * Both interfaces are implemented with empty bodies where nothing is needed: the SurfaceHolder
 * callbacks do nothing, and LoaderCallbacks is used raw, so onLoadFinished receives an Object and
 * casts it.
 */
public class ZoomablePlayerScreenActivity2 extends AppCompatActivity implements SurfaceHolder.Callback, LoaderManager.LoaderCallbacks
{

    /**
     * Created with the activity, so its posted runnables run on that thread. hideControls,
     * onPostCreate and the three runnables below share it, and removeCallbacks only cancels posts
     * made through this same instance.
     */
    public final Handler handler = new Handler();

    /**
     * Set only by setMovieInfo from a finished loader, and cleared to null whenever a loader is
     * created or restarted on resume.
     */
    public MovieInfo movieInfo;

    /**
     * Path of the item now chosen. onStopped reassigns it from playlist, and the delayed
     * recent-queue runnables read it when they fire, not when they are posted.
     */
    public String currentPath;
    /**
     * Saved position looked up by bare file name; zero means play from the start with no dialog.
     */
    public long resumePosition;
    public ZoomableVideoPlayer player;
    public String initialPath;
    /**
     * Index into the static playlist of the item being played. onCreate sets it to the first entry
     * equal to initialPath and leaves it at 0 when none matches.
     */
    public int currentIndex = 0;

    public RecentQueueDatabase recentQueueDatabase;

    /**
     * Kept so onStopped can tell, through isAdded(), that a resume question is still on screen and
     * ignore the stop.
     */
    public ResumeDialogFragment resumeDialog;

    /**
     * Keeps one RecentQueue row per path by removing any existing row for it before inserting the
     * new path and duration. If the lookup throws, found stays false, and the insert goes ahead
     * without removal.
     */
    public void addRecentQueue(String videopath, long duration) {
        RecentQueueModel histryModel = new RecentQueueModel(videopath, duration);
        recentQueueDatabase.getClass();
        String path = histryModel.getVideopath();
        Cursor cursor = null;
        boolean found = false;
        try {
            String checkqry = "Select * from RecentQueue where path = ?";
            cursor = recentQueueDatabase.getWritableDatabase().rawQuery(checkqry, new String[]{path});
            // A null cursor and a cursor with zero rows both count as not found.
            if (cursor == null || cursor.getCount() < 1) {
                found = false;
                if (cursor != null) {
                    cursor.close();
                }
            } else {
                cursor.close();
                found = true;
            }
        } catch (Exception e) {
            if (cursor != null) {
                cursor.close();
            }
            e.printStackTrace();
        }
        if (found) {
            recentQueueDatabase.getWritableDatabase().delete("RecentQueue", "path = ? ", new String[]{histryModel.getVideopath()});
            String checkqry2 = "Delete  from RecentQueue where path = ?";
            recentQueueDatabase.getWritableDatabase().rawQuery(checkqry2, new String[]{histryModel.getVideopath()}).close();
            recentQueueDatabase.delete(histryModel.getVideopath());
        }
        try {
        ContentValues values = new ContentValues();
        // Only the duration and path columns are set in the new row.
        values.put("duration", Long.valueOf(histryModel.getDuration()));
        values.put("path", histryModel.getVideopath());
            try {
                // A failed insert is printed and swallowed, so the caller cannot learn whether the
                // row was stored.
                recentQueueDatabase.getWritableDatabase().insert("RecentQueue", null, values);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e2) {
            Log.e("XML:", e2.toString());
        }
    }

    public ImageView nextImage;
    public ImageView previousImage;
    public ImageView lockImage;
    public ImageView rotationImage;
    public Toolbar topToolbar;
    public Toolbar bottomToolbar;
    /**
     * -1 means no subtitle is chosen. Otherwise it is a position in the list of matching .srt
     * files, built in the order listFiles returned them.
     */
    public int selectedSubtitleIndex = -1;

    /**
     * Static, so one playlist is shared by every instance of this activity and outlives it;
     * onCreate replaces it on each launch.
     */
    public static ArrayList<String> playlist = new ArrayList<>();

    public String fileName;

    public RelativeLayout frameLayout;

    public boolean controlsShown = false;
    /**
     * When true, the next onPause leaves the player running and resets this flag, so it covers a
     * single pause only.
     */
    public boolean skipPause = false;


    /**
     * Holds a time as six digits HHMMSS, left-padded with '0'. parseTimeMillis and updateTimeViews
     * split it into two-digit pairs.
     */
    public static class TimeBuffer {
        public final StringBuilder digits = new StringBuilder(6);

        public TimeBuffer() {
            padToSixDigits();
        }

        /**
         * Only inserts leading zeros and never trims. For example, "905" becomes "000905", while a
         * buffer longer than six keeps its extra digits, and the pair readers then use just the
         * first six.
         */
        public final void padToSixDigits() {
            while (digits.length() < 6) {
                digits.insert(0, '0');
            }
        }
    }

    /**
     * Shared entry buffer for a time value; the hour, minute and second text views show its three
     * pairs.
     */
    public final TimeBuffer timeBuffer = new TimeBuffer();
    public TextView hourText;
    public TextView minuteText;
    public TextView secondText;

    public m_2 adManager;

    public Button backspaceButton;
    public Button okButton;
    public Button cancelButton;
    public ImageButton clearButton;

    public Button[] buttons;

    public LinearLayout timerLayout;
    public LinearLayout rotationLayout;
    public LinearLayout floatingLayout;
    public LinearLayout screenLayout;
    public LinearLayout unlockLayout;
    public LinearLayout equalizerLayout;
    public LinearLayout backLayout;
    public ImageView backImage;
    public LinearLayout volumeLayout;
    public LinearLayout speedLayout;
    public ImageView timerImage;
    public ImageView unlockImage;


    public boolean landscapeRequested = false;

    public int speedStep = 1;

    /**
     * When currentPath is non-empty, movieInfo is cleared and the path is passed under
     * "MoviePath" with id 15.
     */
    @Override
    public void onResumeFragments() {
            super.onResumeFragments();
            // currentPath is set in onCreate, so this runs on the first resume as well as later
            // ones; a null or empty path skips the reload.
            if (currentPath != null && !currentPath.equalsIgnoreCase("")) {
                System.out.println("onResume >>>>>>>>>>>= " + currentPath);
                movieInfo = null;
                Bundle args = new Bundle();
                args.putString("MoviePath", currentPath);
                // restartLoader drops any load running under id 15 and starts a new one through
                // onCreateLoader. This id is separate from id 0, which onStopped uses.
                LoaderManager.getInstance(this).restartLoader(15, args, this);
            }
    }

    /**
     * Lays the player out behind the bars at once, then applies the full immersive flags 300 ms
     * later through hideSystemUiRunnable. Any pending showActionBarRunnable is cancelled first so
     * it cannot bring the action bar back after the hide.
     */
    public void hideControls() {
        ActionBar actionBar = getActionBar();
        if (null != actionBar) {
            actionBar.hide();
        }
        player.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION);
        handler.removeCallbacks(showActionBarRunnable);
        handler.postDelayed(hideSystemUiRunnable, 300);
    }

    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Removing first keeps a single pending hide, so repeated calls do not stack several
        // hideControls runs 100 ms after creation.
        handler.removeCallbacks(hideControlsRunnable);
        handler.postDelayed(hideControlsRunnable, 100);
    }


    ///////////////  Managing Audio tracks ///////////////////

    public List<Integer> audioTrackIndexes;
    public List<String> audioTrackLanguages;

    /**
     * Builds two parallel lists: audioTrackIndexes holds positions in the getTrackInfo array, and
     * audioTrackLanguages holds the label for each, so one list position names the same audio
     * track in both. If getTrackInfo throws, including a NullPointerException for a null player,
     * both lists end empty. The argument is stored in the static ZoomableVideoPlayer.mediaPlayer
     * in every case.
     */
    public final void loadAudioTracks(MediaPlayer media_player) {
        audioTrackLanguages = new ArrayList<>();
        audioTrackIndexes = new ArrayList<>();

        try {
                MediaPlayer.TrackInfo[] trackInfoArray = media_player.getTrackInfo();
                for (int i = 0; i < trackInfoArray.length; i++) {
                    if (trackInfoArray[i].getTrackType() == MediaPlayer.TrackInfo.MEDIA_TRACK_TYPE_AUDIO) {
                        try {
                            String lang = trackInfoArray[i].getLanguage();
                            // A null language throws here, and the inner catch skips just that
                            // track. "und" or empty becomes "English"; any other code is shown in
                            // its own language, so "fr" gives "français".
                            if (lang.equals("und") || lang.isEmpty()) {
                                lang = "English";
                            } else {
                                System.out.println("Audio track #    ====&& >>>>> " + i + " : " + lang);
                                Locale audioLocale = new Locale(lang);
                                lang = audioLocale.getDisplayLanguage(audioLocale);
                            }
                            // Both adds follow the label lookup, so a failing track adds to
                            // neither list and the two stay the same length.
                            audioTrackLanguages.add(lang);
                            audioTrackIndexes.add(i);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        ZoomableVideoPlayer.mediaPlayer = media_player;
    }

    public final Runnable hideSystemUiRunnable = new Runnable() {
        @Override
        @SuppressLint("InlinedApi")
        public void run() {
            // Full immersive-sticky mode hides and dims the status and navigation bars, and keeps
            // the layout stable so the video does not shift when a swipe reveals the bars for a
            // moment.
            player.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE | View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);

        }
    };

    public final Runnable hideControlsRunnable = new Runnable() {
        @Override
        public void run() {
            hideControls();
        }
    };

    public final Runnable showActionBarRunnable = new Runnable() {
        @Override
        public void run() {
            // getActionBar returns null when the window has no framework action bar; the check
            // skips the call in that case.
            ActionBar actionBar = getActionBar();
            if (null != actionBar) {
                actionBar.show();
            }
        }
    };

    @Override
    public void onBackPressed() {
        // Ask the interstitial ad whether it is loaded
        sn2 adState = adManager.a;
        // Starts as not loaded, so a null adImpl or a RemoteException from b0() leads to finish().
        boolean adLoaded = false;
        try {
            xl2 adImpl = adState.e;
            if (adImpl != null) {
                adLoaded = adImpl.b0();
            }
        } catch (RemoteException e) {
            h4.d.k1("#007 Could not call remote method.", e);
        }
        // When adLoaded is true, the activity is not finished here, and adManager.e() is called
        // instead.
        if (adLoaded)
            adManager.e();
        else
        finish();
    }

    public boolean isLocked =true;

    @SuppressLint("WrongConstant")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Window flags are set before super.onCreate and setContentView, so the first layout is
        // already full screen.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setNavigationBarColor(getResources().getColor(R.color.black1));
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR);
            }
        }

        // These flags hide both bars and use immersive-sticky, so a swipe shows the bars only
        // briefly.
        int uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        getWindow().getDecorView().setSystemUiVisibility(uiOptions);

        final View decorView = getWindow().getDecorView();
        // Whenever the system reports the status bar as shown (FULLSCREEN bit cleared), the same
        // immersive flags are applied again, so the window returns to full screen after the bars
        // are revealed.
        decorView.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
            @Override
            public void onSystemUiVisibilityChange(int visibility) {
                if ((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {
                    decorView
                            .setSystemUiVisibility(
                                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
                                            View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
                                            View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
                                            View.SYSTEM_UI_FLAG_FULLSCREEN |
                                            View.SYSTEM_UI_FLAG_HIDE_NAVIGATION |
                                            View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                            );
                }
            }
        });


        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fullscr);

        adManager = new m_2(ZoomablePlayerScreenActivity2.this);
        adManager.c(getResources().getString(R.string.google_intertitial));
        adManager.a(new e(new e.a()));
        adManager.b(new PlayerScreenCallbacks(this));


        //////////////////////////// Receiving data from calling activity ///////////////////////////
        Bundle bundle = getIntent().getExtras();

        // The launching intent must carry extras with a "path" string; a null bundle throws here,
        // and a null path throws where initialPath is first used below.
        initialPath = bundle.getString("path");
        currentPath = initialPath;


        backLayout =  findViewById(R.id.ll_back);
        rotationLayout = findViewById(R.id.ll_rotation);
        timerLayout = findViewById(R.id.ll_timer);
        floatingLayout = findViewById(R.id.ll_floating);
        screenLayout = findViewById(R.id.ll_screen);
        equalizerLayout = findViewById(R.id.ll_uqaulizer);
        backImage = findViewById(R.id.img_back);
        volumeLayout = findViewById(R.id.ll_volume);
        speedLayout = findViewById(R.id.ll_speed);
        timerImage = findViewById(R.id.img_timer);

        timerImage.setOnClickListener(new SleepTimeDialogClickListener(this));
        backImage.setOnClickListener(new ToggleLockClickListener(this));

        recentQueueDatabase = new RecentQueueDatabase(ZoomablePlayerScreenActivity2.this);


        //////////////////////////////////  Equalizer ///////////////////////////
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(ZoomablePlayerScreenActivity2.this);
        Gson gson = new Gson();
        // With no saved value, the "{}" default gives an AudioEffectsData whose fields keep their
        // defaults; those values are then copied into both the config object and
        // AudioEffectsSettings.
        String json = preferences.getString("equalizer", "{}");
        AudioEffectsData eq = gson.fromJson(json, AudioEffectsData.class);
        AudioEffectsConfig javaAudioEffectConfig = new AudioEffectsConfig();
        javaAudioEffectConfig.strength = eq.bassStrength;
        javaAudioEffectConfig.presetIndex = eq.presetIndex;
        javaAudioEffectConfig.preset = eq.reverbPreset;
        javaAudioEffectConfig.bandLevels = eq.bandLevels;

        try {
            // The effects attach to the audio session of whatever player
            // ZoomableVideoPlayer.mediaPlayer holds at this point. If it is null, the
            // NullPointerException is a RuntimeException, so the catch skips the rest of this
            // block.
            AudioEffectHolder.getInstance().equalizer = new Equalizer(0, ZoomableVideoPlayer.mediaPlayer.getAudioSessionId());
            AudioEffectHolder.getInstance().bassBoost = new BassBoost(0, ZoomableVideoPlayer.mediaPlayer.getAudioSessionId());
            AudioEffectHolder.getInstance().presetReverb = new PresetReverb(0, ZoomableVideoPlayer.mediaPlayer.getAudioSessionId());
            if (AudioEffectHolder.getInstance().enabled) {
                AudioEffectHolder.getInstance().equalizer.setEnabled(false);
                AudioEffectHolder.getInstance().bassBoost.setEnabled(false);
                AudioEffectHolder.getInstance().presetReverb.setEnabled(false);
            }
            AudioEffectHolder.getInstance().equalizer.setEnabled(AudioEffectHolder.getInstance().enabled);
            AudioEffectHolder.getInstance().bassBoost.setEnabled(AudioEffectHolder.getInstance().enabled);
            AudioEffectHolder.getInstance().presetReverb.setEnabled(AudioEffectHolder.getInstance().enabled);
        } catch (RuntimeException ex) {
            ex.printStackTrace();
        }
        try {
            AudioEffectsSettings.enabled = AudioEffectHolder.getInstance().enabled;
            AudioEffectsConfig currentConfig = AudioEffectsSettings.config;
            AudioEffectHolder.getInstance();
            currentConfig.getClass();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // These assignments run after the try block, so enabled and bandsLoaded end up true
        // whatever the holder flag was.
        AudioEffectsSettings.enabled = true;
        AudioEffectsSettings.bandsLoaded = true;

        // The saved levels go into the static settings whatever happened to the effect objects
        // above.
        AudioEffectsSettings.bassLevel = eq.bassStrength;
        AudioEffectsSettings.presetIndex = eq.presetIndex;
        AudioEffectsSettings.controllerLevel = eq.reverbPreset;
        AudioEffectsSettings.bandLevelValues = eq.bandLevels;
        // The config built from the same saved data becomes the shared config, replacing the one
        // read in the try block above.
        AudioEffectsSettings.config=javaAudioEffectConfig;



        /////////////// playlist /////////////////////
        // Without a "list" extra the path alone is the playlist, so onStopped has an item to load.
        playlist = bundle.getStringArrayList("list") != null ? bundle.getStringArrayList("list") : new ArrayList<String>(Collections.singletonList(initialPath));
        for (int i = 0; i < playlist.size(); i++) {
            System.out.println("InitList    ~~~~=====>>>>> 616161 " + playlist.get(i));
        }
        for (int i = 0; i < playlist.size(); i++) {
            // The first match wins, so a path listed twice resolves to its earlier position.
            if (playlist.get(i).equals(initialPath)) {
                currentIndex = i;
                break;
            }
        }


        // Takes the text after the last '/', so "/videos/clip.mp4" gives "clip.mp4"; a path with
        // no '/' is used whole, because lastIndexOf returns -1.
        fileName = initialPath.substring(initialPath.lastIndexOf("/") + 1);


        player = findViewById(R.id.bvp);
        player.setActivity(this);
        frameLayout = findViewById(R.id.frglyout);

        // The key is the bare file name, so files with the same name in different folders share a
        // saved position. When the value is non-zero, no source is set here; in this class, only
        // onStopped's first branch, while canLoadCurrent is still true, sets a source for that
        // case.
        resumePosition = App.getResumePosition(this, new File(initialPath).getName());
        if (resumePosition == 0) {
            player.setIsnotResume(true);
            player.setSource(Uri.fromFile(new File(initialPath)));
        }

        /////// setting Title of the video to the toolbar /////
        player.getToolbar().setTitle(fileName);

        // A new Handler, separate from the field, so hideControls cannot cancel it. One second
        // later it reads the duration from whatever player is static then; with none, no entry is
        // written.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    MediaPlayer mp = ZoomableVideoPlayer.mediaPlayer;
                    if (mp != null) {
                        try {
                            addRecentQueue(initialPath,mp.getDuration());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, 1000);

        nextImage = player.controlsLayout.findViewById(R.id.imageButton3);
        previousImage = player.controlsLayout.findViewById(R.id.imageButton2);
        lockImage = player.controlsLayout.findViewById(R.id.imageButton4);
        // Each listener gets this activity and works through its public fields and methods.
        nextImage.setOnClickListener(new ResumeClickListener(this));
        previousImage.setOnClickListener(new PauseClickListener(this));
        lockImage.setOnClickListener(new ToggleControlsClickListener(this));

        /////////// 10 minus /////////////
        ImageView i_10Minus, i_10Plus;
        i_10Minus = player.controlsLayout.findViewById(R.id.image_Btn_10_minus);
        i_10Plus= player.controlsLayout.findViewById(R.id.image_btn_10_plus);
        i_10Minus.setOnClickListener(new SeekBackClickListener(this));
        i_10Plus.setOnClickListener(new ForwardSeekClickListener(this));

        rotationImage = player.toolbarLayout.findViewById(R.id.fgh);
        rotationImage.setOnClickListener(new RotationClickListener(this));
        // FULL_SENSOR lets the sensor pick any of the four orientations, including reverse
        // landscape and reverse portrait.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR);


        topToolbar = player.toolbarLayout.findViewById(R.id.toolbar1);
        bottomToolbar = player.toolbarLayout.findViewById(R.id.toolbar);
        player.getToolbar().setNavigationIcon(R.drawable.abc_ic_ab_back_material);
        player.getToolbar().setNavigationOnClickListener(new BackClickListener(this));

        topToolbar.setVisibility(View.INVISIBLE);

        ImageView screenshot = findViewById(R.id.ivmore);
        screenshot.setOnClickListener(new ScreenshotClickListener(this));

        unlockLayout = player.toolbarLayout.findViewById(R.id.ll_unlock);
        unlockImage = player.toolbarLayout.findViewById(R.id.iv_unlock);
        // Returns the screen to the locked layout. Of the side controls, only backLayout stays
        // visible; the bottom toolbar shows, the top one hides, and the player controls fade in
        // from transparent.
        unlockLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                System.out.println(" ===>... Rotation Locked ");
                isLocked = true;
                backLayout.setVisibility(View.VISIBLE);
                volumeLayout.setVisibility(View.GONE);
                speedLayout.setVisibility(View.GONE);
                rotationLayout.setVisibility(View.GONE);
                timerLayout.setVisibility(View.GONE);
                unlockLayout.setVisibility(View.GONE);
                floatingLayout.setVisibility(View.GONE);
                screenLayout.setVisibility(View.GONE);
                equalizerLayout.setVisibility(View.GONE);
                backImage.setScaleX(1f);
                bottomToolbar.setVisibility(View.VISIBLE);
                topToolbar.setVisibility(View.INVISIBLE);
                controlsShown = false;
                // Cancelling the running animation before setting alpha to 0 stops an earlier fade
                // from overriding the new starting value.
                player.controlsLayout.animate().cancel();
                player.controlsLayout.setAlpha(0f);
                player.controlsLayout.setVisibility(View.VISIBLE);
                player.controlsLayout.animate()
                        .alpha(1f)
                        .translationY(0)
                        .setListener(null)
                        .setInterpolator(new DecelerateInterpolator())
                        .start();
                player.refreshControls();
            }
            });
        // Same steps as the unlockLayout handler, so either view gives the same result; a change
        // to one should be made to both.
        unlockImage.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                isLocked=true;
                System.out.println(" ===>... Rotation Locked ");
                backLayout.setVisibility(View.VISIBLE);
                volumeLayout.setVisibility(View.GONE);
                speedLayout.setVisibility(View.GONE);
                rotationLayout.setVisibility(View.GONE);
                timerLayout.setVisibility(View.GONE);
                unlockLayout.setVisibility(View.GONE);
                floatingLayout.setVisibility(View.GONE);
                screenLayout.setVisibility(View.GONE);
                equalizerLayout.setVisibility(View.GONE);
                backImage.setScaleX(1f);
                bottomToolbar.setVisibility(View.VISIBLE);
                topToolbar.setVisibility(View.INVISIBLE);
                controlsShown = false;
                player.controlsLayout.animate().cancel();
                player.controlsLayout.setAlpha(0f);
                player.controlsLayout.setVisibility(View.VISIBLE);
                player.controlsLayout.animate()
                        .alpha(1f)
                        .translationY(0)
                        .setListener(null)
                        .setInterpolator(new DecelerateInterpolator())
                        .start();
                player.refreshControls();
            }
        });

        ImageView equalizer = findViewById(R.id.img_equalizer);
        equalizer.setOnClickListener(new EqualizerClickListener(this));

        ImageView floating = findViewById(R.id.img_floating);
        floating.setOnClickListener(new OverlayPermissionClickListener(this));

        ImageView speed = findViewById(R.id.img_speed);
        speed.setOnClickListener(new SpeedDialogClickListener(this));

        ImageView popup = findViewById(R.id.iv_more);

        // The lambda only forwards the tapped view to showPopup.
        popup.setOnClickListener((View v) ->
            {showPopup(v);}
            );

        ImageView audiolang = findViewById(R.id.iv_change_language);
        audiolang.setOnClickListener(new AudioTrackClickListener(this));

        ImageView playlistImage = findViewById(R.id.iv_playlist);
        playlistImage.setOnClickListener(new OpenTimerDialogClickListener(this));


        player.setHideControlsOnPlay(true);

        player.setAutoPlay(true);

        // The player gets this activity's window so it can change window state itself.
        player.fullscreen = true;
        player.window = getWindow();


        // Of these callbacks, only onStopped and onPaused have bodies, and onStopped holds every
        // source change this class makes after onCreate.
        player.setCallback(new VideoPlayerListener() {


            @Override
            public void onStarted(ZoomableVideoPlayer videoPlayer) {
            }

            @Override
            public void onPaused(ZoomableVideoPlayer videoPlayer) {
                Log.i("yes", "Started");
            }

            @Override
            public void onPlayingChanged(ZoomableVideoPlayer videoPlayer, boolean isPlaying) {
            }

            @Override
            public void onStopped(ZoomableVideoPlayer videoPlayer) {
                // playerReady goes false on every stop and returns to true once a source is set,
                // either at once or from a resume dialog button.
                playerReady = false;
              // When resumeDialog exists and isAdded() returns true, the stop is ignored, so no new
              // source is chosen while that dialog is up.
              if(resumeDialog != null && resumeDialog.isAdded()){}else {
                  // canLoadCurrent loads playlist[currentIndex] again; otherwise canSkipForward
                  // moves one step forward, and otherwise the stop moves one step back. In this
                  // class both flags start true and are only cleared, so once each has been used,
                  // every later stop goes backward unless other code sets them again. With [a, b,
                  // c] and index 0: the first stop loads a, the second moves to b, and the third
                  // moves back to a.
                  if (canLoadCurrent) {
                      canLoadCurrent = false;
                    currentPath = playlist.get(currentIndex);
                    player.getToolbar().setTitle(playlist.get(currentIndex).substring(playlist.get(currentIndex).lastIndexOf("/") + 1));

                    Bundle args = new Bundle();
                    args.putString("MoviePath", currentPath);
                    // The path goes under "MoviePath" because onCreateLoader reads it back from that key to
                    // build the SubtitleInfoLoader.
                    LoaderManager.getInstance(ZoomablePlayerScreenActivity2.this).restartLoader(0, args, ZoomablePlayerScreenActivity2.this);
                    System.out.println("InitVideo    ~~~~=====>>>>> 5151 " + currentPath + " ======>>>>>>>> index ==  " + currentIndex);
                    resumePosition = App.getResumePosition(ZoomablePlayerScreenActivity2.this, new File(currentPath).getName());
                    // Zero means no saved position, so the source is set straight away; otherwise
                    // only the dialog's buttons set it.
                    if (resumePosition == 0) {
                        player.setIsnotResume(true);
                        player.setSource(Uri.fromFile(new File(currentPath)));
                        playerReady = true;
                    } else {
                        // Both buttons read currentPath and resumePosition when tapped, not when
                        // the dialog is built, so a change to those fields in between changes what
                        // plays.
                        resumeDialog = new ResumeDialogFragment(new ResumeDialogFragment.Callback() {
                            @Override
                            public void onResume(Dialog dialog, int which) {
                                //If we click "Resume", add the resume position to the player.
                                player.setIsnotResume(false);
                                player.setResumeDuration(resumePosition);
                                player.setSource(Uri.fromFile(new File(currentPath)));
                                playerReady = true;
                                dialog.dismiss();
                            }

                            @Override
                            public void onStartOver(Dialog dialog) {
                                //If we click "Start Over", turn that off and dismiss the dialog.
                                player.setIsnotResume(true);
                                player.setSource(Uri.fromFile(new File(currentPath)));
                                playerReady = true;
                                dialog.dismiss();
                            }
                        }, currentPath);
                        // Not cancelable, so the user must pick Resume or Start Over before any
                        // source is set.
                        resumeDialog.setCancelable(false);
                        resumeDialog.show(getSupportFragmentManager(), "");
                        playerReady = false;
                    }
                    // currentPath is read when this fires, so a path change within that second
                    // records the newer path.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                MediaPlayer mp = ZoomableVideoPlayer.mediaPlayer;
                                if (mp != null) {
                                    try {
                                        addRecentQueue(currentPath, mp.getDuration());
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }, 1000);

                } else {
                    if (canSkipForward) {
                        canSkipForward = false;
                        // At the last index there is nothing to move to, so the stop goes through
                        // onBackPressed, which either calls adManager.e() or finishes.
                        if (currentIndex < playlist.size() - 1) {
                            currentIndex++;
                            currentPath = playlist.get(currentIndex);
                            System.out.println("imforward    ~~~~=====>>>>> 5151 " + currentPath + " ======>>>>>>>> index ==  " + currentIndex);

                            player.getToolbar().setTitle(playlist.get(currentIndex).substring(playlist.get(currentIndex).lastIndexOf("/") + 1));

                            Bundle args = new Bundle();
                            args.putString("MoviePath", currentPath);
                            LoaderManager.getInstance(ZoomablePlayerScreenActivity2.this).restartLoader(0, args, ZoomablePlayerScreenActivity2.this);
                            resumePosition = App.getResumePosition(ZoomablePlayerScreenActivity2.this, new File(currentPath).getName());
                            if (resumePosition == 0) {
                                player.setIsnotResume(true);
                                player.setSource(Uri.fromFile(new File(currentPath)));
                                playerReady = true;
                            } else {


                                resumeDialog = new ResumeDialogFragment(new ResumeDialogFragment.Callback() {
                                    @Override
                                    public void onResume(Dialog dialog, int which) {
                                        //If we click "Resume", add the resume position to the player.
                                        player.setIsnotResume(false);
                                        player.setResumeDuration(resumePosition);
                                        player.setSource(Uri.fromFile(new File(currentPath)));
                                        playerReady = true;
                                        dialog.dismiss();
                                    }

                                    @Override
                                    public void onStartOver(Dialog dialog) {
                                        //If we click "Start Over", turn that off and dismiss the dialog.
                                        player.setIsnotResume(true);
                                        player.setSource(Uri.fromFile(new File(currentPath)));
                                        playerReady = true;
                                        dialog.dismiss();
                                    }
                                }, currentPath);
                                resumeDialog.setCancelable(false);
                                resumeDialog.show(getSupportFragmentManager(), "");
                                playerReady = false;
                            }

                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        MediaPlayer mp = ZoomableVideoPlayer.mediaPlayer;
                                        if (mp != null) {
                                            try {
                                                addRecentQueue(currentPath, mp.getDuration());
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        }

                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }, 1000);
                        } else {
                            onBackPressed();
                        }
                    } else {
                        // Reached whenever both flags are false; at index 0 it calls onBackPressed
                        // instead of moving.
                        if (currentIndex > 0) {
                            currentIndex--;
                            currentPath = playlist.get(currentIndex);
                            System.out.println("imbackward    ~~~~=====>>>>> 5151 " + currentPath + " ======>>>>>>>> index ==  " + currentIndex);


                            player.getToolbar().setTitle(playlist.get(currentIndex).substring(playlist.get(currentIndex).lastIndexOf("/") + 1));
                            // Here resumePosition is looked up before the loader restarts; neither
                            // step depends on the other.
                            resumePosition = App.getResumePosition(ZoomablePlayerScreenActivity2.this, new File(currentPath).getName());
                            Bundle args = new Bundle();
                            args.putString("MoviePath", currentPath);
                            LoaderManager.getInstance(ZoomablePlayerScreenActivity2.this).restartLoader(0, args, ZoomablePlayerScreenActivity2.this);
                            if (resumePosition == 0) {
                                player.setIsnotResume(true);
                                player.setSource(Uri.fromFile(new File(currentPath)));
                                playerReady = true;
                            } else {
                                resumeDialog = new ResumeDialogFragment(new ResumeDialogFragment.Callback() {
                                    @Override
                                    public void onResume(Dialog dialog, int which) {
                                        //If we click "Resume", add the resume position to the player.
                                        player.setIsnotResume(false);
                                        player.setResumeDuration(resumePosition);
                                        player.setSource(Uri.fromFile(new File(currentPath)));
                                        playerReady = true;
                                        dialog.dismiss();
                                    }

                                    @Override
                                    public void onStartOver(Dialog dialog) {
                                        //If we click "Start Over", turn that off and dismiss the dialog.
                                        player.setIsnotResume(true);
                                        player.setSource(Uri.fromFile(new File(currentPath)));
                                        playerReady = true;
                                        dialog.dismiss();
                                    }
                                }, currentPath);
                                resumeDialog.setCancelable(false);
                                resumeDialog.show(getSupportFragmentManager(), "");
                                playerReady = false;
                            }
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        MediaPlayer mp = ZoomableVideoPlayer.mediaPlayer;
                                        if (mp != null) {
                                            try {
                                                addRecentQueue(currentPath, mp.getDuration());
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        }

                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }, 1000);
                        } else {
                            onBackPressed();
                        }
                    }

                }
                  }
            }

            @Override
            public void onCompleted(ZoomableVideoPlayer videoPlayer) {
            }

            @Override
            public void onError(ZoomableVideoPlayer videoPlayer, Exception e) {
            }

            @Override
            public void onProgress(int progress) {
            }

            @Override
            public void onPrepared(ZoomableVideoPlayer videoPlayer) {
            }
        });

        // Reads tracks from whatever player the static field holds at this point; with none, both
        // lists end empty.
        loadAudioTracks(ZoomableVideoPlayer.mediaPlayer);
        // The preferences file is named after the bare video file name. "SubTitle" holds an
        // absolute subtitle path, and an empty value means none was saved.
        SharedPreferences videoPreferences = getSharedPreferences(new File(initialPath).getName(), Context.MODE_PRIVATE);
        String subPath = videoPreferences.getString("SubTitle", "");
        if (!subPath.equalsIgnoreCase("")) {
            ArrayList<String> subtitleFiles = new ArrayList<>();
            String customFileName = DurationFormatter.cleanName(new File(initialPath).getName());
            File[] files = getFilesDir().listFiles();
            for (File file : files) {
                if (file.getName().endsWith("[" + customFileName + "].srt")) {
                    subtitleFiles.add(file.getAbsolutePath());
                    // selectedSubtitleIndex becomes the saved path's position among matching files
                    // in listFiles order, which the platform does not guarantee; with no match it
                    // stays -1.
                    if (subPath.equalsIgnoreCase(file.getAbsolutePath())) {
                        selectedSubtitleIndex = subtitleFiles.size() - 1;
                    }
                }
            }
        }

    }

        /**
         * The dialog gets an anonymous Listener with no overridden methods and is shown on the
         * support fragment manager with an empty tag.
         */
        public void showPopup(View v) {
            PopupDialog dialog = new PopupDialog(new PopupDialog.Listener() {

            });
                dialog.show(ZoomablePlayerScreenActivity2.this.getSupportFragmentManager(), "");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request 606 carries the chosen subtitle's file name in "NewSubtitleFileName". Matching
        // files are gathered as in onCreate, but compared by bare name rather than absolute path.
        if (requestCode == 606 && resultCode == RESULT_OK) {
            String path = "";
            if (currentPath != null) {
                path = currentPath;
            }
            // A null currentPath becomes "", so the block is skipped when no path is set.
            if (path != null && !path.equalsIgnoreCase("")) {
                String subPath = data.getStringExtra("NewSubtitleFileName");
                ArrayList<String> subtitleFiles = new ArrayList<>();
                String customFileName = DurationFormatter.cleanName(new File(currentPath).getName());
                File[] files = getFilesDir().listFiles();
                for (File file : files) {
                    // A file matches when its name ends with "[" + cleaned name + "].srt": with
                    // customFileName "clip", "eng[clip].srt" matches and "eng[clip2].srt" does
                    // not.
                    if (file.getName().endsWith("[" + customFileName + "].srt")) {
                        subtitleFiles.add(file.getAbsolutePath());
                        try {
                            // A null subPath throws here, and the catch skips only this index
                            // update.
                            if (subPath.equalsIgnoreCase(file.getName())) {
                                selectedSubtitleIndex = subtitleFiles.size() - 1;
                            }
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                }
                if (selectedSubtitleIndex != -1) {
                    try {
                        // App.saveSubtitle is given an absolute path, the same form onCreate
                        // compares with the "SubTitle" preference.
                        App.saveSubtitle(ZoomablePlayerScreenActivity2.this, new File(currentPath).getName(), new File(subtitleFiles.get(selectedSubtitleIndex)).getAbsolutePath());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                try {
                    // An index outside the list throws at get before setCaptions runs, so the
                    // catch leaves the captions unchanged.
                    player.setCaptions(new File(subtitleFiles.get(selectedSubtitleIndex)), ZoomableCaptionsView.CaptionsFormat.SUBRIP);
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        }  else if (requestCode == 2084) {  // Overlay permission result
            // Below Android M the first test is already true, so the toast shows without calling
            // canDrawOverlays, which those API levels lack.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || !Settings.canDrawOverlays(this)) {
                // You don't have permission
                Toast.makeText(this, "Draw over other app permission not available. Closing the application", Toast.LENGTH_SHORT).show();
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onPause() {
        if (!skipPause) {
            player.pause();
        } else {
            skipPause = false;
        }
        super.onPause();
    }



    /**
     * playerReady tells whether a source has been set since the last stop. canLoadCurrent and
     * canSkipForward choose onStopped's branch and are cleared there after use.
     */
    public boolean playerReady = true, canLoadCurrent=true, canSkipForward = true;

    @Override
    public void onResume() {
        super.onResume();
        // Playback resumes and immersive mode is restored each time the activity returns to the
        // foreground.
        player.resume();
        hideControls();
    }

    /**
     * Reads the six buffer digits as HH, MM and SS: "013005" gives 1*3600000 + 30*60000 + 5*1000 =
     * 5405000 ms. Pairs are not range-checked, so "009900" counts as 99 minutes, or 5940000 ms; a
     * non-digit throws NumberFormatException.
     */
    public long parseTimeMillis() {
        int hours = Integer.parseInt(timeBuffer.digits.substring(0, 2));
        int minutes = Integer.parseInt(timeBuffer.digits.substring(2, 4));
        int seconds = Integer.parseInt(timeBuffer.digits.substring(4, 6));
        return (hours * 3600000L) + (minutes * 60000L) + (seconds * 1000L);
    }

    public final void updateTimeViews() {
        // Shows the same three pairs that parseTimeMillis reads; hourText, minuteText and
        // secondText must be set before this is called.
        hourText.setText(timeBuffer.digits.substring(0, 2));
        minuteText.setText(timeBuffer.digits.substring(2, 4));
        secondText.setText(timeBuffer.digits.substring(4, 6));
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        // Puts the player's current position under "starttime" before the superclass saves its own
        // state.
        savedInstanceState.putInt("starttime", player.getCurrentPosition());
        super.onSaveInstanceState(savedInstanceState);
    }

    @Override
    public void onLoadFinished(Loader loader, Object obj) {
        // The raw callback type hands over an Object, cast to the MovieInfo that
        // SubtitleInfoLoader yields; a null result is dropped by setMovieInfo.
        setMovieInfo((MovieInfo) obj);
    }
    /**
     * Replaces App.dbHelper and clears movieInfo on every call, then builds the loader from the
     * "MoviePath" argument.
     */
    @Override
    public Loader<MovieInfo> onCreateLoader(int id, Bundle args) {
        App.dbHelper = new DatabaseHelper(this);
        movieInfo = null;
        return new SubtitleInfoLoader(args.getString("MoviePath"), getApplicationContext());
    }
    /**
     * A null result is ignored, so any earlier movieInfo is kept.
     */
    public void setMovieInfo(MovieInfo movieInfo) {
        if (movieInfo != null) {
            this.movieInfo = movieInfo;
        }
    }

    @Override
    public void onLoaderReset(Loader loader) { }

    @Override
    public void surfaceCreated(SurfaceHolder holder) { }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height){
    }

}
