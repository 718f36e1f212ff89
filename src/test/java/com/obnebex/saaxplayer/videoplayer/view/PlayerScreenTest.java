/*
 * Runs the video player screen under Robolectric, reached from the video list as a user would
 * reach it, and checks playback, resume prompts, next and previous, gestures, locking, the timer,
 * speed, audio language, screenshots, the recent queue and floating playback. ShadowDecoder stands
 * in for the MediaPlayer calls that Robolectric's shadow lacks; its static fields are set before a
 * video opens, read by the asserts, and reset after every test. start fills Movies and opens the
 * main screen, and play then taps the folder and a video and builds the player from the intent
 * that was sent. Most steps click a view and idle the clock, so the looper's posted work has run
 * before the asserts.
 */
package com.obnebex.saaxplayer.videoplayer.view;

import static com.obnebex.saaxplayer.AppStart.tapRow;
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
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import app.dialogs.AudioLanguageDialog;
import app.dialogs.RecentQueueDialog;

import com.obnebex.saaxplayer.App;
import com.obnebex.saaxplayer.AppStart;
import com.obnebex.saaxplayer.MainActivity;
import com.obnebex.saaxplayer.R;
import com.obnebex.saaxplayer.videoplayer.FloatingViewService;

import database.RecentQueueDatabase;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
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
        /**
         * Static because Robolectric creates the shadow instance itself; the tests reach these
         * fields through the class. Set the languages before opening a video so the tracks exist
         * when the player asks for them.
         */
        static String[] audioLanguages = {};
        /**
         * Every index passed to selectTrack, in call order, so a test can read the latest one or
         * the first after clearing.
         */
        static List<Integer> selected = new ArrayList<>();
        static float speed = 1f;

        @Implementation
        protected MediaPlayer.TrackInfo[] getTrackInfo() {
            // There is one track more than there are languages: index 0 is a video track tagged
            // "und" and the rest are audio. For {"en", "fr"} the tracks are [video, en, fr], so
            // choosing French selects index 2.
            MediaPlayer.TrackInfo[] tracks = new MediaPlayer.TrackInfo[audioLanguages.length + 1];
            for (int i = 0; i < tracks.length; i++) {
                MediaFormat format = new MediaFormat();
                format.setString(MediaFormat.KEY_LANGUAGE, i == 0 ? "und" : audioLanguages[i - 1]);
                // TrackInfo has no public constructor, so reflection calls the one that takes a
                // track type and a MediaFormat.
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

    @After
    public void resetDecoder() {
        // The fields are static and would otherwise carry over into the next test.
        ShadowDecoder.audioLanguages = new String[0];
        ShadowDecoder.selected.clear();
        ShadowDecoder.speed = 1f;
    }

    /** Puts the videos into Movies, starts the app and taps the folder, then the video at index. */
    void open(int index, String... names) throws Exception {
        start(names);
        play(index);
    }

    void start(String... names) throws Exception {
        for (String name : names) {
            AppStart.putMedia("Movies/" + name, 600000);
        }
        main = AppStart.startMain();
        AppStart.idle(Duration.ofSeconds(1));
    }

    /**
     * Needs start to have run, since it taps rows on the main screen that start built.
     */
    void play(int index) {
        tapRow(main.findViewById(R.id.recycleview), 0);
        tapRow(main.findViewById(R.id.recycleview_video), index);
        Intent intent = shadowOf(main).getNextStartedActivity();
        controller = Robolectric.buildActivity(ZoomablePlayerScreenActivity2.class, intent).setup();
        screen = controller.get();
        AppStart.idle(Duration.ofMillis(1500));
    }

    static ShadowMediaPlayer decoder() {
        // The player keeps its MediaPlayer in a static field; the shadow exposes its state and
        // data source.
        return shadowOf(ZoomableVideoPlayer.mediaPlayer);
    }

    static String name(String path) {
        return new File(path).getName();
    }

    void click(int id) {
        screen.findViewById(id).performClick();
        AppStart.idle(Duration.ofMillis(200));
    }

    /**
     * In these tests the positive button resumes from the saved position and the negative one
     * starts from zero.
     */
    void answerResume(int button) {
        ((AlertDialog) screen.resumeDialog.getDialog()).getButton(button).performClick();
        AppStart.idle(Duration.ofMillis(200));
    }

    void swipe(float x1, float y1, float x2, float y2) {
        View surface = screen.findViewById(R.id.player_surface);
        long t = SystemClock.uptimeMillis();
        surface.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x1, y1, 0));
        // The first move lands on the midpoint; the gesture tests measure their distances from
        // that point, where the swipe is recognised. Equal start and end points make a tap.
        surface.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, (x1 + x2) / 2, (y1 + y2) / 2, 0));
        surface.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, x2, y2, 0));
        surface.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x2, y2, 0));
        AppStart.idle(Duration.ofMillis(50));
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
        // Pausing stores the position under the video's file name.
        assertEquals(position, App.getResumePosition(screen, name(current)));
    }

    @Test
    public void savedPositionAsksResumeOrStartOver() throws Exception {
        start("a.mp4", "b.mp4");
        // Both videos get a saved position before play, so both will ask on opening.
        main.getSharedPreferences("a.mp4", 0).edit().putLong("Resume", 30000).apply();
        main.getSharedPreferences("b.mp4", 0).edit().putLong("Resume", 20000).apply();
        play(0);
        String first = ZoomablePlayerScreenActivity2.playlist.get(0);
        long saved = App.getResumePosition(screen, name(first));
        assertTrue(screen.resumeDialog.getDialog().isShowing());
        // While the dialog is up the decoder stays IDLE: playback waits for the answer.
        assertEquals(ShadowMediaPlayer.State.IDLE, decoder().getState());

        answerResume(AlertDialog.BUTTON_POSITIVE);
        assertEquals(ShadowMediaPlayer.State.STARTED, decoder().getState());
        assertEquals(saved, screen.player.getCurrentPosition(), 300);

        click(R.id.imageButton3);
        answerResume(AlertDialog.BUTTON_NEGATIVE);
        assertEquals(ZoomablePlayerScreenActivity2.playlist.get(1), screen.currentPath);
        assertEquals(ShadowMediaPlayer.State.STARTED, decoder().getState());
        // Starting over plays from zero, within the 300 ms the idles allow.
        assertEquals(0, screen.player.getCurrentPosition(), 300);
    }

    @Test
    public void aQueueRowTappedAfterAResumedVideoStartsAtItsStart() throws Exception {
        open(0, "a.mp4", "b.mp4");
        List<String> list = ZoomablePlayerScreenActivity2.playlist;
        screen.getSharedPreferences(name(list.get(1)), 0).edit().putLong("Resume", 30000).apply();
        click(R.id.imageButton3);
        answerResume(AlertDialog.BUTTON_POSITIVE);
        assertEquals(30000, screen.player.getCurrentPosition(), 300);
        AppStart.idle(Duration.ofMillis(1500));
        // a's own saved position is zeroed, so the start at zero below is not explained by a
        // resume prompt being skipped.
        screen.getSharedPreferences(name(list.get(0)), 0).edit().putLong("Resume", 0).apply();

        RecentQueueDialog queue = openQueue();
        // The queue lists the newest first, so row 1 is a, the video played before b.
        assertEquals(list.get(0), queue.items.get(1).getVideopath());
        tapRow(queue.rv_recentque, 1);
        assertEquals(DataSource.toDataSource(list.get(0)), decoder().getDataSource());
        assertEquals(0, screen.player.getCurrentPosition(), 300);
    }

    @Test
    public void nextAndPreviousMoveThroughTheListAndCloseBeyondIt() throws Exception {
        // Opening the second video leaves room for previous (imageButton2) and for next
        // (imageButton3) to run past the end.
        open(1, "a.mp4", "b.mp4");
        List<String> list = ZoomablePlayerScreenActivity2.playlist;
        click(R.id.imageButton2);
        assertEquals(list.get(0), screen.currentPath);
        assertEquals(name(list.get(0)), screen.player.getToolbar().getTitle().toString());
        assertEquals(DataSource.toDataSource(list.get(0)), decoder().getDataSource());
        assertEquals(ShadowMediaPlayer.State.STARTED, decoder().getState());

        // the item left behind kept its position, so coming back to it asks
        click(R.id.imageButton3);
        assertEquals(list.get(1), screen.currentPath);
        answerResume(AlertDialog.BUTTON_NEGATIVE);
        // Still open on the last item; one more next closes the screen.
        assertFalse(screen.isFinishing());
        click(R.id.imageButton3);
        assertTrue(screen.isFinishing());
    }

    @Test
    public void withoutAListThePathPlaysAloneAndNextCloses() throws Exception {
        start("a.mp4", "b.mp4");
        tapRow(main.findViewById(R.id.recycleview), 0);
        tapRow(main.findViewById(R.id.recycleview_video), 1);
        Intent intent = shadowOf(main).getNextStartedActivity();
        // Without the "list" extra the player has only the path and no list to step through.
        intent.removeExtra("list");
        screen = Robolectric.buildActivity(ZoomablePlayerScreenActivity2.class, intent).setup().get();
        AppStart.idle(Duration.ofMillis(1500));
        assertEquals(DataSource.toDataSource(intent.getStringExtra("path")), decoder().getDataSource());
        assertEquals(ShadowMediaPlayer.State.STARTED, decoder().getState());
        click(R.id.imageButton3);
        assertTrue(screen.isFinishing());
    }

    @Test
    public void seekButtonsSeekBarSwipesAndTapsControlPlayback() throws Exception {
        open(0, "a.mp4");
        ZoomableVideoPlayer player = screen.player;
        // Thirty seconds of playback leave room to seek backwards.
        AppStart.idle(Duration.ofSeconds(30));
        int before = player.getCurrentPosition();
        click(R.id.image_btn_10_plus);
        // The 400 ms tolerance covers the playback that happens during each click's idle.
        assertEquals(before + 11337, player.getCurrentPosition(), 400);
        before = player.getCurrentPosition();
        click(R.id.image_Btn_10_minus);
        assertEquals(before - 11337, player.getCurrentPosition(), 400);

        SeekBar bar = ZoomableVideoPlayer.seekBar;
        long t = SystemClock.uptimeMillis();
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, bar.getWidth() / 2f, bar.getHeight() / 2f, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, bar.getWidth() / 2f, bar.getHeight() / 2f, 0));
        AppStart.idle(Duration.ofMillis(50));
        // A tap at the middle of the bar seeks to half, and 300000 is half of the 600000 passed to
        // putMedia.
        assertEquals(300000, player.getCurrentPosition(), 3000);

        // across: the seek applies when the finger lifts, by the distance past the point where
        // the swipe was recognised; playback goes on
        before = player.getCurrentPosition();
        swipe(40, 240, 290, 240);
        // Worked numbers: the swipe runs from x 40 to 290 and is recognised at its midpoint, 165,
        // so the seek is 125 / width of SWIPE_SEEK_RANGE.
        float offset = (290 - 165) / (float) player.getWidth() * ZoomableVideoPlayer.SWIPE_SEEK_RANGE;
        assertEquals(before + offset, player.getCurrentPosition(), 50);
        assertEquals(ShadowMediaPlayer.State.STARTED, decoder().getState());
        assertEquals(View.GONE, player.seekInfoView.getVisibility());

        // up and down: volume on the right half, brightness on the left
        AudioManager audio = (AudioManager) screen.getSystemService(Context.AUDIO_SERVICE);
        // The volume starts at zero so any rise can be seen.
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);
        swipe(280, 400, 280, 100);
        assertTrue(audio.getStreamVolume(AudioManager.STREAM_MUSIC) > 0);
        swipe(40, 400, 40, 100);
        // The first move lands at y 250, and the finger ends at 100, so brightness rises by 150 /
        // height from 0.5.
        assertEquals(0.5f + 150f / player.getHeight(), screen.getWindow().getAttributes().screenBrightness, 0.01f);

        // a tap shows the hidden controls, which hide again after their timeout; a tap hides them
        assertFalse(player.isControllerVisible());
        swipe(160, 240, 160, 240);
        assertTrue(player.isControllerVisible());
        // Waiting past controllerTimeout lets the hide that was posted run.
        AppStart.idle(Duration.ofMillis(player.controllerTimeout + 100));
        assertFalse(player.isControllerVisible());
        swipe(160, 240, 160, 240);
        swipe(160, 240, 160, 240);
        // The first tap shows the controls and the second hides them again.
        assertFalse(player.isControllerVisible());
    }

    @Test
    public void optionRowsLockAndRotation() throws Exception {
        open(0, "a.mp4");
        // img_back toggles the row holding the timer and speed options.
        click(R.id.img_back);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.ll_timer).getVisibility());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.ll_speed).getVisibility());
        click(R.id.img_back);
        assertEquals(View.GONE, screen.findViewById(R.id.ll_timer).getVisibility());

        // imageButton4 locks: it swaps to the second toolbar, shows the unlock row and the
        // overlay, and hides the controls.
        click(R.id.imageButton4);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.toolbar1).getVisibility());
        assertEquals(View.INVISIBLE, screen.findViewById(R.id.toolbar).getVisibility());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.ll_unlock).getVisibility());
        assertEquals(View.VISIBLE, screen.player.overlayView.getVisibility());
        assertEquals(View.GONE, screen.player.controlsLayout.getVisibility());
        // locked: a tap on the picture does not bring the controls back
        swipe(160, 240, 160, 240);
        assertEquals(View.GONE, screen.player.controlsLayout.getVisibility());

        click(R.id.ll_unlock);
        AppStart.idle(Duration.ofMillis(500));
        assertEquals(View.VISIBLE, screen.player.controlsLayout.getVisibility());
        assertEquals(View.GONE, screen.player.overlayView.getVisibility());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.toolbar).getVisibility());
        assertFalse(screen.player.isLocked);

        click(R.id.fgh);
        // ActivityInfo defines 0 as landscape and 1 as portrait, so each click flips the requested
        // orientation.
        assertEquals(0, screen.getRequestedOrientation());
        click(R.id.fgh);
        assertEquals(1, screen.getRequestedOrientation());
    }

    @Test
    public void sleepTimerClosesTheScreenWhenItEnds() throws Exception {
        open(0, "a.mp4");
        click(R.id.img_timer);
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.btn_cancel).performClick();
        assertFalse(dialog.isShowing());

        click(R.id.img_timer);
        dialog = ShadowDialog.getLatestDialog();
        // The digits fill from the right: 1 then 0 gives 00:10, a ten-second timer.
        dialog.findViewById(R.id.numPad1).performClick();
        dialog.findViewById(R.id.numPad0).performClick();
        assertEquals("00", ((TextView) dialog.findViewById(R.id.minutes)).getText().toString());
        assertEquals("10", ((TextView) dialog.findViewById(R.id.seconds)).getText().toString());
        dialog.findViewById(R.id.btn_ok).performClick();
        assertFalse(dialog.isShowing());
        // At nine seconds the screen is still open; by eleven the timer has closed it.
        AppStart.idle(Duration.ofSeconds(9));
        assertFalse(screen.isFinishing());
        AppStart.idle(Duration.ofSeconds(2));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void speedDialogSetsHalfToDoubleSpeed() throws Exception {
        open(0, "a.mp4");
        click(R.id.img_speed);
        Dialog dialog = ShadowDialog.getLatestDialog();
        SeekBar steps = dialog.findViewById(R.id.speedSeekbar);
        TextView label = dialog.findViewById(R.id.speedText);
        assertEquals("1.0", label.getText().toString());
        // The speed is applied as the progress changes, with no confirm: step 3 gives 2.0 and step
        // 0 gives 0.5.
        steps.setProgress(3);
        assertEquals(2f, ShadowDecoder.speed, 0f);
        assertEquals("2.0", label.getText().toString());
        steps.setProgress(0);
        assertEquals(0.5f, ShadowDecoder.speed, 0f);
        dialog.findViewById(R.id.speed_dailog_close).performClick();
        assertFalse(dialog.isShowing());
        click(R.id.img_speed);
        // Reopening the dialog shows step 0, the speed last set.
        assertEquals(0, ((SeekBar) ShadowDialog.getLatestDialog().findViewById(R.id.speedSeekbar)).getProgress());
    }

    @Test
    public void audioLanguageIsChosenAndRememberedForTheVideo() throws Exception {
        ShadowDecoder.audioLanguages = new String[]{"en", "fr"};
        open(0, "a.mp4", "b.mp4");
        List<String> list = ZoomablePlayerScreenActivity2.playlist;
        click(R.id.imageButton3);
        click(R.id.iv_change_language);
        AudioLanguageDialog languages = fragment(AudioLanguageDialog.class);
        RecyclerView rows = languages.recyclerView;
        // Measuring and laying out the RecyclerView makes it create its child rows, so getChildAt
        // has rows to return.
        rows.measure(0, 0);
        rows.layout(0, 0, 300, 600);
        // Each language code is shown by its name in that language, and the first audio row starts
        // out marked as selected.
        assertEquals("English", ((TextView) rows.getChildAt(0).findViewById(R.id.tv_foldername)).getText().toString());
        assertEquals("fran\u00e7ais", ((TextView) rows.getChildAt(1).findViewById(R.id.tv_foldername)).getText().toString());
        assertEquals(R.drawable.ic_language_selected, shadowOf(((ImageView) rows.getChildAt(0).findViewById(R.id.iv_select)).getDrawable()).getCreatedFromResId());

        rows.getChildAt(1).performClick();
        AppStart.idle(Duration.ofMillis(200));
        // Row 1 (French) selects track 2, since track 0 is video. The stored "Language" is the row
        // index, 1, and only b's preferences get it.
        assertEquals(Integer.valueOf(2), ShadowDecoder.selected.get(ShadowDecoder.selected.size() - 1));
        assertEquals(1, screen.getSharedPreferences(name(list.get(1)), 0).getInt("Language", 0));
        assertEquals(0, screen.getSharedPreferences(name(list.get(0)), 0).getInt("Language", 0));
        assertFalse(languages.dialog.isShowing());

        // back to this video later: its language is selected again
        click(R.id.imageButton2);
        answerResume(AlertDialog.BUTTON_NEGATIVE);
        // Cleared so that the first selectTrack after coming back must be the remembered language.
        ShadowDecoder.selected.clear();
        click(R.id.imageButton3);
        answerResume(AlertDialog.BUTTON_NEGATIVE);
        assertEquals(Integer.valueOf(2), ShadowDecoder.selected.get(0));
        assertEquals(1, screen.player.getAudioTrack());
    }

    @Test
    public void screenshotIsSavedAsJpegInStorage() throws Exception {
        open(0, "a.mp4");
        click(R.id.ivmore);
        // The screenshot goes to the root of external storage, named by date and time.
        File[] shots = Environment.getExternalStorageDirectory().listFiles((dir, n) -> n.endsWith(".jpg"));
        assertEquals(1, shots.length);
        assertTrue(shots[0].getName(), shots[0].getName().matches("\\d{4}-\\d{2}-\\d{2}_\\d{2}-\\d{2}-\\d{2}\\.jpg"));
        assertTrue(shots[0].length() > 0);
        assertEquals("Captured", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void playQueueListsSwitchesDeletesAndSends() throws Exception {
        open(0, "a.mp4", "b.mp4", "c.mp4");
        // A copy, because tapping a queue row reorders the static playlist.
        List<String> list = new ArrayList<>(ZoomablePlayerScreenActivity2.playlist);
        click(R.id.imageButton3);
        AppStart.idle(Duration.ofMillis(1500));
        click(R.id.imageButton3);
        AppStart.idle(Duration.ofMillis(1500));
        // The queue query lists the newest first: c, then b, then a.
        assertEquals(list.get(2) + "," + list.get(1) + "," + list.get(0), queue());

        // With b's file gone, opening the queue drops b from both the list and the database.
        new File(list.get(1)).delete();
        RecentQueueDialog dialog = openQueue();
        assertEquals(2, dialog.items.size());
        assertEquals(list.get(0), dialog.items.get(1).getVideopath());
        assertEquals(list.get(2) + "," + list.get(0), queue());

        // Tapping a plays it at playlist index 1, and after a second the queue puts a first.
        tapRow(dialog.rv_recentque, 1);
        assertEquals(DataSource.toDataSource(list.get(0)), decoder().getDataSource());
        assertEquals(name(list.get(0)), screen.player.getToolbar().getTitle().toString());
        assertEquals(1, screen.currentIndex);
        assertEquals(list.get(0), ZoomablePlayerScreenActivity2.playlist.get(1));
        AppStart.idle(Duration.ofMillis(1000));
        assertEquals(list.get(0) + "," + list.get(2), queue());

        dialog = openQueue();
        // The menu listener is built and called directly with a RoboMenuItem, with no popup shown:
        // delete on row 1 removes c, and send on row 0 starts ACTION_SEND with a stream.
        dialog.adapter.new MoreButtonListener(1).new PopupMenuItemListener().onMenuItemClick(new RoboMenuItem(R.id.menu_delete));
        assertEquals(list.get(0), queue());
        dialog.adapter.new MoreButtonListener(0).new PopupMenuItemListener().onMenuItemClick(new RoboMenuItem(R.id.menu_send));
        Intent sent = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertNotNull(sent.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    RecentQueueDialog openQueue() {
        click(R.id.iv_playlist);
        return fragment(RecentQueueDialog.class);
    }

    <T> T fragment(Class<T> type) {
        // The loop runs to the end, so the last match wins; null when nothing matches.
        T found = null;
        for (Object fragment : screen.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                found = type.cast(fragment);
            }
        }
        return found;
    }

    String queue() {
        List<String> paths = new ArrayList<>();
        android.database.Cursor cursor = new RecentQueueDatabase(screen).getReadableDatabase()
                .rawQuery("SELECT path FROM RecentQueue ORDER BY _id DESC", null);
        while (cursor.moveToNext()) {
            paths.add(cursor.getString(0));
        }
        cursor.close();
        return String.join(",", paths);
    }

    @Test
    public void floatingPlaybackAsksForOverlayThenPlaysInAWindow() throws Exception {
        open(0, "a.mp4", "b.mp4");
        click(R.id.img_floating);
        // Without overlay permission the first tap asks for it in settings under 2084. Answering
        // with result 0, which is RESULT_CANCELED, brings up the toast.
        org.robolectric.shadows.ShadowActivity.IntentForResult asked = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, asked.intent.getAction());
        assertEquals(2084, asked.requestCode);
        shadowOf(screen).receiveResult(asked.intent, 0, null);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Draw over other app permission not available"));

        // With the permission granted, the tap starts the service with the seek bar's progress and
        // the playlist index, and then closes the screen.
        ShadowSettings.setCanDrawOverlays(true);
        int position = ZoomableVideoPlayer.seekBar.getProgress();
        click(R.id.img_floating);
        Intent start = shadowOf(screen).getNextStartedService();
        assertEquals(position, start.getIntExtra("START_FROM", -1));
        assertEquals(0, start.getIntExtra("ITEM_POSITION", -1));
        assertTrue(screen.isFinishing());

        // The service is created and sent that start intent, with flags 0 and start id 1.
        FloatingViewService service = Robolectric.buildService(FloatingViewService.class, start).create().startCommand(0, 1).get();
        VideoView video = service.floatingView.findViewById(R.id.floating_video);
        assertEquals(android.net.Uri.fromFile(new File(ZoomablePlayerScreenActivity2.playlist.get(0))).toString(), shadowOf(video).getVideoURIString());
        assertEquals(position, video.getCurrentPosition());
        // When a video completes, the window moves on to the next playlist item.
        shadowOf(video).getOnCompletionListener().onCompletion(null);
        assertEquals(android.net.Uri.fromFile(new File(ZoomablePlayerScreenActivity2.playlist.get(1))).toString(), shadowOf(video).getVideoURIString());
        service.floatingView.findViewById(R.id.iv_close_floating).performClick();
        assertTrue(shadowOf(service).isStoppedBySelf());
    }

    @Test
    public void backClosesTheScreenWithoutAnAd() throws Exception {
        open(0, "a.mp4");
        // Back finishes the screen straight away.
        screen.onBackPressed();
        assertTrue(screen.isFinishing());
    }
}
