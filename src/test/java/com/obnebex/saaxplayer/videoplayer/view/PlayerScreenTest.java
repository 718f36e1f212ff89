package com.obnebex.saaxplayer.videoplayer.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaFormat;
import android.media.MediaPlayer;
import android.media.PlaybackParams;
import android.os.Environment;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import app.dialogs.AudioLanguageDialog;
import app.dialogs.RecentQueueDialog;

import com.obnebex.saaxplayer.App;
import com.obnebex.saaxplayer.AppStart;
import com.obnebex.saaxplayer.MainActivity;
import com.obnebex.saaxplayer.R;
import com.obnebex.saaxplayer.videoplayer.FloatingViewService;

import database.RecentQueueDatabase;
import dialogs.ResumeDialogFragment;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/** The video player screen, opened from the video list as a user would. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PlayerScreenTest.ShadowDecoder.class)
public class PlayerScreenTest {

    /** The decoder's answers that ShadowMediaPlayer lacks: audio tracks and playback speed. */
    @Implements(MediaPlayer.class)
    public static class ShadowDecoder extends ShadowMediaPlayer {
        static String[] audioLanguages = {};
        static List<Integer> selected = new ArrayList<>();
        static float speed = 1f;

        @Implementation
        protected MediaPlayer.TrackInfo[] getTrackInfo() {
            MediaPlayer.TrackInfo[] tracks = new MediaPlayer.TrackInfo[audioLanguages.length + 1];
            for (int i = 0; i < tracks.length; i++) {
                MediaFormat format = new MediaFormat();
                format.setString(MediaFormat.KEY_LANGUAGE, i == 0 ? "und" : audioLanguages[i - 1]);
                tracks[i] = ReflectionHelpers.callConstructor(MediaPlayer.TrackInfo.class,
                        ClassParameter.from(int.class, i == 0 ? MediaPlayer.TrackInfo.MEDIA_TRACK_TYPE_VIDEO : MediaPlayer.TrackInfo.MEDIA_TRACK_TYPE_AUDIO),
                        ClassParameter.from(MediaFormat.class, format));
            }
            return tracks;
        }

        @Implementation
        protected void selectTrack(int index) {
            selected.add(index);
        }

        @Implementation
        protected void setPlaybackParams(PlaybackParams params) {
            speed = params.getSpeed();
        }
    }

    MainActivity main;
    ZoomablePlayerScreenActivity2 screen;
    ActivityController<ZoomablePlayerScreenActivity2> controller;

    /** Puts the videos into Movies, starts the app and taps the folder, then the video at index. */
    ZoomablePlayerScreenActivity2 open(int index, String... names) throws Exception {
        for (String name : names) {
            AppStart.putMedia("Movies/" + name, 600000);
        }
        main = AppStart.startMain();
        AppStart.idle(Duration.ofSeconds(1));
        tapRow(main.findViewById(R.id.recycleview), 0);
        tapRow(main.findViewById(R.id.recycleview_video), index);
        Intent intent = shadowOf(main).getNextStartedActivity();
        controller = Robolectric.buildActivity(ZoomablePlayerScreenActivity2.class, intent).setup();
        screen = controller.get();
        AppStart.idle(Duration.ofMillis(1500));
        return screen;
    }

    static void tapRow(RecyclerView list, int position) {
        list.measure(0, 0);
        list.layout(0, 0, 320, 2000);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        AppStart.idle(Duration.ofMillis(100));
    }

    static ShadowMediaPlayer decoder() {
        return shadowOf(ZoomableVideoPlayer.mediaPlayer);
    }

    static String name(String path) {
        return new File(path).getName();
    }

    void click(int id) {
        screen.findViewById(id).performClick();
        AppStart.idle(Duration.ofMillis(200));
    }

    void swipe(float x1, float y1, float x2, float y2) {
        View surface = screen.findViewById(R.id.player_surface);
        long t = SystemClock.uptimeMillis();
        surface.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x1, y1, 0));
        surface.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, (x1 + x2) / 2, (y1 + y2) / 2, 0));
        surface.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, x2, y2, 0));
        surface.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x2, y2, 0));
    }

    @Test
    public void playsAtOnceTitledByTheFileAndKeepsItsPosition() throws Exception {
        open(0, "a.mp4", "b.mp4");
        String current = ZoomablePlayerScreenActivity2.playlist.get(0);
        assertEquals(name(current), screen.player.getToolbar().getTitle().toString());
        assertEquals(ShadowMediaPlayer.State.STARTED, decoder().getState());
        assertEquals(DataSource.toDataSource(current), decoder().getDataSource());

        AppStart.idle(Duration.ofSeconds(5));
        int position = screen.player.getCurrentPosition();
        controller.pause();
        assertEquals(position, App.getResumePosition(screen, name(current)));
    }

    @Test
    public void savedPositionAsksResumeOrStartOver() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        context.getSharedPreferences("a.mp4", 0).edit().putLong("Resume", 30000).apply();
        context.getSharedPreferences("b.mp4", 0).edit().putLong("Resume", 20000).apply();
        open(0, "a.mp4", "b.mp4");
        String first = ZoomablePlayerScreenActivity2.playlist.get(0);
        long saved = App.getResumePosition(screen, name(first));
        AlertDialog dialog = (AlertDialog) screen.resumeDialog.getDialog();
        assertTrue(dialog.isShowing());
        assertEquals(ShadowMediaPlayer.State.IDLE, decoder().getState());

        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppStart.idle(Duration.ofMillis(100));
        assertEquals(ShadowMediaPlayer.State.STARTED, decoder().getState());
        assertEquals(saved, screen.player.getCurrentPosition(), 150);

        click(R.id.imageButton3);
        dialog = (AlertDialog) screen.resumeDialog.getDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        AppStart.idle(Duration.ofMillis(100));
        assertEquals(ZoomablePlayerScreenActivity2.playlist.get(1), screen.currentPath);
        assertEquals(ShadowMediaPlayer.State.STARTED, decoder().getState());
        assertEquals(0, screen.player.getCurrentPosition(), 150);
    }
}
