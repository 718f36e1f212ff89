/*
 * Drives the app from its main screen into the video player under Robolectric and checks the
 * subtitle features: the entries in the more popup, choosing an .srt file that is stored for the
 * video and reloaded, captions that follow the seek position, and the hand-off to the download
 * screen and back. open fills Movies, starts MainActivity, taps the folder and the video, and
 * keeps the intent the list sent so reopen can build a fresh player from it. srt needs a player
 * first, because it writes into that screen's files directory. The dialog helpers click through
 * the popup and then search the fragment manager for a dialog of the asked type that is showing.
 */
package com.obnebex.saaxplayer.videoplayer.subtitle;

import static com.obnebex.saaxplayer.AppStart.tapRow;
import static com.obnebex.saaxplayer.AppStart.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import app.dialogs.SubtitleDialog;

import com.obnebex.saaxplayer.App;
import com.obnebex.saaxplayer.AppStart;
import com.obnebex.saaxplayer.MainActivity;
import com.obnebex.saaxplayer.R;
import com.obnebex.saaxplayer.subtitle.videoplayer.screens.downloadSubtitles.DownloadSubtitlesActivity;
import com.obnebex.saaxplayer.videoplayer.view.ZoomablePlayerScreenActivity2;

import dialogs.PopupDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import media.MovieInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

/** Subtitles in the video player (issue 5), each job from the app's start. */
@RunWith(RobolectricTestRunner.class)
public class SubtitlesInPlayerTest {

    /**
     * Two cues: "Hello" from 1000 to 2000 ms and the two-line "Second\nline" from 4000 to 5500 ms,
     * so 500, 3000 and 5600 ms fall outside every cue and caption returns null there.
     */
    static final String SRT = "1\n00:00:01,000 --> 00:00:02,000\nHello\n\n"
            + "2\n00:00:04,000 --> 00:00:05,500\nSecond\nline\n";

    MainActivity main;
    /**
     * Kept after open so that reopen, and every later reopen, starts the player with exactly the
     * intent the video list produced.
     */
    Intent playerIntent;
    ZoomablePlayerScreenActivity2 screen;
    /**
     * Replaced on each reopen; the tests tear the old one down through this controller before
     * reopening.
     */
    ActivityController<ZoomablePlayerScreenActivity2> controller;

    /** Puts the videos into Movies, starts the app and taps the folder, then the video at index. */
    void open(int index, String... names) throws IOException {
        for (String name : names) {
            AppStart.putMedia("Movies/" + name, 600000);
        }
        main = AppStart.startMain();
        // Gives the main screen a second of clock time, so its lists have rows before they are
        // tapped.
        AppStart.idle(Duration.ofSeconds(1));
        // The test creates no folder but Movies, so the first row of the folder list is that
        // folder.
        tapRow(main.findViewById(R.id.recycleview), 0);
        tapRow(main.findViewById(R.id.recycleview_video), index);
        // Robolectric only records the activity the list starts, so the player is built by hand
        // from this recorded intent.
        playerIntent = shadowOf(main).getNextStartedActivity();
        reopen();
    }

    /** Starts the player again from the intent the video list sent. */
    void reopen() {
        // setup runs the lifecycle up to resume, and the 1500 ms idle lets loading and playback
        // begin before any test step.
        controller = Robolectric.buildActivity(ZoomablePlayerScreenActivity2.class, playerIntent).setup();
        screen = controller.get();
        AppStart.idle(Duration.ofMillis(1500));
    }

    File srt(String name) throws IOException {
        return srt(name, SRT);
    }

    File srt(String name, String text) throws IOException {
        // The file goes into the player's own files directory. The tests name the files
        // "Label[video].srt", and only the files whose bracket holds the playing video's base name
        // are listed.
        File file = new File(screen.getFilesDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(text.getBytes(StandardCharsets.UTF_8));
        }
        return file;
    }

    <T extends DialogFragment> T dialog(Class<T> type) {
        // The short idle lets a pending fragment transaction commit before the manager is
        // searched.
        AppStart.idle(Duration.ofMillis(100));
        for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
            // Being in the manager is not enough: a fragment whose dialog is gone or has been
            // dismissed is skipped.
            if (type.isInstance(f) && ((DialogFragment) f).getDialog() != null && ((DialogFragment) f).getDialog().isShowing()) {
                return type.cast(f);
            }
        }
        throw new AssertionError(type.getSimpleName() + " is not shown");
    }

    PopupDialog popup() {
        screen.findViewById(R.id.iv_more).performClick();
        return dialog(PopupDialog.class);
    }

    /** The subtitle list: its rows, "none" first. */
    SubtitleDialog chooser() {
        popup().getDialog().findViewById(R.id.tv_select_subtitle).performClick();
        return dialog(SubtitleDialog.class);
    }

    static List<String> rows(SubtitleDialog dialog) {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < dialog.listView.getCount(); i++) {
            // Each row's text is its adapter item's toString; the tests expect the "none" row at
            // index 0.
            rows.add(dialog.listView.getItemAtPosition(i).toString());
        }
        return rows;
    }

    static void choose(SubtitleDialog dialog, String row) {
        int position = rows(dialog).indexOf(row);
        // performItemClick needs a row view, so one is taken from the adapter; the dialog's item
        // listener then runs as it would on a tap, with the position passed as the id as well.
        dialog.listView.performItemClick(dialog.listView.getAdapter().getView(position, null, dialog.listView), position, position);
        AppStart.idle(Duration.ofMillis(100));
    }

    String caption(int positionMs) {
        screen.player.seekTo(positionMs);
        // The idle lets the caption view catch up with the seek. Any caption view that is not
        // VISIBLE reads as null, whatever text it holds.
        AppStart.idle(Duration.ofMillis(100));
        TextView view = screen.player.captionsView;
        return view.getVisibility() == View.VISIBLE ? view.getText().toString() : null;
    }

    String savedSubtitle() {
        // The choice lives in a preferences file named after the video file, under "SubTitle": an
        // absolute path after a file is chosen and an empty string after "none".
        return screen.getSharedPreferences("clip.mp4", 0).getString("SubTitle", null);
    }

    // ---- job 1: the "more" popup

    @Test
    public void morePopupOffersChoosingAndDownloadingSubtitles() throws Exception {
        open(0, "clip.mp4");
        PopupDialog popup = popup();
        assertEquals(screen.getString(R.string.select_subtitle),
                ((TextView) popup.getDialog().findViewById(R.id.tv_select_subtitle)).getText().toString());
        assertEquals(screen.getString(R.string.download_subtitles),
                ((TextView) popup.getDialog().findViewById(R.id.tv_download_subtitle)).getText().toString());
    }

    // ---- job 2: choose a subtitle; the choice is kept for the video

    @Test
    public void chosenSubtitleIsSavedLoadedAndCheckedOnReopen() throws Exception {
        open(0, "clip.mp4");
        File english = srt("English[clip].srt");
        srt("French[clip].srt");
        srt("Other[movie].srt");
        SubtitleDialog dialog = chooser();
        List<String> rows = rows(dialog);
        assertEquals(screen.getString(R.string.subtitle_none), rows.get(0));
        // Only the two [clip] files are listed, not Other[movie]. Their order is not fixed, so
        // they are sorted before comparing.
        assertEquals(Arrays.asList("English[clip].srt", "French[clip].srt"), rows.subList(1, 3).stream().sorted().collect(java.util.stream.Collectors.toList()));
        assertEquals(3, rows.size());
        // Nothing has been chosen yet, so the check sits on the "none" row.
        assertEquals(0, dialog.listView.getCheckedItemPosition());

        choose(dialog, "English[clip].srt");
        assertEquals(english.getAbsolutePath(), savedSubtitle());
        assertEquals(english, screen.player.captionsView.subtitleFile);
        assertEquals(2, screen.player.captionsView.subtitleCues.size());

        // A full teardown before reopening shows the checked row comes from the stored preference
        // and not from the old screen.
        controller.pause().stop().destroy();
        reopen();
        dialog = chooser();
        assertEquals("English[clip].srt", dialog.listView.getItemAtPosition(dialog.listView.getCheckedItemPosition()));

        choose(dialog, screen.getString(R.string.subtitle_none));
        assertEquals("", savedSubtitle());
        assertNull(screen.player.captionsView.subtitleFile);
        assertTrue(screen.player.captionsView.subtitleCues.isEmpty());
    }

    // ---- job 3: captions follow the playback position

    @Test
    public void captionsShowTheCueOfThePositionAndNothingBetweenCues() throws Exception {
        open(0, "clip.mp4");
        srt("English[clip].srt");
        choose(chooser(), "English[clip].srt");
        // Before the first cue, inside it, in the gap, inside the two-line cue, and past the end.
        assertNull(caption(500));
        assertEquals("Hello", caption(1500));
        assertNull(caption(3000));
        assertEquals("Second\nline", caption(4200));
        assertNull(caption(5600));

        // After "none" nothing shows, even at a time inside a cue.
        choose(chooser(), screen.getString(R.string.subtitle_none));
        assertNull(caption(1500));
    }

    @Test
    public void aFileWithABadTimeLineStaysChosenAndShowsNoCaptions() throws Exception {
        open(0, "clip.mp4");
        // The letter O in the seconds field makes the time line unreadable. The file is still
        // stored as the choice, but it yields no cues.
        File broken = srt("Broken[clip].srt", "1\n00:00:O1,000 --> 00:00:02,000\nHello\n");
        choose(chooser(), "Broken[clip].srt");
        assertEquals(broken.getAbsolutePath(), savedSubtitle());
        assertTrue(screen.player.captionsView.subtitleCues.isEmpty());
        assertNull(caption(1500));
    }

    @Test
    public void theNextVideoShowsNoCaptionsOfThePreviousOne() throws Exception {
        open(0, "dance.mp4", "clip.mp4");   // listed by title descending: dance, clip
        srt("English[dance].srt");
        choose(chooser(), "English[dance].srt");
        assertEquals("Hello", caption(1500));

        screen.findViewById(R.id.imageButton3).performClick();   // next: clip.mp4
        AppStart.idle(Duration.ofMillis(200));
        // clip has no subtitle file, so no caption may be left over from dance.
        assertTrue(screen.currentPath.endsWith("clip.mp4"));
        assertNull(caption(1500));
    }

    // ---- job 4: download subtitles, and the player loading what came back

    @Test
    public void downloadEntryOpensTheDownloadScreenAndLoadsItsResult() throws Exception {
        open(0, "clip.mp4");
        // The download request carries movieInfo, so it must be ready before the entry is tapped.
        waitFor(() -> screen.movieInfo != null);
        popup().getDialog().findViewById(R.id.tv_download_subtitle).performClick();
        ShadowActivity.IntentForResult request = shadowOf(screen).getNextStartedActivityForResult();
        // The download screen is started for a result under 606, and receiveResult below answers
        // that same request.
        assertEquals(606, request.requestCode);
        assertEquals(DownloadSubtitlesActivity.class.getName(), request.intent.getComponent().getClassName());
        assertEquals("clip", request.intent.getStringExtra("movieFileName"));
        MovieInfo info = request.intent.getParcelableExtra("movieInfo");
        assertEquals(ZoomablePlayerScreenActivity2.playlist.get(0), info.path);
        // 4096 is the size of the file putMedia writes.
        assertEquals(4096, info.size);
        // Building the download screen from the same intent shows its presenter reads the hash
        // that was sent.
        DownloadSubtitlesActivity download = Robolectric.buildActivity(DownloadSubtitlesActivity.class, request.intent).setup().get();
        assertEquals(info.hash, download.presenter.movieInfo.hash);

        File downloaded = srt("Sample.srt[clip].srt");
        // A second [clip] file is present, so the test shows the player loads the file named in
        // the result and not just any match.
        srt("Other[clip].srt");
        shadowOf(screen).receiveResult(request.intent, Activity.RESULT_OK,
                new Intent().putExtra("areNewSubtitlesDownloaded", true).putExtra("NewSubtitleFileName", "Sample.srt[clip].srt"));
        assertEquals(downloaded, screen.player.captionsView.subtitleFile);
        assertEquals(downloaded.getAbsolutePath(), savedSubtitle());
        assertEquals("Hello", caption(1500));
    }

    // ---- job 5: the movie info the subtitle search sends

    @Test
    public void movieInfoIsTheCurrentVideosSizeAndHashAfterMovingOn() throws Exception {
        open(0, "dance.mp4", "clip.mp4");   // listed by title descending: dance, clip
        waitFor(() -> screen.movieInfo != null);
        assertTrue(screen.movieInfo.path.endsWith("dance.mp4"));

        screen.findViewById(R.id.imageButton3).performClick();   // next: clip.mp4
        AppStart.idle(Duration.ofMillis(200));
        // The test pauses and resumes, then waits until movieInfo is set again for the video now
        // playing.
        controller.pause().resume();
        waitFor(() -> screen.movieInfo != null);
        AppStart.idle(Duration.ofMillis(200));
        MovieInfo info = screen.movieInfo;
        assertEquals(screen.currentPath, info.path);
        assertTrue(info.path.endsWith("clip.mp4"));
        assertEquals(4096, info.size);
        // file size plus the little-endian 64-bit words of the first and last 64 KiB (here the
        // whole 4 KiB file twice)
        assertEquals("0601fdf9f5f21c00", info.hash);
    }
}
