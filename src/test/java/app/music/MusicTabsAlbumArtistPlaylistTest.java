/*
 * Drives the music screen's Album, Artist and Playlists tabs under Robolectric, reaching it the
 * way a user does. start seeds three audio files, opens the main screen and builds the music
 * screen from the intent the main screen launched for a result. Tests act through row taps, popup
 * menus, the selection bar and dialogs. They then check fragment fields, files on storage and the
 * static PlaybackState. The helpers idle after each action so posted work settles before the next
 * assertion, and stopPlayer resets the shared player and PlaybackState so one test's song does not
 * leak into the next.
 */
package app.music;

import static com.obnebex.saaxplayer.AppStart.idle;
import static com.obnebex.saaxplayer.AppStart.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.os.Environment;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.obnebex.saaxplayer.AppStart;
import com.obnebex.saaxplayer.AudioPlayer.AddSongPlaylistActivity;
import com.obnebex.saaxplayer.MainActivity;
import com.obnebex.saaxplayer.Models.SongDetail;
import com.obnebex.saaxplayer.MusicManActvity;
import com.obnebex.saaxplayer.R;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;

import app.dialogs.DeleteDialog;
import app.dialogs.FileManagerDialog;
import app.dialogs.MultiFileInfoDialog;
import app.dialogs.RenameDialog;
import music.PlaybackState;
import music.PlayerManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

/** The Album, Artist and Playlists tabs of the music screen (issue 9), from the app's start. */
@RunWith(RobolectricTestRunner.class)
public class MusicTabsAlbumArtistPlaylistTest {

    /** Each turn of waitFor: the app's time it lets pass, and the sleep the background threads get. */
    private static final Duration STEP = Duration.ofMillis(50), PAUSE = Duration.ofMillis(10);

    /**
     * Kept so a test can pause and resume the screen, which is when the playlist tab is expected
     * to show rows that were stored elsewhere.
     */
    private ActivityController<MusicManActvity> controller;
    private MusicManActvity music;
    private File one;
    private File two;

    @Before
    public void start() throws IOException {
        // Two songs tagged Ann and Red, 200000 ms and 125000 ms long, give that album and that
        // artist two songs each. three.mp3 has no tags and is expected to appear as album "Other"
        // under "Unknown artist".
        one = song("Music/one.mp3", 200_000);
        two = song("Music/two.mp3", 125_000);
        AppStart.putMedia("Other/three.mp3", 65_000);
        MainActivity main = AppStart.startMain();
        // Robolectric records started activities without launching them. So the music screen is
        // built by hand from the intent the main screen queued, and the queue is cleared so
        // nothing from startup is left in it.
        Intent intent = shadowOf(main).getNextStartedActivityForResult().intent;
        shadowOf(main).clearNextStartedActivities();
        controller = Robolectric.buildActivity(MusicManActvity.class, intent).setup();
        music = controller.get();
        // Lets the screen's startup loading run before any test opens a tab.
        idle(500);
    }

    @After
    public void stopPlayer() {
        music.unregisterListeners();
        PlayerManager.getInstance().cleanupPlayer(null, false, false);
        // PlaybackState's fields are static and outlive the test, so the current song and both
        // queues are emptied.
        PlaybackState.currentSong = null;
        PlaybackState.songs = new ArrayList<>();
        PlaybackState.shuffledSongs = new ArrayList<>();
    }

    /** A song by "Ann" on the album "Red". */
    private static File song(String path, long durationMs) throws IOException {
        File file = AppStart.putMedia(path, durationMs);
        // The shadow returns these values only to a retriever whose data source is this exact
        // absolute path.
        ShadowMediaMetadataRetriever.addMetadata(file.getAbsolutePath(), MediaMetadataRetriever.METADATA_KEY_ARTIST, "Ann");
        ShadowMediaMetadataRetriever.addMetadata(file.getAbsolutePath(), MediaMetadataRetriever.METADATA_KEY_ALBUM, "Red");
        return file;
    }

    private void openTab(int position) {
        // Positions used below: 1 is Playlists, 2 is Album and 3 is Artist.
        music.tabLayout.getTabAt(position).performClick();
        idle(500);
    }

    private static View row(RecyclerView list, int position) {
        // Idling first lets pending adapter changes lay out. findViewHolderForAdapterPosition
        // returns null for a row that is not laid out, and the call then throws
        // NullPointerException.
        idle(100);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** The row whose title view shows that text. */
    private static View row(RecyclerView list, String title) {
        // Checks every adapter position, so every row must be laid out; each check fetches the row
        // again, idling each time.
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            if (text(row(list, i), R.id.tv_foldername).equals(title)) {
                return row(list, i);
            }
        }
        throw new AssertionError("no row " + title);
    }

    private static void click(View view) {
        view.performClick();
        idle(100);
    }

    /** Picks an item of the popup menu that a row's "more" button opened. */
    private static void pickMenu(int id) {
        // The latest popup's content view is cast straight to ListView. Each entry is a MenuItem,
        // and the click uses the position whose id matches.
        ListView items = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        for (int i = 0; i < items.getAdapter().getCount(); i++) {
            if (((MenuItem) items.getAdapter().getItem(i)).getItemId() == id) {
                items.performItemClick(null, i, 0);
                idle(100);
                return;
            }
        }
        fail("no menu item " + id);
    }

    private <T> T dialog(Class<T> type) {
        // Returns the first attached fragment of that type, so an older dialog of the same class
        // would be found before a newer one.
        for (Fragment fragment : music.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return type.cast(fragment);
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    private static boolean shown(View view) {
        return view.getVisibility() == View.VISIBLE;
    }

    @Test
    public void albumTabListsAlbumsWithArtistOpensOnePlaysItsSongAndBackReturns() throws Exception {
        AudioAlbumsFragment albums = music.albumFragment;
        openTab(2);
        // Two albums are expected: Red, holding one.mp3 and two.mp3, and Other, holding the
        // untagged file.
        waitFor(() -> albums.albumAdapter.getItemCount() == 2, STEP, PAUSE);
        assertEquals("Ann", text(row(albums.albumRecycler, "Red"), R.id.tv_videocount));
        assertEquals("Unknown artist", text(row(albums.albumRecycler, "Other"), R.id.tv_videocount));

        // Opening an album swaps the album list for its song list inside the same fragment.
        click(row(albums.albumRecycler, "Red"));
        assertTrue(shown(albums.songRecycler));
        assertFalse(shown(albums.albumRecycler));
        assertEquals(2, albums.songs.size());
        assertTrue(shown(row(albums.songRecycler, "two").findViewById(R.id.tv_videocount)));
        // 125000 ms shows as 02:05, followed by the artist.
        assertEquals("02:05 | Ann", text(row(albums.songRecycler, "two"), R.id.tv_videocount));
        click(row(albums.songRecycler, "two"));
        // Tapping a song queues the album's two songs and starts playback unpaused.
        assertEquals(two.getAbsolutePath(), PlaybackState.currentSong.getPath());
        assertEquals(2, PlaybackState.songs.size());
        assertFalse(PlayerManager.getInstance().paused);

        click(row(albums.songRecycler, "one").findViewById(R.id.iv_more));
        pickMenu(R.id.menu_play);
        assertEquals(one.getAbsolutePath(), PlaybackState.currentSong.getPath());

        // Back first closes the open album, and the activity must not finish.
        music.onBackPressed();
        assertTrue(shown(albums.albumRecycler));
        assertFalse(shown(albums.songRecycler));
        assertFalse(music.isFinishing());
    }

    @Test
    public void albumTabMoveTakesTheSelectedSongOutOfItsFolderAndDeleteAsksForMusic() throws Exception {
        AudioAlbumsFragment albums = music.albumFragment;
        openTab(2);
        waitFor(() -> albums.albumAdapter.getItemCount() == 2, STEP, PAUSE);
        click(row(albums.albumRecycler, "Red"));
        // A long press enters selection mode with only that song selected.
        row(albums.songRecycler, "one").performLongClick();
        idle(100);
        assertTrue(albums.selectionMode);
        assertEquals(1, albums.songAdapter.getSelectedPaths().size());

        // lv_cut is the move action, as the picker's title confirms.
        click(music.findViewById(R.id.lv_cut));
        assertEquals("Move to", dialog(FileManagerDialog.class).titleView.getText().toString());
        File target = new File(Environment.getExternalStorageDirectory(), "Moved");
        target.mkdirs();
        pickFolder(target);
        assertFalse(one.exists());
        assertTrue(new File(target, "one.mp3").exists());
        assertTrue(two.exists());

        // Delete on the selection bar asks with the same title and removes the file itself, not
        // just its row.
        row(albums.songRecycler, "two").performLongClick();
        click(music.findViewById(R.id.lv_delete));
        DeleteDialog delete = dialog(DeleteDialog.class);
        assertEquals("Delete this Music?", delete.titleView.getText().toString());
        click(delete.btnDelete);
        assertFalse(two.exists());
    }

    /** Picks a folder in the copy or move dialog that the selection bar opened. */
    private void pickFolder(File folder) {
        FileManagerDialog folders = dialog(FileManagerDialog.class);
        // loadDirectory takes the dialog to that folder, so OK confirms it.
        folders.loadDirectory(folder.getAbsolutePath());
        click(folders.btnOk);
    }

    @Test
    public void albumTabCopyOntoItsOwnFolderKeepsTheSongAndMoveReachesAnotherVolume() throws Exception {
        AudioAlbumsFragment albums = music.albumFragment;
        openTab(2);
        waitFor(() -> albums.albumAdapter.getItemCount() == 2, STEP, PAUSE);
        click(row(albums.albumRecycler, "Red"));
        row(albums.songRecycler, "one").performLongClick();
        click(music.findViewById(R.id.lv_copy));
        // Copying into the folder the song already lives in must leave the file whole, still 4096
        // bytes long.
        pickFolder(one.getParentFile());
        assertEquals(4096, one.length());
        // Selection mode ends after the copy finishes, so the next long press waits for that.
        waitFor(() -> !albums.selectionMode, STEP, PAUSE);

        // A folder of storage that is another volume (a card): a rename there fails.
        File volume = Files.createTempDirectory(Paths.get("/dev/shm"), "album-move").toFile();
        // The Card link under external storage leads into /dev/shm, a tmpfs that exists on Linux
        // hosts. A move there must copy the file and then delete the original.
        File card = Files.createSymbolicLink(new File(Environment.getExternalStorageDirectory(), "Card").toPath(), volume.toPath()).toFile();
        try {
            row(albums.songRecycler, "two").performLongClick();
            click(music.findViewById(R.id.lv_cut));
            pickFolder(card);
            assertFalse(two.exists());
            assertEquals(4096, new File(volume, "two.mp3").length());
        } finally {
            // Only the temporary folder and its files are removed here.
            for (File file : volume.listFiles()) {
                file.delete();
            }
            volume.delete();
        }
    }

    @Test
    public void artistTabListsArtistsOpensTheirSongsPlaysAndShowsInfoOfTheSelection() throws Exception {
        MusicLibraryFragment artists = music.artistFragment;
        openTab(3);
        // Two artists are expected, Ann with two songs and Unknown artist with one, with counts
        // shown as "2 Music" and "1 Music".
        waitFor(() -> artists.artistAdapter.getItemCount() == 2, STEP, PAUSE);
        assertEquals("2 Music", text(row(artists.albumRecycler, "Ann"), R.id.tv_videocount));
        assertEquals("1 Music", text(row(artists.albumRecycler, "Unknown artist"), R.id.tv_videocount));

        click(row(artists.albumRecycler, "Ann"));
        // Opening an artist shows artistSongList in place of artistList; the songs themselves sit
        // in songRecycler.
        assertTrue(shown(artists.artistSongList));
        assertFalse(shown(artists.artistList));
        assertEquals(2, artists.songs.size());
        click(row(artists.songRecycler, "one"));
        assertEquals(one.getAbsolutePath(), PlaybackState.currentSong.getPath());

        row(artists.songRecycler, "two").performLongClick();
        idle(100);
        assertTrue(artists.selectionMode);
        // Info on the selection opens MultiFileInfoDialog with the selected path first and ends
        // selection mode.
        click(music.findViewById(R.id.lv_info));
        assertEquals(two.getAbsolutePath(), dialog(MultiFileInfoDialog.class).filePaths.get(0));
        assertFalse(artists.selectionMode);

        music.onBackPressed();
        assertTrue(shown(artists.artistList));
        assertFalse(shown(artists.artistSongList));
    }

    /** "Create Playlist": a name, then the picker; Done stores the playlist with the picked songs. */
    private void createPlaylist(PlaylistFragment lists, String name, int... picks) {
        // Row 0 of the playlists list is the Create Playlist row.
        click(row(lists.musicRecyclerView, 0));
        RenameDialog ask = dialog(RenameDialog.class);
        ask.nameEdit.setText(name);
        click(ask.btnRename);
        // Confirming a new name starts the song picker, with the name in the extra "playlistName".
        Intent next = shadowOf(music).getNextStartedActivity();
        assertEquals(name, next.getStringExtra("playlistName"));
        pickSongs(next, picks);
    }

    private void pickSongs(Intent intent, int... picks) {
        // The picker is built from that intent by hand. It lists all three songs on storage, and
        // each tap picks a row by position.
        AddSongPlaylistActivity picker = Robolectric.buildActivity(AddSongPlaylistActivity.class, intent).setup().get();
        RecyclerView songs = picker.findViewById(R.id.rv_songs);
        assertEquals(3, songs.getAdapter().getItemCount());
        for (int pick : picks) {
            click(row(songs, pick));
        }
        click(picker.findViewById(R.id.btn_done));
        assertTrue(picker.isFinishing());
        // Pausing and resuming the music screen after Done is what makes the playlist tab reload
        // from the database.
        controller.pause().resume();
        idle(100);
    }

    @Test
    public void playlistsTabCreatesAPlaylistRefusesItsNameAgainAndPlaysItsSongs() {
        PlaylistFragment lists = music.playlistFragment;
        openTab(1);
        createPlaylist(lists, "Road", 0, 1);
        // playlists holds the Create entry at index 0, so one stored playlist makes the size 2 and
        // appears at row 1.
        assertEquals(2, lists.playlists.size());
        assertEquals("Road", text(row(lists.musicRecyclerView, 1), R.id.tv_foldername));
        assertEquals("2 Music", text(row(lists.musicRecyclerView, 1), R.id.tv_videocount));

        click(row(lists.musicRecyclerView, 0));
        RenameDialog again = dialog(RenameDialog.class);
        again.nameEdit.setText("Road");
        click(again.btnRename);
        // Reusing a name puts an error on the name field and starts no picker; the message is
        // compared exactly.
        assertEquals("this playlist allreadyt exist!", again.nameEdit.getError().toString());
        assertNull(shadowOf(music).getNextStartedActivity());
        again.dismiss();

        click(row(lists.musicRecyclerView, 1));
        // In an open playlist, row 0 is "Add new Songs", so playlist song i sits at row i+1. Row 2
        // is therefore playlistSongs index 1.
        assertTrue(shown(lists.fragmentLayout));
        assertEquals("Add new Songs", text(row(lists.musicListRecyclerView, 0), R.id.tv_foldername));
        click(row(lists.musicListRecyclerView, 2));
        SongDetail second = lists.playlistSongs.get(1);
        assertEquals(second.getPath(), PlaybackState.currentSong.getPath());
        // The queue is the playlist's two songs, with no null entry standing for the Add row.
        assertEquals(2, PlaybackState.songs.size());
        assertFalse(PlaybackState.songs.contains(null));

        // Row 1's menu Delete removes the first song, leaving the one that is playing.
        click(row(lists.musicListRecyclerView, 1).findViewById(R.id.iv_more));
        pickMenu(R.id.menu_delete);
        click(dialog(DeleteDialog.class).btnDelete);
        assertEquals(1, lists.playlistSongs.size());
        assertEquals(second.getPath(), lists.playlistSongs.get(0).getPath());

        music.onBackPressed();
        assertTrue(shown(lists.rootLayout));
        assertFalse(shown(lists.fragmentLayout));
        // After Back, the playlist's row shows the lowered count.
        assertEquals("1 Music", text(row(lists.musicRecyclerView, 1), R.id.tv_videocount));
    }

    @Test
    public void bulkRemoveTakesTheSelectionOutAndThePlaylistMenuPlaysAndDeletesIt() {
        PlaylistFragment lists = music.playlistFragment;
        openTab(1);
        createPlaylist(lists, "Road", 0, 1, 2);
        click(row(lists.musicRecyclerView, 1));
        // A long press on row 1 starts selection, and in selection mode a tap on row 2 adds it,
        // giving two selected paths.
        row(lists.musicListRecyclerView, 1).performLongClick();
        click(row(lists.musicListRecyclerView, 2));
        assertEquals(2, lists.songAdapter.getSelectedPaths().size());
        click(music.findViewById(R.id.lv_delete));
        DeleteDialog remove = dialog(DeleteDialog.class);
        assertEquals("Delete this Music?", remove.titleView.getText().toString());
        click(remove.btnDelete);
        // Removing two of the three songs leaves one, whose path is kept for the play check.
        assertEquals(1, lists.playlistSongs.size());
        String left = lists.playlistSongs.get(0).getPath();

        // Two Back presses return to rootLayout.
        music.onBackPressed();
        music.onBackPressed();
        assertTrue(shown(lists.rootLayout));
        click(row(lists.musicRecyclerView, 1).findViewById(R.id.iv_more));
        pickMenu(R.id.menu_play);
        assertEquals(left, PlaybackState.currentSong.getPath());
        click(row(lists.musicRecyclerView, 1).findViewById(R.id.iv_more));
        pickMenu(R.id.menu_delete);
        click(dialog(DeleteDialog.class).btnDelete);
        // Deleting the playlist leaves only the Create entry, both in memory and after
        // loadPlaylists rereads the database, and the song count stored for id 1 is 0.
        assertEquals(1, lists.playlists.size());
        lists.loadPlaylists();
        assertEquals(1, lists.playlists.size());
        assertEquals(0, lists.database.getPlaylistSongCount(1));
    }

    @Test
    public void addNewSongsAddsTheSongsPickedToTheOpenPlaylist() {
        PlaylistFragment lists = music.playlistFragment;
        openTab(1);
        createPlaylist(lists, "Road", 0);
        click(row(lists.musicRecyclerView, 1));
        // Row 0 of an open playlist starts the picker flagged existPlaylist, carrying that
        // playlist's id.
        click(row(lists.musicListRecyclerView, 0));
        Intent add = shadowOf(music).getNextStartedActivity();
        assertTrue(add.getBooleanExtra("existPlaylist", false));
        assertEquals(lists.playlists.get(1).getPlayListID(), add.getIntExtra("PlayListId", 0));
        pickSongs(add, 1, 2);

        // One song plus two picked makes 3, shown as 4 adapter items with the Add row, and there
        // is still only one playlist.
        assertEquals(3, lists.playlistSongs.size());
        assertEquals(4, lists.musicListRecyclerView.getAdapter().getItemCount());
        assertEquals(1, lists.playlists.size() - 1);
    }

    @Test
    public void playlistRowsScrolledIntoTheCreateRowsPlaceShowTheirFolderAndCount() {
        PlaylistFragment lists = music.playlistFragment;
        openTab(1);
        // Twenty playlists are inserted straight into the PlayLists table so the list is long
        // enough to scroll.
        for (int i = 1; i <= 20; i++) {
            ContentValues playlist = new ContentValues();
            playlist.put("playlistname", "List " + i);
            lists.database.getWritableDatabase().insert("PlayLists", null, playlist);
        }
        controller.pause().resume();
        RecyclerView list = lists.musicRecyclerView;
        // Scrolling far makes views first bound at the Create row's position get recycled for
        // playlist rows.
        list.scrollBy(0, 10_000);
        idle(100);
        // Once the first visible row is past position 0, every row shown is a playlist, which must
        // show its count and folder icon and never the plus icon.
        assertTrue(list.getChildAdapterPosition(list.getChildAt(0)) > 0);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            assertTrue(shown(row.findViewById(R.id.tv_videocount)) && shown(row.findViewById(R.id.iv_folder)));
            assertFalse(shown(row.findViewById(R.id.iv_plus)));
        }
    }
}
