/*
 * Shows the device's audio albums from MediaStore in one grid and, once an album is opened, that
 * album's songs in a second grid, with a selection mode for deleting, copying, moving, sharing and
 * inspecting songs. Loader 6 acts as the refresh trigger: each time it finishes, onLoadFinished
 * starts an asynchronous album query, and AlbumQueryHandler hands the resulting cursor to
 * AlbumAdapter. Tapping an album records its id and asks SongListLoader for its songs, while
 * SongAdapter draws whatever the shared songs list holds and drives playback through
 * PlayerManager. The selectionMode flag and each song's selected mark are shared by SongAdapter,
 * handleMenuAction, clearSelection and onBackPressed, and leaving selection mode also tells
 * MusicManActvity. Copy and move collect paths in copiedPaths for MediaScanner, whose completion
 * callback restarts loader 6 and ends selection mode.
 */
package app.music;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.AsyncQueryHandler;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.media.MediaScannerConnection;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.provider.Settings;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.PopupMenu;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.dialogs.DeleteDialog;
import app.dialogs.FileInfoDialog;
import app.dialogs.FileManagerDialog;
import app.dialogs.MultiFileInfoDialog;
import app.media.MediaScanListener;
import app.media.MediaScanner;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.obnebex.saaxplayer.App;
import com.obnebex.saaxplayer.Models.SongDetail;
import com.obnebex.saaxplayer.MusicManActvity;
import com.obnebex.saaxplayer.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;

import music.PlayerManager;

/**
 * Both recycler views work from the fragment's own fields. The adapters are inner classes that
 * read songs, listMode and selectionMode directly rather than keeping copies of them.
 */
public class AudioAlbumsFragment extends Fragment implements LoaderManager.LoaderCallbacks<Cursor> {
    /**
     * Glide request for the built-in music icon. Each song row passes it as the thumbnail, so the
     * icon shows while the album art loads.
     */
    public RequestBuilder<Drawable> placeholderRequest;
    public AlbumAdapter albumAdapter;
    /**
     * The album cursor currently shown. Only AlbumAdapter.swapCursor writes it, and swapCursor
     * compares against it so that the same cursor is not swapped in twice.
     */
    public Cursor cursor;
    public RecyclerView albumRecycler;

    public RecyclerView songRecycler;
    public SongAdapter songAdapter;
    /**
     * Songs of the opened album. SongAdapter draws them, and the selection and menu code acts on
     * them; each entry's selected flag is the selection state, and no separate set is kept.
     */
    public ArrayList<SongDetail> songs = new ArrayList<>();
    public TextView emptyText;
    /**
     * Read from App.getViewType. True means one column with list row layouts; false means two
     * columns with grid row layouts, for both albums and songs.
     */
    public boolean listMode = true;
    /**
     * True while songs are being picked. SongAdapter then shows select marks instead of menu
     * buttons, and a tap toggles a song instead of playing it.
     */
    public boolean selectionMode = false;
    public MediaScanner mediaScanner;
    /**
     * Paths gathered by copy and move for the next media scan. onScanFinished replaces it with a
     * new empty list once the scan completes.
     */
    public ArrayList<String> copiedPaths = new ArrayList<>();

    /**
     * Id of the last album tapped. A value of 0 means no album has been opened, and the bulk
     * delete reopens the album only when the value is nonzero.
     */
    public long selectedAlbumId = 0;
    /**
     * What openAlbum lists the songs of: an album here, an artist in the Artist tab.
     */
    public SongListLoader.SourceType sourceType = SongListLoader.SourceType.Album;

    /**
     * Fragments need a public no-argument constructor so the framework can recreate them.
     */
    public AudioAlbumsFragment() {
    }

    /**
     * A new ListenerBase around the fragment is stored in SongListLoader's static listener before
     * load is called, so the listener is already in place when the load reports back. Because the
     * field is static, only one listener is held at a time, and opening from any other fragment
     * replaces this one.
     */
    public static void openAlbum(AudioAlbumsFragment fragment, long albumId) {
        SongListLoader loader = SongListLoader.getInstance();
        SongListLoader.listener = new ListenerBase(fragment);
        loader.load(fragment.getActivity(), albumId, fragment.sourceType, "");
    }

    /**
     * Builds both recyclers with a column count taken from the saved view type and starts with the
     * album grid visible. Loader 6 is started last, after albumAdapter exists, because
     * onLoadFinished uses its query handler.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_audio_albums, container, false);
        this.emptyText = (TextView) v.findViewById(R.id.tv_empty_data);
        this.albumRecycler = (RecyclerView) v.findViewById(R.id.rv_music_albums);
        this.songRecycler = (RecyclerView) v.findViewById(R.id.rv_music);

        this.placeholderRequest = Glide.with(getActivity()).load(R.drawable.ic_musicaa);
        this.listMode = App.getViewType(getActivity());
        // The album grid is the starting state; onBackPressed switches back to it from the song
        // list.
        this.songRecycler.setVisibility(View.GONE);
        this.albumRecycler.setVisibility(View.VISIBLE);
        if (this.listMode) {
            this.albumRecycler.setLayoutManager(new GridLayoutManager(getActivity(), 1));
            this.songRecycler.setLayoutManager(new GridLayoutManager(getActivity(), 1));
        } else {
            this.albumRecycler.setLayoutManager(new GridLayoutManager(getActivity(), 2));
            this.songRecycler.setLayoutManager(new GridLayoutManager(getActivity(), 2));
        }
        // The adapter starts with no cursor, so album rows appear only after the first album query
        // completes.
        this.albumAdapter = new AlbumAdapter(getActivity(), null);
        this.albumRecycler.setHasFixedSize(true);
        this.albumRecycler.setAdapter(this.albumAdapter);

        this.songAdapter = new SongAdapter();
        this.songRecycler.setHasFixedSize(true);
        this.songRecycler.setAdapter(this.songAdapter);

        // When a scan completes, the collected paths are discarded and selection mode ends. Loader
        // 6 is then restarted so albums are queried again and include the new or moved files.
        this.mediaScanner = new MediaScanner(getActivity(), new MediaScanListener() {
            @Override
            public void onScanFinished(String[] paths) {
                System.out.println("====>>>> MediaScan ===>>> Complate");
                AudioAlbumsFragment.this.copiedPaths = new ArrayList<>();
                AudioAlbumsFragment.this.selectionMode = false;
                // The loader restart and the view updates are posted with runOnUiThread, so they
                // run on the main thread whichever thread reports the scan.
                AudioAlbumsFragment.this.getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        LoaderManager.getInstance(AudioAlbumsFragment.this).restartLoader(6, null, AudioAlbumsFragment.this);
                        AudioAlbumsFragment.this.clearSelection();
                        ((MusicManActvity) AudioAlbumsFragment.this.getActivity()).setSelectionMode(false, AudioAlbumsFragment.this.songRecycler.getVisibility() == View.VISIBLE);
                    }
                });
            }

            @Override
            public void onFileScanned(String str, Uri uri) {
                System.out.println("====>>>> MediaScan ===>>> " + str);
            }
        });
        // If a loader with id 6 already holds data, that result is delivered again, so
        // onLoadFinished still runs and starts the album query.
        LoaderManager.getInstance(this).initLoader(6, null, this);
        return v;
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        // The song cursor in data is never read. Finishing loader 6 only triggers an asynchronous
        // album query, and its result arrives in AlbumQueryHandler.onQueryComplete.
        if (loader.getId() == 6) {
            Uri audioAlbumUri = MediaStore.Audio.Albums.EXTERNAL_CONTENT_URI;
            String[] albumProjection = {"_id", "artist", "album", "album_art"};
            int sortby = App.getSortingOption(getActivity());
            // The sort option picks the album order: 0 album DESC, 1 album ASC, 2 minyear DESC, 3
            // minyear ASC, 4 numsongs DESC, 5 numsongs ASC, and any other value album_key. For
            // example, option 4 puts the album with the most songs first.
            if (sortby != 0) {
                if (sortby != 1) {
                    if (sortby != 2) {
                        if (sortby != 3) {
                            if (sortby != 4) {
                                if (sortby != 5) {
                                    // Token 0 and a null cookie are passed; onQueryComplete reads
                                    // neither of them.
                                    this.albumAdapter.queryHandler.startQuery(0, null, audioAlbumUri, albumProjection, null, null, "album_key");
                                    return;
                                } else {
                                    this.albumAdapter.queryHandler.startQuery(0, null, audioAlbumUri, albumProjection, null, null, "numsongs ASC");
                                    return;
                                }
                            } else {
                                this.albumAdapter.queryHandler.startQuery(0, null, audioAlbumUri, albumProjection, null, null, "numsongs DESC");
                                return;
                            }
                        } else {
                            this.albumAdapter.queryHandler.startQuery(0, null, audioAlbumUri, albumProjection, null, null, "minyear ASC");
                            return;
                        }
                    } else {
                        this.albumAdapter.queryHandler.startQuery(0, null, audioAlbumUri, albumProjection, null, null, "minyear DESC");
                        return;
                    }
                } else {
                    this.albumAdapter.queryHandler.startQuery(0, null, audioAlbumUri, albumProjection, null, null, "album ASC");
                    return;
                }
            }
            // Reached only for option 0, because every other option has already returned above.
            this.albumAdapter.queryHandler.startQuery(0, null, audioAlbumUri, albumProjection, null, null, "album DESC");
        }
    }

    /**
     * True restarts loader 6, so the albums are queried again. False rebuilds the song list on the
     * main thread with a fresh SongAdapter and a freshly read view type; the album grid's layout
     * manager is left as it was.
     */
    public void refreshSongs(boolean isReloader) {
        System.out.println("====>>>>>> notifyDataSet " + isReloader);
        if (isReloader) {
            LoaderManager.getInstance(this).restartLoader(6, null, this);
        } else {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // A new SongAdapter is installed instead of just notifying the old one. This
                    // makes the recycler create holders again through onCreateViewHolder, using
                    // the row layout that matches the listMode just read.
                    AudioAlbumsFragment.this.listMode = App.getViewType(AudioAlbumsFragment.this.getActivity());
                    if (AudioAlbumsFragment.this.listMode) {
                        AudioAlbumsFragment.this.songRecycler.setLayoutManager(new GridLayoutManager(AudioAlbumsFragment.this.getActivity(), 1));
                        try {
                            AudioAlbumsFragment.this.songAdapter = new SongAdapter();
                            AudioAlbumsFragment.this.songRecycler.setAdapter(AudioAlbumsFragment.this.songAdapter);
                        } catch (Exception ex1) {
                            ex1.printStackTrace();
                        }

                        try {
                            AudioAlbumsFragment.this.songAdapter.notifyDataSetChanged();
                            return;
                        } catch (Exception ex2) {
                            ex2.printStackTrace();
                            return;
                        }
                    } else {
                        AudioAlbumsFragment.this.songRecycler.setLayoutManager(new GridLayoutManager(AudioAlbumsFragment.this.getActivity(), 2));
                        try {
                            AudioAlbumsFragment.this.songAdapter = new SongAdapter();
                            AudioAlbumsFragment.this.songRecycler.setAdapter(AudioAlbumsFragment.this.songAdapter);
                        } catch (Exception ex3) {
                            ex3.printStackTrace();
                        }

                        try {
                            AudioAlbumsFragment.this.songAdapter.notifyDataSetChanged();
                            return;
                        } catch (Exception ex4) {
                            ex4.printStackTrace();
                            return;
                        }
                    }
                }
            });
        }
    }

    /**
     * The action name is matched case-insensitively. Delete, copy and move return early and clear
     * the selection in their dialog callbacks. Info and share fall through to clearSelection at
     * the end; share does so even after its empty-selection toast. An unknown name returns and
     * leaves the selection unchanged.
     */
    public void handleMenuAction(String menuAction) {
        if (menuAction.equalsIgnoreCase("menu_delete")) {
            // Paths are collected once, before the dialog opens. The confirm callback then acts on
            // that captured list.
            final ArrayList<String> selected = this.songAdapter.getSelectedPaths();
            if (selected.size() == 0) {
                Toast.makeText(getActivity(), "please select items first!", Toast.LENGTH_SHORT).show();
                return;
            }
            try {
                DeleteDialog deleteDialog = new DeleteDialog(new DeleteDialog.DeleteListener() {
                    @Override
                    public void onCancel(View view, Dialog dialog) {
                        dialog.dismiss();
                    }

                    @Override
                    public void onConfirm(View view, Dialog dialog) {
                        // Set once at least one file is deleted; it decides whether the delayed
                        // refresh runs.
                        boolean deleted = false;
                        // Each path is handled on its own. A file that no longer exists is
                        // skipped, and an exception on one path is logged without stopping the
                        // rest.
                        for (int i2 = 0; i2 < selected.size(); i2++) {
                            try {
                                File file = new File(selected.get(i2));
                                if (file.exists()) {
                                    try {
                                        if (file.delete()) {
                                            deleted = true;
                                            try {
                                                // Scanning a deleted path lets MediaStore drop its
                                                // entry, so the reloaded lists no longer show the
                                                // song.
                                                MediaScannerConnection.scanFile(AudioAlbumsFragment.this.getActivity(), new String[]{selected.get(i2)}, new String[]{"audio/*"}, new MediaScannerConnection.OnScanCompletedListener() {
                                                    @Override
                                                    public void onScanCompleted(String path, Uri uri) {
                                                    }
                                                });
                                            } catch (Exception e2) {
                                                e2.printStackTrace();
                                            }
                                        }
                                    } catch (Exception e22) {
                                        e22.printStackTrace();
                                    }
                                }
                            } catch (Exception e3) {
                                e3.printStackTrace();
                            }
                        }
                        if (deleted) {
                            // The refresh waits one second so the scans can update MediaStore
                            // first. The albums are then queried again, the open album's songs are
                            // requested again, and the song list is redrawn.
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    LoaderManager.getInstance(AudioAlbumsFragment.this).restartLoader(6, null, AudioAlbumsFragment.this);
                                    long albumId = AudioAlbumsFragment.this.selectedAlbumId;
                                    // A nonzero id means an album was tapped earlier, so its song
                                    // list is the one to rebuild.
                                    if (albumId != 0L) {
                                        AudioAlbumsFragment.openAlbum(AudioAlbumsFragment.this, albumId);
                                    }
                                    AudioAlbumsFragment.this.songAdapter.notifyDataSetChanged();
                                }
                            }, 1000);
                        }
                        // The selection is cleared right away, and the "Delete" toast shows even
                        // when no file was removed; the list refresh comes later.
                        AudioAlbumsFragment.this.clearSelection();
                        Toast.makeText(AudioAlbumsFragment.this.getActivity(), "Delete", Toast.LENGTH_LONG).show();
                        dialog.dismiss();
                    }
                });
                Bundle bundle = new Bundle();
                bundle.putInt("type", 2);
                deleteDialog.setArguments(bundle);
                // Not cancelable, so Back or a tap outside does not close it; it closes only
                // through onCancel or onConfirm.
                deleteDialog.setCancelable(false);
                deleteDialog.show(getFragmentManager(), "");
            } catch (Exception e2) {
                e2.printStackTrace();
            }
            return;
        } else if (menuAction.equalsIgnoreCase("menu_info")) {
            ArrayList<String> selected = this.songAdapter.getSelectedPaths();
            if (selected.size() == 0) {
                Toast.makeText(getActivity(), "please select items first!", Toast.LENGTH_SHORT).show();
                return;
            }
            try {
                // All selected paths go to one dialog together, whatever their number.
                MultiFileInfoDialog multiFileInfoDialog = new MultiFileInfoDialog(selected);
                Bundle bundle2 = new Bundle();
                bundle2.putInt("id", 2);
                multiFileInfoDialog.setArguments(bundle2);
                multiFileInfoDialog.show(getFragmentManager(), "");
            } catch (Exception e3) {
                e3.printStackTrace();
            }
        } else if (menuAction.equalsIgnoreCase("menu_copy")) {
            final ArrayList<String> selected = this.songAdapter.getSelectedPaths();
            if (selected.size() == 0) {
                Toast.makeText(getActivity(), "please select items first!", Toast.LENGTH_SHORT).show();
                return;
            }
            try {
                // The chosen folder receives every selected song, and each song keeps its own file
                // name.
                FileManagerDialog folderManagerDialog = new FileManagerDialog(new FileManagerDialog.FolderSelectListener() {
                    @Override
                    public void onFolderSelected(Dialog dialog, String path, int count) {
                        try {
                            File destinationFolder = new File(path);
                            boolean failed = false;
                            for (int i2 = 0; i2 < selected.size(); i2++) {
                                File sourceFile = new File(selected.get(i2));
                                // Example: selected /music/a.mp3 with the chosen path
                                // /sdcard/Backup gives /sdcard/Backup/a.mp3. That path goes into
                                // copiedPaths only if copyFile returns true.
                                File destinationFile = new File(destinationFolder, sourceFile.getName());
                                // Only a destination that was copied is handed to the scanner.
                                if (AudioAlbumsFragment.this.copyFile(sourceFile.getParentFile().getAbsolutePath(), sourceFile.getName(), destinationFile.getParentFile().getAbsolutePath())) {
                                    AudioAlbumsFragment.this.copiedPaths.add(destinationFile.getAbsolutePath());
                                } else {
                                    failed = true;
                                }
                            }
                            // One toast covers any number of failures; songs copied before or
                            // after a failed one stay copied.
                            if (failed) {
                                Toast.makeText(AudioAlbumsFragment.this.getActivity(), "Copy failed", Toast.LENGTH_SHORT).show();
                            }
                            // The scan of copiedPaths runs 500 ms later through a Handler, using
                            // whatever the list holds at that moment.
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    AudioAlbumsFragment.this.mediaScanner.scanFiles(AudioAlbumsFragment.this.copiedPaths);
                                }
                            }, 500L);
                            // For a copy, the selection is cleared at once, before the scan
                            // starts; the delayed scan works only from copiedPaths.
                            AudioAlbumsFragment.this.clearSelection();
                        } catch (Exception e22) {
                            e22.printStackTrace();
                        }
                        dialog.dismiss();
                    }
                });
                Bundle bundle3 = new Bundle();
                bundle3.putInt("type", 0);
                folderManagerDialog.setArguments(bundle3);
                folderManagerDialog.setCancelable(false);
                folderManagerDialog.show(getFragmentManager(), "");
            } catch (Exception e4) {
                e4.printStackTrace();
            }
            return;
        } else if (menuAction.equalsIgnoreCase("menu_move")) {
            final ArrayList<String> selected = this.songAdapter.getSelectedPaths();
            if (selected.size() == 0) {
                Toast.makeText(getActivity(), "please select items first!", Toast.LENGTH_SHORT).show();
                return;
            }
            try {
                FileManagerDialog fileManagerDialog = new FileManagerDialog(new FileManagerDialog.FolderSelectListener() {
                    @Override
                    public void onFolderSelected(Dialog dialog, String path, int count) {
                        try {
                            File destinationFolder = new File(path);
                            boolean failed = false;
                            for (int i2 = 0; i2 < selected.size(); i2++) {
                                File sourceFile = new File(selected.get(i2));
                                File destinationFile = new File(destinationFolder, sourceFile.getName());
                                // Both the old path and the new path are queued before the move is
                                // tried. This lets the scan remove the old MediaStore entry and
                                // add the new one. Both paths are queued even when the move then
                                // fails.
                                AudioAlbumsFragment.this.copiedPaths.add(sourceFile.getAbsolutePath());
                                AudioAlbumsFragment.this.copiedPaths.add(destinationFile.getAbsolutePath());
                                // A rename fails on another storage volume. The song is then
                                // copied there and its source deleted once the copy succeeded;
                                // a song that could not be moved stays where it was.
                                if (!sourceFile.renameTo(destinationFile) && !(AudioAlbumsFragment.this.copyFile(sourceFile.getParentFile().getAbsolutePath(), sourceFile.getName(), destinationFolder.getAbsolutePath()) && sourceFile.delete())) {
                                    failed = true;
                                }
                            }
                            // As with copy, one toast reports any number of failed moves, and
                            // songs already moved stay moved.
                            if (failed) {
                                Toast.makeText(AudioAlbumsFragment.this.getActivity(), "Move failed", Toast.LENGTH_SHORT).show();
                            }
                            // Unlike copy, a move clears the selection only inside the delayed
                            // task, 500 ms after the moves.
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    AudioAlbumsFragment.this.mediaScanner.scanFiles(AudioAlbumsFragment.this.copiedPaths);
                                    AudioAlbumsFragment.this.clearSelection();
                                }
                            }, 500L);
                        } catch (Exception e22) {
                            e22.printStackTrace();
                        }
                        dialog.dismiss();
                    }
                });
                Bundle bundle4 = new Bundle();
                bundle4.putInt("type", 1);
                fileManagerDialog.setArguments(bundle4);
                fileManagerDialog.setCancelable(false);
                fileManagerDialog.show(getFragmentManager(), "");
            } catch (Exception e5) {
                e5.printStackTrace();
            }
            return;
        } else if (menuAction.equalsIgnoreCase("menu_share")) {
            // Each selected file gets a file URI below Android N and a FileProvider content URI
            // from N on, since passing file URIs to other apps there raises
            // FileUriExposedException. All the URIs go into one ACTION_SEND_MULTIPLE intent.
            ArrayList<String> selected = this.songAdapter.getSelectedPaths();
            if (selected.size() == 0) {
                Toast.makeText(getActivity(), "please select items first!", Toast.LENGTH_SHORT).show();
            } else {
                try {
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_SEND_MULTIPLE);
                    intent.putExtra(Intent.EXTRA_SUBJECT, "Here are some files.");
                    intent.setType("audio/*");
                    ArrayList<Uri> files = new ArrayList<>();
                    for (int i2 = 0; i2 < selected.size(); i2++) {
                        File file = new File(selected.get(i2));
                        files.add(Build.VERSION.SDK_INT < Build.VERSION_CODES.N ? Uri.fromFile(file) : FileProvider.getUriForFile(getActivity(), "com.obnebex.saaxplayer.fileProvider", file));
                    }
                    intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, files);
                    // The intent is started directly, without a chooser. Any exception, such as no
                    // app accepting the intent, is caught and logged.
                    startActivity(intent);
                } catch (Exception e6) {
                    e6.printStackTrace();
                }
            }
        } else {
            return;
        }
        // Reached only after info and share; every other action has already returned.
        clearSelection();
    }

    /**
     * Draws album rows from the cursor held by CursorAdapterBase. Cursors arrive only through
     * swapCursor, which AlbumQueryHandler calls when an album query completes.
     */
    public class AlbumAdapter extends CursorAdapterBase {
        /**
         * Column indexes for album and artist. They are looked up in swapCursor for each new
         * non-null cursor, so binding does not look them up for every row.
         */
        public int albumColumn;
        public int artistColumn;
        /**
         * Runs album queries off the main thread for onLoadFinished, and each result is delivered
         * back through onQueryComplete.
         */
        public AsyncQueryHandler queryHandler;
        public final String unknownAlbumName;
        public final String unknownArtistName;

        public AlbumAdapter(Context context, Cursor cursor) {
            super(context, null);
            // Fallback names for rows whose album or artist is missing are read once, here.
            this.queryHandler = new AlbumQueryHandler(context.getContentResolver());
            this.unknownAlbumName = context.getString(R.string.unknown_album_name);
            this.unknownArtistName = context.getString(R.string.unknown_artist_name);
        }

        public class AlbumQueryHandler extends AsyncQueryHandler {
            public AlbumQueryHandler(ContentResolver contentResolver) {
                super(contentResolver);
            }

            @Override
            public void onQueryComplete(int token, Object cookie, final Cursor cursor) {
                // The result goes to whatever albumAdapter the fragment holds now, not necessarily
                // the adapter that started the query. If the fragment holds none, the method
                // returns without using the cursor.
                AlbumAdapter adapter = AudioAlbumsFragment.this.albumAdapter;
                if (adapter == null) {
                    return;
                }
                adapter.swapCursor(cursor);
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            if (AudioAlbumsFragment.this.listMode) {
                View v1 = LayoutInflater.from(parent.getContext()).inflate(R.layout.adepter_music_folderlist, parent, false);
                return new AlbumViewHolder(v1);
            }
            View v2 = LayoutInflater.from(parent.getContext()).inflate(R.layout.adepter_music_folder_grid, parent, false);
            return new AlbumViewHolder(v2);
        }

        @Override
        public void swapCursor(Cursor cursor) {
            // While the activity is finishing, an incoming cursor is closed and replaced with
            // null, so no new rows are bound on a closing screen.
            if (AudioAlbumsFragment.this.getActivity().isFinishing() && cursor != null) {
                cursor.close();
                cursor = null;
            }
            // A cursor identical to the fragment's current one is ignored. Otherwise the fragment
            // field and the column indexes are updated before the base adapter, so that binding
            // uses indexes that belong to the new cursor.
            if (cursor != AudioAlbumsFragment.this.cursor) {
                AudioAlbumsFragment.this.cursor = cursor;
                if (cursor != null) {
                    this.albumColumn = cursor.getColumnIndexOrThrow("album");
                    this.artistColumn = cursor.getColumnIndexOrThrow("artist");
                }
                super.swapCursor(cursor);
            }
        }

        public class AlbumViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
            public TextView countText;
            public TextView nameText;
            public ImageView moreButton;
            public ImageView thumbView;

            public AlbumViewHolder(View itemView) {
                super(itemView);
                this.nameText = (TextView) itemView.findViewById(R.id.tv_foldername);
                this.countText = (TextView) itemView.findViewById(R.id.tv_videocount);
                this.moreButton = (ImageView) itemView.findViewById(R.id.iv_more);
                // Album rows have no per-item menu, so the button is hidden.
                this.moreButton.setVisibility(View.GONE);
                this.thumbView = (ImageView) itemView.findViewById(R.id.iv_folder);

                // The whole row is the click target for opening the album.
                itemView.setOnClickListener(this);
            }

            @Override
            public void onClick(View v) {
                // Layout position: the pre-layout position if set, otherwise the current one.
                int position = getLayoutPosition();
                // getItemIdAt comes from CursorAdapterBase and gives the id for that row. The id
                // is stored before openAlbum runs so a later bulk delete can reopen the same
                // album.
                long albumId = AlbumAdapter.this.getItemIdAt(position);
                AudioAlbumsFragment.this.selectedAlbumId = albumId;
                AudioAlbumsFragment.openAlbum(AudioAlbumsFragment.this, albumId);
            }
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, Cursor cursor) {
            AlbumViewHolder viewHolder = (AlbumViewHolder) holder;
            String albumName = cursor.getString(this.albumColumn);
            String artist = cursor.getString(this.artistColumn);
            // Album and artist are checked the same way: null, exactly "<unknown>", or "unknown"
            // in any letter case shows the localized fallback. For example, "UNKNOWN" shows
            // unknownAlbumName, while "Unknown Album" is shown as stored.
            boolean unknown = albumName == null || albumName.equals("<unknown>") || albumName.equalsIgnoreCase("unknown");
            viewHolder.nameText.setText(unknown ? this.unknownAlbumName : albumName);
            // Every album row shows the fixed music icon.
            viewHolder.thumbView.setImageResource(R.drawable.ic_musicaa);
            boolean unknown2 = artist == null || artist.equals("<unknown>") || artist.equalsIgnoreCase("unknown");
            viewHolder.countText.setText(unknown2 ? this.unknownArtistName : artist);
        }
    }

    /**
     * Draws the fragment's songs list, so the row count is always songs.size(). listMode picks the
     * row layout when a holder is created and the text arrangement when it is bound.
     */
    public class SongAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            if (AudioAlbumsFragment.this.listMode) {
                View v1 = LayoutInflater.from(parent.getContext()).inflate(R.layout.adepter_audio, parent, false);
                return new SongViewHolder(v1);
            } else {
                View v2 = LayoutInflater.from(parent.getContext()).inflate(R.layout.adepter_audio_grid, parent, false);
                return new SongViewHolder(v2);
            }
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            final SongViewHolder viewHolder = (SongViewHolder) holder;
            // Duration is stored as text and is parsed as a long before it is formatted. A missing
            // or non-numeric value throws NumberFormatException, which is logged and leaves the
            // duration blank.
            String durationStr = "";
            try {
                durationStr = DurationFormat.format(Long.parseLong(AudioAlbumsFragment.this.songs.get(position).getDuration()));
            } catch (NumberFormatException e2) {
                e2.printStackTrace();
            }

            // Grid rows show duration and artist in separate views. List rows join them as
            // duration, " | ", then artist, and drop the separator when the duration is blank.
            // Only grid holders look up artistText, so list rows must not touch it.
            if (!AudioAlbumsFragment.this.listMode) {
                viewHolder.durationText.setText(!durationStr.isEmpty() ? durationStr : "");
                viewHolder.artistText.setText(AudioAlbumsFragment.this.songs.get(position).getArtist());
            } else {
                viewHolder.durationText.setText((!durationStr.isEmpty() ? durationStr + " | " : "") + AudioAlbumsFragment.this.songs.get(position).getArtist());
            }
            viewHolder.titleText.setText(AudioAlbumsFragment.this.songs.get(position).getTitle());
            // The album art URI is built from the song's id, one URI per song. The same URI is
            // handed to the activity when the song is played.
            final String albumArtUri = "content://media/external/audio/media/" + AudioAlbumsFragment.this.songs.get(position).getId() + "/albumart";
            try {
                // Glide shows placeholderRequest as a thumbnail while this URI loads. An exception
                // thrown while starting the load is logged, and binding continues.
                RequestBuilder request = Glide.with(AudioAlbumsFragment.this.getActivity()).load(albumArtUri);
                request.thumbnail(AudioAlbumsFragment.this.placeholderRequest);
                request.into(viewHolder.thumbView);
            } catch (Exception e) {
                e.printStackTrace();
            }

            // In selection mode the menu button gives way to a mark showing whether this song is
            // selected.
            if (AudioAlbumsFragment.this.selectionMode) {
                viewHolder.moreButton.setVisibility(View.GONE);
                if (AudioAlbumsFragment.this.songs.get(position).getSelected()) {
                    viewHolder.selectButton.setImageResource(R.drawable.ic_selected);
                } else {
                    viewHolder.selectButton.setImageResource(R.drawable.ic_unselected);
                }
                viewHolder.selectButton.setVisibility(View.VISIBLE);
            } else {
                viewHolder.selectButton.setVisibility(View.GONE);
                viewHolder.moreButton.setVisibility(View.VISIBLE);
            }
            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // In selection mode a tap toggles the song and then counts the selected songs.
                    // When the count reaches 0, for example after unselecting the only marked
                    // song, clearSelection ends selection mode.
                    if (AudioAlbumsFragment.this.selectionMode) {
                        boolean isSelected = AudioAlbumsFragment.this.songs.get(position).getSelected();
                        AudioAlbumsFragment.this.songs.get(position).setSelected(!isSelected);
                        int selectedCount = 0;
                        for (int i = 0; i < AudioAlbumsFragment.this.songs.size(); i++) {
                            try {
                                if (AudioAlbumsFragment.this.songs.get(i).getSelected()) {
                                    selectedCount++;
                                }
                            } catch (Exception e1) {
                                e1.printStackTrace();
                            }
                        }

                        if (selectedCount == 0) {
                            AudioAlbumsFragment.this.clearSelection();
                        }
                        // The whole list is redrawn because the marks, or the mode itself, may
                        // have changed.
                        SongAdapter.this.notifyDataSetChanged();
                        return;
                    }
                    // Outside selection mode, tapping the current song while it is playing pauses
                    // it. Any other tap, including one on the paused current song, plays the
                    // tapped song and passes the whole songs list along with it.
                    SongDetail track = AudioAlbumsFragment.this.songs.get(position);
                    if (track != null) {
                        if (PlayerManager.getInstance().isCurrentSong(track) && !PlayerManager.getInstance().paused) {
                            PlayerManager.getInstance().pause(track);
                        } else {
                            PlayerManager.getInstance().play(AudioAlbumsFragment.this.songs, track, 1, -1);
                        }
                    }
                    ((MusicManActvity) AudioAlbumsFragment.this.getActivity()).updateSongViews(albumArtUri, AudioAlbumsFragment.this.songs.get(position).getTitle(), AudioAlbumsFragment.this.songs.get(position).getArtist());
                }
            });
            // A long press first enters selection mode and tells the activity, then performs a
            // click, so the pressed song becomes the first one selected. Once selection mode is
            // active, a long press just toggles the song like a tap. Returning true keeps the
            // press from also counting as a plain click.
            viewHolder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    if (!AudioAlbumsFragment.this.selectionMode) {
                        AudioAlbumsFragment.this.selectionMode = true;
                        ((MusicManActvity) AudioAlbumsFragment.this.getActivity()).setSelectionMode(true, AudioAlbumsFragment.this.songRecycler.getVisibility() == View.VISIBLE);
                        SongAdapter.this.notifyDataSetChanged();
                    }
                    view.performClick();
                    return true;
                }
            });
            viewHolder.moreButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The popup takes its look from the PopupMenu1 style through a themed context
                    // wrapper.
                    ContextThemeWrapper wrapper = new ContextThemeWrapper(AudioAlbumsFragment.this.getActivity(), R.style.PopupMenu1);
                    PopupMenu popupMenu = new PopupMenu(wrapper, viewHolder.moreButton);
                    // Force the popup menu to show item icons.
                    try {
                        // Reflection finds the private mPopup field and calls
                        // setForceShowIcon(true) on it. If any step fails, the error is logged and
                        // the menu opens without forced icons.
                        for (Field field : popupMenu.getClass().getDeclaredFields()) {
                            if ("mPopup".equals(field.getName())) {
                                field.setAccessible(true);
                                Object menuPopupHelper = field.get(popupMenu);
                                Class<?> classPopupHelper = Class.forName(menuPopupHelper.getClass().getName());
                                classPopupHelper.getMethod("setForceShowIcon", boolean.class).invoke(menuPopupHelper, true);
                                break;
                            }
                        }
                    } catch (Throwable e1) {
                        e1.printStackTrace();
                    }
                    popupMenu.inflate(R.menu.menu_audio);
                    popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                        @Override
                        public boolean onMenuItemClick(MenuItem menuItem) {
                            // The SDK level is read once and used by both the ringtone branch and
                            // the share branch.
                            int sdkInt = Build.VERSION.SDK_INT;
                            switch (menuItem.getItemId()) {
                                case R.id.menu_delete:
                                    DeleteDialog deleteDialog = new DeleteDialog(new DeleteDialog.DeleteListener() {
                                        @Override
                                        public void onCancel(View view2, Dialog dialog) {
                                            dialog.dismiss();
                                        }

                                        @Override
                                        public void onConfirm(View view2, Dialog dialog) {
                                            // Delete from the row menu acts on the song at the
                                            // position bound into this listener and ignores the
                                            // selection.
                                            File oldFile = new File(AudioAlbumsFragment.this.songs.get(position).getPath());
                                            if (oldFile.exists()) {

                                                // After a successful delete, the path is scanned so
                                                // MediaStore drops it, the song is removed from
                                                // songs at once, and the list is redrawn one second
                                                // later. If the file is already gone, no toast is
                                                // shown and the dialog simply closes.
                                                if (oldFile.delete()) {
                                                    MediaScannerConnection.scanFile(AudioAlbumsFragment.this.getActivity(), new String[]{oldFile.getAbsolutePath()}, new String[]{"audio/*"}, new MediaScannerConnection.OnScanCompletedListener() {
                                                        @Override
                                                        public void onScanCompleted(String path, Uri uri) {
                                                            Log.v("update File ==>> ", "file " + path + " was scanned seccessfully: " + uri);
                                                        }
                                                    });
                                                    AudioAlbumsFragment.this.songs.remove(position);

                                                    new Handler().postDelayed(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            AudioAlbumsFragment.this.songAdapter.notifyDataSetChanged();
                                                        }
                                                    }, 1000);
                                                    Toast.makeText(AudioAlbumsFragment.this.getActivity(), "Delete Sucessfully", Toast.LENGTH_LONG).show();
                                                } else {
                                                    Toast.makeText(AudioAlbumsFragment.this.getActivity(), "Delete unsucess", Toast.LENGTH_LONG).show();
                                                }
                                            }
                                            dialog.dismiss();
                                        }
                                    });
                                    Bundle bundle = new Bundle();
                                    bundle.putInt("type", 2);
                                    deleteDialog.setArguments(bundle);
                                    deleteDialog.setCancelable(false);
                                    deleteDialog.show(AudioAlbumsFragment.this.getFragmentManager(), "");
                                    break;
                                case R.id.menu_information:
                                    // Shows the details of this one song's file.
                                    new FileInfoDialog(AudioAlbumsFragment.this.songs.get(position).getPath()).show(AudioAlbumsFragment.this.getFragmentManager(), "");
                                    break;
                                case R.id.menu_play:
                                    // Same play-or-pause rule as a tap on the row outside
                                    // selection mode.
                                    SongDetail track2 = AudioAlbumsFragment.this.songs.get(position);
                                    if (track2 != null) {
                                        if (PlayerManager.getInstance().isCurrentSong(track2) && !PlayerManager.getInstance().paused) {
                                            PlayerManager.getInstance().pause(track2);
                                        } else {
                                            PlayerManager.getInstance().play(AudioAlbumsFragment.this.songs, track2, 1, -1);
                                        }
                                    }
                                    ((MusicManActvity) AudioAlbumsFragment.this.getActivity()).updateSongViews(albumArtUri, AudioAlbumsFragment.this.songs.get(position).getTitle(), AudioAlbumsFragment.this.songs.get(position).getArtist());
                                    break;
                                case R.id.menu_set_as_ringtone:
                                    // From Android M, changing the default ringtone needs the
                                    // WRITE_SETTINGS permission. Without it, the user is sent to
                                    // this app's system settings screen and the ringtone is not
                                    // set, so the item has to be chosen again after granting.
                                    if (sdkInt >= Build.VERSION_CODES.M && !Settings.System.canWrite(AudioAlbumsFragment.this.getActivity())) {
                                        Intent intents = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
                                        intents.setData(Uri.parse("package:" + AudioAlbumsFragment.this.getActivity().getPackageName()));
                                        AudioAlbumsFragment.this.startActivity(intents);
                                        break;
                                    } else {
                                        SongAdapter.this.setRingtone(AudioAlbumsFragment.this.songs.get(position), AudioAlbumsFragment.this.getActivity());
                                        break;
                                    }
                                case R.id.menu_share:
                                    // Single-file share uses a file URI below N. From N on it uses
                                    // a FileProvider content URI with read access granted to the
                                    // receiver. Only ActivityNotFoundException is caught here.
                                    File file = new File(AudioAlbumsFragment.this.songs.get(position).getPath());
                                    try {
                                        if (sdkInt < Build.VERSION_CODES.N) {
                                            Intent intent = new Intent(Intent.ACTION_SEND);
                                            intent.setType("audio/*");
                                            intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
                                            AudioAlbumsFragment.this.startActivity(intent);
                                        } else {
                                            Uri fileUris = FileProvider.getUriForFile(AudioAlbumsFragment.this.getActivity(), "com.obnebex.saaxplayer.fileProvider", file);
                                            Intent intent2 = new Intent(Intent.ACTION_SEND);
                                            intent2.setType("audio/*");
                                            // This flag grants the receiving app read access to the
                                            // content URI.
                                            intent2.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                            intent2.putExtra(Intent.EXTRA_STREAM, fileUris);
                                            AudioAlbumsFragment.this.startActivity(intent2);
                                        }
                                        break;
                                    } catch (ActivityNotFoundException e22) {
                                        e22.printStackTrace();
                                        break;
                                    }
                            }
                            // Every menu item is reported as handled, including ids with no
                            // matching case.
                            return true;
                        }
                    });
                    popupMenu.show();
                }
            });
        }

        public void setRingtone(SongDetail audioDetail, Activity activity) {
            RingtoneManager.setActualDefaultRingtoneUri(activity, RingtoneManager.TYPE_RINGTONE, Uri.parse(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI + "/" + audioDetail.id));
            Toast.makeText(AudioAlbumsFragment.this.getContext(), "Set ringtone sucessfully.", Toast.LENGTH_SHORT).show();
        }

        @Override
        public int getItemCount() {
            return AudioAlbumsFragment.this.songs.size();
        }

        /**
         * Returns the paths of selected songs in list order, or an empty list when nothing is
         * selected; every bulk action checks for that first. An exception while reading one song
         * is logged, and that song is skipped.
         */
        public ArrayList<String> getSelectedPaths() {
            ArrayList<String> paths = new ArrayList<>();
            for (int i2 = 0; i2 < AudioAlbumsFragment.this.songs.size(); i2++) {
                try {
                    if (AudioAlbumsFragment.this.songs.get(i2).getSelected()) {
                        try {
                            paths.add(AudioAlbumsFragment.this.songs.get(i2).getPath());
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }

                } catch (Exception ex2) {
                    ex2.printStackTrace();
                }
            }
            return paths;
        }

        /**
         * Leaves selection mode and tells the activity whether the song list is the one showing.
         * It then clears every song's mark and redraws the list.
         */
        public void resetSelection() {
            AudioAlbumsFragment.this.selectionMode = false;
            ((MusicManActvity) AudioAlbumsFragment.this.getActivity()).setSelectionMode(false, AudioAlbumsFragment.this.songRecycler.getVisibility() == View.VISIBLE);
            for (int i2 = 0; i2 < AudioAlbumsFragment.this.songs.size(); i2++) {
                try {
                    AudioAlbumsFragment.this.songs.get(i2).setSelected(false);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
            notifyDataSetChanged();
        }

        public class SongViewHolder extends RecyclerView.ViewHolder {
            public TextView artistText;
            public TextView durationText;
            public ImageView moreButton, selectButton;
            public TextView titleText;
            public ImageView thumbView;

            public SongViewHolder(View itemView) {
                super(itemView);
                this.thumbView = (ImageView) itemView.findViewById(R.id.iv_videothumb);
                this.titleText = (TextView) itemView.findViewById(R.id.tv_foldername);
                this.durationText = (TextView) itemView.findViewById(R.id.tv_videocount);
                this.moreButton = (ImageView) itemView.findViewById(R.id.iv_more);
                this.selectButton = (ImageView) itemView.findViewById(R.id.iv_select);
                // artistText is looked up and shown only for grid rows; in list rows it stays
                // null, which is why onBindViewHolder writes the artist into durationText there.
                // refreshSongs installs a new adapter whenever it rereads listMode, which keeps
                // holder layouts in step with listMode.
                if (!AudioAlbumsFragment.this.listMode) {
                    this.artistText = (TextView) itemView.findViewById(R.id.tv_artist);
                    this.artistText.setVisibility(View.VISIBLE);
                }
                this.durationText.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Returns true when it handled Back, either by leaving selection mode or, failing that, by
     * going from the song list back to the album grid. It returns false when the album grid is
     * already showing or the visibility check throws, leaving Back to the caller.
     */
    public boolean onBackPressed() {
        if (this.selectionMode) {
            // selectionMode is cleared before the activity is told. clearSelection then runs
            // resetSelection, which clears the flag again, unmarks every song and redraws.
            this.selectionMode = false;
            try {
                ((MusicManActvity) getActivity()).setSelectionMode(false, this.songRecycler.getVisibility() == View.VISIBLE);
                clearSelection();
            } catch (Exception e2) {
                e2.printStackTrace();
            }
            return true;
        }
        try {
            if (this.songRecycler.getVisibility() != View.VISIBLE) {
                return false;
            }
            try {
                this.songRecycler.setVisibility(View.GONE);
                this.albumRecycler.setVisibility(View.VISIBLE);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            return true;
        } catch (Exception ex) {
            ex.printStackTrace();
            return false;
        }
    }

    /**
     * The loader's own cursor is never stored, so there is nothing here to release.
     */
    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
    }

    /**
     * Any exception from resetSelection is logged rather than thrown, so callers can end selection
     * without a try block.
     */
    public void clearSelection() {
        try {
            this.songAdapter.resetSelection();
        } catch (Exception e2) {
            e2.printStackTrace();
        }
    }

    /**
     * Missing output folders are created first. A file copied onto itself is left as it stands,
     * since opening the output would empty it before it is read. Errors are logged and return
     * false; true means the file stands in the output folder.
     */
    public boolean copyFile(String inputPath, String inputFile, String outputPath) {
        try {
            // If the folder still cannot be created, opening the output below fails, and the
            // method returns false.
            File dir = new File(outputPath);
            if (!dir.exists()) {
                dir.mkdirs();
            }
            // Canonical paths resolve ".", ".." and symbolic links, so /music/./a.mp3 and
            // /music/a.mp3 count as the same file and the method returns true without copying.
            if (new File(inputPath, inputFile).getCanonicalFile().equals(new File(outputPath, inputFile).getCanonicalFile())) {
                return true;
            }
            // Both streams are closed on every path, a failed read or write included.
            try (InputStream in = new FileInputStream(inputPath + "/" + inputFile);
                 OutputStream out = new FileOutputStream(outputPath + "/" + inputFile)) {

                // Copies in 1 KB chunks until read returns -1. Each write uses the count actually
                // read, so a final short chunk of, say, 300 bytes writes only those 300 bytes.
                byte[] buffer = new byte[1024];
                while (true) {
                    int read = in.read(buffer);
                    if (read == -1) {
                        break;
                    }
                    out.write(buffer, 0, read);
                }
                out.flush();
            }
            return true;
        } catch (FileNotFoundException fnfe1) {
            // Only the message is logged; either catch leads to the false at the end.
            Log.e("tag", fnfe1.getMessage());
        } catch (Exception e2) {
            Log.e("tag", e2.getMessage());
        }
        return false;
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // Any id other than 6 gets every music entry, newest first by date_added.
        if (id != 6) {
            return new CursorLoader(getActivity(), MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null, "is_music = 1", null, "date_added DESC");
        }
        // Loader 6 queries music entries (is_music = 1) from external audio in an order set by the
        // saved option: 0 title DESC, 1 title ASC, 2 date_added DESC, 3 date_added ASC, 4 _size
        // DESC, 5 _size ASC, and any other value the provider's default order. onLoadFinished uses
        // the same option to order the albums.
        int sortby = App.getSortingOption(getActivity());
        if (sortby != 0) {
            if (sortby != 1) {
                if (sortby != 2) {
                    if (sortby != 3) {
                        if (sortby != 4) {
                            if (sortby != 5) {
                                return new CursorLoader(getActivity(), MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null, "is_music = 1", null, null);
                            } else {
                                return new CursorLoader(getActivity(), MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null, "is_music = 1", null, "_size ASC");
                            }
                        } else {
                            return new CursorLoader(getActivity(), MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null, "is_music = 1", null, "_size DESC");
                        }
                    } else {
                        return new CursorLoader(getActivity(), MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null, "is_music = 1", null, "date_added ASC");
                    }
                } else {
                    return new CursorLoader(getActivity(), MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null, "is_music = 1", null, "date_added DESC");
                }
            } else {
                return new CursorLoader(getActivity(), MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null, "is_music = 1", null, "title ASC");
            }
        } else {
            return new CursorLoader(getActivity(), MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null, "is_music = 1", null, "title DESC");
        }
    }
}
