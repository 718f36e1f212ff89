/*
 * Robolectric tests that drive the home screen's video list as a user would: folder rows, opening
 * a folder, search, overflow and per-row menus, multi-selection, the folder picker, dialogs that
 * survive a rotation, and the same fragment hosted in the music screen. Each test seeds three
 * videos in external storage, starts the main activity through start(), and reads the screen back
 * through the helpers at the bottom. Those helpers lay out the RecyclerViews by hand so rows get
 * bound. They also idle the main looper after every tap, so posted work and fragment transactions
 * finish before the next assertion. Rows are compared as "name:second text" strings built by
 * rows().
 */
package app.video;

import static com.obnebex.saaxplayer.AppStart.idle;
import static com.obnebex.saaxplayer.AppStart.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.obnebex.saaxplayer.App;
import com.obnebex.saaxplayer.AppStart;
import com.obnebex.saaxplayer.AudioPlayer.Equalizer.EqualizerActivity;
import com.obnebex.saaxplayer.MainActivity;
import com.obnebex.saaxplayer.MusicManActvity;
import com.obnebex.saaxplayer.R;
import com.obnebex.saaxplayer.videoplayer.view.ZoomablePlayerScreenActivity2;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.dialogs.DeleteDialog;
import app.dialogs.ExitDialog;
import app.dialogs.FileInfoDialog;
import app.dialogs.FileManagerDialog;
import app.dialogs.MultiFileInfoDialog;
import app.dialogs.NewFolderDialog;
import app.dialogs.RenameDialog2;
import app.dialogs.SortDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.util.ReflectionHelpers;

/** The home screen's video library (issue 3), each job from the app's start. */
@RunWith(RobolectricTestRunner.class)
public class VideoLibraryTest {

    /**
     * Set by putVideos before every test; movies and camera are the parent folders of the seeded
     * files, so they follow wherever putMedia places them under root.
     */
    private File root, movies, camera, alpha, beta, clip;
    /**
     * Replaced in the rotation test once the activity is recreated, so the helpers always read the
     * live activity and its fragment manager.
     */
    private MainActivity main;
    /**
     * The fragment under test; the music-screen test points it at that screen's All tab instead of
     * the main activity's fragment.
     */
    private VideoFragment videos;

    /**
     * Seeds two videos in Movies and one in Camera; the second putMedia argument surfaces as the
     * row's duration, e.g. 205_000 shows as 03:25 and 3_723_000 as 1:02:03, so it reads as
     * milliseconds.
     */
    @Before
    public void putVideos() throws Exception {
        root = Environment.getExternalStorageDirectory();
        alpha = AppStart.putMedia("Movies/alpha.mp4", 205_000);
        beta = AppStart.putMedia("Movies/beta.mp4", 3_723_000);
        clip = AppStart.putMedia("Camera/clip.mp4", 1_000);
        movies = alpha.getParentFile();
        camera = clip.getParentFile();
    }

    /**
     * Every test must call this, or the rotation and music tests must set main and videos
     * themselves, before using any helper.
     */
    private void start() {
        main = AppStart.startMain();
        // Drops activities started during launch so later getNextStartedActivity calls see only
        // the intent the test itself caused.
        shadowOf(main).clearNextStartedActivities();
        videos = main.videoFragment;
        // Waits for the library scan to finish either way; checking only for folders would hang
        // the empty-library test, whose scan ends with the empty view instead.
        waitFor(() -> videos.allFolders.size() > 0 || videos.emptyView.getVisibility() == View.VISIBLE);
    }

    // ---- job 1: folder list, open a folder, back, exit dialog

    @Test
    public void foldersListTheirVideosAndBackEndsInTheExitDialog() {
        start();
        // sort option 0 is title descending: clip (Camera), beta, alpha (Movies)
        assertEquals(Arrays.asList("Camera:1 Videos", "Movies:2 Videos"), rows(videos.folderRecycler));
        // One span means the list layout is the default view type before any toggle.
        assertEquals(1, ((GridLayoutManager) videos.folderRecycler.getLayoutManager()).getSpanCount());

        // With the default descending sort, position 1 is Movies, whose rows then list beta before
        // alpha.
        openFolder(1);
        assertEquals(View.GONE, videos.folderRecycler.getVisibility());
        assertEquals(View.VISIBLE, main.menuButton.getVisibility());
        assertEquals(Arrays.asList("beta.mp4:1:02:03", "alpha.mp4:03:25"), rows(videos.videoRecycler));
        VideoFragment.VideoAdapter.VideoHolder row = (VideoFragment.VideoAdapter.VideoHolder) holder(videos.videoRecycler, 0);
        // A non-null image-loader target tag on the thumbnail shows a thumbnail load was started
        // for the row.
        assertNotNull(row.thumbView.getTag(com.bumptech.glide.R.id.glide_custom_view_target_tag));

        // While a folder is open, the menu button acts as back to the folder list.
        main.menuButton.performClick();
        assertEquals(View.VISIBLE, videos.folderRecycler.getVisibility());
        assertEquals(View.GONE, videos.videoRecycler.getVisibility());

        // Back on the folder list opens the exit dialog; idle lets the dialog transaction commit
        // before dialog() looks for it.
        main.onBackPressed();
        idle(1100);
        click(dialog(ExitDialog.class), R.id.btn_no);
        assertFalse(main.isFinishing());
        main.onBackPressed();
        idle(1100);
        // Rate opens the store page built from the package name but leaves the activity running,
        // so back works again.
        click(dialog(ExitDialog.class), R.id.btn_rate);
        assertEquals(Uri.parse("market://details?id=" + main.getPackageName()), shadowOf(main).getNextStartedActivity().getData());
        main.onBackPressed();
        idle(1100);
        // Yes has to come last because it finishes the activity.
        click(dialog(ExitDialog.class), R.id.btn_yes);
        assertTrue(main.isFinishing());
    }

    @Test
    public void anEmptyLibraryShowsTheEmptyText() {
        // The files are removed before start(), so the scan finds no videos at all.
        for (File f : new File[]{alpha, beta, clip}) {
            f.delete();
        }
        start();
        assertEquals(View.VISIBLE, videos.emptyView.getVisibility());
        // The adapter count is checked too, so the empty text is not merely showing on top of
        // stale rows.
        assertEquals(0, videos.folderRecycler.getAdapter().getItemCount());
    }

    // ---- job 2: search

    @Test
    public void searchFiltersFoldersOrTheOpenFoldersVideos() {
        start();
        main.findViewById(R.id.iv_search_btn).performClick();
        assertEquals(View.VISIBLE, main.searchLayout.getVisibility());
        // "CAM" matching Camera shows the folder filter ignores case.
        main.searchEditText.setText("CAM");
        assertEquals(Arrays.asList("Camera:1 Videos"), rows(videos.folderRecycler));
        main.searchEditText.setText("nothing");
        assertEquals(View.VISIBLE, videos.emptyView.getVisibility());
        // Closing search restores both folders; the search below then runs on an open folder's
        // videos instead.
        main.searchCloseButton.performClick();
        assertEquals(View.GONE, main.searchLayout.getVisibility());
        assertEquals(2, rows(videos.folderRecycler).size());

        openFolder(1);
        main.searchEditText.setText("alp");
        assertEquals(Arrays.asList("alpha.mp4:03:25"), rows(videos.videoRecycler));
        // An empty query brings back every video in the folder, not zero.
        main.searchEditText.setText("");
        assertEquals(2, rows(videos.videoRecycler).size());
    }

    // ---- job 3: overflow menu

    @Test
    public void overflowSortsSwitchesTheViewTypeAndOpensTheEqualizer() {
        start();
        overflow(R.id.short_by);
        // Radio button rb_2 is stored as sort option 1, which reverses the folder order so Movies
        // comes first; waitFor because the re-sort is not finished immediately.
        click(dialog(SortDialog.class), R.id.rb_2);
        assertEquals(1, App.getSortingOption(main));
        waitFor(() -> rows(videos.folderRecycler).equals(Arrays.asList("Movies:2 Videos", "Camera:1 Videos")));

        overflow(R.id.view_type);
        // Toggling sets the view type to false, which is the two-column grid whose rows carry a
        // play button.
        assertFalse(App.getViewType(main));
        assertEquals(2, ((GridLayoutManager) videos.folderRecycler.getLayoutManager()).getSpanCount());
        assertNotNull(((VideoFragment.FolderAdapter.FolderHolder) holder(videos.folderRecycler, 0)).playButton);
        // SDK_INT is a static field shared by the whole run, so the finally block puts the real
        // value back even if the toggle throws; otherwise later tests would see the lower level.
        int sdk = Build.VERSION.SDK_INT;
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 28);       // a device below API 29
        try {
            overflow(R.id.view_type);
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
        // The second toggle, taken on the older-device path, returns to the one-column list.
        assertEquals(1, ((GridLayoutManager) videos.folderRecycler.getLayoutManager()).getSpanCount());

        overflow(R.id.equalizer);
        assertEquals(EqualizerActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    // ---- job 4: play

    @Test
    public void tappingAVideoOpensThePlayerWithItsFolder() {
        start();
        openFolder(1);
        // Row 0 in Movies is beta; the player intent carries its path and the folder's paths in
        // on-screen order, beta then alpha.
        holder(videos.videoRecycler, 0).itemView.performClick();
        Intent player = shadowOf(main).getNextStartedActivity();
        assertEquals(ZoomablePlayerScreenActivity2.class.getName(), player.getComponent().getClassName());
        assertEquals(beta.getAbsolutePath(), player.getStringExtra("path"));
        assertEquals(Arrays.asList(beta.getAbsolutePath(), alpha.getAbsolutePath()), player.getStringArrayListExtra("list"));
    }

    // ---- job 5: selection and the selection bar

    @Test
    public void selectedFoldersAreCopiedAndSelectedVideosMoved() {
        // Archive starts with no videos, so it is not a folder row until something is copied into
        // it.
        File archive = new File(root, "Archive");
        archive.mkdirs();
        start();
        // A long press starts selection mode and selects Camera, the first row.
        holder(videos.folderRecycler, 0).itemView.performLongClick();          // Camera
        assertEquals(View.VISIBLE, main.selectionMenu.getVisibility());
        main.copyButton.performClick();
        FileManagerDialog picker = dialog(FileManagerDialog.class);
        assertEquals("Copy to", text(picker, R.id.tv_title));
        picker.loadDirectory(archive.getAbsolutePath());
        click(picker, R.id.tv_ok);
        // Archive appears only after the rescan; clip must still exist because copy leaves the
        // source.
        waitFor(() -> rows(videos.folderRecycler).contains("Archive:1 Videos"));
        assertTrue(clip.exists() && new File(archive, "clip.mp4").exists());
        // A finished copy ends selection mode and hides the selection bar.
        assertFalse(videos.selectionMode);
        assertEquals(View.GONE, main.selectionMenu.getVisibility());

        // Looked up by text because Archive's new row shifts the positions.
        openFolder(rows(videos.folderRecycler).indexOf("Movies:2 Videos"));
        holder(videos.videoRecycler, 1).itemView.performLongClick();           // alpha
        main.cutButton.performClick();
        picker = dialog(FileManagerDialog.class);
        assertEquals("Move to", text(picker, R.id.tv_title));
        picker.loadDirectory(archive.getAbsolutePath());
        click(picker, R.id.tv_ok);
        assertFalse(alpha.exists());
        // The moved video must leave the open folder's list once it refreshes.
        waitFor(() -> rows(videos.videoRecycler).equals(Arrays.asList("beta.mp4:1:02:03")));
        main.menuButton.performClick();
        // Archive now holds clip and alpha.
        assertTrue(rows(videos.folderRecycler).contains("Archive:2 Videos"));
    }

    @Test
    public void movesOntoAnotherVolumeCopyThereAndDeleteTheSource() throws Exception {
        // Needs a Linux host with /dev/shm; the directory sits outside Robolectric's storage on
        // another filesystem.
        File volume = Files.createTempDirectory(Paths.get("/dev/shm"), "card").toFile();    // tmpfs: rename fails
        // The symlink puts the other filesystem under root, so the picker can browse into it and a
        // move must fall back to copy then delete.
        File card = Files.createSymbolicLink(new File(root, "Card").toPath(), volume.toPath()).toFile();
        try {
            start();
            openFolder(1);
            videoMenu(1, R.id.menu_move);                                      // alpha
            FileManagerDialog picker = dialog(FileManagerDialog.class);
            picker.loadDirectory(card.getAbsolutePath());
            click(picker, R.id.tv_ok);
            // The per-video menu path is checked first, then the selection-bar path with beta
            // below.
            assertTrue(new File(volume, "alpha.mp4").exists() && !alpha.exists());

            // After alpha left, beta is row 0.
            holder(videos.videoRecycler, 0).itemView.performLongClick();       // beta
            main.cutButton.performClick();
            picker = dialog(FileManagerDialog.class);
            picker.loadDirectory(card.getAbsolutePath());
            click(picker, R.id.tv_ok);
            assertTrue(new File(volume, "beta.mp4").exists() && !beta.exists());
        } finally {
            // The tmpfs directory is outside the test's storage, so it is emptied and removed by
            // hand; the symlink under root is left for the test storage to hold.
            for (File f : volume.listFiles()) {
                f.delete();
            }
            volume.delete();
        }
    }

    @Test
    public void selectionTogglesSelectsAllSharesShowsInfoAndDeletes() {
        start();
        openFolder(1);
        // The long press selects row 0; the later taps on row 1 toggle it in and then out.
        holder(videos.videoRecycler, 0).itemView.performLongClick();
        holder(videos.videoRecycler, 1).itemView.performClick();
        assertEquals(2, videos.videoAdapter.countSelected());
        holder(videos.videoRecycler, 1).itemView.performClick();
        assertEquals(1, videos.videoAdapter.countSelected());
        main.selectAllButton.performClick();
        assertEquals(2, videos.videoAdapter.countSelected());
        // Pressing select-all with everything already selected clears the selection and leaves
        // selection mode.
        main.selectAllButton.performClick();
        assertFalse(videos.selectionMode);

        // beta is selected again alone for the share, info and delete checks.
        holder(videos.videoRecycler, 0).itemView.performLongClick();           // beta
        main.shareButton.performClick();
        Intent share = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND_MULTIPLE, share.getAction());
        // Even one selected file is shared through the multiple-item action, with a single stream.
        assertEquals(1, share.getParcelableArrayListExtra(Intent.EXTRA_STREAM).size());
        main.infoButton.performClick();
        assertEquals("1", text(dialog(MultiFileInfoDialog.class), R.id.tv_count));
        dialog(MultiFileInfoDialog.class).dismiss();

        main.moreButton.performClick();                                        // selection overflow
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        // Rename stays hidden in the selection overflow, even with only one item selected.
        assertFalse(menu.getMenu().findItem(R.id.menu_rename).isVisible());
        // The listener is called directly with the chosen item, as a tap on it would; the overflow
        // helpers below do the same.
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(R.id.menu_delete));
        idle(1100);
        click(dialog(DeleteDialog.class), R.id.btn_delete);
        assertFalse(beta.exists());
        waitFor(() -> rows(videos.videoRecycler).equals(Arrays.asList("alpha.mp4:03:25")));
    }

    // ---- job 6: per-video and per-folder menus

    @Test
    public void videoMenuRenamesCopiesMovesDeletesAndShares() {
        start();
        openFolder(1);
        videoMenu(0, R.id.menu_rename);                                        // beta
        RenameDialog2 rename = dialog(RenameDialog2.class);
        EditText name = rename.getDialog().findViewById(R.id.editText);
        // The rename field holds the name without its extension, and the extension is kept on
        // rename, giving gamma.mp4.
        assertEquals("beta", name.getText().toString());
        name.setText("gamma");
        click(rename, R.id.btn_rename);
        assertTrue(new File(movies, "gamma.mp4").exists() && !beta.exists());
        // The renamed row shows 00:00 as its duration, not beta's earlier 1:02:03.
        waitFor(() -> rows(videos.videoRecycler).contains("gamma.mp4:00:00"));

        // Alpha is found by its text so the following steps need not rely on where gamma sorts.
        int a = rows(videos.videoRecycler).indexOf("alpha.mp4:03:25");
        videoMenu(a, R.id.menu_copy);
        FileManagerDialog picker = dialog(FileManagerDialog.class);
        picker.loadDirectory(camera.getAbsolutePath());
        click(picker, R.id.tv_ok);
        assertTrue(alpha.exists() && new File(camera, "alpha.mp4").exists());
        // A copy whose target is the file's own folder is checked through alpha's length below, so
        // the source must come through that copy still at 4096 bytes.
        videoMenu(a, R.id.menu_copy);                                          // into its own folder
        picker = dialog(FileManagerDialog.class);
        picker.loadDirectory(movies.getAbsolutePath());
        click(picker, R.id.tv_ok);
        assertEquals(4096, alpha.length());

        videoMenu(a, R.id.menu_info);
        assertEquals("alpha.mp4", text(dialog(FileInfoDialog.class), R.id.tv_name));
        dialog(FileInfoDialog.class).dismiss();
        videoMenu(a, R.id.menu_share);
        Intent chooser = shadowOf(main).getNextStartedActivity();
        // A single-file share goes through a chooser that wraps a plain send intent.
        assertEquals(Intent.ACTION_SEND, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());

        videoMenu(a, R.id.menu_move);
        picker = dialog(FileManagerDialog.class);
        picker.loadDirectory(root.getAbsolutePath());
        click(picker, R.id.tv_ok);
        // Moving alpha to root leaves Movies with only gamma.
        assertTrue(!alpha.exists() && new File(root, "alpha.mp4").exists());
        waitFor(() -> rows(videos.videoRecycler).equals(Arrays.asList("gamma.mp4:00:00")));

        // gamma is now the only row, so it is position 0.
        videoMenu(0, R.id.menu_delete);
        click(dialog(DeleteDialog.class), R.id.btn_delete);
        assertFalse(new File(movies, "gamma.mp4").exists());
    }

    @Test
    public void folderMenuShowsInfoSharesRenamesAndDeletes() {
        start();
        // Position 1 is Movies in the default order; its info dialog counts both videos.
        folderMenu(1, R.id.menu_info);                                         // Movies
        assertEquals("2", text(dialog(MultiFileInfoDialog.class), R.id.tv_count));
        dialog(MultiFileInfoDialog.class).dismiss();
        folderMenu(1, R.id.menu_share);
        // Sharing a folder shares each of its videos, two streams here.
        assertEquals(2, shadowOf(main).getNextStartedActivity().getParcelableArrayListExtra(Intent.EXTRA_STREAM).size());

        folderMenu(1, R.id.menu_rename);
        RenameDialog2 rename = dialog(RenameDialog2.class);
        EditText name = rename.getDialog().findViewById(R.id.editText);
        assertEquals("Movies", name.getText().toString());
        name.setText("Films");
        click(rename, R.id.btn_rename);
        File films = new File(root, "Films");
        // Renaming a folder renames the directory, so both videos follow it into Films.
        assertTrue(new File(films, "alpha.mp4").exists() && new File(films, "beta.mp4").exists());
        waitFor(() -> rows(videos.folderRecycler).contains("Films:2 Videos"));

        // Camera is looked up by text because the rename may have moved it.
        folderMenu(rows(videos.folderRecycler).indexOf("Camera:1 Videos"), R.id.menu_delete);
        click(dialog(DeleteDialog.class), R.id.btn_delete);
        assertFalse(clip.exists());
        // Deleting a folder from its menu removes its video and then its row.
        waitFor(() -> rows(videos.folderRecycler).equals(Arrays.asList("Films:2 Videos")));
    }

    // ---- job 7: the folder picker

    @Test
    public void folderPickerBrowsesGoesBackByBreadcrumbAndMakesANewFolder() {
        start();
        openFolder(1);
        videoMenu(0, R.id.menu_copy);
        FileManagerDialog picker = dialog(FileManagerDialog.class);
        // The directory list and the breadcrumb bar both live in the dialog's own view, not the
        // activity's.
        RecyclerView dirs = picker.getDialog().findViewById(R.id.rv_directory);
        RecyclerView crumbs = picker.getDialog().findViewById(R.id.rv_header);
        List<String> names = rows(dirs);
        // The first directory name serves as the failure message, showing where the picker started
        // if the check fails.
        assertTrue(names.get(0), names.contains("Movies") && names.contains("Camera"));
        holder(dirs, names.indexOf("Movies")).itemView.performClick();
        assertEquals(movies.getAbsolutePath(), picker.currentPath);
        // Entering Movies adds a crumb after the root crumb, whose label is "root".
        assertEquals(Arrays.asList("root", "Movies"), rows(crumbs));
        assertEquals(View.VISIBLE, picker.getDialog().findViewById(R.id.tv_pressok).getVisibility());

        click(picker, R.id.iv_newfolder);
        NewFolderDialog newFolder = dialog(NewFolderDialog.class);
        ((EditText) newFolder.getDialog().findViewById(R.id.editText)).setText("Trips");
        click(newFolder, R.id.btn_ok);
        // The new folder is created inside the picker's current path, and the list refreshes to
        // Trips, the only subfolder of Movies.
        assertTrue(new File(movies, "Trips").isDirectory());
        assertEquals(Arrays.asList("Trips"), rows(dirs));

        // Tapping the first crumb jumps straight back to root.
        holder(crumbs, 0).itemView.performClick();
        assertEquals(root.getAbsolutePath(), picker.currentPath);
        click(picker, R.id.tv_cancle);
        // Cancel removes the picker fragment rather than just hiding it.
        assertFalse(main.getSupportFragmentManager().getFragments().contains(picker));
    }

    // ---- the dialogs after a rotation

    @Test
    public void aRotationBringsBackTheInfoDialogsAndClosesThoseThatLostTheirListener() {
        start();
        // A second activity is built through a controller so it can be recreated below; main and
        // videos are switched over to it.
        ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class, main.getIntent()).setup();
        main = screen.get();
        videos = main.videoFragment;
        waitFor(() -> videos.allFolders.size() > 0);
        openFolder(1);
        // This opens four dialogs in turn: file info for beta, then, with beta selected, the
        // multi-file info, the copy picker and the delete dialog.
        videoMenu(0, R.id.menu_info);                                          // beta
        holder(videos.videoRecycler, 0).itemView.performLongClick();
        main.infoButton.performClick();
        main.copyButton.performClick();
        main.deleteButton.performClick();

        // After recreation, only the two info dialogs come back with their contents; the picker
        // and delete dialog depend on callbacks the old activity held, and must be closed rather
        // than restored.
        main = screen.recreate().get();
        assertEquals("beta.mp4", text(dialog(FileInfoDialog.class), R.id.tv_name));
        assertEquals("1", text(dialog(MultiFileInfoDialog.class), R.id.tv_count));
        assertTrue(main.getSupportFragmentManager().getFragments().stream()
                .noneMatch(f -> f instanceof FileManagerDialog || f instanceof DeleteDialog));
    }

    // ---- job 8: the nav items bound from the layout

    @Test
    public void navItemsOpenThePolicyTheStoreAndTheVideoList() {
        start();
        main.findViewById(R.id.nv_privacy_policy).performClick();
        // The privacy policy item opens the activity's own policy URL.
        assertEquals(Uri.parse(main.privacyPolicyUrl), shadowOf(main).getNextStartedActivity().getData());
        main.findViewById(R.id.nv_rateus).performClick();
        assertEquals("market", shadowOf(main).getNextStartedActivity().getData().getScheme());
        // Position 0 is Camera; the video nav item must then close the open folder back to the
        // list.
        openFolder(0);
        main.findViewById(R.id.nv_video).performClick();
        assertEquals(View.VISIBLE, videos.folderRecycler.getVisibility());
    }

    // ---- the same fragment as the music screen's "All" tab

    @Test
    public void openingAFolderInTheMusicScreensAllTabKeepsThatHost() {
        // follow moves from the main screen to the music screen; page 6 of its pager is the All
        // tab, which hosts this same fragment.
        MusicManActvity music = AppStart.follow(AppStart.startMain(), MusicManActvity.class);
        music.viewPager.setCurrentItem(6);
        videos = music.allFragment;
        waitFor(() -> videos.allFolders.size() == 2);
        // Opening a folder must show its videos inside this tab, rather than switching to another
        // screen.
        holder(videos.folderRecycler, 1).itemView.performClick();
        assertEquals(View.VISIBLE, videos.videoRecycler.getVisibility());
        assertEquals(Arrays.asList("beta.mp4:1:02:03", "alpha.mp4:03:25"), rows(videos.videoRecycler));
    }

    // ---- helpers

    private void openFolder(int position) {
        // Asserts the video list appeared, so tests fail here instead of later if a tap does not
        // open the folder.
        holder(videos.folderRecycler, position).itemView.performClick();
        assertEquals(View.VISIBLE, videos.videoRecycler.getVisibility());
    }

    /**
     * Opens the top overflow and fires the item's listener; the idle runs whatever the item posts,
     * such as showing a dialog.
     */
    private void overflow(int itemId) {
        main.moreButton.performClick();
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(itemId));
        idle(1100);
    }

    /**
     * Same as overflow, but through a video row's own more button at the given position.
     */
    private void videoMenu(int position, int itemId) {
        ((VideoFragment.VideoAdapter.VideoHolder) holder(videos.videoRecycler, position)).moreButton.performClick();
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(itemId));
        idle(1100);
    }

    /**
     * Folder-row counterpart of videoMenu.
     */
    private void folderMenu(int position, int itemId) {
        ((VideoFragment.FolderAdapter.FolderHolder) holder(videos.folderRecycler, position)).moreButton.performClick();
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(itemId));
        idle(1100);
    }

    /**
     * Idles first so pending fragment transactions commit before the search.
     */
    private <T extends DialogFragment> T dialog(Class<T> type) {
        idle(1100);
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            // Instances whose dialog is not yet created are skipped; the first shown match wins.
            if (type.isInstance(f) && ((DialogFragment) f).getDialog() != null) {
                return type.cast(f);
            }
        }
        // Fails the test with the dialog's class name when none is showing.
        throw new AssertionError(type.getSimpleName() + " is not shown");
    }

    /**
     * Views are found in the dialog's window, not the activity; the idle lets the click's
     * follow-up work finish.
     */
    private void click(DialogFragment dialog, int id) {
        dialog.getDialog().findViewById(id).performClick();
        idle(1100);
    }

    /**
     * Assumes the view at id is a TextView; a different view type fails with a cast error.
     */
    private static String text(DialogFragment dialog, int id) {
        return ((TextView) dialog.getDialog().findViewById(id)).getText().toString();
    }

    /** Each row's two texts as "first:second" (just the first when the row has one). */
    private List<String> rows(RecyclerView list) {
        // Idles first so a pending adapter update is shown before rows are read.
        idle(1100);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            View row = holder(list, i).itemView;
            String name = ((TextView) row.findViewById(R.id.tv_foldername)).getText().toString();
            TextView second = row.findViewById(R.id.tv_videocount);
            // Rows without a second text, such as the picker's folders and crumbs, give only the
            // name; folder rows give e.g. "Camera:1 Videos".
            rows.add(second == null ? name : name + ":" + second.getText());
        }
        return rows;
    }

    /**
     * The list is measured and laid out at a fixed 1080 by 4000 before each lookup; without a
     * layout pass no rows are bound and the lookup returns null.
     */
    private static RecyclerView.ViewHolder holder(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        // Rows beyond the laid-out height would not be bound, which these short lists never reach.
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        assertNotNull("no row " + position, holder);
        return holder;
    }
}
