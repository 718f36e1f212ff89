/*
 * Shows the songs stored in FavoriteDatabase in a RecyclerView, as a one-column list or a
 * two-column grid picked from App.getViewType, and reloads them on each onResume. onCreateView
 * runs first and builds the database, adapter, views and MediaScanner that loadSongs and
 * onMenuAction use. A row tap plays or pauses that song through PlayerManager. A long press turns
 * on selectionMode and tells the activity; after that, taps mark rows through each SongDetail's
 * selected flag. onMenuAction works on the marked rows: it shares them, removes them from the
 * favorites, shows their info, or copies or moves the files to a chosen folder, and copy and move
 * finish with a media scan whose onScanFinished callback empties pendingPaths, leaves selection
 * mode and reloads the list.
 */
package app.music;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;

import app.dialogs.DeleteDialog;
import app.dialogs.FileManagerDialog;
import app.dialogs.MultiFileInfoDialog;
import app.favorites.FavoriteDatabase;
import app.media.MediaScanListener;
import app.media.MediaScanner;

import com.obnebex.saaxplayer.App;
import com.obnebex.saaxplayer.Models.SongDetail;
import com.obnebex.saaxplayer.MusicManActvity;
import com.obnebex.saaxplayer.R;
import music.PlayerManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

public class AudioFragment2 extends Fragment {

    /**
     * Favorite songs on display, which the adapter reads on every call. loadSongs assigns a new
     * list rather than changing this one, so a list already passed to PlayerManager.play is not
     * changed by it. The selected flag on each song is the only record of which rows are picked.
     */
    public ArrayList<SongDetail> songs =new ArrayList<>();
    public TextView emptyView;
    public AudioAdapter adapter;
    public FavoriteDatabase database;
    /**
     * Placeholder drawable request, built once in onCreateView and given to each row's album art
     * load as its thumbnail.
     */
    public RequestBuilder<Drawable> thumbnailRequest;
    public MediaScanner mediaScanner;
    /**
     * While this is on, rows show the select icon instead of the more button, and taps toggle a
     * row's flag instead of playing it.
     */
    public boolean selectionMode = false;
    /**
     * Paths touched by copy and move, waiting for the next scan. Paths of failed copies are added
     * too. onScanFinished replaces this with an empty list.
     */
    public ArrayList<String> pendingPaths=new ArrayList<>();
    public RecyclerView recyclerView;

    /**
     * Integer.MIN_VALUE is Glide's SIZE_ORIGINAL, so the placeholder is decoded at its own size.
     * ALL caches both the source and the transformed data, and dontAnimate drops the fade-in. In
     * this file these options are used only by thumbnailRequest.
     */
    public final RequestOptions thumbOptions = new RequestOptions()
            .diskCacheStrategy(DiskCacheStrategy.ALL)
            .override(Integer.MIN_VALUE, Integer.MIN_VALUE).dontAnimate();

    // true shows one column with the list layout, false shows the two column grid
    public boolean listMode = true;

    /**
     * Reloads the favorites each time the fragment resumes. The fields loadSongs needs are set in
     * onCreateView, which runs earlier in the lifecycle.
     */
    @Override
    public void onResume() {
        super.onResume();
        loadSongs();
    }

    /**
     * The adapter reads the songs field on every call, so assigning the new list before
     * notifyDataSetChanged is enough to show it. The empty view is visible exactly when the
     * database returned no songs.
     */
    public void loadSongs() {
        songs =new ArrayList();
        songs.addAll(database.getFavoriteSongs(getActivity()));
        adapter.notifyDataSetChanged();
        emptyView.setVisibility(songs.size() == 0 ? View.VISIBLE : View.GONE);
    }

    /**
     * Runs the action named by the key, compared without case, on the paths getSelectedPaths
     * returns. Each action first stops with a toast when nothing is selected, and an unknown key
     * does nothing. Errors while building or showing an action are printed and otherwise ignored.
     */
    public void onMenuAction(String action) {
        if(action.equalsIgnoreCase("menu_share")){
            ArrayList<String> selected = adapter.getSelectedPaths();
            if(selected.size()==0){
                Toast.makeText(getActivity(),"please select items first!",Toast.LENGTH_SHORT).show();
                return;
            }
            try {
                Intent shareIntent = new Intent();
                shareIntent.setAction(Intent.ACTION_SEND_MULTIPLE);
                shareIntent.putExtra(Intent.EXTRA_SUBJECT, "Here are some files.");
                shareIntent.setType("audio/*");
                ArrayList<Uri> files = new ArrayList<Uri>();
                for(int i = 0; i < selected.size(); i++) {
                    File file = new File(selected.get(i));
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
        }else if(action.equalsIgnoreCase("menu_delete")){
            ArrayList<String> selected = adapter.getSelectedPaths();
            if(selected.size()==0){
                Toast.makeText(getActivity(),"please select items first!",Toast.LENGTH_SHORT).show();
                return;
            }
            try {
                // This delete only removes the selected paths from the favorites database, and the
                // files on disk stay. loadSongs runs after each removal, so the list is rebuilt
                // once for every selected path.
                DeleteDialog deleteDialog = new DeleteDialog(new DeleteDialog.DeleteListener() {
                    @Override
                    public void onConfirm(View view, Dialog dialog) {
                        int i = 0;
                        try{
                            for(i=0;i<selected.size();i++) {
                                File source = new File(selected.get(i));
                                database.removeFavorite(source.getAbsolutePath());
                                try {
                                    loadSongs();
                                }catch (Exception e){
                                    e.printStackTrace();
                                }
                            }

                        }catch (Exception e){
                            e.printStackTrace();
                        }

                        Toast.makeText(getActivity(),"Delete",Toast.LENGTH_LONG).show();
                        dialog.dismiss();
                    }

                    @Override
                    public void onCancel(View view, Dialog dialog) {
                        dialog.dismiss();
                    }
                });
                Bundle bundle = new Bundle();
                bundle.putInt("type", 2);
                deleteDialog.setArguments(bundle);
                deleteDialog.setCancelable(false);
                deleteDialog.show(getFragmentManager(), "");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }else if(action.equalsIgnoreCase("menu_info")){
            ArrayList<String> list = adapter.getSelectedPaths();
            if(list.size()==0){
                Toast.makeText(getActivity(),"please select items first!",Toast.LENGTH_SHORT).show();
                return;
            }
            try {
                MultiFileInfoDialog fileInfoDialog = new MultiFileInfoDialog(list);
                Bundle bundle = new Bundle();
                bundle.putInt("id", 2);
                fileInfoDialog.setArguments(bundle);
                fileInfoDialog.show(getFragmentManager(), "");
            } catch (Exception e2) {
                e2.printStackTrace();
            }
        }else if(action.equalsIgnoreCase("menu_copy")){
            ArrayList<String> selected = adapter.getSelectedPaths();
            if(selected.size()==0){
                Toast.makeText(getActivity(),"please select items first!",Toast.LENGTH_SHORT).show();
                return;
            }
            try {
                // Each selected file is copied into the chosen folder under its own name. An
                // existing file with that name is overwritten, because FileOutputStream truncates
                // it; a file copied into the folder it is in is left as it is.
                FileManagerDialog fileManagerDialog = new FileManagerDialog(new FileManagerDialog.FolderSelectListener() {
                    @Override
                    public void onFolderSelected(Dialog dialog, String path, int state) {
                        try {
                            File file = new File(path);
                            // For a source /a/song.mp3 and the chosen folder /b, the target is
                            // /b/song.mp3. That target is queued for scanning before the copy is
                            // tried.
                            for (int i = 0; i < selected.size(); i++) {
                                File source = new File(selected.get(i));
                                File moveFile = new File(file, source.getName());
                                pendingPaths.add(moveFile.getAbsolutePath());
                                // moveFile's parent is the chosen folder, so copyFile writes to
                                // path/name. A failed copy shows a toast for that file, and the
                                // loop goes on with the next one.
                                if (!copyFile(source.getParentFile().getAbsolutePath(), source.getName(), moveFile.getParentFile().getAbsolutePath())) {
                                    Toast.makeText(getActivity(), "Copy failed", Toast.LENGTH_SHORT).show();
                                }
                            }
                            // The no-argument Handler posts to the looper of the thread running
                            // this callback. The scan starts 500 ms later, after every copy in the
                            // loop has run.
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    mediaScanner.scanFiles(pendingPaths);
                                }
                            }, 500);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        dialog.dismiss();
                    }
                });
                Bundle bundle = new Bundle();
                bundle.putInt("type", 0);
                fileManagerDialog.setArguments(bundle);
                fileManagerDialog.setCancelable(false);
                fileManagerDialog.show(getFragmentManager(), "");

            } catch (Exception e) {
                e.printStackTrace();
            }
        }else if(action.equalsIgnoreCase("menu_move")){
            ArrayList<String> selected = adapter.getSelectedPaths();
            if(selected.size()==0){
                Toast.makeText(getActivity(),"please select items first!",Toast.LENGTH_SHORT).show();
                return;
            }
            try {
                // The source and destination paths are both scanned, as the file is moved.
                FileManagerDialog fileManagerDialog = new FileManagerDialog(new FileManagerDialog.FolderSelectListener() {
                    @Override
                    public void onFolderSelected(Dialog dialog, String path, int state) {
                        try {
                            File file = new File(path);
                            for (int i = 0; i < selected.size(); i++) {
                                File source = new File(selected.get(i));
                                File moveFile = new File(file, source.getName());
                                pendingPaths.add(source.getAbsolutePath());
                                pendingPaths.add(moveFile.getAbsolutePath());
                                // renameTo cannot cross storage volumes, so there the file is
                                // copied and the source deleted once the copy succeeded.
                                if (!source.renameTo(moveFile)) {
                                    // The fallback copy writes to the same target as moveFile,
                                    // because file is moveFile's parent.
                                    if (copyFile(source.getParentFile().getAbsolutePath(), source.getName(), file.getAbsolutePath())) {
                                        source.delete();
                                    } else {
                                        Toast.makeText(getActivity(), "Move failed", Toast.LENGTH_SHORT).show();
                                    }
                                }
                            }
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    mediaScanner.scanFiles(pendingPaths);
                                }
                            }, 500);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        dialog.dismiss();
                    }
                });
                Bundle bundle = new Bundle();
                bundle.putInt("type", 1);
                fileManagerDialog.setArguments(bundle);
                fileManagerDialog.setCancelable(false);
                fileManagerDialog.show(getFragmentManager(), "");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View res = inflater.inflate(R.layout.fragment_audio, container, false);
        this.recyclerView = (RecyclerView) res.findViewById(R.id.rv_music);
        this.emptyView = (TextView) res.findViewById(R.id.tv_empty_data);

        database = new FavoriteDatabase(getActivity());

        // listMode is set before the adapter exists, because onCreateViewHolder and the holder
        // constructor read it to pick the row layout.
        listMode = App.getViewType(getActivity());
        if (listMode) {
            // A one-column GridLayoutManager gives the list look, so the two views differ only in
            // span count: 1 for the list and 2 for the grid.
            recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 1));
        } else {
            recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 2));
        }

        thumbnailRequest = Glide.with(getActivity())
                .load(R.drawable.ic_musicaa)
                .apply(thumbOptions);

        adapter = new AudioAdapter();
        // With setHasFixedSize(true), RecyclerView does not measure itself again when the adapter
        // contents change.
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(adapter);

        // onScanFinished is where copy and move end: it starts a new empty pendingPaths, turns
        // selectionMode off and reloads the favorites. onFileScanned only prints each path.
        mediaScanner = new MediaScanner(getActivity(), new MediaScanListener() {
            @Override
            public void onScanFinished(String[] paths) {
                System.out.println("====>>>> MediaScan ===>>> Complate");
                pendingPaths = new ArrayList<String>();
                selectionMode =false;
                loadSongs();
            }

            @Override
            public void onFileScanned(String path, Uri uri) {
                System.out.println("====>>>> MediaScan ===>>> " + path);
            }
        });

        return res;
    }

    /**
     * Creates dest if it is missing, then copies sourceDir/fileName to dest/fileName, overwriting
     * any other existing file. A file copied into the folder it is in already stands there, so
     * nothing is copied: opening the output would empty the very file that is to be read. Errors
     * are only logged and false is returned, so a failed copy can leave a partial destination
     * file; true means the file stands at dest.
     */
    public boolean copyFile(String sourceDir, String fileName, String dest) {


        try {

            File dir1 = new File(dest);
            // mkdirs runs before the canonical comparison so that the target folder exists. If the
            // folder could not be made, FileOutputStream below throws FileNotFoundException.
            if (!dir1.exists())
                dir1.mkdirs();
            // For example, copying /sdcard/Music/a.mp3 into /sdcard/Music gives equal canonical
            // files, so true is returned and nothing is written.
            if (new File(sourceDir, fileName).getCanonicalFile().equals(new File(dest, fileName).getCanonicalFile()))
                return true;

            // Both streams are closed on every path, also when a read or write fails.
            try (InputStream in = new FileInputStream(sourceDir + "/" + fileName);
                 OutputStream out = new FileOutputStream(dest + "/" + fileName)) {

                // Copy the bits from input stream to output stream
                byte[] buf = new byte[1024];
                int len;
                // read returns the number of bytes it filled, or -1 at the end of the file. Only
                // len bytes are written, because the last read fills only part of the buffer: a
                // 2500-byte file reads 1024, 1024 and 452 bytes, then -1.
                while((len = in.read(buf)) != -1){
                    out.write(buf, 0, len);
                }
                out.flush();
            }
            return true;
        }
        catch (FileNotFoundException ex) {
            Log.e("tag", ex.getMessage());

        } catch (Exception e) {
            Log.e("tag", e.getMessage());

        }
        return false;
    }

    /**
     * When first is true, this only reloads the favorites, on the calling thread. Otherwise, on
     * the UI thread, it reads the stored view type again and replaces both the layout manager and
     * the adapter.
     */
    public void refreshList(boolean first) {
        System.out.println("====>>>>>> notifyDataSet "+first);
        if(first){
            loadSongs();
        }else{
            getActivity().runOnUiThread(new Runnable() {
                public void run() {
                    listMode = App.getViewType(getActivity());
                    if (listMode) {
                        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 1));
                        try {
                            // The new adapter makes RecyclerView create every holder again under
                            // the new listMode. Holders made under the other mode have the wrong
                            // row layout.
                            adapter = new AudioAdapter();
                            recyclerView.setAdapter(adapter);
                        }catch (Exception e){
                            e.printStackTrace();
                        }

                        try {
                            adapter.notifyDataSetChanged();
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    } else {
                        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 2));
                        try {
                            adapter = new AudioAdapter();
                            recyclerView.setAdapter(adapter);
                        }catch (Exception e){
                            e.printStackTrace();
                        }

                        try {
                            adapter.notifyDataSetChanged();
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                }

            });
        }
    }

    /**
     * Adapter over the outer fragment's songs list, with a single view type. Its methods read the
     * outer fields songs, listMode and selectionMode directly and keep no copies.
     */
    public class AudioAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @Override
        public int getItemCount() {
            return songs.size();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            // listMode fixes the row layout when a holder is made, so a holder made under one mode
            // does not fit the other.
            if (listMode) {
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adepter_audio, parent, false);
                return new AudioViewHolder(view);
            } else {
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adepter_audio_grid, parent, false);
                return new AudioViewHolder(view);
            }
        }

        /**
         * Sets the system default ringtone to the MediaStore external audio entry for the song's
         * id; an id of 42, for example, gives EXTERNAL_CONTENT_URI/42. Writing it needs the
         * WRITE_SETTINGS grant, which PopupMenuListener checks from API 23 before calling here.
         */
        public void setRingtone(SongDetail song, Activity activity) {
            RingtoneManager.setActualDefaultRingtoneUri(activity, RingtoneManager.TYPE_RINGTONE, Uri.parse(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI + "/" + song.id));
            Toast.makeText(AudioFragment2.this.getContext(), "Set ringtone sucessfully.", Toast.LENGTH_SHORT).show();
        }

        /**
         * Fills the row at this position and attaches its tap, more and long-press handlers. The
         * handlers keep this position. It stays valid because every update in this file goes
         * through notifyDataSetChanged, which binds all rows again.
         */
        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, final int position) {

            AudioViewHolder holder = (AudioViewHolder) viewHolder;

            String duration = "";
            // A duration that is null or not a whole number makes parseLong throw
            // NumberFormatException, and the duration text stays empty.
            try {
                duration = DurationFormat.format(Long.parseLong(songs.get(position).getDuration()));
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }

            // In the grid, duration and artist have their own views. In the list they share
            // countView: a duration D and artist A give "D | A", and an empty duration gives just
            // "A".
            if (!listMode) {
                holder.countView.setText(duration.isEmpty() ? "" : duration);
                holder.artistView.setText(songs.get(position).getArtist());
            } else {
                String countText = duration.isEmpty() ? "" : (duration + " | ");
                holder.countView.setText(countText + songs.get(position).getArtist());
            }

            holder.titleView.setText(songs.get(position).getTitle());

            // MediaStore album art path for this song's id. Glide loads it with thumbnailRequest
            // as the thumbnail, and a tap also passes it to the activity's song views.
            final String artUrl = "content://media/external/audio/media/" + songs.get(position).getId() + "/albumart";

            try {
                RequestBuilder request = Glide.with(AudioFragment2.this.getActivity()).load(artUrl);
                request.thumbnail(thumbnailRequest);
                request.into(holder.thumbnail);
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (selectionMode) {
                holder.moreButton.setVisibility(View.GONE);
                if (songs.get(position).getSelected()) {
                    holder.selectButton.setImageResource(R.drawable.ic_selected);
                } else {
                    holder.selectButton.setImageResource(R.drawable.ic_unselected);
                }
                holder.selectButton.setVisibility(View.VISIBLE);
            } else {
                holder.selectButton.setVisibility(View.GONE);
                holder.moreButton.setVisibility(View.VISIBLE);
            }

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // In selection mode a tap flips this song's flag, then counts how many flags
                    // are still on. At zero, clearSelection ends the mode; for example, unticking
                    // the only picked row gives a count of 0 and leaves selection mode.
                    if (selectionMode) {
                        boolean isSelected = songs.get(position).getSelected();

                        songs.get(position).setSelected(!isSelected);
                        int count=0;
                        for(int i=0;i<getFragment().songs.size();i++){
                            try{
                                if(getFragment().songs.get(i).getSelected()){
                                    count++;
                                }
                            }catch (Exception e){
                                e.printStackTrace();
                            }
                        }
                        if(count==0){
                            try {
                                adapter.clearSelection();
                            }catch (Exception e){
                                e.printStackTrace();
                            }
                        }

                        AudioAdapter.this.notifyDataSetChanged();
                    } else {
                        SongDetail song = songs.get(position);
                        if (song != null) {
                            // Pauses only if the tapped song is the current one and is playing.
                            // Otherwise playback starts over the whole list from this song.
                            if (PlayerManager.getInstance().isCurrentSong(song)
                                    && !PlayerManager.getInstance().paused) {
                                PlayerManager.getInstance().pause(song);
                            } else {
                                PlayerManager.getInstance().play(songs, song, 1, -1);
                            }
                        }
                        ((MusicManActvity) AudioFragment2.this.getActivity()).updateSongViews(artUrl, songs.get(position).getTitle(), songs.get(position).getArtist());
                    }
                }
            });

            // Each bind creates a new listener holding this position and art path. The popup
            // actions use them to find the song.
            holder.moreButton.setOnClickListener(new MoreButtonListener(this, holder, position,artUrl));

            holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    // A long press turns selection mode on once and tells the activity.
                    // performClick then runs the tap path above, which now sees selection mode on
                    // and ticks this row, so the pressed row becomes the first one picked. In
                    // selection mode a long press acts like a tap. Returning true consumes the
                    // press, so no second click follows.
                    if(!selectionMode){
                        selectionMode=true;
                        ((MusicManActvity) AudioFragment2.this.getActivity()).setSelectionMode(selectionMode,recyclerView.getVisibility()==View.VISIBLE);
                        AudioAdapter.this.notifyDataSetChanged();
                    }
                    view.performClick();
                    return true;
                }
            });

        }

        /**
         * Ends selection mode: it tells the activity, clears every song's flag, then binds all
         * rows again so the more buttons return.
         */
        public void clearSelection(){
            selectionMode = false;
            ((MusicManActvity) AudioFragment2.this.getActivity()).setSelectionMode(selectionMode,recyclerView.getVisibility()==View.VISIBLE);
            for (int i=0;i<songs.size();i++){
                try {
                    songs.get(i).setSelected(false);
                }catch (Exception e){
                    e.printStackTrace();
                }
            }

            notifyDataSetChanged();
        }

        /**
         * Gives the listener classes in this package the fragment that owns this adapter. Through
         * it they reach songs, the database and the activity.
         */
        final AudioFragment2 getFragment() {
            return AudioFragment2.this;
        }

        public class AudioViewHolder extends RecyclerView.ViewHolder {

            public ImageView thumbnail;
            public TextView titleView;
            public TextView countView;
            public TextView artistView;
            public ImageView moreButton,selectButton;

            public AudioViewHolder(View view) {
                super(view);
                thumbnail = (ImageView) view.findViewById(R.id.iv_videothumb);
                titleView = (TextView) view.findViewById(R.id.tv_foldername);
                countView = (TextView) view.findViewById(R.id.tv_videocount);
                moreButton = (ImageView) view.findViewById(R.id.iv_more);
                selectButton = (ImageView) view.findViewById(R.id.iv_select);
                // artistView exists only in the grid layout. In list mode it stays null, and
                // onBindViewHolder touches it only when listMode is false.
                if (!listMode) {
                    artistView = (TextView) view.findViewById(R.id.tv_artist);
                    artistView.setVisibility(View.VISIBLE);
                }
                countView.setVisibility(View.VISIBLE);
            }
        }

        /**
         * Returns the paths of flagged songs in list order, or an empty list when none is flagged.
         * A song that throws while being read is printed and skipped, so the result can have fewer
         * paths than there are flags.
         */
        public ArrayList<String> getSelectedPaths() {
            ArrayList<String> list=new ArrayList();
            try {
                for (int i = 0; i < songs.size(); i++) {
                    try {
                        if (songs.get(i).getSelected()) {
                            try{
                                list.add(songs.get(i).getPath());
                            }catch (Exception e){
                                e.printStackTrace();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }catch (Exception e){
                e.printStackTrace();
            }

            return list;
        }
    }

}
