/*
 * Lists the device's videos grouped by the folder that holds them, in two RecyclerViews: the
 * folder list, and the video list of one folder once it is opened. Loader 1 queries MediaStore in
 * the order App.getSortingOption picks, and onLoadFinished rebuilds folders and allFolders from
 * the cursor. After changing files, the actions restart that loader, either after a delay or
 * through the listener given to mediaScanner, so both lists follow the media store. Both adapters
 * read folders and selectedFolderIndex directly and share selectionMode, which long clicks turn on
 * and the clearSelection methods turn off while telling the host activity. onMenuAction applies a
 * toolbar action to the selection of whichever list is visible, and each video's popup menu
 * applies one to that video alone.
 */
package app.video;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.database.Cursor;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.obnebex.saaxplayer.App;
import com.obnebex.saaxplayer.MainActivity;
import com.obnebex.saaxplayer.Models.FolderData;
import com.obnebex.saaxplayer.Models.ImageData;
import com.obnebex.saaxplayer.MusicManActvity;
import com.obnebex.saaxplayer.R;
import com.obnebex.saaxplayer.videoplayer.view.ZoomablePlayerScreenActivity2;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;

import helpers.SqlHelper;

import app.dialogs.DeleteDialog;
import app.dialogs.FileInfoDialog;
import app.dialogs.FileManagerDialog;
import app.dialogs.MultiFileInfoDialog;
import app.dialogs.RenameDialog2;

import util.DurationFormatter;
import app.media.MediaScanListener;
import app.media.MediaScanner;

/**
 * The fragment is its own loader callback. Loader 1 is built by onCreateLoader and delivers its
 * cursor to onLoadFinished on this same object.
 */
public class VideoFragment extends Fragment implements LoaderManager.LoaderCallbacks<Cursor> {

    // Fragment UI Components
    public RecyclerView folderRecycler;
    /**
     * Visible only while a folder is open. onBackPressed, onMenuAction and toggleSelectAll test
     * this visibility to decide whether the video list or the folder list is current.
     */
    public RecyclerView videoRecycler;
    /**
     * Shown by onLoadFinished when the query gave no folders, hidden otherwise.
     */
    public TextView emptyView;

    // Data Models
    public ArrayList<ImageData> videos = new ArrayList();
    /**
     * What the folder adapter shows. Its indexes are adapter positions, selectedFolderIndex points
     * into it, and the video adapter reads the open folder's items straight from it. Several loops
     * skip null entries and span lookups give a null entry both grid columns, though
     * onLoadFinished adds none.
     */
    public ArrayList<FolderData> folders = new ArrayList();
    /**
     * Filled in the same pass and order as folders with the very same FolderData objects, so index
     * i names the same folder in both. onBackPressed copies it back into a fresh folders list.
     */
    public ArrayList<FolderData> allFolders = new ArrayList();

    /**
     * Created in onCreateView with a listener whose onScanFinished reloads and leaves selection
     * mode. The copy and move actions hand their paths to it.
     */
    public MediaScanner mediaScanner;
    /**
     * Absolute path of the open folder, set when a folder is opened. onLoadFinished looks the
     * folder up by this path after each reload, because its index can change when folders are
     * added, removed or resorted.
     */
    public String currentFolderPath;

    /**
     * Scratch flag for the folder search of each cursor row in onLoadFinished.
     */
    public boolean folderFound = false;
    /**
     * Index into folders of the open folder, -1 until one is opened. With -1, folders.get throws,
     * which getItemCount and the span lookup catch and turn into 0 items and span 1.
     */
    public int selectedFolderIndex = -1;
    /**
     * true gives one-column lists, false a two-column grid. Holders take their layout from it when
     * created, which is why reloadData builds a new video adapter after re-reading it.
     */
    public boolean listMode = true;
    /**
     * Shared by both adapters. While true, rows show a select mark instead of the more button, and
     * a tap toggles the mark instead of opening.
     */
    public boolean selectionMode = false;

    /**
     * Paths waiting for mediaScanner. Copies add each target, moves add each source and target.
     * The onScanFinished listener replaces it with a new empty list.
     */
    public ArrayList<String> pendingPaths = new ArrayList();

    // Adapters
    public FolderAdapter folderAdapter;
    /**
     * Null until a folder is opened or reloadData(false) runs. onLoadFinished checks for null, and
     * the fragment's clearSelection catches the failure.
     */
    public VideoAdapter videoAdapter;

    /**
     * Called to have the fragment instantiate its user interface view.
     */
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {

        // attachToRoot is false because the fragment returns the view and the fragment manager
        // adds it to the container.
        View view = inflater.inflate(
                R.layout.fragment_video,
                container,
                false
        );

        // Initialize UI
        folderRecycler = view.findViewById(R.id.recycleview);
        videoRecycler = view.findViewById(R.id.recycleview_video);
        emptyView = view.findViewById(R.id.tv_empty_data);

        // Read before the layout managers below are chosen and before any holder is created, since
        // both depend on it.
        listMode = App.getViewType(getActivity());

        // Setup Folder Adapter
        folderAdapter = new FolderAdapter();

        folderRecycler.setHasFixedSize(true);

        // List mode gives both lists a one-column GridLayoutManager.
        if (listMode) {

            GridLayoutManager folderLayout =
                    new GridLayoutManager(getActivity(), 1);

            folderRecycler.setLayoutManager(folderLayout);

            GridLayoutManager videoLayout =
                    new GridLayoutManager(getActivity(), 1);

            videoRecycler.setLayoutManager(videoLayout);

        } else {

            GridLayoutManager folderLayout =
                    new GridLayoutManager(getActivity(), 2);

            // In the two-column grid, a null entry of folders spans both columns and each folder
            // takes one. Example: folders [A, null, B] put A alone on the first row, since the
            // null entry needs both columns and wraps, the null entry across the second row, and B
            // on the third.
            folderLayout.setSpanSizeLookup(
                    new GridLayoutManager.SpanSizeLookup() {

                        @Override
                        public int getSpanSize(int position) {

                            try {

                                // An index outside folders throws and is caught, giving span 1.
                                return folders.get(position) == null ? 2 : 1;

                            } catch (Exception e) {

                                e.printStackTrace();

                                return 1;
                            }
                        }
                    }
            );

            folderRecycler.setLayoutManager(folderLayout);

            GridLayoutManager videoLayout =
                    new GridLayoutManager(getActivity(), 2);

            videoLayout.setSpanSizeLookup(
                    new GridLayoutManager.SpanSizeLookup() {

                        @Override
                        public int getSpanSize(int position) {

                            try {

                                // The same rule for the open folder's videos. With no folder open,
                                // the lookup throws and gives 1.
                                return folders.get(
                                        selectedFolderIndex
                                ).getImageData().get(position) == null
                                        ? 2
                                        : 1;

                            } catch (Exception e) {

                                e.printStackTrace();

                                return 1;
                            }
                        }
                    }
            );

            videoRecycler.setLayoutManager(videoLayout);
        }

        // Only the folder list gets its adapter here. The video list gets a new VideoAdapter when
        // a folder is opened or reloadData(false) runs.
        folderRecycler.setAdapter(folderAdapter);

        videoRecycler.setHasFixedSize(true);

        // Initialize Media Scanner
        mediaScanner = new MediaScanner(
                getActivity(),
                new MediaScanListener() {

                    // Each scanned path is only logged.
                    @Override
                    public void onFileScanned(
                            String path,
                            Uri uri
                    ) {

                        System.out.println(
                                "====>>>> MediaScan ===>>> " + path
                        );
                    }

                    // Runs when the scanner reports a batch finished. The queued paths are
                    // dropped, selection mode is turned off, and the reload and menu reset go to
                    // the main thread.
                    @Override
                    public void onScanFinished(
                            String[] paths
                    ) {

                        System.out.println(
                                "====>>>> MediaScan ===>>> Complate"
                        );

                        // A new empty list, so the next copy or move queues only its own paths.
                        pendingPaths = new ArrayList<>();

                        selectionMode = false;

                        // runOnUiThread runs the block on the main thread whichever thread
                        // delivers the callback, and the loader and adapters are used there.
                        getActivity().runOnUiThread(
                                new Runnable() {

                                    @Override
                                    public void run() {

                                        // Restarts loader 1 so onLoadFinished rebuilds folders
                                        // with the moved or copied files, then unmarks every
                                        // folder and video.
                                        LoaderManager
                                                .getInstance(
                                                        VideoFragment.this
                                                )
                                                .restartLoader(
                                                        1,
                                                        null,
                                                        VideoFragment.this
                                                );

                                        clearSelection();

                                        // The host is MainActivity or MusicManActvity. In the
                                        // other activity the first cast throws ClassCastException,
                                        // which is caught and the second cast tried. A failure of
                                        // both is only logged.
                                        try {

                                            ((MainActivity) getActivity())
                                                    .setSelectionMenuVisible(
                                                            false,
                                                            true
                                                    );

                                        } catch (Exception e) {

                                            e.printStackTrace();

                                            try {

                                                ((MusicManActvity) getActivity())
                                                        .setSelectionMode(
                                                                false,
                                                                true
                                                        );

                                            } catch (Exception ex) {

                                                ex.printStackTrace();
                                            }
                                        }
                                    }
                                }
                        );
                    }
                }
        );

        // Start Loader
        LoaderManager
                .getInstance(this)
                .initLoader(1, null, this);

        // initLoader just above reuses loader 1 if it already exists and otherwise creates it
        // through onCreateLoader. Its cursor fills the lists through onLoadFinished.
        return view;
    }

    /**
     * Leaves selection mode, or goes back from the video list to the folder list.
     * Returns whether either happened.
     */
    public boolean onBackPressed() {

        // Leaving selection mode takes priority over closing an open folder.
        if (selectionMode) {

            selectionMode = false;

            try {

                ((MainActivity) getActivity())
                        .setSelectionMenuVisible(
                                false,
                                true
                        );

            } catch (Exception e) {

                e.printStackTrace();

                try {

                    ((MusicManActvity) getActivity())
                            .setSelectionMode(
                                    false,
                                    true
                            );

                } catch (Exception ex) {

                    ex.printStackTrace();
                }
            }

            // Also unmarks every folder and every video of the open folder.
            clearSelection();

            return true;
        }

        // With a folder open, back returns to the folder list.
        if (videoRecycler.getVisibility() == View.VISIBLE) {

            // A fresh list filled from allFolders, so folders holds the same FolderData objects
            // again in load order.
            folders = new ArrayList();

            try {

                folders.addAll(allFolders);

            } catch (Exception e) {

                e.printStackTrace();
            }

            try {

                // Redraws the folders, hides the video list, shows the folder list and passes "G"
                // to MainActivity.updateMenuButtonVisibility, where opening a folder passes "V". A
                // failure in this block, such as another host activity, is logged and back still
                // counts as handled.
                folderAdapter.notifyDataSetChanged();

                videoRecycler.setVisibility(
                        View.GONE
                );

                folderRecycler.setVisibility(
                        View.VISIBLE
                );

                ((MainActivity) getActivity())
                        .updateMenuButtonVisibility("G");

            } catch (Exception e) {

                e.printStackTrace();
            }

            return true;
        }

        // Neither selection mode nor an open folder, so the caller handles back itself.
        return false;
    }

    /**
     * Called when the loader finishes loading data.
     */
    @Override
    public void onLoadFinished(
            @NonNull Loader<Cursor> loader,
            Cursor cursor
    ) {

        // Only loader 1 exists in this fragment; other ids are ignored.
        if (loader.getId() != 1) {
            return;
        }

        // Both lists are rebuilt from scratch on every load. New FolderData and ImageData objects
        // start unmarked, so selection marks from before the reload do not survive.
        folders = new ArrayList();
        allFolders = new ArrayList();

        folderFound = false;

        // Index of the folder that the current row belongs to, set by the search below.
        int folderIndex = 0;

        try {

            // The do-while runs its body once before any moveToNext. On an empty cursor that read
            // throws, the inner catch logs it and moveToNext ends the loop with no folders. A null
            // cursor throws here and is caught by the outer try.
            cursor.moveToFirst();

            do {

                try {

                    // DATA holds the video's file path, which serves both as the item path and,
                    // through its parent, as the folder key.
                    String videoPath =
                            cursor.getString(
                                    cursor.getColumnIndexOrThrow(
                                            MediaStore.Video.Media.DATA
                                    )
                            );

                    // The folder key is the parent of that path; e.g. "/sdcard/Movies/a.mp4" gives
                    // "/sdcard/Movies".
                    File parentFolder =
                            new File(
                                    cursor.getString(
                                            cursor.getColumnIndexOrThrow(
                                                    MediaStore.Video.Media.DATA
                                            )
                                    )
                            ).getParentFile();

                    // Duration and size are copied into the ImageData; the video rows show the
                    // duration.
                    long duration =
                            cursor.getLong(
                                    cursor.getColumnIndex(
                                            MediaStore.Video.VideoColumns.DURATION
                                    )
                            );

                    long size =
                            cursor.getLong(
                                    cursor.getColumnIndex(
                                            MediaStore.Video.VideoColumns.SIZE
                                    )
                            );

                    // Reset for every row, so the match of the previous row does not carry over.
                    folderFound = false;

                    // A linear search by absolute path, so rows of one folder are grouped wherever
                    // they appear in the cursor, and folders appear in the order of their first
                    // video in the sort. Example: rows /a/x, /b/y, /a/z give folders [/a with x
                    // and z, /b with y].
                    for (int i = 0; i < folders.size(); i++) {

                        try {

                            if (folders.get(i)
                                    .getFolderName()
                                    .equals(parentFolder.getAbsolutePath())) {

                                folderFound = true;

                                folderIndex = i;

                                break;
                            }

                        } catch (Exception e) {

                            e.printStackTrace();
                        }
                    }

                    // An existing folder gets a new list holding its old videos plus this one.
                    // That new list is then set on the entries of both lists.
                    if (folderFound) {

                        ArrayList<ImageData> videoList =
                                new ArrayList();

                        ImageData video =
                                new ImageData();

                        video.setImagePath(videoPath);
                        video.setSelected(false);
                        video.setCount(0);
                        video.setDuration(duration);
                        video.setVideoSize(size);

                        try {

                            videoList.addAll(
                                    folders.get(folderIndex)
                                            .getImageData()
                            );

                            videoList.add(video);

                            // incrementCount runs once per video added. allFolders' entry at the
                            // same index is the same object, so copying the count there sets the
                            // value it already holds.
                            folders.get(folderIndex)
                                    .incrementCount();

                            allFolders.get(folderIndex)
                                    .setCount(
                                            folders.get(folderIndex)
                                                    .getCount()
                                    );

                            // folders and allFolders share this entry's object, so both calls set
                            // one list on one object.
                            folders.get(folderIndex)
                                    .setImageData(videoList);

                            allFolders.get(folderIndex)
                                    .setImageData(videoList);

                        } catch (Exception e) {

                            // A failure here drops only this row.
                            e.printStackTrace();
                        }

                    } else {

                        // The first video of a folder not seen yet starts a new FolderData holding
                        // just that video.
                        ArrayList<ImageData> videoList =
                                new ArrayList();

                        ImageData video =
                                new ImageData();

                        video.setImagePath(videoPath);
                        video.setSelected(false);
                        video.setCount(0);
                        video.setDuration(duration);
                        video.setVideoSize(size);

                        videoList.add(video);

                        FolderData newFolder =
                                new FolderData();

                        // folderName holds the absolute path: the key the search above compares
                        // and the value currentFolderPath is matched against later.
                        newFolder.setFolderName(
                                parentFolder.getAbsolutePath()
                        );

                        // The display name is the last path segment.
                        newFolder.setName(
                                parentFolder.getName()
                        );

                        newFolder.setImageData(videoList);

                        // incrementCount once for the first video.
                        newFolder.incrementCount();

                        // Added to both lists at the same index, which keeps folderIndex valid for
                        // allFolders too.
                        folders.add(newFolder);

                        allFolders.add(newFolder);
                    }

                } catch (Exception e) {

                    e.printStackTrace();
                }

            } while (cursor.moveToNext());

        } catch (Exception e) {

            e.printStackTrace();
        }

        // emptyView follows whether any folder was built.
        if (folders.size() == 0) {

            emptyView.setVisibility(
                    View.VISIBLE
            );

        } else {

            emptyView.setVisibility(
                    View.GONE
            );
        }

        System.out.println(
                " Refresh Data ==>>>  call loader "
        );

        // The folder rows redraw from the new lists.
        folderAdapter.notifyDataSetChanged();

        // A non-null videoAdapter means a folder has been opened or reloadData(false) ran, so the
        // open folder is found again by path.
        if (videoAdapter != null) {

            for (int i = 0; i < folders.size(); i++) {

                try {

                    // Compared ignoring case. With currentFolderPath still null, nothing matches.
                    // If no folder matches, for example after its last video was deleted,
                    // selectedFolderIndex keeps its old value.
                    if (folders.get(i)
                            .getFolderName()
                            .equalsIgnoreCase(
                                    currentFolderPath
                            )) {

                        // selectedFolderIndex follows the open folder to its index in the new
                        // list.
                        selectedFolderIndex = i;

                        videos = new ArrayList();

                        for (int j = 0;
                             j < folders.get(
                                     selectedFolderIndex
                             ).getImageData().size();
                             j++) {

                            videos.add(
                                    folders.get(
                                            selectedFolderIndex
                                    ).getImageData().get(j)
                            );
                        }

                        // Only the video list redraws here; the folder list already did above.
                        videoAdapter.notifyDataSetChanged();

                        // Stops at the first folder whose path matches.
                        break;
                    }

                } catch (Exception e) {

                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Called when the loader is reset.
     */
    @Override
    public void onLoaderReset(
            @NonNull Loader<Cursor> loader
    ) {

        // No implementation required
    }

    /**
     * Restarts the loader, or rebuilds the RecyclerView layouts and adapters.
     */
    public void reloadData(boolean reloadLoader) {

        // With true, this only requeries and onLoadFinished refreshes the data. With false, it
        // re-reads the view type and rebuilds the layout managers and adapters, because holders
        // choose their layout from listMode only when they are created.
        if (reloadLoader) {

            // restartLoader drops the current load and runs onCreateLoader again, so the sort
            // option is read anew.
            LoaderManager
                    .getInstance(this)
                    .restartLoader(
                            1,
                            null,
                            this
                    );

            // With true, the layout managers and adapters stay as they are.
            return;
        }

        // Re-reads the view type; everything below depends on it.
        listMode = App.getViewType(getActivity());

        if (listMode) {

            // New layout managers replace the old ones for both lists.
            folderRecycler.setLayoutManager(
                    new GridLayoutManager(
                            getActivity(),
                            1
                    )
            );

            videoRecycler.setLayoutManager(
                    new GridLayoutManager(
                            getActivity(),
                            1
                    )
            );

            try {

                // The folder adapter object is kept and set again. The video list always gets a
                // brand-new adapter.
                folderRecycler.setAdapter(folderAdapter);

                // This also creates a video adapter when no folder has been opened; it then has 0
                // items because selectedFolderIndex is -1.
                videoAdapter =
                        new VideoAdapter();

                videoRecycler.setAdapter(videoAdapter);

                folderAdapter.notifyDataSetChanged();

            } catch (Exception e) {

                e.printStackTrace();

                // On failure, the return skips the final notify of the video adapter.
                return;
            }

        } else {

            // Grid mode gets the same span rules as in onCreateView, set on new managers.
            GridLayoutManager folderLayout =
                    new GridLayoutManager(
                            getActivity(),
                            2
                    );

            folderLayout.setSpanSizeLookup(
                    new GridLayoutManager.SpanSizeLookup() {

                        @Override
                        public int getSpanSize(
                                int position
                        ) {

                            try {

                                return folders.get(position) == null
                                        ? 2
                                        : 1;

                            } catch (Exception e) {

                                e.printStackTrace();

                                return 1;
                            }
                        }
                    }
            );

            folderRecycler.setLayoutManager(
                    folderLayout
            );

            GridLayoutManager videoLayout =
                    new GridLayoutManager(
                            getActivity(),
                            2
                    );

            videoLayout.setSpanSizeLookup(
                    new GridLayoutManager.SpanSizeLookup() {

                        @Override
                        public int getSpanSize(
                                int position
                        ) {

                            try {

                                return folders.get(
                                        selectedFolderIndex
                                ).getImageData()
                                        .get(position) == null
                                        ? 2
                                        : 1;

                            } catch (Exception e) {

                                e.printStackTrace();

                                return 1;
                            }
                        }
                    }
            );

            videoRecycler.setLayoutManager(
                    videoLayout
            );

            try {

                folderRecycler.setAdapter(folderAdapter);

                videoAdapter =
                        new VideoAdapter();

                videoRecycler.setAdapter(videoAdapter);

                folderAdapter.notifyDataSetChanged();

            } catch (Exception e) {

                e.printStackTrace();

                return;
            }
        }

        // Reached only when either branch set its adapters without throwing.
        try {

            videoAdapter.notifyDataSetChanged();

        } catch (Exception e) {

            e.printStackTrace();
        }
    }

    /**
     * Handle menu option actions.
     */
    public void onMenuAction(String actionId) {

        // Read once and used in the share branches to choose between file and content Uris.
        int androidVersion =
                Build.VERSION.SDK_INT;

        // Share Selected Videos
        if (actionId.equalsIgnoreCase("menu_share")) {

            // Assigned exactly once in either branch, which keeps it effectively final so the
            // dialog listeners below can capture it.
            ArrayList<String> selectedPaths;

            // While a folder is open the action uses its marked videos; otherwise it uses every
            // video of the marked folders.
            if (videoRecycler.getVisibility() == View.VISIBLE) {

                selectedPaths =
                        videoAdapter.getSelectedPaths();

                // Nothing selected means a toast and no action. The same check opens every branch
                // below.
                if (selectedPaths.size() == 0) {

                    Toast.makeText(
                            getActivity(),
                            "please select items first!",
                            Toast.LENGTH_SHORT
                    ).show();

                    return;
                }

                try {

                    Intent shareIntent =
                            new Intent();

                    shareIntent.setAction(
                            Intent.ACTION_SEND_MULTIPLE
                    );

                    shareIntent.putExtra(
                            Intent.EXTRA_SUBJECT,
                            "Here are some files."
                    );

                    shareIntent.setType(
                            "video/*"
                    );

                    ArrayList<Uri> uris =
                            new ArrayList();

                    for (int i = 0;
                         i < selectedPaths.size();
                         i++) {

                        File file =
                                new File(
                                        selectedPaths.get(i)
                                );

                        // Below Android N a file Uri is used. From N on, a FileProvider content
                        // Uri whose authority is the package name plus ".fileProvider".
                        uris.add(
                                androidVersion < Build.VERSION_CODES.N
                                        ? Uri.fromFile(file)
                                        : FileProvider.getUriForFile(
                                        getActivity(),
                                        getActivity()
                                                .getPackageName()
                                                + ".fileProvider",
                                        file
                                )
                        );
                    }

                    shareIntent.putParcelableArrayListExtra(
                            Intent.EXTRA_STREAM,
                            uris
                    );

                    // Started directly, without a chooser.
                    startActivity(
                            shareIntent
                    );

                } catch (Exception e) {

                    // getUriForFile throws IllegalArgumentException for a file outside the
                    // provider's paths, and startActivity throws ActivityNotFoundException when no
                    // app takes the send. Both end here and nothing is shared.
                    e.printStackTrace();
                }

            } else {

                // The paths of every video in every marked folder, as
                // FolderAdapter.getSelectedPaths builds them.
                selectedPaths =
                        folderAdapter.getSelectedPaths();

                if (selectedPaths.size() == 0) {

                    Toast.makeText(
                            getActivity(),
                            "please select items first!",
                            Toast.LENGTH_SHORT
                    ).show();

                    return;
                }

                try {

                    Intent shareIntent =
                            new Intent();

                    shareIntent.setAction(
                            Intent.ACTION_SEND_MULTIPLE
                    );

                    shareIntent.putExtra(
                            Intent.EXTRA_SUBJECT,
                            "Here are some files."
                    );

                    shareIntent.setType(
                            "video/*"
                    );

                    ArrayList<Uri> uris =
                            new ArrayList();

                    for (int i = 0;
                         i < selectedPaths.size();
                         i++) {

                        File file =
                                new File(
                                        selectedPaths.get(i)
                                );

                        uris.add(
                                androidVersion < Build.VERSION_CODES.N
                                        ? Uri.fromFile(file)
                                        : FileProvider.getUriForFile(
                                        getActivity(),
                                        getActivity()
                                                .getPackageName()
                                                + ".fileProvider",
                                        file
                                )
                        );
                    }

                    shareIntent.putParcelableArrayListExtra(
                            Intent.EXTRA_STREAM,
                            uris
                    );

                    startActivity(
                            shareIntent
                    );

                } catch (Exception e) {

                    e.printStackTrace();
                }
            }
        }

        // Delete Selected Videos
        else if (actionId.equalsIgnoreCase("menu_delete")) {

            ArrayList<String> selectedPaths;

            if (videoRecycler.getVisibility() == View.VISIBLE) {

                selectedPaths =
                        videoAdapter.getSelectedPaths();

                if (selectedPaths.size() == 0) {

                    Toast.makeText(
                            getActivity(),
                            "please select items first!",
                            Toast.LENGTH_SHORT
                    ).show();

                    return;
                }

                try {

                    // Nothing is deleted until the user confirms in the dialog and onConfirm runs.
                    DeleteDialog deleteDialog =
                            new DeleteDialog(
                                    new DeleteDialog.DeleteListener() {

                                        @Override
                                        public void onConfirm(
                                                View view,
                                                Dialog dialog
                                        ) {

                                            // Turns true once any one file is deleted.
                                            boolean deleted = false;

                                            for (int i = 0;
                                                 i < selectedPaths.size();
                                                 i++) {

                                                try {

                                                    File file =
                                                            new File(
                                                                    selectedPaths.get(i)
                                                            );

                                                    // delete runs only for an existing file. A path that
                                                    // is already gone is skipped quietly.
                                                    if (file.exists()
                                                            && file.delete()) {

                                                        deleted = true;

                                                        try {

                                                            MediaScannerConnection.scanFile(
                                                                    getActivity(),
                                                                    new String[]{
                                                                            selectedPaths.get(i)
                                                                    },
                                                                    new String[]{
                                                                            "video/*"
                                                                    },
                                                                    new MediaScannerConnection.OnScanCompletedListener() {

                                                                        @Override
                                                                        public void onScanCompleted(
                                                                                String path,
                                                                                Uri uri
                                                                        ) {
                                                                        }
                                                                    }
                                                            );

                                                        } catch (Exception e) {

                                                            e.printStackTrace();
                                                        }
                                                    }

                                                } catch (Exception e) {

                                                    // A failure on one path is logged and the loop moves
                                                    // on.
                                                    e.printStackTrace();
                                                }
                                            }

                                            // The reload happens only when something was deleted.
                                            if (deleted) {

                                                // Handler() posts to the looper of the thread
                                                // running onConfirm. One second later loader 1
                                                // restarts.
                                                new Handler()
                                                        .postDelayed(
                                                                new Runnable() {

                                                                    @Override
                                                                    public void run() {

                                                                        LoaderManager
                                                                                .getInstance(
                                                                                        VideoFragment.this
                                                                                )
                                                                                .restartLoader(
                                                                                        1,
                                                                                        null,
                                                                                        VideoFragment.this
                                                                                );

                                                                        // Redraws the folder rows from the current lists;
                                                                        // onLoadFinished redraws again when the new cursor
                                                                        // arrives.
                                                                        folderAdapter
                                                                                .notifyDataSetChanged();
                                                                    }
                                                                },
                                                                1000
                                                        );
                                            }

                                            // Shown whether or not any file went.
                                            Toast.makeText(
                                                    getActivity(),
                                                    "Delete",
                                                    Toast.LENGTH_LONG
                                            ).show();

                                            dialog.dismiss();
                                        }

                                        @Override
                                        public void onCancel(
                                                View view,
                                                Dialog dialog
                                        ) {

                                            // Cancel only closes the dialog; nothing is deleted.
                                            dialog.dismiss();
                                        }
                                    }
                            );

                    Bundle arguments =
                            new Bundle();

                    // "type" 0 goes into the dialog's arguments.
                    arguments.putInt(
                            "type",
                            0
                    );

                    deleteDialog.setArguments(
                            arguments
                    );

                    // Back and outside taps do not close it; only the listener's dismiss calls do.
                    deleteDialog.setCancelable(
                            false
                    );

                    // Shown on the parent fragment manager with an empty tag.
                    deleteDialog.show(
                            getParentFragmentManager(),
                            ""
                    );

                } catch (Exception e) {

                    e.printStackTrace();
                }

            } else {

                // Every video of each marked folder is deleted one file at a time. The directories
                // themselves stay; a folder whose videos are all gone leaves the list after the
                // reload, because folders are built only from video rows.
                selectedPaths =
                        folderAdapter.getSelectedPaths();

                if (selectedPaths.size() == 0) {

                    Toast.makeText(
                            getActivity(),
                            "please select items first!",
                            Toast.LENGTH_SHORT
                    ).show();

                    return;
                }

                try {

                    DeleteDialog deleteDialog =
                            new DeleteDialog(
                                    new DeleteDialog.DeleteListener() {

                                        @Override
                                        public void onConfirm(
                                                View view,
                                                Dialog dialog
                                        ) {

                                            boolean deleted = false;

                                            // The same per-file loop as in the video branch, over
                                            // the videos of all marked folders.
                                            for (int i = 0;
                                                 i < selectedPaths.size();
                                                 i++) {

                                                try {

                                                    File file =
                                                            new File(
                                                                    selectedPaths.get(i)
                                                            );

                                                    if (file.exists()
                                                            && file.delete()) {

                                                        deleted = true;

                                                        try {

                                                            MediaScannerConnection.scanFile(
                                                                    getActivity(),
                                                                    new String[]{
                                                                            selectedPaths.get(i)
                                                                    },
                                                                    new String[]{
                                                                            "video/*"
                                                                    },
                                                                    new MediaScannerConnection.OnScanCompletedListener() {

                                                                        @Override
                                                                        public void onScanCompleted(
                                                                                String path,
                                                                                Uri uri
                                                                        ) {
                                                                        }
                                                                    }
                                                            );

                                                        } catch (Exception e) {

                                                            e.printStackTrace();
                                                        }
                                                    }

                                                } catch (Exception e) {

                                                    e.printStackTrace();
                                                }
                                            }

                                            if (deleted) {

                                                new Handler()
                                                        .postDelayed(
                                                                new Runnable() {

                                                                    @Override
                                                                    public void run() {

                                                                        LoaderManager
                                                                                .getInstance(
                                                                                        VideoFragment.this
                                                                                )
                                                                                .restartLoader(
                                                                                        1,
                                                                                        null,
                                                                                        VideoFragment.this
                                                                                );

                                                                        folderAdapter
                                                                                .notifyDataSetChanged();
                                                                    }
                                                                },
                                                                1000
                                                        );
                                            }

                                            Toast.makeText(
                                                    getActivity(),
                                                    "Delete",
                                                    Toast.LENGTH_LONG
                                            ).show();

                                            dialog.dismiss();
                                        }

                                        @Override
                                        public void onCancel(
                                                View view,
                                                Dialog dialog
                                        ) {

                                            dialog.dismiss();
                                        }
                                    }
                            );

                    Bundle arguments =
                            new Bundle();

                    arguments.putInt(
                            "type",
                            0
                    );

                    deleteDialog.setArguments(
                            arguments
                    );

                    deleteDialog.setCancelable(
                            false
                    );

                    deleteDialog.show(
                            getParentFragmentManager(),
                            ""
                    );

                } catch (Exception e) {

                    e.printStackTrace();
                }
            }
        }

        // Show File Information
        else if (actionId.equalsIgnoreCase("menu_info")) {

            ArrayList<String> selectedPaths;

            if (videoRecycler.getVisibility() == View.VISIBLE) {

                selectedPaths =
                        videoAdapter.getSelectedPaths();

                if (selectedPaths.size() == 0) {

                    Toast.makeText(
                            getActivity(),
                            "please select items first!",
                            Toast.LENGTH_SHORT
                    ).show();

                    return;
                }

                try {

                    // The dialog gets the selected paths in list order.
                    MultiFileInfoDialog infoDialog =
                            new MultiFileInfoDialog(
                                    selectedPaths
                            );

                    Bundle arguments =
                            new Bundle();

                    // "id" 1 goes into the dialog's arguments.
                    arguments.putInt(
                            "id",
                            1
                    );

                    infoDialog.setArguments(
                            arguments
                    );

                    infoDialog.show(
                            getParentFragmentManager(),
                            ""
                    );

                } catch (Exception e) {

                    e.printStackTrace();
                }

            } else {

                // For folders, the info covers every video of the marked folders, not the folders
                // themselves.
                selectedPaths =
                        folderAdapter.getSelectedPaths();

                if (selectedPaths.size() == 0) {

                    Toast.makeText(
                            getActivity(),
                            "please select items first!",
                            Toast.LENGTH_SHORT
                    ).show();

                    return;
                }

                try {

                    MultiFileInfoDialog infoDialog =
                            new MultiFileInfoDialog(
                                    selectedPaths
                            );

                    Bundle arguments =
                            new Bundle();

                    arguments.putInt(
                            "id",
                            1
                    );

                    infoDialog.setArguments(
                            arguments
                    );

                    infoDialog.show(
                            getParentFragmentManager(),
                            ""
                    );

                } catch (Exception e) {

                    e.printStackTrace();
                }
            }
        }

        // Copy Selected Files
        else if (actionId.equalsIgnoreCase("menu_copy")) {

            ArrayList<String> selectedPaths;

            if (videoRecycler.getVisibility() == View.VISIBLE) {

                selectedPaths =
                        videoAdapter.getSelectedPaths();

                if (selectedPaths.size() == 0) {

                    Toast.makeText(
                            getActivity(),
                            "please select items first!",
                            Toast.LENGTH_SHORT
                    ).show();

                    return;
                }

                try {

                    // The destination comes from the FileManagerDialog. Nothing is copied until
                    // onFolderSelected runs.
                    FileManagerDialog fileManagerDialog =
                            new FileManagerDialog(
                                    new FileManagerDialog.FolderSelectListener() {

                                        @Override
                                        public void onFolderSelected(
                                                Dialog dialog,
                                                String selectedFolder,
                                                int actionType
                                        ) {

                                            try {

                                                File destinationFolder =
                                                        new File(
                                                                selectedFolder
                                                        );

                                                // copyInBackground returns at once. The copies, a
                                                // failure toast and the scan happen later.
                                                copyInBackground(selectedPaths, destinationFolder);

                                            } catch (Exception e) {

                                                e.printStackTrace();
                                            }

                                            // The dialog is dismissed at once, while the copies
                                            // run.
                                            dialog.dismiss();
                                        }
                                    }
                            );

                    Bundle arguments =
                            new Bundle();

                    // "type" 0 is passed for copies, while the move dialogs pass 1.
                    arguments.putInt(
                            "type",
                            0
                    );

                    fileManagerDialog.setArguments(
                            arguments
                    );

                    // Only the listener's dismiss closes it.
                    fileManagerDialog.setCancelable(
                            false
                    );

                    fileManagerDialog.show(
                            getParentFragmentManager(),
                            ""
                    );

                } catch (Exception e) {

                    e.printStackTrace();
                }

            } else {

                // Every video of every marked folder is copied flat into the one destination under
                // its own name. Two marked folders each holding a.mp4 therefore produce a single
                // destination/a.mp4, written last by the later folder in list order.
                selectedPaths =
                        folderAdapter.getSelectedPaths();

                if (selectedPaths.size() == 0) {

                    Toast.makeText(
                            getActivity(),
                            "please select items first!",
                            Toast.LENGTH_SHORT
                    ).show();

                    return;
                }

                try {

                    FileManagerDialog fileManagerDialog =
                            new FileManagerDialog(
                                    new FileManagerDialog.FolderSelectListener() {

                                        @Override
                                        public void onFolderSelected(
                                                Dialog dialog,
                                                String selectedFolder,
                                                int actionType
                                        ) {

                                            try {

                                                File destinationFolder =
                                                        new File(
                                                                selectedFolder
                                                        );

                                                copyInBackground(selectedPaths, destinationFolder);

                                            } catch (Exception e) {

                                                e.printStackTrace();
                                            }

                                            // Closed right after copyInBackground starts, without
                                            // waiting for the copies.
                                            dialog.dismiss();
                                        }
                                    }
                            );

                    Bundle arguments =
                            new Bundle();

                    arguments.putInt(
                            "type",
                            0
                    );

                    fileManagerDialog.setArguments(
                            arguments
                    );

                    fileManagerDialog.setCancelable(
                            false
                    );

                    fileManagerDialog.show(
                            getParentFragmentManager(),
                            ""
                    );

                } catch (Exception e) {

                    e.printStackTrace();
                }
            }
        }

        // Move Selected Files
        else if (actionId.equalsIgnoreCase("menu_move")) {

            ArrayList<String> selectedPaths;

            if (videoRecycler.getVisibility() == View.VISIBLE) {

                selectedPaths =
                        videoAdapter.getSelectedPaths();

                if (selectedPaths.size() == 0) {

                    Toast.makeText(
                            getActivity(),
                            "please select items first!",
                            Toast.LENGTH_SHORT
                    ).show();

                    return;
                }

                try {

                    // Unlike copy, the moves run inside onFolderSelected on the thread that calls
                    // it, before the dialog is dismissed.
                    FileManagerDialog fileManagerDialog =
                            new FileManagerDialog(
                                    new FileManagerDialog.FolderSelectListener() {

                                        @Override
                                        public void onFolderSelected(
                                                Dialog dialog,
                                                String selectedFolder,
                                                int actionType
                                        ) {

                                            try {

                                                File destinationFolder =
                                                        new File(
                                                                selectedFolder
                                                        );

                                                // Starts true. Each result is combined as
                                                // moveFile(...) && moved with the call first, so
                                                // every file is still tried after a failure; moved
                                                // && moveFile(...) would stop calling it once moved
                                                // is false. Example: three files where the second
                                                // fails give true, false, false and one toast.
                                                boolean moved = true;

                                                for (int i = 0;
                                                     i < selectedPaths.size();
                                                     i++) {

                                                    File sourceFile =
                                                            new File(
                                                                    selectedPaths.get(i)
                                                            );

                                                    // The target keeps the source's file name inside the
                                                    // chosen folder; e.g. "/sdcard/A/x.mp4" moved to
                                                    // "/sdcard/B" gives "/sdcard/B/x.mp4".
                                                    File targetFile =
                                                            new File(
                                                                    destinationFolder,
                                                                    sourceFile.getName()
                                                            );

                                                    // Both paths are queued for the scanner: the old one
                                                    // so its media store entry can go, the new one so it
                                                    // can be added.
                                                    pendingPaths.add(
                                                            sourceFile.getAbsolutePath()
                                                    );

                                                    pendingPaths.add(
                                                            targetFile.getAbsolutePath()
                                                    );

                                                    // moveFile renames, or onto another storage volume
                                                    // copies and deletes the source.
                                                    moved = moveFile(
                                                            sourceFile,
                                                            targetFile
                                                    ) && moved;
                                                }

                                                // One toast for the whole batch, however many files
                                                // failed.
                                                if (!moved) {

                                                    Toast.makeText(
                                                            getActivity(),
                                                            "Move failed",
                                                            Toast.LENGTH_SHORT
                                                    ).show();
                                                }

                                                // The queued paths go to the scanner at once. The
                                                // finish callback of the listener set up in
                                                // onCreateView then restarts the loader.
                                                mediaScanner.scanFiles(
                                                        pendingPaths
                                                );

                                            } catch (Exception e) {

                                                e.printStackTrace();
                                            }

                                            dialog.dismiss();
                                        }
                                    }
                            );

                    Bundle arguments =
                            new Bundle();

                    // "type" 1 goes into the dialog's arguments.
                    arguments.putInt(
                            "type",
                            1
                    );

                    fileManagerDialog.setArguments(
                            arguments
                    );

                    fileManagerDialog.setCancelable(
                            false
                    );

                    fileManagerDialog.show(
                            getParentFragmentManager(),
                            ""
                    );

                } catch (Exception e) {

                    e.printStackTrace();
                }

            } else {

                // Every video of every marked folder is moved flat into the destination under its
                // own name.
                selectedPaths =
                        folderAdapter.getSelectedPaths();

                if (selectedPaths.size() == 0) {

                    Toast.makeText(
                            getActivity(),
                            "please select items first!",
                            Toast.LENGTH_SHORT
                    ).show();

                    return;
                }

                try {

                    FileManagerDialog fileManagerDialog =
                            new FileManagerDialog(
                                    new FileManagerDialog.FolderSelectListener() {

                                        @Override
                                        public void onFolderSelected(
                                                Dialog dialog,
                                                String selectedFolder,
                                                int actionType
                                        ) {

                                            try {

                                                File destinationFolder =
                                                        new File(
                                                                selectedFolder
                                                        );

                                                boolean moved = true;

                                                for (int i = 0;
                                                     i < selectedPaths.size();
                                                     i++) {

                                                    File sourceFile =
                                                            new File(
                                                                    selectedPaths.get(i)
                                                            );

                                                    File targetFile =
                                                            new File(
                                                                    destinationFolder,
                                                                    sourceFile.getName()
                                                            );

                                                    pendingPaths.add(
                                                            sourceFile.getAbsolutePath()
                                                    );

                                                    pendingPaths.add(
                                                            targetFile.getAbsolutePath()
                                                    );

                                                    // Call-first combining, as in the video branch, so
                                                    // each file is still tried after a failure.
                                                    moved = moveFile(
                                                            sourceFile,
                                                            targetFile
                                                    ) && moved;
                                                }

                                                if (!moved) {

                                                    Toast.makeText(
                                                            getActivity(),
                                                            "Move failed",
                                                            Toast.LENGTH_SHORT
                                                    ).show();
                                                }

                                                // Here the scan runs 500 ms after the moves; the
                                                // video-list branch above scans at once.
                                                new Handler()
                                                        .postDelayed(
                                                                new Runnable() {

                                                                    @Override
                                                                    public void run() {

                                                                        mediaScanner.scanFiles(
                                                                                pendingPaths
                                                                        );
                                                                    }
                                                                },
                                                                500
                                                        );

                                            } catch (Exception e) {

                                                e.printStackTrace();
                                            }

                                            dialog.dismiss();
                                        }
                                    }
                            );

                    Bundle arguments =
                            new Bundle();

                    arguments.putInt(
                            "type",
                            1
                    );

                    fileManagerDialog.setArguments(
                            arguments
                    );

                    fileManagerDialog.setCancelable(
                            false
                    );

                    fileManagerDialog.show(
                            getParentFragmentManager(),
                            ""
                    );

                } catch (Exception e) {

                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Selects every item in the visible list, or clears the selection
     * when all of them are already selected.
     */
    public void toggleSelectAll() {

        // With a folder open, the toggle works on that folder's videos.
        if (videoRecycler.getVisibility() == View.VISIBLE) {

            // Becomes true if any video of the open folder is unmarked.
            boolean shouldSelectAll = false;

            for (int i = 0;
                 i < folders.get(selectedFolderIndex)
                         .getImageData()
                         .size();
                 i++) {

                try {

                    if (!folders.get(selectedFolderIndex)
                            .getImageData()
                            .get(i)
                            .isSelected()) {

                        shouldSelectAll = true;
                    }

                } catch (Exception e) {

                    e.printStackTrace();
                }
            }

            // Example: 3 videos with 2 marked give true, so all 3 become marked. With all 3 marked
            // it stays false, and videoAdapter.clearSelection unmarks them and leaves selection
            // mode. An empty folder also takes that path.
            if (shouldSelectAll) {

                for (int i = 0;
                     i < folders.get(selectedFolderIndex)
                             .getImageData()
                             .size();
                     i++) {

                    try {

                        folders.get(selectedFolderIndex)
                                .getImageData()
                                .get(i)
                                .setSelected(true);

                    } catch (Exception e) {

                        e.printStackTrace();
                    }
                }

                // The marks are set directly on the ImageData objects, so only a redraw is needed.
                videoAdapter.notifyDataSetChanged();

            } else {

                videoAdapter.clearSelection();
            }

        } else {

            // On the folder list the same rule applies over folders, skipping null entries.
            boolean shouldSelectAll = false;

            for (int i = 0; i < folders.size(); i++) {

                if (folders.get(i) != null
                        && !folders.get(i).isSelected()) {

                    shouldSelectAll = true;
                }
            }

            if (shouldSelectAll) {

                for (int i = 0; i < folders.size(); i++) {

                    try {

                        if (folders.get(i) != null) {

                            try {

                                folders.get(i)
                                        .setSelected(true);

                            } catch (Exception e) {

                                e.printStackTrace();
                            }
                        }

                    } catch (Exception e) {

                        e.printStackTrace();
                    }
                }

                // The redraw shows every folder's select mark.
                folderAdapter.notifyDataSetChanged();

            } else {

                // folderAdapter.clearSelection also leaves selection mode and resets the host's
                // selection menu.
                folderAdapter.clearSelection();
            }
        }
    }

    /**
     * Copies each of paths into destinationFolder under its own name, one after another on a
     * thread of their own, so the screen does not freeze on large videos. Batch copies of videos
     * and of folders both run through here.
     */
    public void copyInBackground(final ArrayList<String> paths, final File destinationFolder) {

        // A plain new Thread per call, so the caller returns at once.
        new Thread(
                new Runnable() {

                    @Override
                    public void run() {

                        // Combined call-first with copied, so every file is tried even after one
                        // fails.
                        boolean copied = true;

                        for (int i = 0;
                             i < paths.size();
                             i++) {

                            File sourceFile =
                                    new File(
                                            paths.get(i)
                                    );

                            // Example: "/sdcard/A/x.mp4" copied into "/sdcard/B" gives the target
                            // "/sdcard/B/x.mp4".
                            File targetFile =
                                    new File(
                                            destinationFolder,
                                            sourceFile.getName()
                                    );

                            // Only targets are queued, since the sources stay where they were.
                            pendingPaths.add(
                                    targetFile.getAbsolutePath()
                            );

                            // copyFile creates the destination folder if it is missing.
                            copied = copyFile(
                                    sourceFile.getParentFile().getAbsolutePath(),
                                    sourceFile.getName(),
                                    targetFile.getParentFile().getAbsolutePath()
                            ) && copied;
                        }

                        // copied is reassigned in the loop, so the runnable below cannot capture
                        // it; this final copy of its negation can be captured.
                        final boolean failed = !copied;

                        // Scans half a second after the copies, on the main thread, after a
                        // toast if a copy failed. The scanner's finish callback then reloads
                        // and leaves selection mode.
                        new Handler(Looper.getMainLooper())
                                .postDelayed(
                                        new Runnable() {

                                            // The Handler is built on the main looper because this
                                            // worker thread has none. The toast and the scan
                                            // therefore run on the main thread.
                                            @Override
                                            public void run() {

                                                if (failed) {

                                                    Toast.makeText(
                                                            getActivity(),
                                                            "Copy failed",
                                                            Toast.LENGTH_SHORT
                                                    ).show();
                                                }

                                                // Hands the shared pendingPaths list to the scanner.
                                                mediaScanner.scanFiles(
                                                        pendingPaths
                                                );
                                            }
                                        },
                                        500
                                );
                    }
                }
        ).start();
    }

    /**
     * Copy file from source folder to destination folder. Returns whether the file stands there
     * now.
     */
    public boolean copyFile(
            String sourcePath,
            String fileName,
            String destinationPath
    ) {

        // Failures, including a missing source file, are logged and give false.
        try {

            File destinationDirectory =
                    new File(destinationPath);

            // The result of mkdirs is not checked. If the folder still cannot be made, opening the
            // output throws FileNotFoundException and the method returns false.
            if (!destinationDirectory.exists()) {

                destinationDirectory.mkdirs();
            }

            // A file copied into its own folder already stands there. Opening the output would
            // truncate the very file being read, so nothing is copied.
            if (new File(sourcePath + "/" + fileName).getCanonicalFile().equals(
                    new File(destinationPath + "/" + fileName).getCanonicalFile())) {

                return true;
            }

            // Paths are joined with "/". For example, "/sdcard/Movies" and "a.mp4" give
            // "/sdcard/Movies/a.mp4". Both streams are closed on every path.
            try (InputStream inputStream =
                         new FileInputStream(
                                 sourcePath + "/" + fileName
                         );

                 OutputStream outputStream =
                         new FileOutputStream(
                                 destinationPath + "/" + fileName
                         )) {

                // Copies in 1024-byte chunks. read returns how many bytes it filled, or -1 at the
                // end, and exactly that many are written. Example: a 2500-byte file reads 1024,
                // 1024 and 452, then -1.
                byte[] buffer = new byte[1024];

                int readLength;

                while ((readLength =
                        inputStream.read(buffer))
                        != -1) {

                    outputStream.write(
                            buffer,
                            0,
                            readLength
                    );
                }

                // Flushed before try-with-resources closes both streams.
                outputStream.flush();
            }

            // Reached only when the whole copy finished without an exception.
            return true;

        } catch (FileNotFoundException e) {

            // Thrown when the source is missing or the target cannot be opened. The message is
            // logged under "tag".
            Log.e(
                    "tag",
                    e.getMessage()
            );

        } catch (Exception e) {

            // Any other failure, such as a read error partway, also gives false, and the target
            // may be left partly written.
            Log.e(
                    "tag",
                    e.getMessage()
            );
        }

        return false;
    }

    /**
     * Moves a file. File.renameTo works only within one filesystem, so onto another storage
     * volume the file is copied there and the source deleted once the copy succeeded. Returns
     * whether the file was moved.
     */
    public boolean moveFile(
            File sourceFile,
            File targetFile
    ) {

        // A file moved into its own folder is never deleted: copyFile leaves it as it stands.
        return sourceFile.renameTo(targetFile)
                || (copyFile(
                        sourceFile.getParent(),
                        sourceFile.getName(),
                        targetFile.getParent()
                ) && (sourceFile.getAbsolutePath().equals(targetFile.getAbsolutePath())
                        || sourceFile.delete()));
    }

    /**
     * Create loader based on selected sort option.
     */
    @Override
    public Loader<Cursor> onCreateLoader(
            int id,
            Bundle args
    ) {

        // The sort option only picks the ORDER BY clause. Projection, selection and arguments are
        // null, so every column of every external video row comes back. onLoadFinished orders
        // folders by their first row, so the sort also orders the folders.
        switch (
                App.getSortingOption(
                        getActivity()
                )
        ) {

            // 0 sorts by TITLE descending.
            case 0:

                return new CursorLoader(
                        getActivity(),
                        MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                        null,
                        null,
                        null,
                        MediaStore.Video.Media.TITLE + " DESC"
                );

            // 1 sorts by TITLE ascending.
            case 1:

                return new CursorLoader(
                        getActivity(),
                        MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                        null,
                        null,
                        null,
                        MediaStore.Video.Media.TITLE + " ASC"
                );

            // 2 sorts by DATE_ADDED descending, newest first.
            case 2:

                return new CursorLoader(
                        getActivity(),
                        MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                        null,
                        null,
                        null,
                        MediaStore.Video.Media.DATE_ADDED + " DESC"
                );

            // 3 sorts by DATE_ADDED ascending.
            case 3:

                return new CursorLoader(
                        getActivity(),
                        MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                        null,
                        null,
                        null,
                        MediaStore.Video.Media.DATE_ADDED + " ASC"
                );

            // 4 sorts by SIZE descending, largest first.
            case 4:

                return new CursorLoader(
                        getActivity(),
                        MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                        null,
                        null,
                        null,
                        MediaStore.Video.Media.SIZE + " DESC"
                );

            // 5 sorts by SIZE ascending.
            case 5:

                return new CursorLoader(
                        getActivity(),
                        MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                        null,
                        null,
                        null,
                        MediaStore.Video.Media.SIZE + " ASC"
                );

            // Any other value falls back to the same order as 0.
            default:

                return new CursorLoader(
                        getActivity(),
                        MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                        null,
                        null,
                        null,
                        MediaStore.Video.Media.TITLE + " DESC"
                );
        }
    }

    /**
     * Clear all video and folder selections.
     */
    public void clearSelection() {

        // Each adapter has its own try, so a failure in one does not skip the other. Before any
        // folder is opened, videoAdapter is null and that call fails and is caught.
        try {

            folderAdapter.clearSelection();

        } catch (Exception e) {

            e.printStackTrace();
        }

        try {

            videoAdapter.clearSelection();

        } catch (Exception e) {

            e.printStackTrace();
        }
    }

    /**
     * Adapter class for video items inside selected folder.
     */
    public class VideoAdapter
            extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        /**
         * The holder layout comes from listMode at creation time. reloadData makes a new adapter
         * so that existing holders are not reused after the view type changes.
         */
        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(
                @NonNull ViewGroup parent,
                int viewType
        ) {

            // listMode true picks adepter_video_list, and false picks adepter_video_grid.
            if (listMode) {

                return new VideoHolder(
                        SqlHelper.inflate(
                                parent,
                                R.layout.adepter_video_list,
                                parent,
                                false
                        )
                );

            } else {

                return new VideoHolder(
                        SqlHelper.inflate(
                                parent,
                                R.layout.adepter_video_grid,
                                parent,
                                false
                        )
                );
            }
        }

        /**
         * Binds one video of the open folder, read straight from folders.get(selectedFolderIndex)
         * by position. Its click, long-click and more-menu listeners keep this bind-time position.
         */
        @Override
        public void onBindViewHolder(
                @NonNull RecyclerView.ViewHolder holder,
                final int position
        ) {

            // The cast holds because onCreateViewHolder only makes VideoHolder.
            final VideoHolder videoHolder =
                    (VideoHolder) holder;

            // The title is the file name alone; e.g. "clip.mp4" for "/sdcard/Movies/clip.mp4".
            videoHolder.nameText.setText(
                    new File(
                            folders.get(selectedFolderIndex)
                                    .getImageData()
                                    .get(position)
                                    .getImagePath()
                    ).getName()
            );

            // The duration is passed to DurationFormatter.format as the decimal string of the
            // stored long.
            videoHolder.durationText.setText(
                    DurationFormatter.format(
                            String.valueOf(
                                    folders.get(selectedFolderIndex)
                                            .getImageData()
                                            .get(position)
                                            .getDuration()
                            )
                    )
            );

            // Glide loads the image for the video's file path into thumbView.
            Glide.with(
                    getActivity()
            ).load(
                    folders.get(selectedFolderIndex)
                            .getImageData()
                            .get(position)
                            .getImagePath()
            ).into(
                    videoHolder.thumbView
            );

            // In selection mode the more button hides and selectView shows ic_selected or
            // ic_unselected. Otherwise the select mark hides and the more button shows.
            if (selectionMode) {

                videoHolder.moreButton.setVisibility(View.GONE);

                if (folders.get(selectedFolderIndex)
                        .getImageData()
                        .get(position)
                        .isSelected()) {

                    videoHolder.selectView.setImageResource(
                            R.drawable.ic_selected
                    );

                } else {

                    videoHolder.selectView.setImageResource(
                            R.drawable.ic_unselected
                    );
                }

                videoHolder.selectView.setVisibility(View.VISIBLE);

            } else {

                videoHolder.selectView.setVisibility(View.GONE);

                videoHolder.moreButton.setVisibility(View.VISIBLE);
            }

            // Video Item Click
            videoHolder.itemView.setOnClickListener(
                    new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {

                            try {

                                // While selecting, a tap flips this video's mark.
                                if (selectionMode) {

                                    boolean selected =
                                            folders.get(selectedFolderIndex)
                                                    .getImageData()
                                                    .get(position)
                                                    .isSelected();

                                    folders.get(selectedFolderIndex)
                                            .getImageData()
                                            .get(position)
                                            .setSelected(!selected);

                                    // Once no video of the folder is marked, the fragment's
                                    // clearSelection leaves selection mode. Example: tapping the
                                    // one marked video again gives 0.
                                    if (countSelected() == 0) {

                                        VideoFragment.this.clearSelection();
                                    }

                                    notifyDataSetChanged();

                                } else {

                                    // Outside selection mode a tap plays the video, and every path
                                    // of the open folder goes along in list order.
                                    ArrayList<String> videoPaths =
                                            new ArrayList();

                                    try {

                                        for (int i = 0;
                                             i < folders.get(selectedFolderIndex)
                                                     .getImageData()
                                                     .size();
                                             i++) {

                                            try {

                                                // Null entries are left out of the list.
                                                if (folders.get(selectedFolderIndex)
                                                        .getImageData()
                                                        .get(i) != null) {

                                                    try {

                                                        videoPaths.add(
                                                                folders.get(selectedFolderIndex)
                                                                        .getImageData()
                                                                        .get(i)
                                                                        .getImagePath()
                                                        );

                                                    } catch (Exception e) {

                                                        e.printStackTrace();
                                                    }
                                                }

                                            } catch (Exception e) {

                                                e.printStackTrace();
                                            }
                                        }

                                    } catch (Exception e) {

                                        e.printStackTrace();
                                    }

                                    System.out.println(
                                            "Open Videos  ==== >>>>> "
                                                    + folders.get(selectedFolderIndex)
                                                    .getImageData()
                                                    .get(position)
                                                    .getImagePath()
                                    );

                                    try {

                                        // "path" is the tapped video and "list" the whole folder's
                                        // paths.
                                        Intent videoIntent =
                                                new Intent(
                                                        getActivity(),
                                                        ZoomablePlayerScreenActivity2.class
                                                );

                                        videoIntent.putExtra(
                                                "path",
                                                folders.get(selectedFolderIndex)
                                                        .getImageData()
                                                        .get(position)
                                                        .getImagePath()
                                        );

                                        videoIntent.putExtra(
                                                "list",
                                                videoPaths
                                        );

                                        startActivity(
                                                videoIntent
                                        );

                                    } catch (Exception e) {

                                        e.printStackTrace();

                                        Log.e(
                                                "Tag",
                                                "Ex--"
                                                        + e.getMessage()
                                        );
                                    }
                                }

                            } catch (Exception e) {

                                e.printStackTrace();
                            }
                        }
                    }
            );

            // Long Click To Start Selection Mode
            videoHolder.itemView.setOnLongClickListener(
                    new View.OnLongClickListener() {

                        // Long click turns selection mode on if it is off, then forwards a click,
                        // which now toggles, so the pressed row is marked at once. Example: a long
                        // press on an unmarked video in normal mode leaves 1 video selected. In
                        // selection mode a long press only toggles.
                        @Override
                        public boolean onLongClick(View v) {

                            if (!selectionMode) {

                                selectionMode = true;

                                try {

                                    ((MainActivity) getActivity())
                                            .setSelectionMenuVisible(
                                                    true,
                                                    true
                                            );

                                } catch (Exception e) {

                                    e.printStackTrace();

                                    try {

                                        ((MusicManActvity) getActivity())
                                                .setSelectionMode(
                                                        true,
                                                        true
                                                );

                                    } catch (Exception ex) {

                                        ex.printStackTrace();
                                    }
                                }

                                // Redraws every row so each shows its select mark.
                                notifyDataSetChanged();
                            }

                            v.performClick();

                            // Returning true consumes the long click.
                            return true;
                        }
                    }
            );

            // Video More Menu
            videoHolder.moreButton.setOnClickListener(
                    new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {

                            // The popup is anchored at this row's more button.
                            PopupMenu popupMenu =
                                    new PopupMenu(
                                            getActivity(),
                                            videoHolder.moreButton
                                    );

                            try {

                                // Same reflection as in FolderClickListener: mPopup's
                                // setForceShowIcon(true) makes the icons show, and any Throwable
                                // is only logged.
                                for (Field field :
                                        popupMenu.getClass().getDeclaredFields()) {

                                    if ("mPopup".equals(field.getName())) {

                                        field.setAccessible(true);

                                        Object menuPopupHelper =
                                                field.get(popupMenu);

                                        Class<?> helperClass =
                                                Class.forName(
                                                        menuPopupHelper.getClass()
                                                                .getName()
                                                );

                                        Method setForceShowIcon =
                                                helperClass.getMethod(
                                                        "setForceShowIcon",
                                                        Boolean.TYPE
                                                );

                                        setForceShowIcon.invoke(
                                                menuPopupHelper,
                                                true
                                        );

                                        break;
                                    }
                                }

                            } catch (Throwable e) {

                                e.printStackTrace();
                            }

                            popupMenu.getMenuInflater().inflate(
                                    R.menu.menu_video,
                                    popupMenu.getMenu()
                            );

                            // Menu Item Click Listener
                            popupMenu.setOnMenuItemClickListener(
                                    new PopupMenu.OnMenuItemClickListener() {

                                        @Override
                                        public boolean onMenuItemClick(
                                                MenuItem item
                                        ) {

                                            // Copy, rename, delete and move return true at once
                                            // and clear the selection in their own dialog
                                            // callbacks. Info and share break out to the
                                            // clearSelection after the switch.
                                            switch (item.getItemId()) {

                                                // Copy Video
                                                case R.id.menu_copy:

                                                    try {

                                                        // Copies this one video on the calling thread once a
                                                        // destination folder is chosen.
                                                        FileManagerDialog copyDialog =
                                                                new FileManagerDialog(
                                                                        new FileManagerDialog.FolderSelectListener() {

                                                                            @Override
                                                                            public void onFolderSelected(
                                                                                    Dialog dialog,
                                                                                    String selectedFolder,
                                                                                    int actionType
                                                                            ) {

                                                                                try {

                                                                                    File destinationFolder =
                                                                                            new File(
                                                                                                    selectedFolder
                                                                                            );

                                                                                    File sourceFile =
                                                                                            new File(
                                                                                                    folders.get(selectedFolderIndex)
                                                                                                            .getImageData()
                                                                                                            .get(position)
                                                                                                            .getImagePath()
                                                                                            );

                                                                                    // A false result shows "Copy failed", and the scan
                                                                                    // and the reload below still run.
                                                                                    if (!copyFile(
                                                                                            sourceFile.getParentFile().getAbsolutePath(),
                                                                                            sourceFile.getName(),
                                                                                            destinationFolder.getAbsolutePath()
                                                                                    )) {

                                                                                        Toast.makeText(
                                                                                                getActivity(),
                                                                                                "Copy failed",
                                                                                                Toast.LENGTH_SHORT
                                                                                        ).show();
                                                                                    }

                                                                                    File targetFile =
                                                                                            new File(
                                                                                                    destinationFolder,
                                                                                                    sourceFile.getName()
                                                                                            );

                                                                                    // Scans the target path so the media store learns of
                                                                                    // the copy.
                                                                                    MediaScannerConnection.scanFile(
                                                                                            getContext(),
                                                                                            new String[]{
                                                                                                    targetFile.getAbsolutePath()
                                                                                            },
                                                                                            new String[]{
                                                                                                    "video/*"
                                                                                            },
                                                                                            new MediaScannerConnection.OnScanCompletedListener() {

                                                                                                @Override
                                                                                                public void onScanCompleted(
                                                                                                        String path,
                                                                                                        Uri uri
                                                                                                ) {
                                                                                                }
                                                                                            }
                                                                                    );

                                                                                    // The loader restarts one second later, then the
                                                                                    // video list redraws.
                                                                                    new Handler()
                                                                                            .postDelayed(
                                                                                                    new Runnable() {

                                                                                                        @Override
                                                                                                        public void run() {

                                                                                                            LoaderManager
                                                                                                                    .getInstance(
                                                                                                                            VideoFragment.this
                                                                                                                    )
                                                                                                                    .restartLoader(
                                                                                                                            1,
                                                                                                                            null,
                                                                                                                            VideoFragment.this
                                                                                                                    );

                                                                                                            videoAdapter
                                                                                                                    .notifyDataSetChanged();
                                                                                                        }
                                                                                                    },
                                                                                                    1000
                                                                                            );

                                                                                } catch (Exception e) {

                                                                                    e.printStackTrace();
                                                                                }

                                                                                // The selection is cleared after every folder
                                                                                // choice, whatever the outcome.
                                                                                VideoFragment.this.clearSelection();

                                                                                dialog.dismiss();
                                                                            }
                                                                        }
                                                                );

                                                        Bundle arguments =
                                                                new Bundle();

                                                        // "type" 0 goes into the dialog's arguments, as for
                                                        // copies in onMenuAction.
                                                        arguments.putInt(
                                                                "type",
                                                                0
                                                        );

                                                        copyDialog.setArguments(
                                                                arguments
                                                        );

                                                        copyDialog.setCancelable(
                                                                false
                                                        );

                                                        copyDialog.show(
                                                                getParentFragmentManager(),
                                                                ""
                                                        );

                                                    } catch (Exception e) {

                                                        e.printStackTrace();
                                                    }

                                                    return true;

                                                // Rename Video
                                                case R.id.menu_rename:

                                                    try {

                                                        RenameDialog2 renameDialog =
                                                                new RenameDialog2(
                                                                        new RenameDialog2.RenameListener() {

                                                                            @Override
                                                                            public void onRenameConfirmed(
                                                                                    View view,
                                                                                    Dialog dialog,
                                                                                    String newName
                                                                            ) {

                                                                                File file =
                                                                                        new File(
                                                                                                folders.get(selectedFolderIndex)
                                                                                                        .getImageData()
                                                                                                        .get(position)
                                                                                                        .getImagePath()
                                                                                        );

                                                                                // The extension is everything from the last dot of
                                                                                // the full path, dot included; e.g.
                                                                                // "/sdcard/Movies/clip.mp4" gives ".mp4".
                                                                                String extension =
                                                                                        file.getAbsolutePath()
                                                                                                .substring(
                                                                                                        file.getAbsolutePath()
                                                                                                                .lastIndexOf(".")
                                                                                                );

                                                                                // The new file sits in the same folder, named by
                                                                                // SqlHelper.buildFileName from the typed name, an
                                                                                // empty string and that extension.
                                                                                File updatedFile =
                                                                                        new File(
                                                                                                file.getParentFile(),
                                                                                                SqlHelper.buildFileName(
                                                                                                        newName,
                                                                                                        "",
                                                                                                        extension
                                                                                                )
                                                                                        );

                                                                                // Only a successful renameTo leads to the scans and
                                                                                // the reload. Otherwise the dialog just closes
                                                                                // without a message.
                                                                                if (file.renameTo(updatedFile)) {

                                                                                    MediaScannerConnection.scanFile(
                                                                                            getActivity(),
                                                                                            new String[]{
                                                                                                    updatedFile.getAbsolutePath()
                                                                                            },
                                                                                            new String[]{
                                                                                                    "video/*"
                                                                                            },
                                                                                            new MediaScannerConnection.OnScanCompletedListener() {

                                                                                                @Override
                                                                                                public void onScanCompleted(
                                                                                                        String path,
                                                                                                        Uri uri
                                                                                                ) {
                                                                                                }
                                                                                            }
                                                                                    );

                                                                                    MediaScannerConnection.scanFile(
                                                                                            getActivity(),
                                                                                            new String[]{
                                                                                                    file.getAbsolutePath()
                                                                                            },
                                                                                            null,
                                                                                            new MediaScannerConnection.OnScanCompletedListener() {

                                                                                                @Override
                                                                                                public void onScanCompleted(
                                                                                                        String path,
                                                                                                        Uri uri
                                                                                                ) {

                                                                                                    Log.v(
                                                                                                            "delete file ==>> ",
                                                                                                            "file "
                                                                                                                    + path
                                                                                                                    + " was scanned seccessfully: "
                                                                                                                    + uri
                                                                                                    );
                                                                                                }
                                                                                            }
                                                                                    );

                                                                                    // Loader 1 restarts one second after the scans were
                                                                                    // requested.
                                                                                    new Handler()
                                                                                            .postDelayed(
                                                                                                    new Runnable() {

                                                                                                        @Override
                                                                                                        public void run() {

                                                                                                            LoaderManager
                                                                                                                    .getInstance(
                                                                                                                            VideoFragment.this
                                                                                                                    )
                                                                                                                    .restartLoader(
                                                                                                                            1,
                                                                                                                            null,
                                                                                                                            VideoFragment.this
                                                                                                                    );

                                                                                                            videoAdapter
                                                                                                                    .notifyDataSetChanged();
                                                                                                        }
                                                                                                    },
                                                                                                    1000
                                                                                            );
                                                                                }

                                                                                VideoFragment.this.clearSelection();

                                                                                dialog.dismiss();
                                                                            }
                                                                        }
                                                                );

                                                        Bundle arguments =
                                                                new Bundle();

                                                        // The dialog starts with the current file name
                                                        // passed through DurationFormatter.cleanName.
                                                        arguments.putString(
                                                                "filename",
                                                                DurationFormatter.cleanName(
                                                                        new File(
                                                                                folders.get(selectedFolderIndex)
                                                                                        .getImageData()
                                                                                        .get(position)
                                                                                        .getImagePath()
                                                                        ).getName()
                                                                )
                                                        );

                                                        renameDialog.setArguments(
                                                                arguments
                                                        );

                                                        renameDialog.show(
                                                                getParentFragmentManager(),
                                                                ""
                                                        );

                                                    } catch (Exception e) {

                                                        e.printStackTrace();
                                                    }

                                                    return true;

                                                // Delete Video
                                                case R.id.menu_delete:

                                                    try {

                                                        DeleteDialog deleteDialog =
                                                                new DeleteDialog(
                                                                        new DeleteDialog.DeleteListener() {

                                                                            @Override
                                                                            public void onConfirm(
                                                                                    View view,
                                                                                    Dialog dialog
                                                                            ) {

                                                                                try {

                                                                                    // The file comes from the position this row was
                                                                                    // bound with.
                                                                                    File file =
                                                                                            new File(
                                                                                                    folders.get(selectedFolderIndex)
                                                                                                            .getImageData()
                                                                                                            .get(position)
                                                                                                            .getImagePath()
                                                                                            );

                                                                                    // A file that no longer exists gets no toast; the
                                                                                    // selection is still cleared and the dialog closed.
                                                                                    if (file.exists()) {

                                                                                        if (file.delete()) {

                                                                                            // Scans the deleted path so its media store entry
                                                                                            // can go; the reload follows a second later.
                                                                                            MediaScannerConnection.scanFile(
                                                                                                    getActivity(),
                                                                                                    new String[]{
                                                                                                            file.getAbsolutePath()
                                                                                                    },
                                                                                                    new String[]{
                                                                                                            "video/*"
                                                                                                    },
                                                                                                    new MediaScannerConnection.OnScanCompletedListener() {

                                                                                                        @Override
                                                                                                        public void onScanCompleted(
                                                                                                                String path,
                                                                                                                Uri uri
                                                                                                        ) {

                                                                                                            Log.v(
                                                                                                                    "update File ==>> ",
                                                                                                                    "file "
                                                                                                                            + path
                                                                                                                            + " was scanned seccessfully: "
                                                                                                                            + uri
                                                                                                            );
                                                                                                        }
                                                                                                    }
                                                                                            );

                                                                                            new Handler()
                                                                                                    .postDelayed(
                                                                                                            new Runnable() {

                                                                                                                @Override
                                                                                                                public void run() {

                                                                                                                    LoaderManager
                                                                                                                            .getInstance(
                                                                                                                                    VideoFragment.this
                                                                                                                            )
                                                                                                                            .restartLoader(
                                                                                                                                    1,
                                                                                                                                    null,
                                                                                                                                    VideoFragment.this
                                                                                                                            );

                                                                                                                    videoAdapter
                                                                                                                            .notifyDataSetChanged();
                                                                                                                }
                                                                                                            },
                                                                                                            1000
                                                                                                    );

                                                                                            Toast.makeText(
                                                                                                    getActivity(),
                                                                                                    "Delete Sucessfully",
                                                                                                    Toast.LENGTH_LONG
                                                                                            ).show();

                                                                                        } else {

                                                                                            // A delete that returns false leaves the file and
                                                                                            // the lists as they are.
                                                                                            Toast.makeText(
                                                                                                    getActivity(),
                                                                                                    "Delete unsucess",
                                                                                                    Toast.LENGTH_LONG
                                                                                            ).show();
                                                                                        }
                                                                                    }

                                                                                } catch (Exception e) {

                                                                                    e.printStackTrace();
                                                                                }

                                                                                VideoFragment.this.clearSelection();

                                                                                dialog.dismiss();
                                                                            }

                                                                            @Override
                                                                            public void onCancel(
                                                                                    View view,
                                                                                    Dialog dialog
                                                                            ) {

                                                                                // Cancel only closes the dialog.
                                                                                dialog.dismiss();
                                                                            }
                                                                        }
                                                                );

                                                        Bundle arguments =
                                                                new Bundle();

                                                        arguments.putInt(
                                                                "type",
                                                                0
                                                        );

                                                        deleteDialog.setArguments(
                                                                arguments
                                                        );

                                                        deleteDialog.setCancelable(
                                                                false
                                                        );

                                                        deleteDialog.show(
                                                                getParentFragmentManager(),
                                                                ""
                                                        );

                                                    } catch (Exception e) {

                                                        e.printStackTrace();
                                                    }

                                                    return true;

                                                // Move Video
                                                case R.id.menu_move:

                                                    try {

                                                        FileManagerDialog fileManagerDialog =
                                                                new FileManagerDialog(
                                                                        new FileManagerDialog.FolderSelectListener() {

                                                                            @Override
                                                                            public void onFolderSelected(
                                                                                    Dialog dialog,
                                                                                    String selectedFolder,
                                                                                    int actionType
                                                                            ) {

                                                                                try {

                                                                                    File destinationFolder =
                                                                                            new File(
                                                                                                    selectedFolder
                                                                                            );

                                                                                    File sourceFile =
                                                                                            new File(
                                                                                                    folders.get(selectedFolderIndex)
                                                                                                            .getImageData()
                                                                                                            .get(position)
                                                                                                            .getImagePath()
                                                                                            );

                                                                                    // Only a directory counts as a destination. Any
                                                                                    // other choice just clears the selection and closes
                                                                                    // the dialog.
                                                                                    if (destinationFolder.isDirectory()) {

                                                                                        File targetFile =
                                                                                                new File(
                                                                                                        destinationFolder,
                                                                                                        sourceFile.getName()
                                                                                                );

                                                                                        // Once moved (renamed, or copied onto another storage
                                                                                        // volume and the source deleted), it is removed from
                                                                                        // the in-memory list straight away, so the item
                                                                                        // disappears before the reload rebuilds the list from
                                                                                        // the media store. A video that was not moved stays.
                                                                                        if (moveFile(
                                                                                                sourceFile,
                                                                                                targetFile
                                                                                        )) {

                                                                                            folders.get(selectedFolderIndex)
                                                                                                    .getImageData()
                                                                                                    .remove(position);

                                                                                        } else {

                                                                                            Toast.makeText(
                                                                                                    getActivity(),
                                                                                                    "Move failed",
                                                                                                    Toast.LENGTH_SHORT
                                                                                            ).show();
                                                                                        }

                                                                                        // Both paths are scanned whether or not the move
                                                                                        // worked. After a failure the target does not exist
                                                                                        // and the source still does.
                                                                                        MediaScannerConnection.scanFile(
                                                                                                getContext(),
                                                                                                new String[]{
                                                                                                        targetFile.getAbsolutePath()
                                                                                                },
                                                                                                new String[]{
                                                                                                        "video/*"
                                                                                                },
                                                                                                new MediaScannerConnection.OnScanCompletedListener() {

                                                                                                    @Override
                                                                                                    public void onScanCompleted(
                                                                                                            String path,
                                                                                                            Uri uri
                                                                                                    ) {
                                                                                                    }
                                                                                                }
                                                                                        );

                                                                                        MediaScannerConnection.scanFile(
                                                                                                getContext(),
                                                                                                new String[]{
                                                                                                        sourceFile.getAbsolutePath()
                                                                                                },
                                                                                                new String[]{
                                                                                                        "video/*"
                                                                                                },
                                                                                                new MediaScannerConnection.OnScanCompletedListener() {

                                                                                                    @Override
                                                                                                    public void onScanCompleted(
                                                                                                            String path,
                                                                                                            Uri uri
                                                                                                    ) {
                                                                                                    }
                                                                                                }
                                                                                        );

                                                                                        // Rebinding at once also gives the remaining rows'
                                                                                        // listeners their new positions after the removal.
                                                                                        videoAdapter
                                                                                                .notifyDataSetChanged();

                                                                                        new Handler()
                                                                                                .postDelayed(
                                                                                                        new Runnable() {

                                                                                                            @Override
                                                                                                            public void run() {

                                                                                                                LoaderManager
                                                                                                                        .getInstance(
                                                                                                                                VideoFragment.this
                                                                                                                        )
                                                                                                                        .restartLoader(
                                                                                                                                1,
                                                                                                                                null,
                                                                                                                                VideoFragment.this
                                                                                                                        );

                                                                                                                videoAdapter
                                                                                                                        .notifyDataSetChanged();
                                                                                                            }
                                                                                                        },
                                                                                                        1000
                                                                                                );
                                                                                    }

                                                                                } catch (Exception e) {

                                                                                    e.printStackTrace();
                                                                                }

                                                                                VideoFragment.this.clearSelection();

                                                                                dialog.dismiss();
                                                                            }
                                                                        }
                                                                );

                                                        Bundle arguments =
                                                                new Bundle();

                                                        // "type" 1 goes into the dialog's arguments, as for
                                                        // moves in onMenuAction.
                                                        arguments.putInt(
                                                                "type",
                                                                1
                                                        );

                                                        fileManagerDialog.setArguments(
                                                                arguments
                                                        );

                                                        fileManagerDialog.setCancelable(
                                                                false
                                                        );

                                                        fileManagerDialog.show(
                                                                getParentFragmentManager(),
                                                                ""
                                                        );

                                                    } catch (Exception e) {

                                                        e.printStackTrace();
                                                    }

                                                    return true;

                                                // Video Information
                                                case R.id.menu_info:

                                                    try {

                                                        // The info dialog gets this one video's path.
                                                        new FileInfoDialog(
                                                                folders.get(selectedFolderIndex)
                                                                        .getImageData()
                                                                        .get(position)
                                                                        .getImagePath()
                                                        ).show(
                                                                getParentFragmentManager(),
                                                                ""
                                                        );

                                                    } catch (Exception e) {

                                                        e.printStackTrace();
                                                    }

                                                    // break leads to the clearSelection after the
                                                    // switch.
                                                    break;

                                                // Share Video
                                                case R.id.menu_share:

                                                    File file =
                                                            new File(
                                                                    folders.get(selectedFolderIndex)
                                                                            .getImageData()
                                                                            .get(position)
                                                                            .getImagePath()
                                                            );

                                                    int androidVersion =
                                                            Build.VERSION.SDK_INT;

                                                    try {

                                                        // Below N the share uses a file Uri. On N and above
                                                        // it uses a FileProvider content Uri with
                                                        // FLAG_GRANT_READ_URI_PERMISSION, so the chosen app
                                                        // can read it. Both go through a chooser titled
                                                        // "Share Video using".
                                                        if (androidVersion < Build.VERSION_CODES.N) {

                                                            Intent shareIntent =
                                                                    new Intent(
                                                                            Intent.ACTION_SEND
                                                                    );

                                                            shareIntent.setType(
                                                                    "video/*"
                                                            );

                                                            shareIntent.putExtra(
                                                                    Intent.EXTRA_STREAM,
                                                                    Uri.fromFile(file)
                                                            );

                                                            startActivity(
                                                                    Intent.createChooser(
                                                                            shareIntent,
                                                                            "Share Video using"
                                                                    )
                                                            );

                                                        } else {

                                                            Uri shareUri =
                                                                    FileProvider.getUriForFile(
                                                                            getActivity(),
                                                                            getActivity()
                                                                                    .getPackageName()
                                                                                    + ".fileProvider",
                                                                            file
                                                                    );

                                                            Intent shareIntent =
                                                                    new Intent(
                                                                            Intent.ACTION_SEND
                                                                    );

                                                            shareIntent.setType(
                                                                    "video/*"
                                                            );

                                                            shareIntent.addFlags(
                                                                    Intent.FLAG_GRANT_READ_URI_PERMISSION
                                                            );

                                                            shareIntent.putExtra(
                                                                    Intent.EXTRA_STREAM,
                                                                    shareUri
                                                            );

                                                            startActivity(
                                                                    Intent.createChooser(
                                                                            shareIntent,
                                                                            "Share Video using"
                                                                    )
                                                            );
                                                        }

                                                    } catch (ActivityNotFoundException e) {

                                                        // Only ActivityNotFoundException is caught here.
                                                        e.printStackTrace();
                                                    }

                                                    break;

                                                default:

                                                    // Unknown ids are reported as handled and leave the
                                                    // selection alone.
                                                    return true;
                                            }

                                            // Only info and share reach this line.
                                            VideoFragment.this.clearSelection();

                                            return true;
                                        }
                                    }
                            );

                            popupMenu.show();
                        }
                    }
            );
        }

        /**
         * Return selected video count.
         */
        public int countSelected() {

            // Counts the marked videos of the open folder. The click handler uses it to end
            // selection mode when it reaches 0.
            int count = 0;

            for (int i = 0;
                 i < folders.get(selectedFolderIndex)
                         .getImageData()
                         .size();
                 i++) {

                try {

                    if (folders.get(selectedFolderIndex)
                            .getImageData()
                            .get(i)
                            .isSelected()) {

                        count++;
                    }

                } catch (Exception e) {

                    e.printStackTrace();
                }
            }

            return count;
        }

        /**
         * Return selected video file paths.
         */
        public ArrayList<String> getSelectedPaths() {

            // Paths of the marked videos in list order. With no folder open, the outer try catches
            // the failure and the list comes back empty.
            ArrayList<String> selectedPaths =
                    new ArrayList();

            try {

                for (int i = 0;
                     i < folders.get(selectedFolderIndex)
                             .getImageData()
                             .size();
                     i++) {

                    try {

                        if (folders.get(selectedFolderIndex)
                                .getImageData()
                                .get(i)
                                .isSelected()) {

                            try {

                                selectedPaths.add(
                                        folders.get(selectedFolderIndex)
                                                .getImageData()
                                                .get(i)
                                                .getImagePath()
                                );

                            } catch (Exception e) {

                                e.printStackTrace();
                            }
                        }

                    } catch (Exception e) {

                        e.printStackTrace();
                    }
                }

            } catch (Exception e) {

                e.printStackTrace();
            }

            return selectedPaths;
        }

        /**
         * Clear selection mode and selected videos.
         */
        public void clearSelection() {

            // Leaves selection mode, tells the host activity through the same two casts as
            // elsewhere, then unmarks the open folder's videos.
            selectionMode = false;

            try {

                ((MainActivity) getActivity())
                        .setSelectionMenuVisible(
                                false,
                                true
                        );

            } catch (Exception e) {

                e.printStackTrace();

                try {

                    ((MusicManActvity) getActivity())
                            .setSelectionMode(
                                    false,
                                    true
                            );

                } catch (Exception ex) {

                    ex.printStackTrace();
                }
            }

            for (int i = 0;
                 i < folders.get(selectedFolderIndex)
                         .getImageData()
                         .size();
                 i++) {

                try {

                    folders.get(selectedFolderIndex)
                            .getImageData()
                            .get(i)
                            .setSelected(false);

                } catch (Exception e) {

                    e.printStackTrace();
                }
            }

            // Rebinds every row so the select marks disappear and the more buttons return.
            notifyDataSetChanged();
        }

        @Override
        public int getItemCount() {

            try {

                // The open folder's video count. With no folder open, index -1 makes get throw,
                // and 0 is returned.
                return folders.get(
                        selectedFolderIndex
                ).getImageData().size();

            } catch (Exception e) {

                e.printStackTrace();

                return 0;
            }
        }

        /**
         * ViewHolder for video item.
         */
        public class VideoHolder
                extends RecyclerView.ViewHolder {

            public TextView nameText;
            public TextView durationText;

            public ImageView moreButton;
            public ImageView thumbView;
            public ImageView selectView;
            public ImageView playButton;

            public VideoHolder(View itemView) {

                super(itemView);

                // The video layouts reuse the ids tv_foldername and tv_videocount for the name and
                // the duration.
                nameText =
                        itemView.findViewById(
                                R.id.tv_foldername
                        );

                durationText =
                        itemView.findViewById(
                                R.id.tv_videocount
                        );

                moreButton =
                        itemView.findViewById(
                                R.id.iv_more
                        );

                thumbView =
                        itemView.findViewById(
                                R.id.iv_videothumb
                        );

                selectView =
                        itemView.findViewById(
                                R.id.iv_select
                        );

                playButton =
                        itemView.findViewById(
                                R.id.iv_playbutton
                        );

                // The play overlay is shown on every video row.
                playButton.setVisibility(
                        View.VISIBLE
                );

                if (!listMode) {

                    int screenWidth =
                            itemView.getResources()
                                    .getDisplayMetrics()
                                    .widthPixels;

                    int padding =
                            App.dpToPx(12);
                }
            }
        }
    }

    /**
     * Adapter class for folder items.
     */
    public class FolderAdapter
            extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(
                @NonNull ViewGroup parent,
                int viewType
        ) {

            // adepter_video_folderlist in list mode, adepter_video_folder_grid otherwise.
            if (listMode) {

                return new FolderHolder(
                        SqlHelper.inflate(
                                parent,
                                R.layout.adepter_video_folderlist,
                                parent,
                                false
                        )
                );

            } else {

                return new FolderHolder(
                        SqlHelper.inflate(
                                parent,
                                R.layout.adepter_video_folder_grid,
                                parent,
                                false
                        )
                );
            }
        }

        /**
         * Binds the folder at position and wires its tap, long press and more button.
         */
        @Override
        public void onBindViewHolder(
                @NonNull RecyclerView.ViewHolder holder,
                final int position
        ) {

            // The cast holds because onCreateViewHolder only makes FolderHolder.
            FolderHolder folderHolder =
                    (FolderHolder) holder;

            // The name is the last segment of the folder path; e.g. "Movies" for "/sdcard/Movies".
            folderHolder.nameText.setText(
                    new File(
                            folders.get(position).getFolderName()
                    ).getName()
            );

            // The count text reads like "3 Videos".
            folderHolder.countText.setText(
                    SqlHelper.newStringBuilder("")
                            .append(
                                    folders.get(position).getCount()
                            )
                            .append(" Videos")
                            .toString()
            );

            // List rows show a fixed folder icon, and grid rows the image of the folder's first
            // video.
            if (listMode) {

                folderHolder.folderThumb.setImageResource(
                        R.drawable.icn_folder
                );

            } else {

                // get(0) works for folders built by onLoadFinished, which each start with one
                // video.
                Glide.with(
                        getActivity()
                ).load(
                        folders.get(position)
                                .getImageData()
                                .get(0)
                                .getImagePath()
                ).into(
                        folderHolder.folderThumb
                );
            }

            if (selectionMode) {

                folderHolder.moreButton.setVisibility(View.GONE);

                if (folders.get(position).isSelected()) {

                    folderHolder.selectView.setImageResource(
                            R.drawable.ic_selected
                    );

                } else {

                    folderHolder.selectView.setImageResource(
                            R.drawable.ic_unselected
                    );
                }

                folderHolder.selectView.setVisibility(View.VISIBLE);

            } else {

                folderHolder.selectView.setVisibility(View.GONE);

                folderHolder.moreButton.setVisibility(View.VISIBLE);
            }

            // Folder Item Click
            folderHolder.itemView.setOnClickListener(
                    new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {

                            // Outside selection mode a tap opens the folder.
                            if (!selectionMode) {

                                folderRecycler.setVisibility(
                                        View.GONE
                                );

                                // The index is recorded before the new VideoAdapter reads folders
                                // with it.
                                selectedFolderIndex = position;

                                videos = new ArrayList();

                                for (int i = 0;
                                     i < folders.get(selectedFolderIndex)
                                             .getImageData()
                                             .size();
                                     i++) {

                                    videos.add(
                                            folders.get(selectedFolderIndex)
                                                    .getImageData()
                                                    .get(i)
                                    );
                                }

                                // The path is kept so onLoadFinished can find this folder again
                                // after a reload.
                                currentFolderPath =
                                        new File(
                                                folders.get(position)
                                                        .getFolderName()
                                        ).getAbsolutePath();

                                // A fresh adapter for each opening, bound to the list before the
                                // list is shown.
                                videoAdapter =
                                        new VideoAdapter();

                                videoRecycler.setAdapter(
                                        videoAdapter
                                );

                                videoRecycler.setVisibility(
                                        View.VISIBLE
                                );

                                // "V" goes to MainActivity. With another host the cast fails and
                                // is only logged.
                                try {
                                ((MainActivity) getActivity())
                                        .updateMenuButtonVisibility("V");
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                            } else {

                                // In selection mode a tap flips the folder's mark.
                                boolean selected =
                                        folders.get(position)
                                                .isSelected();

                                folders.get(position)
                                        .setSelected(!selected);

                                // Counts videos in marked folders, not folders; e.g. one marked
                                // folder of 3 videos gives 3. Only zero matters here.
                                int selectedCount = 0;

                                for (int i = 0; i < folders.size(); i++) {

                                    if (folders.get(i) != null
                                            && folders.get(i).isSelected()) {

                                        for (int j = 0;
                                             j < folders.get(i)
                                                     .getImageData()
                                                     .size();
                                             j++) {

                                            selectedCount++;
                                        }
                                    }
                                }

                                // Example: unmarking the last marked folder gives 0 and calls the
                                // fragment's clearSelection.
                                if (selectedCount == 0) {

                                    VideoFragment.this.clearSelection();
                                }

                                notifyDataSetChanged();
                            }
                        }
                    }
            );

            // Folder Long Click
            folderHolder.itemView.setOnLongClickListener(
                    new View.OnLongClickListener() {

                        // The same long-press rule as on video rows: turn selection mode on, then
                        // forward a click that marks the row.
                        @Override
                        public boolean onLongClick(View v) {

                            if (!selectionMode) {

                                selectionMode = true;

                                try {

                                    ((MainActivity) getActivity())
                                            .setSelectionMenuVisible(
                                                    true,
                                                    true
                                            );

                                } catch (Exception e) {

                                    e.printStackTrace();

                                    try {

                                        ((MusicManActvity) getActivity())
                                                .setSelectionMode(
                                                        true,
                                                        true
                                                );

                                    } catch (Exception ex) {

                                        ex.printStackTrace();
                                    }
                                }

                                notifyDataSetChanged();
                            }

                            v.performClick();

                            return true;
                        }
                    }
            );

            // Folder Menu Click
            folderHolder.moreButton.setOnClickListener(
                    new FolderClickListener(
                            this,
                            folderHolder,
                            position
                    )
            );
        }

        @Override
        public int getItemCount() {

            // Counts every entry of folders, null ones included.
            return folders.size();
        }

        @Override
        public int getItemViewType(int position) {

            // 1 for a null entry and 0 for any folder.
            return folders.get(position) == null ? 1 : 0;
        }

        /**
         * Return selected folder paths.
         */
        public ArrayList<String> getSelectedPaths() {

            // Every video path of every marked folder, folder by folder in list order. Example:
            // marked A with 2 videos and unmarked B with 1 give A's 2 paths.
            ArrayList<String> selectedPaths =
                    new ArrayList();

            try {

                for (int i = 0; i < folders.size(); i++) {

                    try {

                        if (folders.get(i) == null) {

                            continue;
                        }

                        if (folders.get(i).isSelected()) {

                            try {

                                for (int j = 0;
                                     j < folders.get(i)
                                             .getImageData()
                                             .size();
                                     j++) {

                                    try {

                                        if (folders.get(i)
                                                .getImageData()
                                                .get(j) != null) {

                                            try {

                                                selectedPaths.add(
                                                        folders.get(i)
                                                                .getImageData()
                                                                .get(j)
                                                                .getImagePath()
                                                );

                                            } catch (Exception e) {

                                                e.printStackTrace();
                                            }
                                        }

                                    } catch (Exception e) {

                                        e.printStackTrace();
                                    }
                                }

                            } catch (Exception e) {

                                e.printStackTrace();
                            }
                        }

                    } catch (Exception e) {

                        e.printStackTrace();
                    }
                }

            } catch (Exception e) {

                e.printStackTrace();
            }

            return selectedPaths;
        }

        /**
         * Clear selection mode and selected folders.
         */
        public void clearSelection() {

            // Leaves selection mode and tells the host activity, then unmarks every non-null
            // folder.
            selectionMode = false;

            try {

                ((MainActivity) getActivity())
                        .setSelectionMenuVisible(
                                false,
                                true
                        );

            } catch (Exception e) {

                e.printStackTrace();

                try {

                    ((MusicManActvity) getActivity())
                            .setSelectionMode(
                                    false,
                                    true
                            );

                } catch (Exception ex) {

                    ex.printStackTrace();
                }
            }

            for (int i = 0; i < folders.size(); i++) {

                if (folders.get(i) != null) {

                    try {

                        folders.get(i)
                                .setSelected(false);

                    } catch (Exception e) {

                        e.printStackTrace();
                    }
                }
            }

            // Rebinds every row so the select marks disappear and the more buttons return.
            notifyDataSetChanged();
        }

        /**
         * ViewHolder for folder item.
         */
        public class FolderHolder
                extends RecyclerView.ViewHolder {

            public TextView nameText;
            public TextView countText;

            public ImageView moreButton;
            public ImageView folderThumb;
            public ImageView selectView;
            public ImageView playButton;

            public FolderHolder(View itemView) {

                super(itemView);

                // The ids match those the video holder uses in its own layouts.
                nameText =
                        itemView.findViewById(
                                R.id.tv_foldername
                        );

                countText =
                        itemView.findViewById(
                                R.id.tv_videocount
                        );

                moreButton =
                        itemView.findViewById(
                                R.id.iv_more
                        );

                folderThumb =
                        itemView.findViewById(
                                R.id.iv_folder
                        );

                selectView =
                        itemView.findViewById(
                                R.id.iv_select
                        );

                // playButton is only looked up when listMode is false. Otherwise it stays null.
                if (!listMode) {

                    playButton =
                            itemView.findViewById(
                                    R.id.iv_playbutton
                            );

                    // Grid thumbnails are cropped to fill their view.
                    folderThumb.setScaleType(
                            ImageView.ScaleType.CENTER_CROP
                    );

                    int screenWidth =
                            itemView.getResources()
                                    .getDisplayMetrics()
                                    .widthPixels;

                    int padding =
                            App.dpToPx(12);

                    // The play overlay shows on grid folder rows.
                    playButton.setVisibility(
                            View.VISIBLE
                    );
                }
            }
        }

        /**
         * Gives the enclosing fragment to the folder menu classes.
         */
        final VideoFragment getFragment() {

            // FolderClickListener, FolderMenuListener and their callbacks reach the fragment's
            // fields and methods through this.
            return VideoFragment.this;
        }
    }
}
