/*
 * Robolectric tests that drive the music screen the way MainActivity launches it. start() writes
 * three songs lasting 200, 125 and 65 seconds and starts MainActivity. It then keeps the request
 * code and intent of that activity's first start-for-result and builds MusicManActvity from that
 * intent through open(). The helpers click, frames and idle run the main looper so that work a tap
 * posts, including drawer and panel animations, finishes before the asserts. returnToMain replays
 * how the system hands a finished screen's result back to MainActivity. Player and queue live in
 * the static PlayerManager and PlaybackState, so stopPlayer must reset them after every test;
 * otherwise the next test would start with the last one's song.
 */
package com.obnebex.saaxplayer;

import static com.obnebex.saaxplayer.AppStart.idle;
import static com.obnebex.saaxplayer.AppStart.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.obnebex.saaxplayer.AudioPlayer.Equalizer.EqualizerActivity;
import com.obnebex.saaxplayer.Models.SongDetail;
import com.sothree.slidinguppanel.SlidingUpPanelLayout.PanelState;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;

import app.dialogs.SortDialog;
import app.video.VideoFragment;
import music.PlaybackState;
import music.PlayerManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.util.ReflectionHelpers;

/** The music screen (issue 7) from the app's start, on three songs in external storage. */
@RunWith(RobolectricTestRunner.class)
public class MusicScreenTest {

    /**
     * MainActivity from AppStart.startMain; it receives the music screen's results in returnToMain
     * and supplies the title read by mainTitle.
     */
    private MainActivity main;
    /**
     * Request code of MainActivity's start-for-result, checked once against 2.
     */
    private int requestCode;
    /**
     * Intent that MainActivity sent; open() reuses it, so every reopened screen gets the same
     * extras as the first.
     */
    private Intent musicIntent;
    /**
     * Controller of the newest screen; tests call pause().stop().destroy() on it to leave the
     * screen before reopening it.
     */
    private ActivityController<MusicManActvity> controller;
    /**
     * Always the latest screen built by open(), so the helpers act on the screen in use.
     */
    private MusicManActvity music;
    /**
     * Kept so a test can rename alpha or compare beta's path; gamma needs no handle.
     */
    private File alpha;
    private File beta;

    @Before
    public void start() throws IOException {
        // The second argument is the song length in ms: beta's 125_000 is shown as "2:05" on the
        // panel.
        alpha = AppStart.putMedia("Music/alpha.mp3", 200_000);
        beta = AppStart.putMedia("Music/beta.mp3", 125_000);
        AppStart.putMedia("Music/gamma.mp3", 65_000);
        // Only beta gets an artist tag, so "Bea" on the bars can only come from the metadata of
        // the song being played.
        ShadowMediaMetadataRetriever.addMetadata(beta.getAbsolutePath(), MediaMetadataRetriever.METADATA_KEY_ARTIST, "Bea");
        main = AppStart.startMain();
        // MainActivity's first start-for-result is the music screen; its code and intent are kept
        // before any other start is taken off the queue.
        ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        requestCode = started.requestCode;
        musicIntent = started.intent;
        // Takes every start left queued on MainActivity until none remain.
        while (shadowOf(main).getNextStartedActivity() != null) {
            // only the music screen's own starts are looked at
        }
        music = open();
    }

    @After
    public void stopPlayer() {
        // Listeners are removed from the screen first; then the shared player is released and the
        // static queue and current song are emptied, so the next test starts with no song.
        music.unregisterListeners();
        PlayerManager.getInstance().cleanupPlayer(null, false, false);
        PlaybackState.currentSong = null;
        PlaybackState.songs = new ArrayList<>();
        PlaybackState.shuffledSongs = new ArrayList<>();
    }

    private MusicManActvity open() {
        // setup() takes the screen through create, start and resume; the 500 ms idle lets the
        // loads it posted finish.
        controller = Robolectric.buildActivity(MusicManActvity.class, musicIntent).setup();
        idle(500);
        return controller.get();
    }

    /** Lets the screen draw frames for the given time, as a display would: drawer and panel slide in them. */
    private void frames(long ms) {
        // One 320×480 canvas is reused for every pass: each pass idles 50 ms and then draws the
        // decor view, so frames(600) makes 12 draws.
        Canvas canvas = new Canvas(Bitmap.createBitmap(320, 480, Bitmap.Config.ARGB_8888));
        for (long t = 0; t < ms; t += 50) {
            idle(50);
            music.getWindow().getDecorView().draw(canvas);
        }
    }

    private void click(int id) {
        music.findViewById(id).performClick();
        // The 50 ms idle lets anything the click posted run before the caller asserts.
        idle(50);
    }

    private String text(int id) {
        return ((TextView) music.findViewById(id)).getText().toString();
    }

    private boolean shown(int id) {
        return music.findViewById(id).getVisibility() == View.VISIBLE;
    }

    private static MediaPlayer player() {
        return PlayerManager.getInstance().mediaPlayer;
    }

    /** Opens the Audio tab through its card and taps the row of the song with that title. */
    private void playFromAudioTab(String title) {
        click(R.id.cd_songs);
        // Waits until the Audio tab holds all three songs; the extra idle lets the list lay out
        // its rows before one is looked up by position.
        waitFor(() -> music.audioFragment.songs.size() == 3);
        idle(500);
        ArrayList<SongDetail> songs = music.audioFragment.songs;
        for (int i = 0; i < songs.size(); i++) {
            // Rows are matched by title, which is the file name without ".mp3" (beta.mp3 shows as
            // "beta"); if no title matches, the method fails with an AssertionError.
            if (songs.get(i).getTitle().equals(title)) {
                music.audioFragment.recyclerView.findViewHolderForAdapterPosition(i).itemView.performClick();
                idle(50);
                return;
            }
        }
        throw new AssertionError("no row " + title);
    }

    /** Drags the panel's seek bar to its end and lets the song run out. */
    private void seekNearEnd() {
        SeekBar bar = music.findViewById(R.id.sb_slider_seekbar);
        // Seek bar progress is a percent of the length: 99 on beta's 125 s is about 123.75 s, so 3
        // s of idle runs past the end and completion fires.
        bar.setProgress(99);
        music.onStopTrackingTouch(bar);
        idle(3000);
    }

    /** What the system does when the music screen finishes: MainActivity gets the result and resumes. */
    private void returnToMain(Activity finished) {
        // Only a finishing screen can deliver a result; MainActivity is then paused, handed the
        // result and resumed, in the order the system uses.
        assertTrue(finished.isFinishing());
        // Activity's Instrumentation field is not public, so it is read by reflection.
        Instrumentation system = ReflectionHelpers.getField(main, "mInstrumentation");
        system.callActivityOnPause(main);
        // Result code and data are read from the finished screen's shadow and passed on unchanged.
        shadowOf(main).receiveResult(musicIntent, shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
        system.callActivityOnResume(main);
        idle(100);
    }

    private String mainTitle() {
        return ((TextView) main.findViewById(R.id.tv_title)).getText().toString();
    }

    @Test
    public void mainOpensMusicForResultAndBackOrDrawerItemsReturnTheirScreens() {
        // MainActivity's start-for-result used request code 2.
        assertEquals(2, requestCode);
        // Back finishes the screen, and MainActivity comes back on fragment index 0 with a
        // VideoFragment under the tag "NewFragmentTag".
        music.onBackPressed();
        returnToMain(music);
        assertEquals(0, main.fragmentIndex);
        assertTrue(main.getSupportFragmentManager().findFragmentByTag("NewFragmentTag") instanceof VideoFragment);

        music = open();
        // The Gallery drawer item finishes the screen, and MainActivity shows the Gallery title.
        click(R.id.nv_gallery);
        returnToMain(music);
        assertEquals("Gallery", mainTitle());
        music = open();
        // Share and rate start other activities without finishing the screen: share wraps an
        // ACTION_SEND in a chooser, and rate opens a store link for the app's package.
        click(R.id.nv_share);
        Intent chooser = shadowOf(music).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith("play.google.com/store/apps/details?id=com.obnebex.saaxplayer"));
        click(R.id.nv_rateus);
        assertEquals(Uri.parse("market://details?id=com.obnebex.saaxplayer"), shadowOf(music).getNextStartedActivity().getData());
        click(R.id.iv_menu);
        // The drawer slides only while frames are drawn; without frames() it would never report
        // being open.
        frames(600);
        assertTrue(music.drawerLayout.isDrawerOpen(GravityCompat.START));
        // The Music item closes the drawer and keeps the screen open, because this is already the
        // music screen.
        click(R.id.nv_music);
        frames(600);
        assertFalse(music.drawerLayout.isDrawerOpen(GravityCompat.START));
        assertFalse(music.isFinishing());
        // The Mp3 cutter item also finishes the screen, and MainActivity shows its title.
        click(R.id.nv_mp3_cutter);
        returnToMain(music);
        assertEquals("Mp3 Cutter", mainTitle());
    }

    @Test
    public void pagerShowsSevenTitledTabsAndTheCardsOpenTheirTabs() {
        String[] titles = {"Favorite", "Playlists", "Album", "Artist", "Audio", "Folder", "All"};
        // The pager holds seven pages, and every tab label matches its title in order.
        assertEquals(titles.length, music.pagerAdapter.getCount());
        for (int i = 0; i < titles.length; i++) {
            assertEquals(titles[i], ((TextView) music.tabLayout.getTabAt(i)).getText().toString());
        }
        // Card i opens tab 2+i: album → 2 "Album", artist → 3, songs → 4 "Audio", folder → 5
        // "Folder"; the pager and currentTabIndex agree.
        int[] cards = {R.id.cd_album, R.id.cd_artist, R.id.cd_songs, R.id.cd_folder};
        for (int i = 0; i < cards.length; i++) {
            click(cards[i]);
            assertEquals(2 + i, music.viewPager.getCurrentItem());
            assertEquals(2 + i, music.currentTabIndex);
        }
        // Also checks that the Audio tab, opened by the songs card, loads all three songs.
        waitFor(() -> music.audioFragment.songs.size() == 3);
    }

    @Test
    public void aTappedSongPlaysItsTabListOnBothBarsToTheEnd() {
        // Playing beta fills both the bottom bar and the panel: title, artist "Bea", and total
        // "2:05" from its 125_000 ms.
        playFromAudioTab("beta");
        assertTrue(player().isPlaying());
        assertEquals("beta", text(R.id.txt_playesongname));
        assertEquals("Bea", text(R.id.txt_songartistname));
        assertEquals("beta", text(R.id.txt_playesongname_slidetoptwo));
        assertEquals("beta", text(R.id.tv_view_song_title));
        assertEquals("Bea", text(R.id.tv_view_song_subtitle));
        assertEquals("2:05", text(R.id.tv_view_song_totle_time));
        assertTrue(shown(R.id.bottombar_pause) && !shown(R.id.bottombar_play));
        // 3000 ms of looper time moves the shown position to "0:03".
        idle(3000);
        assertEquals("0:03", text(R.id.tv_view_song_time));

        // Pausing from the bottom bar shows play buttons on both bars; playing from the panel
        // switches the panel back to its pause button.
        click(R.id.bottombar_pause);
        assertFalse(player().isPlaying());
        assertTrue(shown(R.id.bottombar_play) && shown(R.id.iv_sp_play));
        click(R.id.iv_sp_play);
        assertTrue(player().isPlaying());
        assertTrue(shown(R.id.iv_sp_pause) && !shown(R.id.iv_sp_play));

        SeekBar bar = music.findViewById(R.id.sb_slider_seekbar);
        // 40% of 125_000 ms is 50_000 ms, allowing a 50 ms difference.
        bar.setProgress(40);
        music.onStopTrackingTouch(bar);
        idle(10);
        assertEquals(50_000, player().getCurrentPosition(), 50);
        SeekBar mini = music.findViewById(R.id.seekbar_view);
        // The small seek bar also uses percent: 20% of 125_000 ms is 25_000 ms.
        mini.setProgress(20);
        music.onStopTrackingTouch(mini);
        idle(10);
        assertEquals(25_000, player().getCurrentPosition(), 50);
        // The tab lists by title, last letter first: gamma, beta, alpha.
        click(R.id.bottombar_next);
        // From beta, next gives alpha; next again wraps from the last row to gamma; two previous
        // steps return to alpha and then beta.
        assertEquals("alpha", PlaybackState.currentSong.getTitle());
        click(R.id.iv_sp_next);
        assertEquals("gamma", PlaybackState.currentSong.getTitle());
        click(R.id.iv_sp_previous);
        assertEquals("alpha", PlaybackState.currentSong.getTitle());
        click(R.id.bottombar_previous);
        assertEquals("beta", text(R.id.txt_playesongname));
        // Beta is not the last in the list, so when it ends the queue goes on to alpha and keeps
        // playing even with repeat off.
        seekNearEnd();
        assertEquals("alpha", text(R.id.txt_playesongname));
        assertTrue(player().isPlaying());
    }

    @Test
    public void aStartedSongsCoverLoadsIntoBothBars() {
        playFromAudioTab("beta");
        // Glide clears each cover as its load starts: a drawable is one that the load brought
        waitFor(() -> music.slideCoverOne.getDrawable() != null && music.slideCoverTwo.getDrawable() != null);
    }

    @Test
    public void theQueueEndsOrStartsAgainAsRepeatSaysAndFollowsTheShuffledOrder() {
        // Alpha is last in the list (gamma, beta, alpha), so with repeat off its end releases the
        // player, shows play, and keeps alpha's title.
        playFromAudioTab("alpha");
        seekNearEnd();
        assertNull(player());
        assertTrue(shown(R.id.bottombar_play));
        assertEquals("alpha", text(R.id.txt_playesongname));

        // Repeat on (repeatMode 1) makes the end of alpha wrap to gamma.
        click(R.id.iv_sp_repeat);
        playFromAudioTab("alpha");
        seekNearEnd();
        assertEquals("gamma", PlaybackState.currentSong.getTitle());

        // Shuffle builds shuffledSongs with the same songs as the queue; next then takes the
        // following entry in that order, wrapping with (at + 1) % 3.
        click(R.id.iv_sp_shuffle);
        ArrayList<SongDetail> order = PlaybackState.shuffledSongs;
        assertEquals(new HashSet<>(PlaybackState.songs), new HashSet<>(order));
        int at = order.indexOf(PlaybackState.currentSong);
        click(R.id.bottombar_next);
        assertEquals(order.get((at + 1) % 3), PlaybackState.currentSong);
    }

    @Test
    public void aSongTheDecoderCannotOpenLeavesNoPlayer() throws IOException {
        // Renaming alpha adds a fourth title, "delta", to the list; playing it leaves no player
        // and the manager paused, yet the panel still shows its title.
        File broken = new File(alpha.getParentFile(), "delta.mp3");
        assertTrue(alpha.renameTo(broken));
        playFromAudioTab("delta");
        assertNull(player());
        assertTrue(PlayerManager.getInstance().paused);
        assertEquals("delta", text(R.id.tv_view_song_title));
    }

    @Test
    public void repeatAndShuffleToggleShowTheirStateAndAreKept() {
        Context app = music.getApplicationContext();
        // Both toggles are marked selected, stored in PlayerManager, and saved in the "DMPlayer"
        // preferences under "repeat" and "shuffel".
        click(R.id.iv_sp_repeat);
        click(R.id.iv_sp_shuffle);
        assertTrue(music.repeatButton.isSelected() && music.shuffleButton.isSelected());
        assertEquals(1, PlayerManager.getInstance().repeatMode);
        assertTrue(PlayerManager.getInstance().shuffleEnabled);
        // Each read's default is the opposite of the expected value, so a missing key fails the
        // assert; the last read uses 1 for the same reason.
        assertEquals(1, app.getSharedPreferences("DMPlayer", 0).getInt("repeat", 0));
        assertTrue(app.getSharedPreferences("DMPlayer", 0).getBoolean("shuffel", false));
        int on = music.getColor(R.color.music_toggle_on);
        // A selected toggle is tinted with music_toggle_on in SRC_ATOP mode; the two filters are
        // equal when color and mode match.
        assertEquals(new android.graphics.PorterDuffColorFilter(on, android.graphics.PorterDuff.Mode.SRC_ATOP), music.repeatButton.getColorFilter());

        // After the screen is destroyed and rebuilt, both toggles are still selected, and turning
        // repeat off saves 0.
        controller.pause().stop().destroy();
        music = open();
        assertTrue(music.repeatButton.isSelected() && music.shuffleButton.isSelected());
        click(R.id.iv_sp_repeat);
        assertFalse(music.repeatButton.isSelected());
        assertEquals(0, PlayerManager.getInstance().repeatMode);
        assertEquals(0, app.getSharedPreferences("DMPlayer", 0).getInt("repeat", 1));
    }

    @Test
    public void theHeartFavoritesTheSongAndShareSendsIt() {
        playFromAudioTab("beta");
        // The heart switches between ic_favourite and ic_un_favorite, and beta's path is added to
        // and then removed from the Favorite tab's list.
        click(R.id.iv_favorite);
        ImageView heart = music.findViewById(R.id.iv_favorite);
        assertEquals(R.drawable.ic_favourite, shadowOf(heart.getDrawable()).getCreatedFromResId());
        assertEquals(beta.getAbsolutePath(), music.favoriteFragment.songs.get(0).getPath());
        click(R.id.iv_favorite);
        assertEquals(R.drawable.ic_un_favorite, shadowOf(heart.getDrawable()).getCreatedFromResId());
        assertTrue(music.favoriteFragment.songs.isEmpty());

        click(R.id.iv_music_share);
        Intent share = shadowOf(music).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("audio/*", share.getType());
        Uri stream = share.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("com.obnebex.saaxplayer.fileProvider", stream.getAuthority());
        assertTrue(stream.getPath().endsWith("beta.mp3"));
    }

    @Test
    public void thePanelOpensAndClosesAndBackClosesDrawerThenPanel() {
        // The open row expands the panel and the close icon collapses it; each needs drawn frames
        // to settle.
        click(R.id.slipannel_open_lv);
        frames(600);
        assertEquals(PanelState.EXPANDED, music.slidingPanel.getPanelState());
        click(R.id.iv_close);
        frames(600);
        assertEquals(PanelState.COLLAPSED, music.slidingPanel.getPanelState());

        click(R.id.slipannel_open_lv);
        click(R.id.iv_menu);
        frames(600);
        // Back closes the open drawer first and leaves the panel expanded, then collapses the
        // panel, and only the third back finishes the screen.
        music.onBackPressed();
        frames(600);
        assertFalse(music.drawerLayout.isDrawerOpen(GravityCompat.START));
        assertEquals(PanelState.EXPANDED, music.slidingPanel.getPanelState());
        music.onBackPressed();
        frames(600);
        assertEquals(PanelState.COLLAPSED, music.slidingPanel.getPanelState());
        assertFalse(music.isFinishing());
        music.onBackPressed();
        assertTrue(music.isFinishing());
    }

    /**
     * Calls the newest popup's item listener directly with the item found by id, as if it had been
     * tapped.
     */
    private void menuItem(int id) {
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(id));
        idle(100);
    }

    @Test
    public void settingsPopupSortsTheTabSwitchesViewTypeAndOpensEqualizer() {
        // Favorites beta and then, after next, alpha; with no sort applied the Favorite tab lists
        // beta first.
        playFromAudioTab("beta");
        click(R.id.iv_favorite);
        click(R.id.bottombar_next);
        click(R.id.iv_favorite);
        music.tabLayout.getTabAt(0).performClick();
        idle(500);
        assertEquals("beta", music.favoriteFragment.songs.get(0).getTitle());

        click(R.id.iv_tint);
        menuItem(R.id.short_by);
        SortDialog sort = (SortDialog) music.getSupportFragmentManager().findFragmentByTag("");
        // After choosing the dialog's rb_2 option, alpha comes first.
        sort.rb_2.performClick();
        idle(100);
        assertEquals("alpha", music.favoriteFragment.songs.get(0).getTitle());

        click(R.id.iv_tint);
        // The view type item turns the saved view type to false and lays the Favorite list out as
        // a grid of 2 columns.
        menuItem(R.id.view_type);
        assertFalse(App.getViewType(music));
        assertEquals(2, ((GridLayoutManager) music.favoriteFragment.recyclerView.getLayoutManager()).getSpanCount());

        click(R.id.iv_tint);
        // The equalizer item starts EqualizerActivity with the player's audio session id under
        // "audio_session_id".
        menuItem(R.id.equalizer);
        Intent equalizer = shadowOf(music).getNextStartedActivity();
        assertEquals(EqualizerActivity.class.getName(), equalizer.getComponent().getClassName());
        assertEquals(player().getAudioSessionId(), equalizer.getIntExtra("audio_session_id", -1));
    }

    @Test
    public void theLastSongAndItsProgressComeBackWithTheScreen() {
        playFromAudioTab("beta");
        SeekBar bar = music.findViewById(R.id.sb_slider_seekbar);
        // Seeking to 40% gives 50_000 ms; the 1000 ms idle plays on to about 51_000 ms before the
        // pause.
        bar.setProgress(40);
        music.onStopTrackingTouch(bar);
        idle(1000);
        click(R.id.bottombar_pause);
        // Destroying the screen leaves no player; clearing currentSong as well means the reopened
        // screen must restore the song from saved state, not from the static field.
        controller.pause().stop().destroy();
        assertNull(player());
        PlaybackState.currentSong = null;

        music = open();
        assertEquals("beta", text(R.id.txt_playesongname));
        assertEquals("2:05", text(R.id.tv_view_song_totle_time));
        // 51_000 of 125_000 ms is 40.8%, shown as progress 40; play resumes within 1 s of 51_000
        // ms.
        assertEquals(40, ((SeekBar) music.findViewById(R.id.sb_slider_seekbar)).getProgress());
        click(R.id.iv_sp_play);
        assertTrue(player().isPlaying());
        assertTrue(Math.abs(player().getCurrentPosition() - 51_000) < 1_000);
    }

    @Test
    public void selectionBarAndSelectAllActOnTheCurrentTab() {
        click(R.id.cd_songs);
        waitFor(() -> music.audioFragment.songs.size() == 3);
        idle(500);
        RecyclerView rows = music.audioFragment.recyclerView;
        // A long press starts selection mode: the selection bar and select-all show and the tab
        // strip hides.
        rows.findViewHolderForAdapterPosition(0).itemView.performLongClick();
        idle(100);
        assertTrue(shown(R.id.lv_selectionMenu) && shown(R.id.iv_selection_all) && !shown(R.id.viewpagertab));
        // Select-all toggles: the first tap selects all 3 paths, the second clears them.
        click(R.id.iv_selection_all);
        assertEquals(3, music.audioFragment.adapter.getSelectedPaths().size());
        click(R.id.iv_selection_all);
        assertEquals(0, music.audioFragment.adapter.getSelectedPaths().size());

        rows.findViewHolderForAdapterPosition(0).itemView.performLongClick();
        click(R.id.iv_selection_all);
        // Sharing the selection sends all 3 streams with ACTION_SEND_MULTIPLE, unwrapped from a
        // chooser if there is one.
        click(R.id.lv_share);
        Intent share = shadowOf(music).getNextStartedActivity();
        if (Intent.ACTION_CHOOSER.equals(share.getAction())) {
            share = share.getParcelableExtra(Intent.EXTRA_INTENT);
        }
        assertEquals(Intent.ACTION_SEND_MULTIPLE, share.getAction());
        assertEquals(3, share.getParcelableArrayListExtra(Intent.EXTRA_STREAM).size());
    }
}
