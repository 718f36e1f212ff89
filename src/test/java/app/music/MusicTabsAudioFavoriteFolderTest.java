/*
 * Drives the music screen's Audio, Favorite and Folder tabs under Robolectric, reaching it from
 * the main screen through AppStart. Three untagged songs are seeded before each test: two in
 * Music/Rock and one in Download. Each test acts through row taps, popup menus, the selection bar
 * and the folder picker, then checks files on storage, fragment fields and PlaybackState. row
 * forces a measure and layout so every row has a view holder, and the helpers idle after each tap
 * so posted work and dialogs appear before the next check.
 */
package app.music;

import static com.obnebex.saaxplayer.AppStart.idle;
import static com.obnebex.saaxplayer.AppStart.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AppOpsManager;
import android.app.Dialog;
import android.content.Intent;
import android.os.Process;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.dialogs.FileManagerDialog;
import app.dialogs.MultiFileInfoDialog;

import com.obnebex.saaxplayer.App;
import com.obnebex.saaxplayer.AppStart;
import com.obnebex.saaxplayer.MainActivity;
import com.obnebex.saaxplayer.MusicManActvity;
import com.obnebex.saaxplayer.R;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import music.PlaybackState;
import music.PlayerManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The music screen's Audio, Favorite and Folder tabs, from the app's start. */
@RunWith(RobolectricTestRunner.class)
public class MusicTabsAudioFavoriteFolderTest {

    /**
     * Positions of these tabs in the music screen's view pager.
     */
    private static final int FAVORITE = 0, AUDIO = 4, FOLDER = 5;

    /** Each turn of waitFor: the app's time it lets pass, and the sleep the background threads get. */
    private static final Duration STEP = Duration.ofMillis(600), PAUSE = Duration.ofMillis(30);

    private File alpha, beta, gamma;
    private MainActivity main;
    private MusicManActvity music;

    @Before
    public void putSongs() throws Exception {
        // The songs last 125000, 245000 and 61000 ms, shown as 02:05, 04:05 and 01:01; none has an
        // artist, hence "<unknown>".
        alpha = AppStart.putMedia("Music/Rock/Alpha.mp3", 125_000);
        beta = AppStart.putMedia("Music/Rock/Beta.mp3", 245_000);
        gamma = AppStart.putMedia("Download/Gamma.mp3", 61_000);
    }

    @After
    public void stopPlayer() {
        // The player singleton and the static current song outlive the test, so both are cleared.
        PlayerManager.getInstance().cleanupPlayer(null, false, false);
        PlaybackState.currentSong = null;
    }

    @Test
    public void audioTabListsPlaysPausesAndActsOnRowsAndSelection() throws Exception {
        start();
        AudioFragment audio = tab(AUDIO);
        RecyclerView list = audio.recyclerView;
        // A span count of 1 is the list view, the default view type.
        assertEquals(1, ((GridLayoutManager) list.getLayoutManager()).getSpanCount());
        assertEquals(Arrays.asList("Gamma", "Beta", "Alpha"), titles(list)); // sort 0: title descending
        assertEquals(View.VISIBLE, row(list, 1).findViewById(R.id.tv_videocount).getVisibility());
        // Row 1 is Beta: 245000 ms gives 04:05.
        assertEquals("04:05 | <unknown>", text(row(list, 1), R.id.tv_videocount));

        row(list, 1).performClick();
        assertEquals(beta.getAbsolutePath(), PlaybackState.currentSong.path);
        assertFalse(PlayerManager.getInstance().paused);
        // A second tap on the playing row pauses it rather than restarting it.
        row(list, 1).performClick();
        assertTrue(PlayerManager.getInstance().paused);

        menu(row(list, 0), R.id.menu_information);
        assertEquals(gamma.getName(), text(ShadowDialog.getLatestDialog(), R.id.tv_name));
        menu(row(list, 0), R.id.menu_share);
        Intent share = shadowOf(music).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("audio/*", share.getType());
        menu(row(list, 0), R.id.menu_set_as_ringtone); // settings may be written: it is set
        // The ringtone is stored as the media content URI built from the song's id.
        assertEquals("content://media/external/audio/media/" + audio.songs.get(0).getId(),
                Settings.System.getString(music.getContentResolver(), Settings.System.RINGTONE));
        menu(row(list, 0), R.id.menu_delete);
        confirmDelete("Delete this Music?");
        assertFalse(gamma.exists());
        // Deleting removes the file; the list shrinks only after its reload, hence the wait.
        waitFor(() -> audio.songs.size() == 2, STEP, PAUSE);

        // A long press selects that row, and select all then marks the rest.
        row(list, 0).performLongClick();
        assertTrue(audio.selectionMode);
        assertTrue(audio.songs.get(0).getSelected());
        music.findViewById(R.id.iv_selection_all).performClick();
        assertTrue(audio.songs.get(1).getSelected());
        music.findViewById(R.id.lv_info).performClick();
        // Info opens MultiFileInfoDialog and ends selection mode.
        idle(1100);
        assertNotNull(last(MultiFileInfoDialog.class));
        assertFalse(audio.selectionMode);

        row(list, 0).performLongClick();
        // The activity must still be running after Back.
        music.onBackPressed(); // Back leaves selection first
        assertFalse(audio.selectionMode);
        assertFalse(music.isFinishing());
        row(list, 0).performLongClick();
        music.findViewById(R.id.lv_copy).performClick();
        pick("Copy to", "Music/Rock"); // the folder it is in
        // Copying onto its own folder must leave Beta whole at 4096 bytes.
        assertEquals(4096, beta.length());
        row(list, 0).performLongClick();
        music.findViewById(R.id.lv_copy).performClick();
        File target = pick("Copy to", "Saved");
        // A copy elsewhere is a new audio file, so the list grows back to three while the original
        // stays.
        waitFor(() -> audio.songs.size() == 3, STEP, PAUSE);
        assertTrue(new File(target, beta.getName()).exists());
        assertTrue(beta.exists());

        row(list, 0).performLongClick();
        music.findViewById(R.id.iv_selection_all).performClick();
        music.findViewById(R.id.lv_share).performClick();
        // Selecting all three, the copy included, shares three streams.
        assertEquals(3, shadowOf(music).getNextStartedActivity().getParcelableArrayListExtra(Intent.EXTRA_STREAM).size());
        row(list, 0).performLongClick();
        music.findViewById(R.id.lv_delete).performClick();
        confirmDelete("Delete this Music?");
        // Only the first row is selected, so deleting it brings the list back to two.
        waitFor(() -> audio.songs.size() == 2, STEP, PAUSE);
    }

    @Test
    public void audioAndFavoriteMoveMovesTheFileUnderAMovePicker() throws Exception {
        start();
        AudioFragment audio = tab(AUDIO);
        row(audio.recyclerView, 0).performLongClick();
        music.findViewById(R.id.lv_cut).performClick();
        // Row 0 is Gamma, first in title-descending order. After the list reloads, its row carries
        // the moved path.
        File moved = new File(pick("Move to", "Moved"), gamma.getName());
        assertFalse(gamma.exists());
        assertTrue(moved.exists());
        waitFor(() -> audio.songs.get(0).getPath().equals(moved.getAbsolutePath()), STEP, PAUSE);

        // A folder on another storage volume (tmpfs): the rename fails, so the file is copied and deleted.
        File volume = Files.createTempDirectory(Paths.get("/dev/shm"), "card").toFile();
        try {
            // moved's grandparent is the storage root, so Card sits beside Moved and leads into
            // /dev/shm on a Linux host.
            Files.createSymbolicLink(new File(moved.getParentFile().getParentFile(), "Card").toPath(), volume.toPath());
            // Row 2 is Alpha. Its move across volumes must copy then delete, arriving whole at
            // 4096 bytes.
            row(audio.recyclerView, 2).performLongClick();
            music.findViewById(R.id.lv_cut).performClick();
            pick("Move to", "Card");
            assertFalse(alpha.exists());
            assertEquals(4096, new File(volume, alpha.getName()).length());

            // Beta becomes a favorite so the Favorite tab has a row to move.
            favorite(audio, 1);
            AudioFragment2 favorites = tab(FAVORITE);
            row(favorites.recyclerView, 0).performLongClick();
            music.findViewById(R.id.lv_cut).performClick();
            // pick creates Card/2 through the link with mkdirs.
            pick("Move to", "Card/2");
            assertFalse(beta.exists());
            assertEquals(4096, new File(volume, "2/" + beta.getName()).length());
            waitFor(() -> favorites.emptyView.getVisibility() == View.VISIBLE, STEP, PAUSE); // its file is gone from there
        } finally {
            // Only what the test created under the temporary folder is deleted, then the folder
            // itself.
            new File(volume, "2/" + beta.getName()).delete();
            new File(volume, "2").delete();
            new File(volume, alpha.getName()).delete();
            volume.delete();
        }
    }

    @Test
    public void audioTabFollowsSavedGridViewAndSortOrder() throws Exception {
        main = AppStart.startMain();
        // false selects the grid and sort option 1 orders titles ascending. Both are saved before
        // the music screen opens.
        App.saveViewType(main, false);
        App.saveSortingOption(main, 1);
        music = AppStart.follow(main, MusicManActvity.class);
        AudioFragment audio = tab(AUDIO);
        assertEquals(2, ((GridLayoutManager) audio.recyclerView.getLayoutManager()).getSpanCount());
        assertEquals(Arrays.asList("Alpha", "Beta", "Gamma"), titles(audio.recyclerView));
        View cell = row(audio.recyclerView, 0);
        // Grid cells show the artist separately and only the duration: 125000 ms gives 02:05 for
        // Alpha.
        assertEquals(View.VISIBLE, cell.findViewById(R.id.tv_artist).getVisibility());
        assertEquals("02:05", ((TextView) cell.findViewById(R.id.tv_videocount)).getText().toString());
    }

    @Test
    public void favoriteTabListsPlaysAndRemovesFavoritesAndDropsGoneFiles() throws Exception {
        start();
        AudioFragment audio = tab(AUDIO);
        // Favorites all three songs, so the Favorite tab starts with three rows.
        favorite(audio, 0);
        favorite(audio, 1);
        favorite(audio, 2);
        AudioFragment2 favorites = tab(FAVORITE);
        RecyclerView list = favorites.recyclerView;
        assertEquals(Arrays.asList("Gamma", "Beta", "Alpha"), titles(list));
        assertEquals("04:05 | <unknown>", text(row(list, 1), R.id.tv_videocount));

        // Gamma's file is deleted outside the app; loadSongs then drops it from the favorites.
        assertTrue(gamma.delete());
        favorites.loadSongs();
        assertEquals(Arrays.asList("Beta", "Alpha"), titles(list));

        row(list, 0).performClick();
        assertEquals(beta.getAbsolutePath(), PlaybackState.currentSong.path);
        assertFalse(PlayerManager.getInstance().paused);
        row(list, 0).performClick();
        assertTrue(PlayerManager.getInstance().paused);

        // With WRITE_SETTINGS denied through AppOps, Set as ringtone opens the system permission
        // screen for this package instead of writing the setting.
        shadowOf(music.getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OPSTR_WRITE_SETTINGS,
                Process.myUid(), music.getPackageName(), AppOpsManager.MODE_ERRORED);
        menu(row(list, 0), R.id.menu_set_as_ringtone);
        Intent ask = shadowOf(music).getNextStartedActivity();
        assertEquals(Settings.ACTION_MANAGE_WRITE_SETTINGS, ask.getAction());
        assertEquals("package:" + music.getPackageName(), ask.getDataString());
        menu(row(list, 0), R.id.menu_information);
        assertEquals(beta.getName(), text(ShadowDialog.getLatestDialog(), R.id.tv_name));
        menu(row(list, 0), R.id.menu_share);
        assertEquals(Intent.ACTION_SEND, shadowOf(music).getNextStartedActivity().getAction());

        row(list, 0).performLongClick();
        music.findViewById(R.id.lv_copy).performClick();
        pick("Copy to", "Music/Rock"); // the folder it is in
        assertEquals(4096, beta.length());
        waitFor(() -> !favorites.selectionMode, STEP, PAUSE);
        // Delete in this tab removes only the favorite; Beta's file stays.
        menu(row(list, 0), R.id.menu_delete);
        confirmDelete("Delete this Music?");
        assertEquals(Arrays.asList("Alpha"), titles(list));
        assertTrue(beta.exists());
        menu(row(list, 0), R.id.menu_play);
        assertFalse(PlayerManager.getInstance().paused);

        row(list, 0).performLongClick();
        music.onBackPressed();
        assertFalse(favorites.selectionMode || music.isFinishing());
        row(list, 0).performLongClick();
        music.findViewById(R.id.lv_share).performClick();
        Intent share = shadowOf(music).getNextStartedActivity();
        // Sharing a selection uses ACTION_SEND_MULTIPLE even for one song.
        assertEquals(Intent.ACTION_SEND_MULTIPLE, share.getAction());
        assertEquals(1, share.getParcelableArrayListExtra(Intent.EXTRA_STREAM).size());
        row(list, 0).performLongClick();
        music.findViewById(R.id.lv_delete).performClick();
        confirmDelete("Delete this Music?");
        // Removing the last favorite empties the list and shows emptyView, while Alpha's file
        // remains.
        assertEquals(0, favorites.songs.size());
        assertEquals(View.VISIBLE, favorites.emptyView.getVisibility());
        assertTrue(alpha.exists());
    }

    @Test
    public void folderTabCopyOntoItsOwnFolderKeepsTheSongAndMoveReachesAnotherVolume() throws Exception {
        start();
        AudioAlbumsFragment2 folders = tab(FOLDER);
        // Folder row 1 is Rock. Inside it, row 1 is Alpha, because Beta comes first in descending
        // order.
        row(folders.musicRecycler, 1).performClick();
        row(folders.albumsRecycler, 1).performLongClick();
        music.findViewById(R.id.lv_copy).performClick();
        pick("Copy to", "Music/Rock"); // the folder it is in
        assertEquals(4096, alpha.length());
        waitFor(() -> !folders.selectionMode, STEP, PAUSE);

        // A folder of storage that is another volume (a card): a rename there fails.
        File volume = Files.createTempDirectory(Paths.get("/dev/shm"), "folder-move").toFile();
        // Alpha's great-grandparent is the storage root, where the Card link goes.
        Files.createSymbolicLink(new File(alpha.getParentFile().getParentFile().getParentFile(), "Card").toPath(), volume.toPath());
        try {
            // Row 0 is Beta, moved across volumes by copy then delete.
            row(folders.albumsRecycler, 0).performLongClick();
            music.findViewById(R.id.lv_cut).performClick();
            pick("Move to", "Card");
            assertFalse(beta.exists());
            assertEquals(4096, new File(volume, beta.getName()).length());
        } finally {
            for (File file : volume.listFiles()) {
                file.delete();
            }
            volume.delete();
        }
    }

    @Test
    public void folderTabGroupsOpensRenamesDeletesAndSharesFolders() throws Exception {
        start();
        AudioAlbumsFragment2 folders = tab(FOLDER);
        RecyclerView list = folders.musicRecycler;
        // Folders are named by their last path part: Download, then Rock.
        assertEquals(Arrays.asList("Download", "Rock"), titles(list));
        assertEquals("2 Music", text(row(list, 1), R.id.tv_videocount));

        row(list, 1).performClick();
        assertEquals(View.VISIBLE, folders.albumsRecycler.getVisibility());
        assertEquals(Arrays.asList("Beta", "Alpha"), titles(folders.albumsRecycler));
        row(folders.albumsRecycler, 0).performClick();
        assertEquals(beta.getAbsolutePath(), PlaybackState.currentSong.path);
        row(folders.albumsRecycler, 1).performLongClick();
        music.findViewById(R.id.lv_copy).performClick();
        File copies = pick("Copy to", "Copies");
        // The copy adds a Copies folder, so three folders are waited for.
        waitFor(() -> new File(copies, alpha.getName()).exists() && folders.audioFolders.size() == 3, STEP, PAUSE);
        music.onBackPressed();
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals(View.GONE, folders.albumsRecycler.getVisibility());

        // Rows shift once Copies appears, so Rock is found by its title.
        int rock = titles(list).indexOf("Rock");
        menu(row(list, rock), R.id.menu_info);
        assertNotNull(last(MultiFileInfoDialog.class));
        menu(row(list, rock), R.id.menu_share);
        // Sharing a folder sends each of its two songs.
        assertEquals(2, shadowOf(music).getNextStartedActivity().getParcelableArrayListExtra(Intent.EXTRA_STREAM).size());
        menu(row(list, rock), R.id.menu_rename);
        Dialog rename = ShadowDialog.getLatestDialog();
        ((EditText) rename.findViewById(R.id.editText)).setText("Classic");
        rename.findViewById(R.id.btn_rename).performClick();
        // Renaming Rock to Classic keeps the folder inside Music with both songs, and the old
        // paths are gone.
        File classic = new File(alpha.getParentFile().getParentFile(), "Classic");
        assertTrue(new File(classic, alpha.getName()).exists() && new File(classic, beta.getName()).exists());
        assertFalse(alpha.exists());
        waitFor(() -> titles(list).contains("Classic") && !titles(list).contains("Rock"), STEP, PAUSE);

        menu(row(list, titles(list).indexOf("Classic")), R.id.menu_delete);
        confirmDelete("Delete this Music?");
        // Deleting a folder deletes its files.
        assertFalse(new File(classic, alpha.getName()).exists());
        waitFor(() -> !titles(list).contains("Classic"), STEP, PAUSE);

        // Row 0 is now Copies, holding one song. Sharing it sends one stream, and deleting it
        // leaves only Download.
        row(list, 0).performLongClick();
        music.findViewById(R.id.lv_share).performClick();
        assertEquals(1, shadowOf(music).getNextStartedActivity().getParcelableArrayListExtra(Intent.EXTRA_STREAM).size());
        music.findViewById(R.id.lv_delete).performClick();
        confirmDelete("Delete this Music?");
        waitFor(() -> folders.audioFolders.size() == 1, STEP, PAUSE);
    }

    // --- the app's way there ---

    private void start() {
        main = AppStart.startMain();
        music = AppStart.follow(main, MusicManActvity.class);
    }

    @SuppressWarnings("unchecked")
    private <T extends Fragment> T tab(int index) {
        // false switches pages without the scroll animation.
        music.viewPager.setCurrentItem(index, false);
        idle(1100);
        T fragment = (T) ((androidx.fragment.app.FragmentPagerAdapter) music.viewPager.getAdapter()).getItem(index);
        RecyclerView list = fragment.getView().findViewById(R.id.rv_music);
        // The tab must list at least one song, or this wait never succeeds.
        waitFor(() -> list.getAdapter().getItemCount() > 0, STEP, PAUSE);
        return fragment;
    }

    /** Plays the song at position, then taps the player's heart. */
    private void favorite(AudioFragment audio, int position) {
        row(audio.recyclerView, position).performClick();
        // iv_favorite is the heart on the music screen's player, which applies to the song just
        // started.
        music.findViewById(R.id.iv_favorite).performClick();
        idle(1100);
    }

    private View row(RecyclerView list, int position) {
        // An exact 1080 by 4000 layout gives every row of these short lists a view holder;
        // findViewHolderForAdapterPosition returns null for a row that was never bound.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private List<String> titles(RecyclerView list) {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            // Each title read lays the list out again.
            titles.add(text(row(list, i), R.id.tv_foldername));
        }
        return titles;
    }

    /** Opens the row's popup menu and taps the item. */
    private void menu(View row, int itemId) {
        row.findViewById(R.id.iv_more).performClick();
        idle(1100);
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // The menu's ListView may sit inside wrapper views, so it is searched for.
        ListView items = findList(popup.getContentView());
        for (int i = 0; i < items.getAdapter().getCount(); i++) {
            if (((android.view.MenuItem) items.getAdapter().getItem(i)).getItemId() == itemId) {
                items.performItemClick(null, i, i);
                idle(1100);
                return;
            }
        }
        throw new AssertionError("no menu item " + itemId);
    }

    private void confirmDelete(String title) {
        idle(1100);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The title is checked before pressing delete, so a wrong dialog fails the test instead of
        // being confirmed.
        assertEquals(title, text(dialog, R.id.tv_title));
        dialog.findViewById(R.id.btn_delete).performClick();
        idle(1100);
    }

    /** Checks the picker's title, goes to a folder under storage (made if new) and confirms it. */
    private File pick(String title, String folder) {
        idle(1100);
        FileManagerDialog picker = last(FileManagerDialog.class);
        assertEquals(title, picker.titleView.getText().toString());
        // Folder names are relative to the folder that holds Music, which is Alpha's
        // great-grandparent; a missing folder is created.
        File target = new File(alpha.getParentFile().getParentFile().getParentFile(), folder);
        assertTrue(target.isDirectory() || target.mkdirs());
        picker.loadDirectory(target.getAbsolutePath());
        picker.dialog.findViewById(R.id.tv_ok).performClick();
        idle(1100);
        return target;
    }

    private <T> T last(Class<T> type) {
        List<Fragment> fragments = music.getSupportFragmentManager().getFragments();
        // Scans from newest to oldest, so a picker or info dialog left over from an earlier step
        // is not returned.
        for (int i = fragments.size() - 1; i >= 0; i--) {
            if (type.isInstance(fragments.get(i))) {
                return type.cast(fragments.get(i));
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    private static ListView findList(View view) {
        // Searches depth first and returns null when the tree has no ListView.
        if (view instanceof ListView) {
            return (ListView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ListView found = findList(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }
}
