/*
 * Shows the device's audio files grouped by parent folder in two RecyclerViews: a folder list and
 * the song list of one chosen folder, swapped by changing their visibility. A CursorLoader with id
 * 8 queries MediaStore in the sort order picked by the app settings. onLoadFinished rebuilds
 * audioFolders, the list both adapters read; SongAdapter reaches its folder through the shared
 * selectedFolder index. A long press starts a selection mode shared by both adapters and the
 * hosting MusicManActvity, whose bottom-menu actions arrive through onMenuAction. Share, delete,
 * info, rename, copy and move work on the files directly, then ask the media scanner to update
 * MediaStore and restart loader 8 so the lists are rebuilt.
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
import com.obnebex.saaxplayer.Models.AudioFolderData;
import com.obnebex.saaxplayer.Models.SongDetail;
import com.obnebex.saaxplayer.MusicManActvity;
import com.obnebex.saaxplayer.R;
import music.PlayerManager;

import app.dialogs.DeleteDialog;
import app.dialogs.FileInfoDialog;
import app.dialogs.FileManagerDialog;
import app.dialogs.MultiFileInfoDialog;
import app.dialogs.RenameDialog2;
import util.DurationFormatter;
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
 * The fragment is its own LoaderCallbacks, so every restartLoader(8, ...) call in this class ends
 * in onLoadFinished below, which is the single place audioFolders is rebuilt.
 */
public class AudioAlbumsFragment2 extends Fragment implements LoaderManager.LoaderCallbacks<Cursor> {

    /**
     * Made visible when the last load produced no folders and hidden otherwise.
     */
    public TextView emptyView;
    /**
     * Holds one entry per distinct parent directory, each with its songs in cursor order. Each
     * load assigns a new list rather than clearing this one, and both adapters always read the
     * field, so they see the new list on their next bind.
     */
    public ArrayList<AudioFolderData> audioFolders = new ArrayList<>();
    /**
     * musicRecycler shows folders through FolderAdapter and albumsRecycler shows the songs of
     * selectedFolder through SongAdapter. Whether albumsRecycler is VISIBLE is the test used
     * throughout to decide which list a menu action or back press applies to.
     */
    public RecyclerView musicRecycler,albumsRecycler;
    /**
     * Placeholder icon request, built once in onCreateView and passed as the thumbnail of every
     * album-art load, so a row shows the icon while its art is loading.
     */
    public RequestBuilder<Drawable> thumbRequest;
    public FolderAdapter folderAdapter;
    public SongAdapter songAdapter;
    /**
     * Scratch flag for the folder search in onLoadFinished; it is true only while the current
     * row's parent folder already has an entry.
     */
    public boolean folderFound=false;
    /**
     * Index into audioFolders of the folder SongAdapter shows. It starts at -1, becomes 0 when
     * SongAdapter is built, and is set on each folder click; it is not recomputed when
     * audioFolders is rebuilt.
     */
    public int selectedFolder=-1;
    /**
     * Integer.MIN_VALUE for both sizes is Glide's SIZE_ORIGINAL, so images are decoded at full
     * size; every decoded and source image is cached on disk and no fade-in is played.
     */
    public final RequestOptions thumbOptions=new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL).override(Integer.MIN_VALUE,Integer.MIN_VALUE).dontAnimate();
    /**
     * listMode picks one-column layouts and list rows when true, two-column layouts and grid rows
     * otherwise. selectionMode is shared by both adapters: while it is true rows show a select
     * icon instead of the more button, and clicks toggle selection instead of opening a folder or
     * playing a song.
     */
    public boolean listMode=true , selectionMode=false;
    /**
     * Scans copied or moved files; its onScanFinished callback reloads the lists.
     */
    public MediaScanner mediaScanner;
    /**
     * Paths queued for mediaScanner by copy and move. It grows across a batch and is replaced by
     * an empty list only when a scan finishes.
     */
    public ArrayList<String> pendingPaths=new ArrayList<>();

    /**
     * Inflates the layout, chooses layout managers by view mode, attaches both adapters, creates
     * the scanner and starts loader 8. audioFolders is empty until the first onLoadFinished, so
     * both lists start empty.
     */
    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_audio_albums, container, false);

        emptyView=view.findViewById(R.id.tv_empty_data);
        musicRecycler=view.findViewById(R.id.rv_music);
        albumsRecycler=view.findViewById(R.id.rv_music_albums);
        // Glide.with needs an attached activity, so this request is built here and reused for
        // every song row instead of being created per bind.
        thumbRequest= Glide.with(getActivity()).load(R.drawable.ic_musicaa).apply(thumbOptions);
        folderAdapter =new FolderAdapter();

        // Read once per view creation; the layout managers below are chosen from it here and not
        // revisited, while the adapters check it again each time they create a holder.
        listMode= App.getViewType(getActivity());
        if(listMode) {
            musicRecycler.setLayoutManager(new GridLayoutManager(getActivity(), 1));
            albumsRecycler.setLayoutManager(new GridLayoutManager(getActivity(), 1));
        }else {
            albumsRecycler.setLayoutManager(new GridLayoutManager(getActivity(), 2));
            GridLayoutManager manager=new GridLayoutManager(getActivity(), 2);
            // In grid mode a null folder entry spans both columns as a full-width row and every
            // real folder takes one column. An index past the end of audioFolders throws, is
            // logged, and falls back to one column; for example position 3 with two folders gives
            // span 1.
            manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    try {
                        if (audioFolders.get(position)!=null) {
                            return 1;
                        } else {
                            return 2;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return 1;
                }
            });
            musicRecycler.setLayoutManager(manager);
        }

        // Tells RecyclerView that item changes never resize the RecyclerView itself, so updates
        // skip a layout pass of the parent.
        musicRecycler.setHasFixedSize(true);
        musicRecycler.setAdapter(folderAdapter);

        // The constructor points selectedFolder at 0, so until a folder is clicked the song list
        // refers to the first folder.
        songAdapter =new SongAdapter(0);
        albumsRecycler.setHasFixedSize(true);
        albumsRecycler.setAdapter(songAdapter);
        // The listener updates the UI through runOnUiThread, so loaders and views are touched on
        // the main thread whatever thread calls onScanFinished.
        mediaScanner =new MediaScanner(getActivity(), new MediaScanListener() {
            @Override
            public void onFileScanned(String path, Uri uri) {
                System.out.println("====>>>> MediaScan ===>>> "+path);
            }
            @Override
            public void onScanFinished(String[] paths) {
                System.out.println("====>>>> MediaScan ===>>> Complate");
                // A fresh list, so paths of the finished batch are not scanned again by the next
                // copy or move.
                pendingPaths =new ArrayList<>();
                selectionMode=false;
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Restart rather than init: init would hand back the finished cursor,
                        // while restart queries MediaStore again so scanned files show up. The
                        // loader restart comes before clearing selection, so the rows redrawn by
                        // refreshAdapters still show the old data until the new cursor arrives.
                        LoaderManager.getInstance(AudioAlbumsFragment2.this).restartLoader(8, null, AudioAlbumsFragment2.this);
                        refreshAdapters();
                        ((MusicManActvity)getActivity()).setSelectionMode(false, albumsRecycler.getVisibility()==View.VISIBLE);
                    }
                });
            }
        });
        // If a loader with id 8 already exists, for example after the view was recreated,
        // initLoader reuses it and delivers its last cursor again instead of querying anew.
        LoaderManager.getInstance(AudioAlbumsFragment2.this).initLoader(8, null, AudioAlbumsFragment2.this);

        return view;
    }

    /**
     * Only id 8 is served; any other id gets null. The projection is null, so all columns come
     * back, and there is no selection, so every audio row in external storage is returned, sorted
     * by title for options 0 and 1, date added for 2 and 3, size for 4 and 5, and MediaStore's
     * default order for any other value.
     */
    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        if(id==8) {
            switch (App.getSortingOption(getActivity())){
                case 0:return new CursorLoader(getActivity(), MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null, null,null, "title DESC");
                case 1:return new CursorLoader(getActivity(), MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null, null,null, "title ASC");
                case 2:return new CursorLoader(getActivity(), MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null, null,null, "date_added DESC");
                case 3:return new CursorLoader(getActivity(), MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null, null,null, "date_added ASC");
                case 4:return new CursorLoader(getActivity(), MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null, null,null, "_size DESC");
                case 5:return new CursorLoader(getActivity(), MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null, null,null, "_size ASC");
                default:return new CursorLoader(getActivity(), MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null, null,null, null);
            }
        }
        return null;
    }

    /**
     * Groups cursor rows by the parent directory of their DATA path. Folders appear in the order
     * their first song appears in the sorted cursor, and songs keep cursor order inside a folder.
     * Example: rows /m/a/1.mp3, /m/b/2.mp3, /m/a/3.mp3 give folder /m/a with 1 and 3, then folder
     * /m/b with 2.
     */
    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
        switch (loader.getId()){
            case 8:
                audioFolders=new ArrayList<>();
                folderFound =false;
                // A null cursor throws on moveToFirst and leaves the list empty. For an empty
                // cursor moveToFirst returns false, but the do-while body still runs once; the
                // column read then throws, is caught by the inner handler, and moveToNext ends the
                // loop.
                try{
                    cursor.moveToFirst();
                    do {
                        // Each row has its own try, so a bad row, such as a path with no parent,
                        // where getParentFile gives null, is logged and skipped without stopping
                        // the rest.
                        try{
                            // The value is discarded; getColumnIndexOrThrow throws here when the
                            // DATA column is absent, so such a row is skipped before any folder is
                            // touched.
                            cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DATA));
                            File parentFolder=new File(cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DATA))).getParentFile();
                            int index=0;
                            // Linear search by absolute folder path, so each row costs one
                            // comparison per folder found so far. folderFound ends true only when
                            // a match broke the loop; with no folders yet the loop does not run
                            // and the flag keeps the false it was reset to above.
                            for (int i=0; i<audioFolders.size(); i++){
                                if(audioFolders.get(i).getFolderName().equals(parentFolder.getAbsolutePath())){
                                    index=i;
                                    folderFound =true;
                                    break;
                                }else
                                    folderFound =false;
                            }
                            if(folderFound){
                                // The folder's song list is rebuilt as a copy of its old songs
                                // plus the new one and set back, so each added row replaces that
                                // folder's list object.
                                ArrayList<SongDetail> songDetails = new ArrayList<>();
                                long id =cursor.getLong(cursor.getColumnIndex(MediaStore.Audio.Media._ID));
                                // ALBUM_ID is narrowed to int here and _ID is cast to int below,
                                // so ids beyond the int range wrap to other values.
                                int albumId =(int)cursor.getLong(cursor.getColumnIndex(MediaStore.Audio.Media.ALBUM_ID));
                                String artist=cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.ARTIST));
                                String title = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.TITLE));
                                String filename = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.DISPLAY_NAME));
                                String duration = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.DURATION));
                                String path = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.DATA));
                                SongDetail songDetail=new SongDetail((int) id,albumId,artist, title, path, filename, duration);
                                songDetails.addAll(audioFolders.get(index).getSongDetails());
                                songDetails.add(songDetail);
                                audioFolders.get(index).setSongDetails(songDetails);
                            }else {
                                // First song of a new folder. The folder name field holds the full
                                // absolute path, which is the grouping key and what rename later
                                // resolves, while the name field holds only the last path segment.
                                ArrayList<SongDetail> list = new ArrayList<>();
                                long id =cursor.getLong(cursor.getColumnIndex(MediaStore.Audio.Media._ID));
                                int albumId =(int)cursor.getLong(cursor.getColumnIndex(MediaStore.Audio.Media.ALBUM_ID));
                                String artist=cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.ARTIST));
                                String title = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.TITLE));
                                String filename = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.DISPLAY_NAME));
                                String duration = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.DURATION));
                                String path = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.DATA));
                                list.add(new SongDetail((int) id,albumId,artist, title, path, filename, duration));
                                AudioFolderData albumData =new AudioFolderData();
                                albumData.setFolderName(parentFolder.getAbsolutePath());
                                albumData.setName(parentFolder.getName());
                                albumData.setSongDetails(list);
                                audioFolders.add(albumData);
                            }
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }while (cursor.moveToNext());
                }catch (Exception e){
                    e.printStackTrace();
                }
                // Both adapters read audioFolders directly, so a full refresh is needed after the
                // swap. SongAdapter keeps its selectedFolder index; if a folder vanished, that
                // index now refers to whichever folder sits there in the new list.
                try {
                    folderAdapter.notifyDataSetChanged();
                    if(songAdapter!=null)
                        songAdapter.notifyDataSetChanged();
                }catch (Exception e){
                    e.printStackTrace();
                }
                emptyView.setVisibility(audioFolders.size()==0 ? View.VISIBLE : View.GONE);
                break;
        }
    }

    /**
     * The cursor's data is copied into audioFolders and no reference to it is kept, so there is
     * nothing to release here.
     */
    @Override
    public void onLoaderReset(Loader<Cursor> loader) {

    }

    /**
     * Returns true when it used the back press and false to let the host handle it. Leaving
     * selection mode comes first, so one press clears the selection and stays in the song list; a
     * second press returns to the folder list.
     */
    public boolean handleBackPress(){
        if(selectionMode){
            selectionMode=false;
            try {
                ((MusicManActvity)getActivity()).setSelectionMode(false, albumsRecycler.getVisibility()==View.VISIBLE);
                refreshAdapters();
            }catch (Exception e){
                e.printStackTrace();
            }
            return true;
        }
        try {
            // From the song list, back refreshes the folder rows so their counts and icons match
            // the current data, then swaps which list is visible.
            if(albumsRecycler.getVisibility()==View.VISIBLE) {
                try {
                    folderAdapter.notifyDataSetChanged();
                    albumsRecycler.setVisibility(View.GONE);
                    musicRecycler.setVisibility(View.VISIBLE);
                }catch (Exception e){
                    e.printStackTrace();
                }
                return true;
            }
            // Folder list with no selection: nothing to undo here, so the host receives the back
            // press.
            return false;
        }catch (Exception e){
            e.printStackTrace();
            return false;
        }
    }

    /*Bottom Menu*/
    public void onMenuAction(String action){
        // Handles bottom-menu action names sent by the host, matched ignoring case. Share, delete
        // and info use the song selection while the song list is visible and otherwise every song
        // of every selected folder; copy and move always read the song selection. An unknown
        // action does nothing.
        int sdkInt= Build.VERSION.SDK_INT;
        if(action.equalsIgnoreCase("menu_share")){
            try {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_SEND_MULTIPLE);
                intent.putExtra(Intent.EXTRA_SUBJECT, "Here are some files.");
                intent.setType("audio/*");
                ArrayList<Uri> files = new ArrayList<Uri>();
                // Below Android N a file URI is passed; from N on, handing a file URI to another
                // app raises FileUriExposedException, so a content URI is taken from the app's
                // FileProvider. getUriForFile throws for a file outside the provider's configured
                // roots, which lands in the outer catch and shares nothing.
                if(albumsRecycler.getVisibility()==View.VISIBLE){
                    ArrayList<String> selectedPaths= songAdapter.getSelectedPaths();
                    if(selectedPaths.size()==0){
                        Toast.makeText(getActivity(), "please select items first!", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    for (int i=0; i<selectedPaths.size(); i++) {
                        File file = new File(selectedPaths.get(i));
                        Uri fileUri;
                        if(sdkInt<Build.VERSION_CODES.N)
                            fileUri=Uri.fromFile(file);
                        else
                            fileUri = FileProvider.getUriForFile(getActivity(), "com." +
                                    "obnebex" +
                                    ".saaxplayer" +
                                    ".fileProvider", file);
                        files.add(fileUri);
                    }
                }else{
                    ArrayList<String> selectedPaths= folderAdapter.getSelectedPaths();
                    if(selectedPaths.size()==0){
                        Toast.makeText(getActivity(), "please select items first!", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    for (int i=0; i<selectedPaths.size(); i++) {
                        File file = new File(selectedPaths.get(i));
                        Uri fileUri;
                        if(sdkInt<Build.VERSION_CODES.N)
                            fileUri=Uri.fromFile(file);
                        else
                            fileUri = FileProvider.getUriForFile(getActivity(), "com." +
                                    "obnebex" +
                                    ".saaxplayer" +
                                    ".fileProvider", file);
                        files.add(fileUri);
                    }
                }
                // The share intent is started without a chooser; if no app accepts
                // ACTION_SEND_MULTIPLE the ActivityNotFoundException is caught and logged.
                intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, files);
                startActivity(intent);
            }catch (Exception e){
                e.printStackTrace();
            }
        }else if(action.equalsIgnoreCase("menu_delete")) {
            try {
                if(albumsRecycler.getVisibility()==View.VISIBLE) {
                    ArrayList<String> selectedPaths= songAdapter.getSelectedPaths();
                    if(selectedPaths.size()==0){
                        Toast.makeText(getActivity(), "please select items first!", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // The listener captures selectedPaths as it stands when the menu action runs,
                    // so selection changes made while the dialog is open do not affect what gets
                    // deleted.
                    DeleteDialog deleteDialog = new DeleteDialog(new DeleteDialog.DeleteListener() {
                        @Override
                        public void onCancel(View view, Dialog dialog) {
                            dialog.dismiss();
                        }
                        @Override
                        public void onConfirm(View view, Dialog dialog) {
                            // deleted becomes true once at least one file is removed, and only
                            // then is a reload scheduled. Each removed path is scanned so
                            // MediaStore drops its row; a path that no longer exists is skipped
                            // without a message.
                            boolean deleted=false;
                            for (int i=0; i<selectedPaths.size(); i++) {
                                try {
                                    File video = new File(selectedPaths.get(i));
                                    if(video.exists()){
                                        if(video.delete()) {
                                            deleted=true;
                                            MediaScannerConnection.scanFile(getActivity(),
                                                    new String[]{selectedPaths.get(i)},
                                                    new String[]{"video/*"},
                                                    new MediaScannerConnection.OnScanCompletedListener() {
                                                        public void onScanCompleted(String path, Uri uri) {
                                                        }
                                                    });
                                        }
                                    }
                                }catch (Exception e){
                                    e.printStackTrace();
                                }
                            }
                            if(deleted) {
                                // new Handler() binds to the looper of the calling thread, the
                                // main thread here. The reload runs a second after the scans were
                                // requested and is not tied to their completion.
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        LoaderManager.getInstance(AudioAlbumsFragment2.this).restartLoader(8, null, AudioAlbumsFragment2.this);
                                        folderAdapter.notifyDataSetChanged();
                                    }
                                },1000);
                            }
                            // This toast is shown whether or not any file was deleted.
                            Toast.makeText(getActivity(), "Delete", Toast.LENGTH_LONG).show();
                            dialog.dismiss();
                        }
                    });
                    Bundle bundle=new Bundle();
                    // Every delete dialog in this class receives the same type value and is not
                    // cancelable, so the user must press one of its two buttons.
                    bundle.putInt("type",2);
                    deleteDialog.setArguments(bundle);
                    deleteDialog.setCancelable(false);
                    deleteDialog.show(getFragmentManager(), "");
                }
                else {
                    // Folder-list delete removes the song files of every selected folder; the
                    // directories themselves are left in place.
                    ArrayList<String> selectedPaths= folderAdapter.getSelectedPaths();
                    if(selectedPaths.size()==0){
                        Toast.makeText(getActivity(), "please select items first!", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    DeleteDialog deleteDialog = new DeleteDialog(new DeleteDialog.DeleteListener() {
                        @Override
                        public void onCancel(View view, Dialog dialog) {
                            dialog.dismiss();
                        }
                        @Override
                        public void onConfirm(View view, Dialog dialog) {
                            boolean deleted=false;
                            for (int i=0; i<selectedPaths.size(); i++) {
                                try {
                                    File video = new File(selectedPaths.get(i));
                                    if(video.exists()){
                                        if(video.delete()) {
                                            deleted=true;
                                            MediaScannerConnection.scanFile(getActivity(),
                                                    new String[]{selectedPaths.get(i)},
                                                    new String[]{"audio/*"},
                                                    new MediaScannerConnection.OnScanCompletedListener() {
                                                        public void onScanCompleted(String path, Uri uri) {
                                                        }
                                                    });
                                        }
                                    }
                                }catch (Exception e){
                                    e.printStackTrace();
                                }
                            }
                            if(deleted) {
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        LoaderManager.getInstance(AudioAlbumsFragment2.this).restartLoader(8, null, AudioAlbumsFragment2.this);
                                        folderAdapter.notifyDataSetChanged();
                                    }
                                },1000);
                            }
                            Toast.makeText(getActivity(), "Delete", Toast.LENGTH_LONG).show();
                            dialog.dismiss();
                        }
                    });
                    Bundle bundle=new Bundle();
                    bundle.putInt("type",2);
                    deleteDialog.setArguments(bundle);
                    deleteDialog.setCancelable(false);
                    deleteDialog.show(getFragmentManager(), "");
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }else if(action.equalsIgnoreCase("menu_info")) {
            try {
                if(albumsRecycler.getVisibility()==View.VISIBLE) {
                    ArrayList<String> selectedPaths= songAdapter.getSelectedPaths();
                    if(selectedPaths.size()==0){
                        Toast.makeText(getActivity(), "please select items first!", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // The info dialog receives every selected path at once; the song list and
                    // folder list differ only in where the paths come from.
                    MultiFileInfoDialog infoDialog=new MultiFileInfoDialog(selectedPaths);
                    Bundle bundle=new Bundle();
                    bundle.putInt("id", 1);
                    infoDialog.setArguments(bundle);
                    infoDialog.show(getFragmentManager(),"");
                } else {
                    ArrayList<String> selectedPaths = folderAdapter.getSelectedPaths();
                    if(selectedPaths.size()==0){
                        Toast.makeText(getActivity(), "please select items first!", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    MultiFileInfoDialog infoDialog=new MultiFileInfoDialog(selectedPaths);
                    Bundle bundle=new Bundle();
                    bundle.putInt("id", 1);
                    infoDialog.setArguments(bundle);
                    infoDialog.show(getFragmentManager(),"");
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }else if(action.equalsIgnoreCase("menu_copy")) {
            // Copy always reads the song selection, so when the folder list is visible this list
            // is usually empty and only the toast appears.
            ArrayList<String> selectedPaths= songAdapter.getSelectedPaths();
            if(selectedPaths.size()==0){
                Toast.makeText(getActivity(), "please select items first!", Toast.LENGTH_SHORT).show();
                return;
            }
            try {
                // The dialog is opened with type 0 for copy and 1 for move; dialogPath is the
                // folder the user chose.
                FileManagerDialog dialog=new FileManagerDialog(new FileManagerDialog.FolderSelectListener() {
                    @Override
                    public void onFolderSelected(Dialog dialog, String dialogPath, int filesCount) {
                        try {
                            File file=new File(dialogPath);
                            boolean failed=false;
                            for (int i = 0; i < selectedPaths.size(); i++) {
                                File audio = new File(selectedPaths.get(i));
                                // The copy keeps the source file name in the chosen folder, and
                                // copyFile overwrites any file already there under that name.
                                File dialogFile = new File(file,audio.getName());

                                // copyFile runs synchronously here. Every copy has therefore been
                                // written, or has failed and been logged, before the delayed scan
                                // starts. The destinations of the copies are collected so the
                                // scanner can add them to MediaStore.
                                if(copyFile(audio.getParentFile().getAbsolutePath(),audio.getName(),dialogFile.getParentFile().getAbsolutePath()))
                                    pendingPaths.add(dialogFile.getAbsolutePath());
                                else
                                    failed=true;
                            }
                            // One toast covers any number of failed copies; the copies that
                            // succeeded are still scanned.
                            if(failed)
                                Toast.makeText(getActivity(), "Copy failed", Toast.LENGTH_SHORT).show();
                            // The scan is posted 500 ms later on the main thread. When it
                            // finishes, onScanFinished empties pendingPaths, ends selection mode
                            // and reloads the lists.
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    // pendingPaths is the shared field, so paths queued by an
                                    // earlier batch whose scan has not finished are scanned again
                                    // together with this batch.
                                    mediaScanner.scanFiles(pendingPaths);
                                }
                            },500);
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                        dialog.dismiss();
                    }
                });
                Bundle bundle=new Bundle();
                bundle.putInt("type",0);
                dialog.setArguments(bundle);
                dialog.setCancelable(false);
                dialog.show(getFragmentManager(),"");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }else if(action.equalsIgnoreCase("menu_move")) {
            ArrayList<String> selectedPaths= songAdapter.getSelectedPaths();
            if(selectedPaths.size()==0){
                Toast.makeText(getActivity(), "please select items first!", Toast.LENGTH_SHORT).show();
                return;
            }
            try {
                FileManagerDialog dialog=new FileManagerDialog(new FileManagerDialog.FolderSelectListener() {
                    @Override
                    public void onFolderSelected(Dialog dialog, String dialogPath, int filesCount) {
                        try {
                            File file = new File(dialogPath);
                            boolean failed = false;
                            for (int i = 0; i < selectedPaths.size(); i++) {
                                File source = new File(selectedPaths.get(i));
                                File dest = new File(file, source.getName());

                                // Both the old and the new path are queued before the move is
                                // attempted, so the scan removes the old MediaStore row and adds
                                // the new one; after a failed move both paths are still scanned.
                                pendingPaths.add(source.getAbsolutePath());
                                pendingPaths.add(dest.getAbsolutePath());
                                // A rename fails on another storage volume. The song is then
                                // copied there and its source deleted once the copy succeeded;
                                // a song that could not be moved stays where it was.
                                if (!source.renameTo(dest) && !(copyFile(source.getParentFile().getAbsolutePath(), source.getName(), file.getAbsolutePath()) && source.delete()))
                                    failed = true;
                            }
                            if (failed)
                                Toast.makeText(getActivity(), "Move failed", Toast.LENGTH_SHORT).show();
                            // Unlike copy, the scan starts at once, since renames and completed
                            // copies are already on disk when the loop ends.
                            mediaScanner.scanFiles(pendingPaths);
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                        // The dialog is dismissed even when an exception stopped the loop
                        // part-way.
                        dialog.dismiss();
                    }
                });
                Bundle bundle=new Bundle();
                bundle.putInt("type",1);
                dialog.setArguments(bundle);
                dialog.setCancelable(false);
                dialog.show(getFragmentManager(),"");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }
    /**
     * Copies oldLocation/filename to newLocation/filename and creates newLocation first if needed.
     * An existing file with that name is overwritten, but a file copied onto itself is left as it
     * stands, since opening the output would empty it before it is read. Errors are logged and
     * return false; true means the file stands in newLocation.
     */
    public boolean copyFile(String oldLocation, String filename, String newLocation) {

        // The result of mkdirs is not checked; if the folder could not be made, opening the output
        // throws FileNotFoundException and the method returns false.
        String error;
        try {
            File folder=new File(newLocation);
            if(!folder.exists())
                folder.mkdirs();
            // Canonical paths resolve "." and ".." and symbolic links, so /a/./b/x and /a/b/x
            // count as the same file and nothing is read or written.
            if(new File(oldLocation, filename).getCanonicalFile().equals(new File(newLocation, filename).getCanonicalFile()))
                return true;
            // Both streams are closed on every path, a failed read or write included.
            try (InputStream in = new FileInputStream(oldLocation + "/" + filename);
                 OutputStream out = new FileOutputStream(newLocation + "/" + filename)) {
                // Each read may return fewer bytes than the buffer holds, so only read bytes are
                // written; a 2500-byte file is copied as 1024, 1024 and 452 bytes, then read
                // returns -1.
                byte[] buffer = new byte[1024];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                }
                out.flush();
            }
            return true;
        } catch (FileNotFoundException fnfe) {
            error = fnfe.getMessage();
        } catch (Exception e) {
            error = e.getMessage();
        }
        Log.e("tag", error);
        return false;
    }

    /**
     * Clears selection in both adapters, and each clearSelection also sets selectionMode false and
     * tells the host. Separate try blocks let the folder reset finish even when SongAdapter throws
     * because selectedFolder is -1 or past the end of the list.
     */
    public void refreshAdapters(){
        try {
            folderAdapter.clearSelection();
        }catch (Exception e){
            e.printStackTrace();
        }
        try {
            songAdapter.clearSelection();
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    /*Folder Adapter*/
    public class FolderAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        /**
         * Ends selection mode in the host as well, unselects every folder and redraws all rows.
         */
        public void clearSelection(){
            selectionMode=false;
            ((MusicManActvity)getActivity()).setSelectionMode(false, albumsRecycler.getVisibility()==View.VISIBLE);
            for (int i=0; i<audioFolders.size(); i++) {
                try {
                    audioFolders.get(i).setSelected(false);
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
            notifyDataSetChanged();
        }
        /**
         * The row layout comes from listMode alone; the viewType reported by getItemViewType is
         * not consulted, so every entry gets a FolderViewHolder.
         */
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            if(listMode) {
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adepter_video_folderlist, parent, false);
                return new FolderViewHolder(view);
            }else {
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adepter_video_folder_grid, parent, false);
                return new FolderViewHolder(view);
            }
        }
        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            FolderViewHolder folderViewHolder = (FolderViewHolder) holder;
            folderViewHolder.folderNameView.setText(new File(audioFolders.get(position).getFolderName()).getName());
            // The count label is the folder's song count followed by " Music", for example "12
            // Music".
            folderViewHolder.folderCountView.setText(audioFolders.get(position).getSongDetails().size() + " Music");
            // Exactly one of the two icons is made visible on each bind, because a recycled holder
            // can still carry the visibility set by an earlier bind in the other mode.
            ImageView currentImage=selectionMode?folderViewHolder.selectButton:folderViewHolder.moreButton;
            if(selectionMode) {
                folderViewHolder.moreButton.setVisibility(View.GONE);
                folderViewHolder.selectButton.setImageResource(audioFolders.get(position).isSelected()?R.drawable.ic_selected:R.drawable.ic_unselected);
            }else {
                folderViewHolder.selectButton.setVisibility(View.GONE);
            }
            currentImage.setVisibility(View.VISIBLE);
            folderViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Toggles this folder, then counts the songs inside all selected folders.
                    // Selecting a folder of 3 songs gives 3; deselecting it again gives 0 and
                    // refreshAdapters ends selection mode. A selected folder with no songs adds
                    // nothing, so it alone also ends selection mode.
                    if (selectionMode ) {
                        boolean selection=audioFolders.get(position).isSelected();
                        audioFolders.get(position).setSelected(!selection);
                        int count=0;
                        for (int i=0; i<audioFolders.size(); i++){
                            if(audioFolders.get(i).isSelected())
                                for(int j=0; j<audioFolders.get(i).getSongDetails().size(); j++)
                                    count++;
                        }
                        if(count==0)refreshAdapters();
                        notifyDataSetChanged();
                    }else {
                        // Outside selection mode a click opens the folder: songAdapter now reads
                        // this index, and the two lists swap visibility.
                        selectedFolder = position;
                        songAdapter.notifyDataSetChanged();
                        musicRecycler.setVisibility(View.GONE);
                        albumsRecycler.setVisibility(View.VISIBLE);
                    }
                }
            });
            folderViewHolder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // A long press first enters selection mode and then runs the click handler,
                    // which now toggles this folder, so the pressed folder becomes the first
                    // selected one. Returning true stops a normal click from also firing.
                    if (!selectionMode ) {
                        selectionMode=true;
                        ((MusicManActvity)getActivity()).setSelectionMode(true, albumsRecycler.getVisibility()==View.VISIBLE);
                        notifyDataSetChanged();
                    }
                    v.performClick();
                    return true;
                }
            });
            // The listener keeps the position captured at this bind; notifyDataSetChanged rebinds
            // every row, which replaces it with a current one.
            folderViewHolder.moreButton.setOnClickListener(new FolderMenuClickListener(this ,folderViewHolder,position));
        }
        @Override
        public int getItemCount() {
            return audioFolders.size();
        }
        @Override
        public int getItemViewType(int position) {
            // A null entry reports type 1 and every folder type 0; the same null test decides the
            // grid span.
            return audioFolders.get(position)==null ? 1 : 0;
        }

        public class FolderViewHolder extends RecyclerView.ViewHolder {

            public TextView folderNameView, folderCountView;
            public ImageView moreButton,selectButton;

            public FolderViewHolder(View itemView) {
                super(itemView);
                folderNameView = itemView.findViewById(R.id.tv_foldername);
                folderCountView = itemView.findViewById(R.id.tv_videocount);
                moreButton=itemView.findViewById(R.id.iv_more);
                selectButton=itemView.findViewById(R.id.iv_select);
            }
        }
        /**
         * Flattens selection to song paths: every song of each selected folder, folder by folder
         * in list order. A failure on one song or folder is logged and the others are still added.
         */
        public ArrayList<String> getSelectedPaths(){
            ArrayList<String> selectedPaths=new ArrayList<>();
            try {
                for (int i = 0; i < audioFolders.size(); i++) {
                    try {
                        if (audioFolders.get(i).isSelected()) {
                            for (int j = 0; j < audioFolders.get(i).getSongDetails().size(); j++) {
                                try {
                                    selectedPaths.add(audioFolders.get(i).getSongDetails().get(j).getPath());
                                } catch (Exception e2) {
                                    e2.printStackTrace();
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }catch (Exception e){
                e.printStackTrace();
            }
            return selectedPaths;
        }
    }
    /*Song Adapter*/
    public class SongAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        /**
         * Unselects the songs of selectedFolder only. If that index is out of range, the loop
         * condition throws before notifyDataSetChanged, and refreshAdapters catches it.
         */
        public void clearSelection(){
            selectionMode=false;
            ((MusicManActvity)getActivity()).setSelectionMode(false, albumsRecycler.getVisibility()==View.VISIBLE);
            for (int i=0; i<audioFolders.get(selectedFolder).getSongDetails().size(); i++) {
                try {
                    audioFolders.get(selectedFolder).getSongDetails().get(i).setSelected(false);
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
            notifyDataSetChanged();
        }
        /**
         * The index lives in the outer fragment, so FolderAdapter clicks and the listeners below
         * share it with this adapter.
         */
        public SongAdapter(int selectedFolder) {
            AudioAlbumsFragment2.this.selectedFolder=selectedFolder;
        }
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            if(listMode) {
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adepter_audio, parent, false);
                return new SongViewHolder(view);
            }else {
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adepter_audio_grid, parent, false);
                return new SongViewHolder(view);
            }
        }
        /**
         * The duration string is parsed as milliseconds and formatted; a null or non-numeric value
         * throws NumberFormatException, which leaves time empty. Grid rows show the time alone and
         * put the artist in its own view, while list rows show "time | artist", or the artist
         * alone when time is empty.
         */
        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            SongViewHolder viewHolder = (SongViewHolder) holder;
            String time = "";
            try {
                time = DurationFormat.format(Long.parseLong(audioFolders.get(selectedFolder).getSongDetails().get(position).getDuration()));
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            if(!listMode){
                viewHolder.countView.setText(time.isEmpty() ? "" : time);
                viewHolder.artistView.setText(audioFolders.get(selectedFolder).getSongDetails().get(position).getArtist());
            }else {
                viewHolder.countView.setText((time.isEmpty() ? "" : time + " | ")
                        + audioFolders.get(selectedFolder).getSongDetails().get(position).getArtist());
            }
            viewHolder.titleView.setText(audioFolders.get(selectedFolder).getSongDetails().get(position).getTitle());
            // Built from the song's MediaStore id; the same URI is handed to the host's
            // now-playing views and to the row's popup menu.
            final String albumArtUri = "content://media/external/audio/media/"+
                    audioFolders.get(selectedFolder).getSongDetails().get(position).getId()+
                    "/albumart";
            // A failure here, for example the fragment no longer attached, is logged and the row
            // keeps whatever image its holder showed before.
            try {
                RequestBuilder<Drawable> request = Glide.with(getActivity()).load(albumArtUri);
                request.thumbnail(thumbRequest);
                request.into(viewHolder.thumbView);
            }catch (Exception e){
                e.printStackTrace();
            }

            ImageView currentImage=selectionMode?viewHolder.selectButton:viewHolder.moreButton;
            if(selectionMode ) {
                viewHolder.moreButton.setVisibility(View.GONE);
                viewHolder.selectButton.setImageResource(audioFolders.get(selectedFolder).getSongDetails().get(position).getSelected()?R.drawable.ic_selected:R.drawable.ic_unselected);
            }else {
                viewHolder.selectButton.setVisibility(View.GONE);
            }
            currentImage.setVisibility(View.VISIBLE);

            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Toggles this song and counts the selected songs of the open folder; when the
                    // count reaches zero, refreshAdapters ends selection mode.
                    if(selectionMode) {
                        boolean selection=audioFolders.get(selectedFolder).getSongDetails().get(position).getSelected();
                        audioFolders.get(selectedFolder).getSongDetails().get(position).setSelected(!selection);
                        int count=0;
                        for (int i=0; i<audioFolders.get(selectedFolder).getSongDetails().size(); i++){
                            try {
                                if (audioFolders.get(selectedFolder).getSongDetails().get(i).getSelected())
                                    count++;
                            }catch (Exception e){
                                e.printStackTrace();
                            }
                        }
                        if(count==0)refreshAdapters();
                        notifyDataSetChanged();
                    }else {
                        SongDetail song=audioFolders.get(selectedFolder).getSongDetails().get(position);
                        if (song != null) {
                            // If this song is current and playing, it pauses.
                            // Otherwise playback starts with the whole folder as the list,
                            // beginning at this song.
                            if (PlayerManager.getInstance().isCurrentSong(song) && !PlayerManager.getInstance().paused)
                                PlayerManager.getInstance().pause(song);
                            else PlayerManager.getInstance().play(audioFolders.get(selectedFolder).getSongDetails(), song, 1, -1);
                        }
                        ((MusicManActvity) getActivity()).updateSongViews(albumArtUri, audioFolders.get(selectedFolder).getSongDetails().get(position).getTitle(), audioFolders.get(selectedFolder).getSongDetails().get(position).getArtist());
                    }
                }
            });
            viewHolder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // Same pattern as folders: enter selection mode, then the performed click
                    // selects the pressed song.
                    if(!selectionMode) {
                        selectionMode=true;
                        ((MusicManActvity)getActivity()).setSelectionMode(true, albumsRecycler.getVisibility()==View.VISIBLE);
                        notifyDataSetChanged();
                    }
                    v.performClick();
                    return true;
                }
            });
            // The popup listener keeps this bind's adapter, holder, position and art URI; a rebind
            // replaces it with current values.
            viewHolder.moreButton.setOnClickListener(new SongMenuClickListener(this, viewHolder,position,albumArtUri));
        }
        /**
         * Returns 0 when selectedFolder is -1 or past the end of audioFolders, so the song list
         * shows nothing instead of failing.
         */
        @Override
        public int getItemCount() {
            try {
                return audioFolders.get(selectedFolder).getSongDetails().size();
            } catch (Exception e){
                e.printStackTrace();
            }
            return 0;
        }

        public class SongViewHolder extends RecyclerView.ViewHolder {

            public TextView titleView;
            public ImageView thumbView,moreButton,selectButton;
            public TextView countView,artistView;

            public SongViewHolder(View itemView) {
                super(itemView);
                thumbView = itemView.findViewById(R.id.iv_videothumb);
                titleView = itemView.findViewById(R.id.tv_foldername);
                countView = itemView.findViewById(R.id.tv_videocount);
                moreButton=itemView.findViewById(R.id.iv_more);
                selectButton=itemView.findViewById(R.id.iv_select);
                // artistView is only looked up in grid mode; in list mode it stays null and
                // onBindViewHolder writes the artist into countView instead.
                if(!listMode) {
                    artistView=itemView.findViewById(R.id.tv_artist);

                    artistView.setVisibility(View.VISIBLE);
                }

                countView.setVisibility(View.VISIBLE);
            }
        }
        public void setAsRingtone(SongDetail songDetail, Activity activity){
            // The ringtone URI is the external audio content URI plus "/" and the song id. Callers
            // check the WRITE_SETTINGS permission first where the platform requires it.
            RingtoneManager.setActualDefaultRingtoneUri(activity,RingtoneManager.TYPE_RINGTONE, Uri.parse(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI+"/"+songDetail.id));
            Toast.makeText(getContext() , "Set ringtone sucessfully.",Toast.LENGTH_SHORT).show();
        }
        /**
         * Paths of the selected songs in the open folder, in list order; an out-of-range
         * selectedFolder gives an empty list.
         */
        public ArrayList<String> getSelectedPaths(){
            ArrayList<String> selectedPaths=new ArrayList<>();
            try {
                for (int i = 0; i < audioFolders.get(selectedFolder).getSongDetails().size(); i++) {
                    try {
                        if (audioFolders.get(selectedFolder).getSongDetails().get(i).getSelected()) {
                            try {
                                selectedPaths.add(audioFolders.get(selectedFolder).getSongDetails().get(i).getPath());
                            } catch (Exception e2) {
                                e2.printStackTrace();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }catch (Exception e){
                e.printStackTrace();
            }
            return selectedPaths;
        }
        /**
         * One popup per click, anchored to the row's more button and themed through a
         * ContextThemeWrapper.
         */
        public class SongMenuClickListener implements View.OnClickListener {
            public final SongAdapter adapter;
            public final SongViewHolder holder;
            public final int position;
            public final String albumArtUri;
            public SongMenuClickListener(SongAdapter songAdapter, SongViewHolder viewHolder, int position, String albumArtUri) {
                this.adapter=songAdapter;
                this.holder=viewHolder;
                this.position=position;
                this.albumArtUri=albumArtUri;
            }
            @Override
            public void onClick(View view) {
                ContextThemeWrapper ctw = new ContextThemeWrapper(getActivity(), R.style.PopupMenu1);
                PopupMenu popup = new PopupMenu(ctw, holder.moreButton);
                // force the popup to show the menu icons
                try {
                    // PopupMenu has no public switch for icons, so its private mPopup helper is
                    // found by reflection and setForceShowIcon(true) is called on it. If the field
                    // or method is absent, the Throwable is logged and the menu simply shows
                    // without icons.
                    Field[] fields = popup.getClass().getDeclaredFields();
                    for (Field field : fields) {
                        if ("mPopup".equals(field.getName())) {
                            field.setAccessible(true);
                            Object menuPopupHelper = field.get(popup);
                            Class<?> clazz = Class.forName(menuPopupHelper.getClass().getName());
                            Method method = clazz.getMethod("setForceShowIcon", boolean.class);
                            method.invoke(menuPopupHelper, true);
                            break;
                        }
                    }
                } catch (Throwable t) {
                    t.printStackTrace();
                }
                //inflating menu from xml resource
                popup.inflate(R.menu.menu_audio);
                //adding click listener

                popup.setOnMenuItemClickListener(new SongMenuItemListener(this));
                //displaying the popup
                popup.show();
            }
        }
        public class SongMenuItemListener implements PopupMenu.OnMenuItemClickListener{
            public final SongMenuClickListener clickListener;
            public SongMenuItemListener(SongMenuClickListener clickListener){
                this.clickListener=clickListener;
            }
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // Every item, known or not, returns true, so the menu always treats the click as
                // handled.
                int sdkInt= Build.VERSION.SDK_INT;
                switch (item.getItemId()) {
                    case R.id.menu_delete:
                        // The confirm listener chain reaches back through this item listener to
                        // the clicked row's position.
                        DeleteDialog deleteDialog = new DeleteDialog(new SongDeleteConfirmListener(this));
                        Bundle bundle=new Bundle();
                        bundle.putInt("type",2);
                        deleteDialog.setArguments(bundle);
                        deleteDialog.setCancelable(false);
                        deleteDialog.show(getFragmentManager(), "");
                        return true;
                    case R.id.menu_information:
                        // Shows details for the clicked song's path only.
                        FileInfoDialog infoDialog=new FileInfoDialog(audioFolders.get(selectedFolder).getSongDetails().get(clickListener.position).getPath());
                        infoDialog.show(getFragmentManager(),"");
                        return true;
                    case R.id.menu_play:
                        // Same play or pause rule as a row click, with the song list of the open
                        // folder as the playlist.
                        SongDetail song=audioFolders.get(selectedFolder).getSongDetails().get(clickListener.position);
                        if (song != null) {
                            if (PlayerManager.getInstance().isCurrentSong(song) && !PlayerManager.getInstance().paused)
                                PlayerManager.getInstance().pause(song);
                            else PlayerManager.getInstance().play(audioFolders.get(selectedFolder).getSongDetails(), song, 1, -1);
                        }
                        ((MusicManActvity) getActivity()).updateSongViews(clickListener.albumArtUri,
                                audioFolders.get(selectedFolder).getSongDetails().get(clickListener.position).getTitle(),
                                audioFolders.get(selectedFolder).getSongDetails().get(clickListener.position).getArtist());
                        return true;
                    case R.id.menu_set_as_ringtone:
                        // From Android M on, writing system settings needs the user to grant
                        // WRITE_SETTINGS in the system screen; without it the app's settings page
                        // is opened and no ringtone is set, so the user must pick the item again
                        // after granting.
                        if(sdkInt>Build.VERSION_CODES.LOLLIPOP_MR1) {
                            if (!Settings.System.canWrite(getActivity())) {
                                Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
                                intent.setData(Uri.parse("package:" + getActivity().getPackageName()));
                                startActivity(intent);
                            }else {
                                clickListener.adapter.setAsRingtone(audioFolders.get(selectedFolder).getSongDetails().get(clickListener.position), getActivity());
                            }
                        }else{
                            clickListener.adapter.setAsRingtone(audioFolders.get(selectedFolder).getSongDetails().get(clickListener.position), getActivity());
                        }
                        return true;
                    case R.id.menu_share:
                        File file = new File(audioFolders.get(selectedFolder).getSongDetails().get(clickListener.position).getPath());
                        try {
                            // Single-song share: a file URI below Android N, otherwise a
                            // FileProvider content URI with a read grant for the receiving app.
                            if(sdkInt<Build.VERSION_CODES.N) {
                                Intent intent = new Intent(Intent.ACTION_SEND);
                                intent.setType("audio/*");
                                intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
                                startActivity(intent);
                            }else {
                                Uri uri = FileProvider.getUriForFile(getActivity(),
                                        "com." +
                                                "obnebex" +
                                                ".saaxplayer" +
                                                ".fileProvider", file);
                                Intent intent = new Intent(Intent.ACTION_SEND);
                                intent.setType("audio/*");
                                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                intent.putExtra(Intent.EXTRA_STREAM, uri);
                                startActivity(intent);
                            }
                        } catch (ActivityNotFoundException ex) {
                            ex.printStackTrace();
                        }
                        return true;
                }
                return true;
            }
            public class SongDeleteConfirmListener implements DeleteDialog.DeleteListener {
                public final SongMenuItemListener itemListener;
                public SongDeleteConfirmListener(SongMenuItemListener itemListener){
                    this.itemListener=itemListener;
                }
                @Override
                public void onCancel(View view, Dialog dialog) {
                    dialog.dismiss();
                }
                @Override
                public void onConfirm(View view, Dialog dialog) {
                    try {
                        File video = new File(audioFolders.get(selectedFolder).getSongDetails().get(itemListener.clickListener.position).getPath());
                        if(video.exists()) {
                            if(video.delete()) {
                                MediaScannerConnection.scanFile(getActivity(),
                                        new String[]{
                                                video.getAbsolutePath()},
                                        new String[]{"audio/*"},
                                        new MediaScannerConnection.OnScanCompletedListener() {
                                            public void onScanCompleted(String path, Uri uri) {
                                                Log.v("update File ==>> ", "file " + path + " was scanned seccessfully: " + uri);
                                            }
                                        });
                                new Handler().postDelayed(new SongDeleteRefreshTask(this),1000);
                                Toast.makeText(getActivity(), "Delete Sucessfully", Toast.LENGTH_LONG).show();
                            }else {
                                Toast.makeText(getActivity(), "Delete unsucess", Toast.LENGTH_LONG).show();
                            }
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }

                    dialog.dismiss();
                }
                public class SongDeleteRefreshTask implements Runnable{
                    public final SongDeleteConfirmListener confirmListener;
                    public SongDeleteRefreshTask(SongDeleteConfirmListener confirmListener){
                        this.confirmListener=confirmListener;
                    }
                    @Override
                    public void run() {
                        // Restarting loader 8 rebuilds audioFolders; the song list is refreshed
                        // now and again when the new cursor arrives.
                        LoaderManager.getInstance(AudioAlbumsFragment2.this).restartLoader(8, null,
                                AudioAlbumsFragment2.this);
                        songAdapter.notifyDataSetChanged();
                    }
                }
            }
        }
    }
    public class FolderMenuClickListener implements View.OnClickListener{
        public final AudioAlbumsFragment2.FolderAdapter.FolderViewHolder holder;
        public final int position;
        public final FolderAdapter adapter;
        public FolderMenuClickListener(FolderAdapter folderAdapter,AudioAlbumsFragment2.FolderAdapter.FolderViewHolder viewHolder, int position){
            this.adapter=folderAdapter;
            this.holder=viewHolder;
            this.position=position;
        }
        @Override
        public void onClick(View v) {
            // Same reflective icon forcing as the song popup, with the folder menu.
            ContextThemeWrapper ctw = new ContextThemeWrapper(AudioAlbumsFragment2.this.getActivity(), R.style.PopupMenu1);
            PopupMenu popup = new PopupMenu(ctw, holder.moreButton);
            // force the popup to show the menu icons
            try {
                Field[] fields = popup.getClass().getDeclaredFields();
                for (Field field : fields) {
                    if ("mPopup".equals(field.getName())) {
                        field.setAccessible(true);
                        Object menuPopupHelper = field.get(popup);
                        Class<?> clazz = Class.forName(menuPopupHelper.getClass().getName());
                        Method method = clazz.getMethod("setForceShowIcon", boolean.class);
                        method.invoke(menuPopupHelper, true);
                        break;
                    }
                }
            } catch (Throwable t) {
                t.printStackTrace();
            }
            //inflating menu from xml resource
            popup.inflate(R.menu.menu_folder);
            //adding click listener
            try {
                popup.setOnMenuItemClickListener(new FolderMenuItemListener(this));
            }catch (Exception e){
                e.printStackTrace();
            }
            //displaying the popup
            popup.show();
        }
        public class FolderMenuItemListener implements PopupMenu.OnMenuItemClickListener{
            public final FolderMenuClickListener clickListener;
            public FolderMenuItemListener(FolderMenuClickListener clickListener){
                this.clickListener=clickListener;
            }
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // Every item, known or not, returns true as handled.
                switch (item.getItemId()) {
                    case R.id.menu_delete:
                        try {
                            DeleteDialog deleteDialog = new DeleteDialog(new FolderDeleteConfirmListener(this));
                            Bundle bundle = new Bundle();
                            bundle.putInt("type", 2);
                            deleteDialog.setArguments(bundle);
                            deleteDialog.setCancelable(false);
                            deleteDialog.show(getFragmentManager(), "");
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                        return true;
                    case R.id.menu_info:
                        try {
                            // Info covers every song in the clicked folder, not the selection;
                            // afterwards refreshAdapters clears any selection.
                            ArrayList<String> selectedPaths = new ArrayList<>();
                            for (int i = 0; i < audioFolders.get(clickListener.position).getSongDetails().size(); i++) {
                                selectedPaths.add(audioFolders.get(clickListener.position).getSongDetails().get(i).getPath());
                            }
                            MultiFileInfoDialog infoDialog = new MultiFileInfoDialog(selectedPaths);
                            Bundle bundle = new Bundle();
                            bundle.putInt("id", 1);
                            infoDialog.setArguments(bundle);
                            infoDialog.show(getFragmentManager(), "");
                            refreshAdapters();
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                        return true;
                    case R.id.menu_rename:
                        try {
                            RenameDialog2 renameDialog=new RenameDialog2(new FolderRenameListener(this));
                            Bundle args=new Bundle();
                            // The rename dialog is prefilled with the folder's last path segment
                            // after DurationFormatter.cleanName; the typed name arrives in
                            // FolderRenameListener.
                            args.putString("filename",DurationFormatter.cleanName(new File(audioFolders.get(clickListener.position).getFolderName()).getName()));
                            renameDialog.setArguments(args);
                            renameDialog.show(getFragmentManager(),"");
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                        return true;
                    case R.id.menu_share:
                        try {
                            // Shares every song of the clicked folder, using the same file-URI or
                            // FileProvider choice as the bottom menu, then clears selection.
                            Intent intent = new Intent();
                            intent.setAction(Intent.ACTION_SEND_MULTIPLE);
                            intent.putExtra(Intent.EXTRA_SUBJECT, "Here are some files.");
                            intent.setType("audio/*");
                            ArrayList<Uri> files = new ArrayList<Uri>();
                            for (int i = 0; i < audioFolders.get(clickListener.position).getSongDetails().size(); i++) {
                                File file = new File(audioFolders.get(clickListener.position).getSongDetails().get(i).getPath());
                                Uri fileUri;
                                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N)
                                    fileUri = Uri.fromFile(file);
                                else
                                    fileUri = FileProvider.getUriForFile(getActivity(), "com." +
                                            "obnebex" +
                                            ".saaxplayer" +
                                            ".fileProvider", file);
                                files.add(fileUri);
                            }
                            intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, files);
                            startActivity(intent);
                            refreshAdapters();
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                        return true;
                }
                return true;
            }
            public class FolderRenameListener implements RenameDialog2.RenameListener{
                public final FolderMenuItemListener itemListener;
                public FolderRenameListener(FolderMenuItemListener itemListener){
                    this.itemListener=itemListener;
                }
                @Override
                public void onRenameConfirmed(View view, Dialog dialog, String result) {

                    // Renaming makes a sibling directory named result and moves the songs into it
                    // one by one; the old directory is left on disk. The paths collected here are
                    // local lists, separate from the field of the same name.
                    try {
                        ArrayList<String> pendingPaths = new ArrayList<>();
                        ArrayList<String> selectedPaths = new ArrayList<>();
                        File from = new File(audioFolders.get(itemListener.clickListener.position).getFolderName());
                        File to = new File(from.getParentFile(), result);
                        if (!to.exists()) {
                            to.mkdirs();
                            to.mkdir();
                        }
                        for (int i = 0; i < audioFolders.get(itemListener.clickListener.position).getSongDetails().size(); i++) {
                            File source = new File(audioFolders.get(itemListener.clickListener.position).getSongDetails().get(i).getPath());
                            File dest = new File(to, source.getName());
                            // renameTo returns false, for example when the target lies on another
                            // volume or a file of that name exists, and that song stays where it
                            // was without a message.
                            if (source.renameTo(dest)) {
                                selectedPaths.add(audioFolders.get(itemListener.clickListener.position).getSongDetails().get(i).getPath());
                                pendingPaths.add(dest.getAbsolutePath());
                                // The new path is scanned so MediaStore adds it, and the old path
                                // below is scanned so MediaStore drops the stale row.
                                MediaScannerConnection.scanFile(getActivity(),
                                        new String[]{
                                                dest.getAbsolutePath()},
                                        new String[]{"audio/*"},
                                        new MediaScannerConnection.OnScanCompletedListener() {
                                            public void onScanCompleted(String path, Uri uri) {
                                            }
                                        });
                                MediaScannerConnection.scanFile(getActivity(),
                                        new String[]{
                                                audioFolders.get(itemListener.clickListener.position).getSongDetails().get(i).getPath()},
                                        new String[]{"audio/*"},
                                        new MediaScannerConnection.OnScanCompletedListener() {
                                            public void onScanCompleted(String path, Uri uri) {
                                            }
                                        });
                                // One reload is posted for each moved file, so renaming a folder
                                // of 5 songs restarts loader 8 five times about a second later.
                                new Handler().postDelayed(new FolderRenameRefreshTask(FolderRenameListener.this), 1000);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    refreshAdapters();
                    dialog.dismiss();
                }
                public class FolderRenameRefreshTask implements Runnable{
                    public final FolderRenameListener renameListener;
                    public FolderRenameRefreshTask(FolderRenameListener folderRenameListener){
                        this.renameListener =folderRenameListener;
                    }
                    @Override
                    public void run() {
                        // Rebuilds audioFolders after the renamed files were scanned.
                        LoaderManager.getInstance(AudioAlbumsFragment2.this).restartLoader(8, null,
                                AudioAlbumsFragment2.this);
                        folderAdapter.notifyDataSetChanged();
                    }
                }
            }
            public class FolderDeleteConfirmListener implements DeleteDialog.DeleteListener {
                public final FolderMenuItemListener itemListener;
                public FolderDeleteConfirmListener(FolderMenuItemListener itemListener){
                    this.itemListener=itemListener;
                }
                @Override
                public void onCancel(View view, Dialog dialog) {
                    dialog.dismiss();
                }

                @Override
                public void onConfirm(View view, Dialog dialog) {
                    // deleted turns true once any song file is removed. Each song has its own try,
                    // so one failure does not stop the others, and only the files are removed,
                    // never the directory.
                    boolean deleted=false;
                    try {
                        for (int i=0; i<audioFolders.get(itemListener.clickListener.position).getSongDetails().size(); i++) {
                            try {
                                File video = new File(audioFolders.get(itemListener.clickListener.position).getSongDetails().get(i).getPath());
                                if(video.exists()){
                                    if(video.delete()) {
                                        deleted=true;
                                        MediaScannerConnection.scanFile(getActivity(),
                                                new String[]{audioFolders.get(itemListener.clickListener.position).getSongDetails().get(i).getPath()},
                                                new String[]{"audio/*"},
                                                new MediaScannerConnection.OnScanCompletedListener() {
                                                    public void onScanCompleted(String path, Uri uri) {
                                                    }
                                                });
                                    }
                                }
                            }catch (Exception e){
                                e.printStackTrace();
                            }
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                    // The reload is scheduled only when a file was actually removed, but the toast
                    // below shows in every case.
                    if(deleted) {
                        new Handler().postDelayed(new FolderDeleteRefreshTask(this),1000);
                    }
                    Toast.makeText(getActivity(), "Delete", Toast.LENGTH_LONG).show();
                    refreshAdapters();
                    dialog.dismiss();
                }

                public class FolderDeleteRefreshTask implements Runnable{
                    public final FolderDeleteConfirmListener confirmListener;
                    public FolderDeleteRefreshTask(FolderDeleteConfirmListener confirmListener){
                        this.confirmListener=confirmListener;
                    }
                    @Override
                    public void run() {
                        // Restarting loader 8 rebuilds audioFolders, dropping the folder once none
                        // of its songs remain in MediaStore.
                        LoaderManager.getInstance(AudioAlbumsFragment2.this).restartLoader(8, null,
                                AudioAlbumsFragment2.this);
                        folderAdapter.notifyDataSetChanged();
                    }
                }
            }
        }
    }
}
