/*
 * Tests DownloadSubtitlesActivity against a local SubtitleServer that serves a TemporaryFolder.
 * serve() puts the app's video into that folder along with its English and French subtitles and
 * another video's German one. It starts the server on a free port and sets subtitles.api.url.
 * openScreen() goes from MainActivity through the video lists, player and "more" popup to the
 * player's start-for-result, and builds the screen from that intent. The server answers on its own
 * threads, so await() runs the main looper with short real sleeps until a condition holds. stop()
 * shuts the server and clears the property so later tests do not use a dead address.
 */
package com.obnebex.saaxplayer.subtitle.videoplayer.screens.downloadSubtitles;

import static com.obnebex.saaxplayer.AppStart.tapRow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.obnebex.saaxplayer.AppStart;
import com.obnebex.saaxplayer.MainActivity;
import com.obnebex.saaxplayer.R;
import com.obnebex.saaxplayer.videoplayer.view.ZoomablePlayerScreenActivity2;

import dialogs.PopupDialog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import model.SubtitleInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import subtitleserver.SubtitleServer;

/**
 * Downloading subtitles (issue 10), each job from the app's start (video list, player, "more"
 * popup, download subtitles) against the stand-in service on localhost.
 */
@RunWith(RobolectricTestRunner.class)
public class DownloadSubtitlesTest {

    /**
     * One cue from 1 s to 2 s reading "Hello"; it is expected both as the downloaded file's bytes
     * and as the caption at 1500 ms.
     */
    static final String HELLO = "1\n00:00:01,000 --> 00:00:02,000\nHello\n";

    @Rule
    public TemporaryFolder served = new TemporaryFolder();
    /**
     * Tests change its password, unavailable and delayMillis to make login, search or download
     * fail or slow down.
     */
    SubtitleServer server;
    ZoomablePlayerScreenActivity2 player;
    ShadowActivity.IntentForResult request;
    DownloadSubtitlesActivity screen;

    /** The service holds the video the app plays, its English and French subtitles, and another video's German one. */
    @Before
    public void serve() throws Exception {
        // The 600000 ms video is also copied into the served folder, so the service holds the same
        // file that the app plays.
        File video = AppStart.putMedia("Movies/clip.mp4", 600000);
        Files.copy(video.toPath(), new File(served.getRoot(), "clip.mp4").toPath());
        write("clip.en.srt", HELLO);
        write("clip.fr.srt", "1\n00:00:01,000 --> 00:00:02,000\nBonjour\n");
        // other.de.srt belongs to another video: German appears in the language picker, but
        // searches for clip list only its two subtitles.
        write("other.de.srt", "1\n00:00:01,000 --> 00:00:02,000\nHallo\n");
        server = new SubtitleServer(served.getRoot());
        // start(0) picks a free port and returns the base address the app reads from the property.
        System.setProperty("subtitles.api.url", server.start(0));
    }

    @After
    public void stop() {
        server.stop();
        System.clearProperty("subtitles.api.url");
    }

    void write(String name, String text) throws Exception {
        Files.write(served.newFile(name).toPath(), text.getBytes(StandardCharsets.UTF_8));
    }

    /** Plays the video from the list, then "more", "download subtitles". */
    void openScreen() {
        MainActivity main = AppStart.startMain();
        AppStart.idle(Duration.ofSeconds(1));
        // Taps the first folder row and then the first video row; the player is built from the
        // intent MainActivity started.
        tapRow(main.findViewById(R.id.recycleview), 0);
        tapRow(main.findViewById(R.id.recycleview_video), 0);
        player = Robolectric.buildActivity(ZoomablePlayerScreenActivity2.class, shadowOf(main).getNextStartedActivity()).setup().get();
        // Waits until the player has loaded its movieInfo before opening the popup.
        await(() -> player.movieInfo != null);
        player.findViewById(R.id.iv_more).performClick();
        AppStart.idle(Duration.ofMillis(100));
        // The popup is found among the player's fragments, and its "download subtitles" row is
        // tapped inside its dialog.
        for (Fragment fragment : player.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof PopupDialog) {
                ((PopupDialog) fragment).getDialog().findViewById(R.id.tv_download_subtitle).performClick();
            }
        }
        request = shadowOf(player).getNextStartedActivityForResult();
        // The player opens the download screen for result with request code 606.
        assertEquals(606, request.requestCode);
        screen = Robolectric.buildActivity(DownloadSubtitlesActivity.class, request.intent).setup().get();
    }

    /** Runs the main looper, where the service's answers arrive, until done. */
    static void await(BooleanSupplier done) {
        // A 20 s deadline; each round runs the main looper and sleeps 20 ms so the server's
        // threads can answer, and a final run delivers what the last answer posted.
        long end = System.currentTimeMillis() + 20_000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            ShadowLooper.idleMainLooper();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        ShadowLooper.idleMainLooper();
    }

    RecyclerView list() {
        RecyclerView list = screen.findViewById(R.id.subtitleList);
        // Measuring and laying the list out at 320×2000 creates its rows, so getChildAt finds
        // every row.
        list.measure(0, 0);
        list.layout(0, 0, 320, 2000);
        return list;
    }

    SubtitleInfo row(int position) {
        return screen.presenter.view.subtitles.get(position);
    }

    boolean listed() {
        // The list counts as shown only when the presenter's view has a subtitles list and the
        // RecyclerView has an adapter.
        return screen.presenter.view.subtitles != null && list().getAdapter() != null;
    }

    boolean errorShown() {
        return screen.findViewById(R.id.errorText).getVisibility() == View.VISIBLE;
    }

    String[] srtFiles() {
        // Counts the .srt files in the app's files folder, where downloads are written.
        return screen.getFilesDir().list((dir, name) -> name.endsWith(".srt"));
    }

    // ---- job 1: the screen opens for the current video and fills the language picker

    @Test
    public void languagePickerHasAllLanguagesFirstThenTheServedOnesSorted() {
        openScreen();
        Spinner spinner = screen.findViewById(R.id.languageSpinner);
        await(() -> spinner.getAdapter() != null);
        // Four entries: the all-languages label first, then English, French and German; with it
        // selected the view reports "en,fr,de".
        assertEquals(4, spinner.getAdapter().getCount());
        assertEquals(screen.getString(R.string.all_languages), spinner.getAdapter().getItem(0).toString());
        assertEquals("English", spinner.getAdapter().getItem(1).toString());
        assertEquals("French", spinner.getAdapter().getItem(2).toString());
        assertEquals("German", spinner.getAdapter().getItem(3).toString());
        assertEquals("en,fr,de", screen.presenter.view.subtitleView.getSelectedLanguage());
    }

    // ---- job 2: log in, search this video's subtitles, search again from the menu

    @Test
    public void logsInSearchesTheVideosSubtitlesAndSearchesAgainFromTheMenu() {
        openScreen();
        await(this::listed);
        // Login stores a non-empty token; the first search lists only clip's two subtitles,
        // English first.
        assertTrue(screen.presenter.accessToken.length() > 0);
        assertEquals(2, list().getChildCount());
        assertEquals("clip.en.srt", ((TextView) list().getChildAt(0).findViewById(R.id.subtitleName)).getText().toString());
        assertEquals("French", ((TextView) list().getChildAt(1).findViewById(R.id.subtitleLanguage)).getText().toString());

        Spinner spinner = screen.findViewById(R.id.languageSpinner);
        await(() -> spinner.getAdapter() != null);
        // Picking entry 2 (French) and searching again from the menu leaves the single row
        // clip.fr.srt.
        spinner.setSelection(2);
        shadowOf(screen).clickMenuItem(R.id.updateSubtitles);
        await(() -> screen.presenter.view.subtitles.size() == 1);
        assertEquals("clip.fr.srt", row(0).fileName);
    }

    // ---- job 3: download, mark, record; a downloaded one asks first

    @Test
    public void downloadWritesTheSrtMarksTheRowAndAsksBeforeDownloadingAgain() throws Exception {
        openScreen();
        await(this::listed);
        list().getChildAt(0).performClick();
        // Tapping a row shows a progress dialog until the download ends.
        ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
        assertTrue(progress.isShowing());
        await(() -> screen.presenter.newSubtitlesDownloaded);
        // The file name is the subtitle name, then the video name without extension in brackets,
        // then ".srt": "clip.en.srt" and "clip.mp4" give "clip.en.srt[clip].srt".
        File srt = new File(screen.getFilesDir(), "clip.en.srt[clip].srt");
        assertEquals(HELLO, new String(Files.readAllBytes(srt.toPath()), StandardCharsets.UTF_8));
        assertEquals(screen.getString(R.string.text_subtitle_downloaded_success), ShadowToast.getTextOfLatestToast());
        assertFalse(progress.isShowing());
        // A downloaded row is colored colorDownloadedSubtitle.
        assertEquals(ContextCompat.getColor(screen, R.color.colorDownloadedSubtitle),
                ((ColorDrawable) list().getChildAt(0).getBackground()).getColor());

        // a new search marks it from what the store recorded; tapping it asks, OK downloads again
        shadowOf(screen).clickMenuItem(R.id.updateSubtitles);
        // After a new search the row is marked downloaded, and tapping it asks before downloading
        // again.
        await(() -> row(0).fileName.equals("clip.en.srt") && row(0).downloaded);
        list().getChildAt(0).performClick();
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(screen.getString(R.string.message_download_one_more_time), shadowOf(ask).getMessage().toString());
        // The file is deleted before OK, so its return proves a new download; it keeps the same
        // name, so only one .srt exists.
        srt.delete();
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        await(srt::exists);
        assertEquals(1, srtFiles().length);
        assertEquals("clip.en.srt[clip].srt", screen.presenter.fileName);
    }

    @Test
    public void cancelStopsARunningDownload() throws Exception {
        openScreen();
        await(this::listed);
        // A 2000 ms server delay keeps the download running long enough to cancel it.
        server.delayMillis = 2000;
        list().getChildAt(0).performClick();
        ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
        progress.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        await(this::errorShown);
        assertFalse(progress.isShowing());
        // Waiting past the 2000 ms delay shows that the late reply writes no file and does not set
        // newSubtitlesDownloaded.
        Thread.sleep(2500);
        ShadowLooper.idleMainLooper();
        assertEquals(0, srtFiles().length);
        assertFalse(screen.presenter.newSubtitlesDownloaded);
    }

    // ---- job 4: failures end in the screen's error view

    @Test
    public void aRefusedLogInEndsInTheErrorView() {
        // A password that does not match makes login fail: there is no token, the list is hidden
        // and the error view shows.
        server.password = "not what the app sends";
        openScreen();
        await(this::errorShown);
        assertNull(screen.presenter.accessToken);
        assertEquals(View.GONE, screen.findViewById(R.id.subtitleList).getVisibility());
    }

    @Test
    public void anHttpErrorAndATimeOutEndInTheErrorView() {
        openScreen();
        await(this::listed);
        // An unavailable server shows the error view; once it is back, a new search hides the view
        // again.
        server.unavailable = true;
        shadowOf(screen).clickMenuItem(R.id.updateSubtitles);
        await(this::errorShown);

        server.unavailable = false;
        shadowOf(screen).clickMenuItem(R.id.updateSubtitles);
        await(() -> !errorShown());
        // A reply delayed 11 s also ends in the error view, within await's 20 s limit.
        server.delayMillis = 11_000;
        shadowOf(screen).clickMenuItem(R.id.updateSubtitles);
        await(this::errorShown);
    }

    // ---- job 5: back to the player, which loads the new subtitle

    @Test
    public void backReturnsTheNewSubtitleAndThePlayerShowsItsCaptions() {
        openScreen();
        await(this::listed);
        list().getChildAt(0).performClick();
        await(() -> screen.presenter.newSubtitlesDownloaded);
        // Back finishes the screen with areNewSubtitlesDownloaded set to true in its result.
        screen.onBackPressed();
        assertTrue(screen.isFinishing());
        Intent result = shadowOf(screen).getResultIntent();
        assertTrue(result.getBooleanExtra("areNewSubtitlesDownloaded", false));

        // Handing that result to the player with RESULT_OK makes it load the downloaded file;
        // seeking to 1500 ms lands inside the 1–2 s cue, so "Hello" shows.
        shadowOf(player).receiveResult(request.intent, Activity.RESULT_OK, result);
        assertEquals(new File(player.getFilesDir(), "clip.en.srt[clip].srt"), player.player.captionsView.subtitleFile);
        player.player.seekTo(1500);
        AppStart.idle(Duration.ofMillis(100));
        assertEquals("Hello", player.player.captionsView.getText().toString());
    }
}
