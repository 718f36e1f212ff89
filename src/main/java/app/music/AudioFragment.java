/*
 * Lists the device's audio from the media store in a RecyclerView and lets the user play songs or
 * act on one song or on a multi-selection: info, delete, copy, move, share and set as ringtone. A
 * CursorLoader with id 5 queries MediaStore in the saved sort order, and onLoadFinished turns the
 * cursor into the songs list, which the inner AudioAdapter reads on every bind. A long-press
 * enters selection mode, which the adapter and the host MusicManActvity track together;
 * refreshList ends it. After file changes the code runs a media scan or a delayed loader restart,
 * so the list is rebuilt from the media store rather than edited in place.
 */
package app.music;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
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

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.obnebex.saaxplayer.App;
import com.obnebex.saaxplayer.MusicManActvity;
import com.obnebex.saaxplayer.Models.SongDetail;
import com.obnebex.saaxplayer.R;
import music.PlayerManager;

import app.dialogs.DeleteDialog;
import app.dialogs.FileInfoDialog;
import app.dialogs.FileManagerDialog;
import app.dialogs.MultiFileInfoDialog;
import app.media.MediaScanListener;
import app.media.MediaScanner;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;

/**
 * Expects to be hosted by MusicManActvity: the scan callback, row clicks and clearSelection cast
 * getActivity() to it, so any other host activity makes those casts throw ClassCastException.
 */
public class AudioFragment extends Fragment implements LoaderManager.LoaderCallbacks<Cursor> {
    public RecyclerView recyclerView;
    public AudioAdapter adapter;
    /**
     * Shared by the fragment and its adapter. onLoadFinished replaces the whole list instead of
     * clearing it, and each SongDetail also carries the selection flag that getSelectedPaths,
     * clearSelection and the row click handler read and write.
     */
    public ArrayList<SongDetail> songs = new ArrayList<>();
    public TextView emptyView;
    /**
     * Options for the placeholder thumbnail: cache on disk, no fade animation, and a size of
     * Integer.MIN_VALUE in both directions, the value Glide uses as Target.SIZE_ORIGINAL, so the
     * drawable loads at its own size.
     */
    public final RequestOptions thumbOptions = new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL).override(Integer.MIN_VALUE, Integer.MIN_VALUE).dontAnimate();
    public RequestBuilder<Drawable> thumbnailRequest;
    /**
     * Read once in onCreateView, then used for the span count, the row layout chosen in
     * onCreateViewHolder, whether AudioViewHolder looks up artistView, and how onBindViewHolder
     * lays out the text; these only agree while it keeps the value it had when the views were
     * made.
     */
    public boolean useSingleColumn = true;
    /**
     * True while rows show a check icon in place of the overflow icon and a tap toggles selection
     * instead of playing. A long-press sets it; clearSelection and a finished media scan clear it.
     */
    public boolean selectionMode = false;
    /**
     * Targets, and for a move also sources, that are handed to mediaScanner. Each copy or move
     * appends to the list, and it is only replaced by an empty list in onScanFinished, so paths
     * from an earlier operation stay in it until a scan finishes.
     */
    public ArrayList<String> copiedPaths = new ArrayList<>();
    /**
     * Created in onCreateView. Its listener resets selection state and reloads the list once a
     * scan of copied or moved files finishes.
     */
    public MediaScanner mediaScanner;

    public AudioFragment() {
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        final View root = inflater.inflate(R.layout.fragment_audio, container, false);
        recyclerView = root.findViewById(R.id.rv_music);
        emptyView = root.findViewById(R.id.tv_empty_data);
        // Selects a one-column list or a two-column grid; both use GridLayoutManager, so only the
        // span count differs.
        useSingleColumn = App.getViewType(getActivity());
        if (useSingleColumn) {
            recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 1));
        } else {
            recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 2));
        }
        // Built once and passed as the thumbnail of every row's album-art request, so the bundled
        // music drawable shows first while the real art loads.
        thumbnailRequest = Glide.with(getActivity())
                .load(R.drawable.ic_musicaa)
                .apply(thumbOptions);
        adapter = new AudioAdapter();
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(adapter);
        // The listener closes the copy and move flows: they end by calling scanFiles on
        // copiedPaths, and when the scan reports it is finished the selection is reset and the
        // media store is queried again.
        mediaScanner = new MediaScanner(getActivity(), new MediaScanListener() {
            @Override
            public void onScanFinished(String[] strings) {
                System.out.println("====>>>> MediaScan ===>>> Complate");
                // Emptied here, so the next copy or move starts from an empty list and does not
                // rescan paths that were already handled.
                copiedPaths = new ArrayList<>();
                selectionMode = false;
                // The loader restart and the view updates are posted with runOnUiThread, so they
                // run on the UI thread no matter which thread delivers this callback.
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // restartLoader discards the old cursor and calls onCreateLoader again,
                        // which also picks up a sort option that changed since the last query.
                        LoaderManager.getInstance(AudioFragment.this).restartLoader(5, null, AudioFragment.this);
                        refreshList();
                        ((MusicManActvity) getActivity()).setSelectionMode(false, true);
                    }
                });
            }

            @Override
            public void onFileScanned(String s, Uri uri) {
                System.out.println("====>>>> MediaScan ===>>> " + s);
            }
        });
        // initLoader reuses a loader with id 5 and its last cursor if one still exists; otherwise
        // it calls onCreateLoader. Later reloads use restartLoader, which always runs a fresh
        // query.
        LoaderManager.getInstance(this).initLoader(5, null, this);
        return root;
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
        // Only id 5 is ever created by onCreateLoader; a loader with any other id is ignored here.
        if (loader.getId() == 5) {
            // A new list is assigned rather than the old one cleared; the adapter reads the field
            // on every call, so notifyDataSetChanged below makes it use the new list. Selection
            // flags on the old SongDetail objects do not carry over.
            songs = new ArrayList<>();
            try {

                // With an empty cursor the do-while body still runs once: its first read throws,
                // the inner catch logs it and moveToNext returns false, so songs stays empty and
                // the empty view is shown. A null cursor throws at once and is caught by the outer
                // catch.
                cursor.moveToFirst();
                do {
                    try {
                        // Each row is read in its own try, so one row whose columns cannot be read
                        // is skipped and the others are kept. The long _ID and ALBUM_ID values are
                        // narrowed to int.
                        int id = (int) cursor.getLong(cursor.getColumnIndex(MediaStore.Audio.Media._ID));
                        int album_id = (int) cursor.getLong(cursor.getColumnIndex(MediaStore.Audio.Media.ALBUM_ID));
                        String artist = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.ARTIST));
                        String title = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.TITLE));
                        String file_name = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.DISPLAY_NAME));
                        String duration = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.DURATION));
                        // The DATA column holds the file path; the delete, copy, move, share and
                        // info actions all work on this path, not on the content URI.
                        String path = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.DATA));
                        SongDetail song = new SongDetail(id, album_id, artist, title, path, file_name, duration);
                        this.songs.add(song);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } while (cursor.moveToNext());
            } catch (Exception e2) {
                e2.printStackTrace();
            }
            // The empty view follows the final count. For example, 0 songs shows it and 12 songs
            // hides it, also when some rows were skipped.
            adapter.notifyDataSetChanged();
            if (songs.size() == 0) {
                emptyView.setVisibility(View.VISIBLE);
            } else {
                emptyView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Handles multi-selection actions named by actionId, which is compared without regard to case.
     * Delete, copy and move return early because their work and refresh happen in dialog
     * callbacks. Info and share reach refreshList at the end, and an unknown id returns with the
     * selection left as it is.
     */
    public void performMenuAction(String actionId) {
        if (actionId.equalsIgnoreCase("menu_info")) {
            // getSelectedPaths builds a new list, so later changes to songs or to the selection do
            // not change what the dialog was given.
            ArrayList<String> selectedPaths = adapter.getSelectedPaths();
            if (selectedPaths.size() == 0) {
                Toast.makeText(getActivity(), "please select items first!", Toast.LENGTH_SHORT).show();
                return;
            }
            try {
                MultiFileInfoDialog infoDialog = new MultiFileInfoDialog(selectedPaths);
                Bundle args = new Bundle();
                args.putInt("id", 2);
                infoDialog.setArguments(args);
                infoDialog.show(getFragmentManager(), "");
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (actionId.equalsIgnoreCase("menu_delete")) {

            // Captured as final so the dialog callback works on the selection as it was when the
            // action started, even after the list reloads.
            final ArrayList<String> selectedPaths = adapter.getSelectedPaths();
            if (selectedPaths.size() == 0) {
                Toast.makeText(getActivity(), "please select items first!", Toast.LENGTH_SHORT).show();
                return;
            }
            try {
                DeleteDialog deleteDialog = new DeleteDialog(new DeleteDialog.DeleteListener() {
                    @Override
                    public void onConfirm(View v, Dialog dialog) {
                        // Set when at least one file was deleted; only then is the media store
                        // queried again after a delay.
                        boolean isRefresh=false;
                        for (int i = 0; i < selectedPaths.size(); i++) {
                            try {
                                File file = new File(selectedPaths.get(i));

                                if (file.exists()) {
                                    try {
                                        // After each successful delete the path is passed to
                                        // MediaScannerConnection.scanFile, so the media scanner
                                        // looks at the deleted path again.
                                        if (file.delete()) {
                                            isRefresh=true;

                                            String[] paths = new String[1];
                                            paths[0] = selectedPaths.get(i);

                                            String[] mimeTypes = new String[1];
                                            mimeTypes[0] = "audio/*";
                                            try{
                                                MediaScannerConnection.scanFile(getActivity(), paths, mimeTypes, new MediaScannerConnection.OnScanCompletedListener() {
                                                    public void onScanCompleted(String path, Uri uri) {
                                                    }
                                                });
                                            }catch (Exception e){
                                                e.printStackTrace();
                                            }
                                        }
                                    } catch (Exception e2) {
                                        e2.printStackTrace();
                                    }

                                }
                            } catch (Exception e3) {
                                e3.printStackTrace();
                            }
                        }
                        // The reload waits 1000 ms before restarting the loader, which gives the
                        // scans started above time to run. Restarting at once could still return
                        // rows for the deleted files.
                        if(isRefresh){
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    LoaderManager.getInstance(AudioFragment.this).restartLoader(5, null, AudioFragment.this);
                                    adapter.notifyDataSetChanged();
                                }
                            }, 1000);
                        }
                        // The selection is cleared at once, while the reload is still pending. The
                        // "Delete" toast is shown whatever the individual deletes returned.
                        refreshList();
                        Toast.makeText(getActivity(), "Delete", Toast.LENGTH_LONG).show();
                        dialog.dismiss();
                    }

                    @Override
                    public void onCancel(View v, Dialog dialog) {
                        dialog.dismiss();
                    }
                });
                Bundle args = new Bundle();
                args.putInt("type", 2);
                deleteDialog.setArguments(args);
                // With setCancelable(false), back or an outside tap does not close the dialog; it
                // closes only through onConfirm or onCancel, and both of them dismiss it.
                deleteDialog.setCancelable(false);
                deleteDialog.show(getFragmentManager(), "");
            } catch (Exception e) {
                e.printStackTrace();
            }
            return;
        } else if (actionId.equalsIgnoreCase("menu_copy")) {


            final ArrayList<String> selectedPaths = adapter.getSelectedPaths();
            if (selectedPaths.size() == 0) {
                Toast.makeText(getActivity(), "please select items first!", Toast.LENGTH_SHORT).show();
                return;
            }

            try {
                FileManagerDialog fileManagerDialog = new FileManagerDialog(new FileManagerDialog.FolderSelectListener() {
                    @Override
                    public void onFolderSelected(Dialog dialog, String fullPath, int selectionCount) {
                        try {
                            File folder = new File(fullPath);
                            for (int i = 0; i < selectedPaths.size(); i++) {
                                File file = new File(selectedPaths.get(i));
                                final File newFile = new File(folder, file.getName());
                                copiedPaths.add(newFile.getAbsolutePath());
                                // The file keeps its name in the target folder. FileOutputStream
                                // truncates any other file that already has that name there; a
                                // copy into the folder the file is in copies nothing.
                                if (!copyFile(file.getParentFile().getAbsolutePath(), file.getName(), newFile.getParentFile().getAbsolutePath())) {
                                    Toast.makeText(getActivity(), "Copy failed", Toast.LENGTH_SHORT).show();
                                }
                            }
                            // The scan of the copies starts 500 ms later, while refreshList on the
                            // next line clears the selection right away. The list itself is
                            // reloaded by the scan listener.
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    mediaScanner.scanFiles(copiedPaths);
                                }
                            }, 500);
                            refreshList();
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                        dialog.dismiss();
                    }
                });
                Bundle args = new Bundle();
                args.putInt("type", 0);
                fileManagerDialog.setArguments(args);
                fileManagerDialog.setCancelable(false);
                fileManagerDialog.show(getFragmentManager(), "");
            } catch (Exception e) {
                e.printStackTrace();
            }
            return;
        } else if (actionId.equalsIgnoreCase("menu_move")) {
            final ArrayList<String> selectedPaths = adapter.getSelectedPaths();
            if (selectedPaths.size() == 0) {
                Toast.makeText(getActivity(), "please select items first!", Toast.LENGTH_SHORT).show();
                return;
            }
            try {
                FileManagerDialog fileManagerDialog = new FileManagerDialog(new FileManagerDialog.FolderSelectListener() {
                    @Override
                    public void onFolderSelected(Dialog dialog, String fullPath, int selectionCount) {
                        try {
                            File folder = new File(fullPath);
                            for (int i = 0; i < selectedPaths.size(); i++) {
                                File file = new File(selectedPaths.get(i));
                                final File newFile = new File(folder, file.getName());
                                // Both the old and the new path are queued for scanning, so the
                                // media scanner sees the path that is gone and the path that now
                                // exists.
                                copiedPaths.add(file.getAbsolutePath());
                                copiedPaths.add(newFile.getAbsolutePath());
                                // renameTo cannot cross storage volumes, so there the file is
                                // copied and the source deleted once the copy succeeded.
                                if (!file.renameTo(newFile)) {
                                    if (copyFile(file.getParentFile().getAbsolutePath(), file.getName(), folder.getAbsolutePath())) {
                                        file.delete();
                                    } else {
                                        Toast.makeText(getActivity(), "Move failed", Toast.LENGTH_SHORT).show();
                                    }
                                }
                            }

                            // Here refreshList runs inside the delayed task, so the selection
                            // stays visible until the scan starts 500 ms later.
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    mediaScanner.scanFiles(copiedPaths);
                                    refreshList();
                                }
                            }, 500);
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                        dialog.dismiss();
                    }
                });
                Bundle args = new Bundle();
                args.putInt("type", 1);
                fileManagerDialog.setArguments(args);
                fileManagerDialog.setCancelable(false);
                fileManagerDialog.show(getFragmentManager(), "");
            } catch (Exception e) {
                e.printStackTrace();
            }
            return;
        } else if (actionId.equalsIgnoreCase("menu_share")) {
            ArrayList<String> selectedPaths = adapter.getSelectedPaths();
            if (selectedPaths.size() == 0) {
                Toast.makeText(getActivity(), "please select items first!", Toast.LENGTH_SHORT).show();
                // Unlike the other actions, sharing with nothing selected also leaves selection
                // mode before it returns.
                refreshList();
                return;
            }
            try {
                Intent shareIntent = new Intent();
                shareIntent.setAction(Intent.ACTION_SEND_MULTIPLE);
                shareIntent.putExtra(Intent.EXTRA_SUBJECT, "Here are some files.");
                shareIntent.setType("audio/*");
                ArrayList<Uri> files = new ArrayList<Uri>();
                for (int i = 0; i < selectedPaths.size(); i++) {
                    File file = new File(selectedPaths.get(i));
                    Uri uri;
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                        uri = Uri.fromFile(file);
                    } else {
                        uri = FileProvider.getUriForFile(getActivity(), "com.obnebex.saaxplayer.fileProvider", file);
                    }
                    files.add(uri);
                }
                shareIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, files);
                startActivity(shareIntent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // Unknown action ids return here, which skips the refreshList below and leaves the
            // selection as it is.
            return;
        }
        // Reached only after info and share; the selection is cleared right after the dialog or
        // the share screen is opened.
        refreshList();
    }

    /**
     * Copies inputPath/inputFile to outputPath/inputFile in 1024-byte chunks and creates the
     * output folder if needed. Errors are logged and never thrown to the caller, so a failed copy
     * still adds its path to copiedPaths; it returns false then, and true once the copy is done.
     * A file copied into the folder it is in already stands there, so nothing is copied: opening
     * the output would empty the very file that is to be read.
     */
    public boolean copyFile(String inputPath, String inputFile, String outputPath) {

        try {

            //create output directory if it doesn't exist
            File dir = new File(outputPath);
            if (!dir.exists()) {
                dir.mkdirs();
            }
            if (new File(inputPath, inputFile).getCanonicalFile().equals(new File(outputPath, inputFile).getCanonicalFile())) {
                return true;
            }

            // Both streams are closed on every path, also when a read or write fails.
            try (InputStream in = new FileInputStream(inputPath + "/" + inputFile);
                 OutputStream out = new FileOutputStream(outputPath + "/" + inputFile)) {
                // Only the bytes returned by each read are written, because the last chunk is
                // usually partial. For example, a 2500-byte file is copied as 1024, 1024 and 452
                // bytes.
                byte[] buffer = new byte[1024];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                }

                // write the output file
                out.flush();
            }
            return true;


        } catch (FileNotFoundException fnfe1) {
            Log.e("tag", fnfe1.getMessage());
        } catch (Exception e) {
            Log.e("tag", e.getMessage());
        }
        return false;

    }

    /**
     * The single path used to leave selection mode. clearSelection also tells the host activity,
     * and any exception from it, for example when the adapter does not exist yet, is caught and
     * logged.
     */
    public void refreshList() {
        try {
            adapter.clearSelection();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public Loader<Cursor> onCreateLoader(int Id, Bundle args) {
        if (Id != 5) {
            return null;
        }
        switch (App.getSortingOption(getActivity())) {
            case 0:
                return new CursorLoader(getActivity(), MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null, null, null, MediaStore.Audio.Media.TITLE + " DESC");
            case 1:
                return new CursorLoader(getActivity(), MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null, null, null, MediaStore.Audio.Media.TITLE + " ASC");
            case 2:
                return new CursorLoader(getActivity(), MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null, null, null, MediaStore.Audio.Media.DATE_ADDED + " DESC");
            case 3:
                return new CursorLoader(getActivity(), MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null, null, null, MediaStore.Audio.Media.DATE_ADDED + " ASC");
            case 4:
                return new CursorLoader(getActivity(), MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null, null, null, MediaStore.Audio.Media.SIZE + " DESC");
            case 5:
                return new CursorLoader(getActivity(), MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null, null, null, MediaStore.Audio.Media.SIZE + " ASC");
            default:
                // Any other option passes a null sort order, which leaves the order to the media
                // provider.
                return new CursorLoader(getActivity(), MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null, null, null, null);
        }
    }

    /**
     * Nothing needs releasing here, because onLoadFinished copies every value out of the cursor
     * into SongDetail objects and songs keeps no reference to the cursor.
     */
    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
    }

    /**
     * Inner adapter that reads the fragment's songs, selectionMode and useSingleColumn fields
     * directly. Each bind therefore reflects the current state of those fields, and
     * notifyDataSetChanged is how state changes reach the rows.
     */
    public class AudioAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        AudioAdapter() {
        }


        /**
         * Both branches build the same holder type; only the layout differs, and AudioViewHolder
         * looks up its views again based on useSingleColumn.
         */
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view;
            if (useSingleColumn) {
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adepter_audio, parent, false);
                return new AudioViewHolder(view);
            } else {
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adepter_audio_grid, parent, false);
            }
            return new AudioViewHolder(view);
        }

        /**
         * Fills one row and sets its click, long-click and overflow handlers. Each handler
         * captures pos at bind time, and notifyDataSetChanged calls, which rebind the rows,
         * refresh those captured positions.
         */
        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int pos) {
            final AudioViewHolder viewHolder = (AudioViewHolder) holder;
            String durationFormat = "";
            try {
                // A null or non-numeric duration throws NumberFormatException, which is caught, so
                // durationFormat stays empty and no duration is shown.
                durationFormat = DurationFormat.format(Long.parseLong(songs.get(pos).getDuration()));
            } catch (NumberFormatException ex) {
                ex.printStackTrace();
            }
            // In the grid the duration and the artist go in separate views. In the list they share
            // one view, for example durationFormat + " | " + artist, or the artist alone when
            // there is no duration.
            if (!useSingleColumn) {
                viewHolder.durationView.setText(durationFormat.isEmpty() ? "" : durationFormat);
                viewHolder.artistView.setText(songs.get(pos).getArtist());
            } else
                viewHolder.durationView.setText((durationFormat.isEmpty() ? "" : durationFormat + " | ") + songs.get(pos).getArtist());
            viewHolder.titleView.setText(songs.get(pos).getTitle());
            // The album-art URI is built from the song's _ID. The same string is later passed to
            // updateSongViews, so the player views show the same art.
            final String uri = "content://media/external/audio/media/" + songs.get(pos).getId() + "/albumart";
            try {
                // Glide loads into the row's thumbnail and shows thumbnailRequest first. A new
                // load into the same ImageView replaces the earlier request for a recycled row.
                RequestBuilder<Drawable> request = Glide.with(getActivity()).load(uri);
                request.thumbnail(thumbnailRequest);
                request.into(viewHolder.thumbnail);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            // In selection mode the overflow icon is hidden and the check icon reflects the song's
            // flag; outside it the check icon is hidden, so both states set both icons.
            if (selectionMode) {
                viewHolder.moreIcon.setVisibility(View.GONE);
                if (songs.get(pos).getSelected()) {
                    viewHolder.checkIcon.setImageResource(R.drawable.ic_selected);
                } else {
                    viewHolder.checkIcon.setImageResource(R.drawable.ic_unselected);
                }
                viewHolder.checkIcon.setVisibility(View.VISIBLE);
            } else {
                viewHolder.checkIcon.setVisibility(View.GONE);
                viewHolder.moreIcon.setVisibility(View.VISIBLE);
            }

            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (selectionMode) {
                        // Toggles this song and then counts the selected songs. For example, when
                        // the only selected song is tapped again, the count is 0 and refreshList
                        // ends selection mode.
                        boolean selected = songs.get(pos).getSelected();
                        songs.get(pos).setSelected(!selected);
                        int selectedCount = 0;
                        for (int i = 0; i < songs.size(); i++) {
                            try {
                                if (songs.get(i).getSelected()) {
                                    selectedCount++;
                                }
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        }
                        if (selectedCount == 0) {
                            refreshList();
                        }
                        notifyDataSetChanged();
                    } else {
                        // A tap on the song that is playing and not paused pauses it. Any other
                        // tap starts playback of this song with the whole current songs list
                        // passed as the queue.
                        SongDetail playable = songs.get(pos);
                        if (playable != null) {
                            if (PlayerManager.getInstance().isCurrentSong(playable) && !PlayerManager.getInstance().paused)
                                PlayerManager.getInstance().pause(playable);
                            else
                                PlayerManager.getInstance().play(songs, playable, 1, -1);
                        }
                        ((MusicManActvity) getActivity()).updateSongViews(uri, songs.get(pos).getTitle(), songs.get(pos).getArtist());
                    }

                }

            });
            // A long-press first turns selection mode on and tells the activity. performClick then
            // runs the click handler above, which now takes the selection branch, so the pressed
            // row becomes the first selected item.
            viewHolder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    if (!selectionMode) {
                        selectionMode = true;
                        ((MusicManActvity) getActivity()).setSelectionMode(true, true);
                        notifyDataSetChanged();
                    }
                    view.performClick();
                    return true;
                }
            });
            // Opens the per-song menu for the song at pos, independent of any multi-selection.
            viewHolder.moreIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ContextThemeWrapper ctw = new ContextThemeWrapper(getActivity(), R.style.PopupMenu1);
                    PopupMenu popup = new PopupMenu(ctw, viewHolder.moreIcon);

                    // force the popup to show the menu icons
                    try {
                        // PopupMenu offers no public way to show item icons, so the code looks up
                        // its private mPopup field by reflection and calls setForceShowIcon(true)
                        // on that helper. Any failure, including the field not existing, is caught
                        // as a Throwable and the menu is still shown.
                        Field[] fields = popup.getClass().getDeclaredFields();
                        for (Field field : fields) {
                            if ("mPopup".equals(field.getName())) {
                                field.setAccessible(true);
                                Object menuPopupHelper = field.get(popup);
                                Class<?> classPopupHelper = Class.forName(menuPopupHelper.getClass().getName());
                                Method setForceIcons = classPopupHelper.getMethod("setForceShowIcon", boolean.class);
                                setForceIcons.invoke(menuPopupHelper, true);
                                break;
                            }
                        }
                    } catch (Throwable error) {
                        error.printStackTrace();
                    }
                    popup.inflate(R.menu.menu_audio);
                    popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                        @Override
                        public boolean onMenuItemClick(MenuItem item) {

                            int sdkInt = Build.VERSION.SDK_INT;
                            switch (item.getItemId()) {

                                // Does the same as a plain tap on the row: toggles pause or starts
                                // playback, then updates the player views.
                                case R.id.menu_play:
                                    SongDetail playable = songs.get(pos);
                                    if (playable != null) {
                                        if (PlayerManager.getInstance().isCurrentSong(playable) && !PlayerManager.getInstance().paused)
                                            PlayerManager.getInstance().pause(playable);
                                        else
                                            PlayerManager.getInstance().play(songs, playable, 1, -1);
                                    }
                                    ((MusicManActvity) getActivity()).updateSongViews(uri, songs.get(pos).getTitle(), songs.get(pos).getArtist());
                                    break;
                                case R.id.menu_information:

                                    FileInfoDialog fileInfoDialog = new FileInfoDialog(songs.get(pos).getPath());
                                    fileInfoDialog.show(getFragmentManager(), "");
                                    break;
                                case R.id.menu_set_as_ringtone:

                                    // Before Android M the ringtone is set at once. From M on,
                                    // writing system settings needs Settings.System.canWrite, so
                                    // without it the user is sent to this app's settings page and
                                    // has to pick the menu item again after granting it.
                                    if (sdkInt < Build.VERSION_CODES.M || Settings.System.canWrite(getActivity())) {
                                        setAsRingtone(songs.get(pos), getActivity());
                                    } else {
                                        Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
                                        intent.setData(Uri.parse("package:" + getActivity().getPackageName()));
                                        startActivity(intent);
                                    }
                                    break;


                                case R.id.menu_delete:
                                    DeleteDialog deleteDialog = new DeleteDialog(new DeleteDialog.DeleteListener() {
                                        @Override
                                        public void onConfirm(View v, Dialog dialog) {
                                            // Deletes the one song at pos, apart from any
                                            // multi-selection. When the file no longer exists the
                                            // dialog just closes, with no toast and no reload.
                                            File audioObj = new File(songs.get(pos).getPath());

                                            if (audioObj.exists()) {
                                                if (audioObj.delete()) {
                                                    String[] paths = new String[1];
                                                    paths[0] = audioObj.getAbsolutePath();

                                                    String[] mimeTypes = new String[1];
                                                    mimeTypes[0] = "audio/*";
                                                    MediaScannerConnection.scanFile(getActivity(), paths, mimeTypes, new MediaScannerConnection.OnScanCompletedListener() {
                                                        public void onScanCompleted(String path, Uri uri) {
                                                            Log.v("update File ==>> ", "file " + path + " was scanned seccessfully: " + uri);
                                                        }
                                                    });

                                                    Toast.makeText(getActivity(), "Delete Sucessfully", Toast.LENGTH_LONG).show();
                                                } else {
                                                    Toast.makeText(getActivity(), "Delete unsucess", Toast.LENGTH_LONG).show();
                                                }
                                                // The reload is scheduled whenever the file existed,
                                                // also when delete returned false, so the list is
                                                // queried again either way.
                                                new Handler().postDelayed(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        LoaderManager.getInstance(AudioFragment.this).restartLoader(5, null, AudioFragment.this);
                                                        adapter.notifyDataSetChanged();
                                                    }
                                                }, 1000);

                                            }
                                            dialog.dismiss();

                                        }

                                        @Override
                                        public void onCancel(View v, Dialog dialog) {
                                            dialog.dismiss();
                                        }
                                    });


                                    Bundle args = new Bundle();
                                    args.putInt("type", 2);
                                    deleteDialog.setArguments(args);
                                    deleteDialog.setCancelable(false);
                                    deleteDialog.show(getFragmentManager(), "");

                                    break;


                                case R.id.menu_share:

                                    File file = new File(songs.get(pos).getPath());

                                    Uri uri;
                                    try {
                                        if (sdkInt < Build.VERSION_CODES.N) {
                                            Intent share = new Intent(Intent.ACTION_SEND);
                                            share.setType("audio/*");
                                            share.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
                                            startActivity(share);
                                        } else {
                                            uri = FileProvider.getUriForFile(getActivity(), "com.obnebex.saaxplayer.fileProvider", file);
                                            Intent sendIntent = new Intent(Intent.ACTION_SEND);
                                            sendIntent.setType("audio/*");
                                            sendIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                            sendIntent.putExtra(Intent.EXTRA_STREAM, uri);
                                            startActivity(sendIntent);
                                        }
                                    } catch (ActivityNotFoundException e) {
                                        e.printStackTrace();
                                    }

                                    break;


                                default:
                                    break;

                            }
                            return true;
                        }
                    });

                    //Didplaying the popup item

                    popup.show();
                }
            });

        }

        /**
         * Reads songs on every call, so the count follows the list that onLoadFinished assigned
         * most recently.
         */
        @Override
        public int getItemCount() {
            return songs.size();
        }

        /**
         * Builds the media content URI from the song id. For example, id 42 gives
         * EXTERNAL_CONTENT_URI + "/42". That URI is stored as the default ringtone and a success
         * toast is shown.
         */
        public void setAsRingtone(SongDetail song, Activity activity) {
            Uri uris = Uri.parse(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI + "/" + song.id);
            RingtoneManager.setActualDefaultRingtoneUri(activity, RingtoneManager.TYPE_RINGTONE, uris);
            Toast.makeText(getContext(), "Set ringtone sucessfully.", Toast.LENGTH_SHORT).show();
        }

        /**
         * Leaves selection mode in three places: the local flag, the host activity via
         * setSelectionMode(false, true), and every song's selected flag. notifyDataSetChanged then
         * redraws the rows with the overflow icon.
         */
        public void clearSelection() {
            selectionMode = false;
            ((MusicManActvity) getActivity()).setSelectionMode(false, true);
            for (int i = 0; i < songs.size(); i++) {
                try {
                    songs.get(i).setSelected(false);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
            notifyDataSetChanged();
        }

        /**
         * Collects the paths of selected songs in list order. It returns an empty list when none
         * are selected, which every caller checks before acting.
         */
        public ArrayList<String> getSelectedPaths() {
            ArrayList<String> selectedPaths = new ArrayList<>();
            try {
                for (int i = 0; i < songs.size(); i++) {
                    try {
                        if (songs.get(i).getSelected())
                            try {
                                selectedPaths.add(songs.get(i).getPath());
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            return selectedPaths;
        }

        /**
         * Holds a row's views. artistView is only looked up in grid mode, so it stays null in list
         * mode, and onBindViewHolder only uses it when useSingleColumn is false.
         */
        public class AudioViewHolder extends RecyclerView.ViewHolder {
            public ImageView thumbnail, moreIcon, checkIcon;
            public TextView titleView, durationView, artistView;

            public AudioViewHolder(View view) {
                super(view);
                thumbnail = view.findViewById(R.id.iv_videothumb);
                titleView = view.findViewById(R.id.tv_foldername);
                durationView = view.findViewById(R.id.tv_videocount);
                checkIcon = view.findViewById(R.id.iv_select);
                moreIcon = view.findViewById(R.id.iv_more);

                // The grid layout shows the artist in its own view. The list layout shows it
                // together with the duration in durationView, so that view is made visible
                // instead.
                if (!useSingleColumn) {
                    artistView = view.findViewById(R.id.tv_artist);
                    artistView.setVisibility(View.VISIBLE);
                } else {
                    durationView.setVisibility(View.VISIBLE);
                }
            }
        }
    }
}
