/*
 * Shows the user's saved playlists and, after one is opened, that playlist's songs, all inside one
 * fragment layout that swaps between the two lists. Playlists are read from the PlayLists table
 * and songs from the DatabaseHelper; each list gets a leading placeholder item, "Create Playlist"
 * or "Add new Songs", that starts AddSongPlaylistActivity. onCreateView must run first, because it
 * creates the database helper, both adapters and the empty-state views that loadPlaylists and
 * loadSongs use. The two adapters share the fragment's lists and the selectionMode flag. Per-item
 * and multi-select menus play, share, delete or inspect songs, and can set one as the ringtone.
 */
package app.music;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.database.Cursor;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.PopupMenu;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.dialogs.DeleteDialog;
import app.dialogs.FileInfoDialog;
import app.dialogs.MultiFileInfoDialog;
import app.dialogs.RenameDialog;
import database.DatabaseHelper;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.obnebex.saaxplayer.App;
import com.obnebex.saaxplayer.AudioPlayer.AddSongPlaylistActivity;
import com.obnebex.saaxplayer.Models.PlayListModels;
import com.obnebex.saaxplayer.Models.SongDetail;
import com.obnebex.saaxplayer.MusicManActvity;
import com.obnebex.saaxplayer.R;
import music.PlayerManager;

import java.io.File;
import java.util.ArrayList;

/**
 * One fragment with two screens: rootLayout holds the playlist grid or list, and fragmentLayout
 * holds the songs of the open playlist. Only one of them is made visible at a time, by the
 * playlist item click.
 */
public class PlaylistFragment extends Fragment {

    /**
     * Name of the open playlist. It is set when a playlist row is tapped and sent to
     * AddSongPlaylistActivity by the "Add new Songs" item.
     */
    public String playlistName="";
    /**
     * Index 0 always holds the "Create New" placeholder with id 0, so saved playlists start at
     * adapter position 1.
     */
    public ArrayList<PlayListModels> playlists = new ArrayList<>();
    /**
     * Backing list for SongAdapter. Index 0 holds null for the "Add new Songs" item, so songs
     * index i matches playlistSongs index i-1.
     */
    public ArrayList<SongDetail> songs = new ArrayList<>();
    public PlaylistAdapter playlistAdapter;
    public SongAdapter songAdapter;
    public RecyclerView musicRecyclerView,musicListRecyclerView;
    /**
     * Id of the playlist whose songs were last loaded. It starts at 0, the id the create
     * placeholder uses, until loadSongs sets it.
     */
    public int playlistId= 0;
    public RelativeLayout fragmentLayout,rootLayout;
    public TextView emptyText,emptySongsText,emptyHintText;
    public DatabaseHelper database;
    public ArrayList<SongDetail> playlistSongs = new ArrayList<>();// songs of the open playlist, without the placeholder item

    /**
     * Integer.MIN_VALUE is the size Glide reads as "keep the original size", and
     * DiskCacheStrategy.ALL caches both the source and the decoded result.
     */
    public final RequestOptions imageOptions = new RequestOptions()
            .diskCacheStrategy(DiskCacheStrategy.ALL)
            .override(Integer.MIN_VALUE, Integer.MIN_VALUE)
            .dontAnimate();

    /**
     * Runs after onCreateView, and again on return from AddSongPlaylistActivity, so new playlists,
     * song counts and added songs show up without any manual refresh.
     */
    @Override
    public void onResume() {
        super.onResume();
        loadPlaylists();
        loadSongs(playlistId);
    }

    /**
     * Rebuilds the playlists list from scratch: the placeholder first, then one model per
     * PlayLists row, carrying its song count. It then redraws the adapter and shows the
     * empty-state texts only when no saved playlist exists.
     */
    public void loadPlaylists() {
        playlists = new ArrayList<>();
        playlists.add(new PlayListModels(0, "Create New", 0));
        ArrayList<PlayListModels> savedPlaylists = new ArrayList<>();
        Cursor cursor = null;
        try {
            // Reads every column of every saved playlist. Only _id and playlistname are used
            // below.
            cursor = database.getWritableDatabase().rawQuery("Select * from PlayLists", null);
            if (cursor != null && cursor.getCount() >= 1) {
                try {
                    while (cursor.moveToNext()) {
                        // Each row has its own try, so a row that fails to read is skipped and the
                        // rows after it still load.
                        try {
                            int id = (int) cursor.getLong(cursor.getColumnIndex("_id"));
                            String name = cursor.getString(cursor.getColumnIndex("playlistname"));
                            // getPlaylistSongCount runs once for each playlist row, so n playlists
                            // cost n+1 queries in all.
                            savedPlaylists.add(new PlayListModels(id, name, database.getPlaylistSongCount(id)));
                        } catch (Exception e) {
                            System.out.println("Database Error ==>>> " + e.getMessage());
                            e.printStackTrace();
                        }
                    }
                } catch (Exception e) {
                    System.out.println("Database Error ==>>> " + e.getMessage());
                    e.printStackTrace();
                }
            }
            // The cursor is closed on both the normal path and the catch path below, so it never
            // outlives this method.
            if (cursor != null) {
                cursor.close();
            }
        } catch (Exception e) {
            System.out.println("Database Error ==>>> " + e.getMessage());
            if (cursor != null) {
                cursor.close();
            }
            e.printStackTrace();
        }
        // Saved rows are added after the placeholder, so position 0 stays the create item even
        // when the query fails and savedPlaylists is empty.
        playlists.addAll(savedPlaylists);
        playlistAdapter.notifyDataSetChanged();
        // The "Create New" placeholder is always there, so the empty texts go by the saved
        // playlists.
        if (savedPlaylists.size() == 0) {
            emptyText.setVisibility(View.VISIBLE);
            emptyHintText.setVisibility(View.VISIBLE);
        }else {
            emptyText.setVisibility(View.GONE);
            emptyHintText.setVisibility(View.GONE);
        }
    }

    /**
     * Loads one playlist's songs into both song lists and redraws SongAdapter. Every change to the
     * open playlist (delete one, delete selected, return from adding) reloads through here.
     */
    public void loadSongs(int playListID) {
        // Storing the id here lets the song menus, the delete actions and the "Add new Songs"
        // extras act on the playlist shown.
        playlistId = playListID;
        playlistSongs= new ArrayList<>();
        songs = new ArrayList<>();
        songs= database.getPlaylistSongs(playListID);
        playlistSongs = database.getPlaylistSongs(playListID);
        songs.add(0,null);// position 0 is the "Add new Songs" item
        // The redraw runs after the null placeholder is inserted, so the adapter count already
        // includes the "Add new Songs" item.
        songAdapter.notifyDataSetChanged();
        // songs always holds the placeholder, so the empty text goes by playlistSongs.
        if (playlistSongs.size() == 0) {
            emptySongsText.setVisibility(View.VISIBLE);
        } else {
            emptySongsText.setVisibility(View.GONE);
        }

    }

    /**
     * Back from a playlist's songs: the playlists are read again, so their song counts are current.
     */
    public void closePlaylist() {
        loadPlaylists();
    }

    /**
     * True while songs are being multi-selected. Taps then toggle selection instead of playing,
     * the row menus are hidden, and clearSelection sets it back to false.
     */
    public boolean selectionMode = false;

    /**
     * Set from App.getViewType in onCreateView. Both adapters read it when creating views to pick
     * the list or grid layout, and when binding to size and fill them.
     */
    public boolean useListLayout = true;


    /**
     * Binds playlists to musicRecyclerView. Position 0 is the create-playlist item and every other
     * position is a saved playlist with its name, song count and menu.
     */
    public class PlaylistAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // The layout is chosen when a holder is created, so changing useListLayout later
            // affects only holders created after the change.
            if (useListLayout) {
                View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.adepter_video_folderlist, parent, false);
                return new PlaylistViewHolder(itemView);
            } else {
                View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.adepter_video_folder_grid, parent, false);
                return new PlaylistViewHolder(itemView);
            }
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
            final PlaylistViewHolder holder = (PlaylistViewHolder) viewHolder;

            if (position == 0) {// first item creates a new playlist
                // In grid layout the add icon goes in the folder image; in list layout it goes in
                // the plus image and the folder image is hidden.
                if (!useListLayout) {
                    holder.folderImage.setImageResource(R.drawable.ic_add_box);
                    holder.plusImage.setVisibility(View.INVISIBLE);
                } else {
                    holder.plusImage.setImageResource(R.drawable.ic_add_box);
                    holder.plusImage.setVisibility(View.VISIBLE);
                    holder.folderImage.setVisibility(View.INVISIBLE);
                }
                holder.nameText.setText("Create Playlist");
                holder.countText.setText("add song now");
                holder.countText.setVisibility(View.GONE);
                holder.moreButton.setVisibility(View.GONE);
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        // The dialog stays open while the name is taken, because setError is shown
                        // and dismiss is not called. Nothing is written to the database here; only
                        // the name is passed on.
                        RenameDialog renameDialog = new RenameDialog(new RenameDialog.RenameListener() {
                            public void onSubmit(View view, final Dialog dialog, final String name, EditText editText) {
                                Cursor cursor = null;
                                boolean exists;
                                try {
                                    // The name is bound as a query argument, so quotes in it do
                                    // not break the SQL.
                                    cursor = database.getWritableDatabase().rawQuery("Select * from PlayLists where playlistname = ?", new String[]{name});
                                    if (cursor != null && cursor.getCount() >= 1) {
                                        cursor.close();
                                        exists = true;
                                    } else {
                                        if (cursor != null) {
                                            cursor.close();
                                        }
                                        exists = false;
                                    }
                                } catch (Exception e) {
                                    // A failed lookup counts as "not existing", so the user is
                                    // still allowed to go on to add songs.
                                    System.out.println("Database Error ==>>> " + e.getMessage());
                                    if (cursor != null) {
                                        cursor.close();
                                    }
                                    e.printStackTrace();
                                    exists = false;
                                }
                                if (exists) {
                                    editText.setError("this playlist allreadyt exist!");
                                } else {
                                    dialog.dismiss();

                                    // The new name travels as the "playlistName" extra. Unlike the
                                    // "Add new Songs" item, no "PlayListId" or "existPlaylist"
                                    // extras are set.
                                    startActivity(new Intent(getActivity(), AddSongPlaylistActivity.class).putExtra("playlistName", name));
                                }

                            }
                        });
                        // An empty tag is passed to the fragment manager, so this dialog cannot be
                        // found later by tag.
                        renameDialog.show(getFragmentManager(), "");
                    }
                });
            } else {
                // A holder that showed the create item is put back to a playlist row.
                if (!useListLayout) {
                    // Holders are recycled, so a holder that last showed the create item has its
                    // add icon cleared before it shows a playlist.
                    holder.folderImage.setImageDrawable(null);
                }
                holder.plusImage.setVisibility(View.GONE);
                holder.folderImage.setVisibility(View.VISIBLE);
                holder.countText.setVisibility(View.VISIBLE);
                holder.nameText.setText(playlists.get(position).getPlaylistName());
                // A playlist with 5 songs shows "5 Music". The count is the one read in
                // loadPlaylists and does not change until the list is reloaded.
                holder.countText.setText("" + playlists.get(position).getSongCount() + " Music");
                holder.moreButton.setVisibility(View.VISIBLE);
                // The popup menu works on this playlist's songs through the shared playlistSongs
                // field.
                holder.moreButton.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                        // Loading the songs first fills playlistSongs with this playlist, which
                        // the Play and Share actions below need. It also replaces songs and the
                        // open playlist id as a side effect.
                        loadSongs(playlists.get(position).getPlayListID());
                        ContextThemeWrapper contextThemeWrapper = new ContextThemeWrapper(getActivity(), R.style.PopupMenu1);
                        PopupMenu popupMenu = new PopupMenu(contextThemeWrapper, holder.moreButton);
                        popupMenu.inflate(R.menu.menu_audio);
                        // Information and Set as ringtone apply to one song, so they are hidden
                        // for a whole playlist.
                        popupMenu.getMenu().findItem(R.id.menu_information).setVisible(false);
                        popupMenu.getMenu().findItem(R.id.menu_set_as_ringtone).setVisible(false);
                        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                            @Override
                            public boolean onMenuItemClick(MenuItem menuItem) {
                                switch (menuItem.getItemId()) {
                                    case R.id.menu_delete:
                                        DeleteDialog deleteDialog = new DeleteDialog(new DeleteDialog.DeleteListener() {
                                            public void onCancel(View view, Dialog dialog) {
                                                dialog.dismiss();
                                            }

                                            public void onConfirm(View view, Dialog dialog) {
                                                // The position is the one captured when the row was
                                                // bound, and it is read again when the delete is
                                                // confirmed.
                                                int playlistID = playlists.get(position).getPlayListID();
                                                // Song links in PlaylistAudios are deleted before
                                                // the PlayLists row, so no links remain for the
                                                // removed id.
                                                database.getWritableDatabase().delete("PlaylistAudios", "playlistId='" + playlistID + "'", null);
                                                database.getWritableDatabase().delete("PlayLists", "_id='" + playlistID + "'", null);
                                                // Only the in-memory list is updated here; the
                                                // playlist is not reread from the database.
                                                playlists.remove(position);
                                                playlistAdapter.notifyDataSetChanged();// refresh the adapter after delete playlist

                                                dialog.dismiss();
                                            }
                                        });
                                        // The dialog receives a "type" argument of 2 and is made
                                        // non-cancelable, so it closes only through the cancel or
                                        // confirm callbacks.
                                        Bundle bundle = new Bundle();
                                        bundle.putInt("type", 2);
                                        deleteDialog.setArguments(bundle);
                                        deleteDialog.setCancelable(false);
                                        deleteDialog.show(getFragmentManager(), "");
                                        return true;
                                    case R.id.menu_play:
                                        // An empty playlist returns without playing, which also
                                        // keeps get(0) below from being called on an empty list.
                                        if (playlistSongs.size() == 0) {
                                            return true;
                                        }
                                        String imagePath = "content://media/external/audio/media/" + playlistSongs.get(0).getId() + "/albumart";

                                        SongDetail data = playlistSongs.get(0);
                                        // Playback starts at the first song, with the whole
                                        // playlist as the queue.
                                        PlayerManager.getInstance().play(playlistSongs, data, 1, -1);
                                        ((MusicManActvity) getActivity()).updateSongViews(imagePath, playlistSongs.get(0).getTitle(), playlistSongs.get(0).getArtist());
                                        return true;
                                    case R.id.menu_share:
                                        try {
                                            Intent intent;
                                            // Below API 24 plain file URIs are shared. From API 24
                                            // on, the platform rejects file URIs in intents, so
                                            // content URIs from the app's FileProvider are used
                                            // instead.
                                            if (Build.VERSION.SDK_INT < 24) {
                                                ArrayList arrayList = new ArrayList();
                                                for (int i = 0; i < playlistSongs.size(); i++) {
                                                    arrayList.add(Uri.fromFile(new File(playlistSongs.get(i).getPath())));
                                                }
                                                intent = new Intent("android.intent.action.SEND_MULTIPLE");
                                                intent.setType("audio/*");
                                                intent.putParcelableArrayListExtra("android.intent.extra.STREAM", arrayList);
                                            } else {
                                                ArrayList arrayList2 = new ArrayList();
                                                for (int i = 0; i < playlistSongs.size(); i++) {
                                                    arrayList2.add(FileProvider.getUriForFile(getActivity(), "com.obnebex.saaxplayer.fileProvider", new File(playlistSongs.get(i).getPath())));
                                                }
                                                intent = new Intent("android.intent.action.SEND_MULTIPLE");
                                                intent.setType("audio/*");
                                                // FLAG_GRANT_READ_URI_PERMISSION,
                                                // which lets the receiving app open the content
                                                // URIs.
                                                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                                intent.putParcelableArrayListExtra("android.intent.extra.STREAM", arrayList2);
                                            }
                                            // With no app able to take SEND_MULTIPLE,
                                            // ActivityNotFoundException is caught and only logged.
                                            startActivity(intent);
                                        } catch (ActivityNotFoundException e) {
                                            e.printStackTrace();
                                        }
                                        return true;
                                }
                                return true;
                            }
                        });
                        popupMenu.show();
                    }
                });
                // Opening a playlist hides the playlist screen, shows the song screen and loads
                // that playlist's songs.
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                        rootLayout.setVisibility(View.GONE);
                        fragmentLayout.setVisibility(View.VISIBLE);
                        loadSongs(playlists.get(position).getPlayListID());
                        // Saved so the "Add new Songs" item can pass this name to
                        // AddSongPlaylistActivity.
                        playlistName = playlists.get(position).getPlaylistName();
                        songAdapter.notifyDataSetChanged();
                    }
                });
            }
        }

        @Override
        public int getItemCount() {
            return playlists.size();
        }

        public class PlaylistViewHolder extends RecyclerView.ViewHolder {
            public TextView nameText, countText;
            public ImageView moreButton, plusImage, folderImage;

            public PlaylistViewHolder(View itemView) {
                super(itemView);
                nameText = (TextView) itemView.findViewById(R.id.tv_foldername);
                countText = (TextView) itemView.findViewById(R.id.tv_videocount);
                moreButton = (ImageView) itemView.findViewById(R.id.iv_more);
                plusImage = (ImageView) itemView.findViewById(R.id.iv_plus);
                folderImage = (ImageView) itemView.findViewById(R.id.iv_folder);
            }
        }
    }


    /**
     * Binds songs to musicListRecyclerView. Position 0 is the "Add new Songs" item; every other
     * position is a song with tap-to-play, long-press selection and a per-song menu. It also holds
     * the selection helpers the fragment calls.
     */
    public class SongAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        /**
         * Side length in pixels for grid thumbnails. It is computed in the SongViewHolder
         * constructor, so it is 0 until the first grid holder is created.
         */
        public double itemWidth;


        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            if (useListLayout) {
                View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.adepter_audio, parent, false);
                return new SongViewHolder(itemView);
            } else {
                View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.adepter_audio_grid, parent, false);
                return new SongViewHolder(itemView);
            }
        }

         @Override
         public void onBindViewHolder(RecyclerView.ViewHolder viewHolder,  final int position) {
             final SongViewHolder holder = (SongViewHolder) viewHolder;

             // songs.get(0) is null, so this branch must not read a song and binds only fixed
             // content.
             if (position == 0) {
                 if (!useListLayout) {
                     // In grid mode the add icon is a fixed 300 by 300 pixels, not the computed
                     // itemWidth.
                     holder.thumbImage.getLayoutParams().height = 300;
                     holder.thumbImage.getLayoutParams().width = 300;
                 }
                 holder.thumbImage.setImageResource(R.drawable.ic_add_box);
                 holder.titleText.setText("Add new Songs");
                 holder.moreButton.setVisibility(View.GONE);
             holder.selectImage.setVisibility(View.GONE);

             holder.itemView.setOnClickListener(new View.OnClickListener() {
                 public void onClick(View view) {
                     // existPlaylist true, together with PlayListId, passes the open playlist so
                     // added songs go to that playlist and not to a new one.
                     startActivity(new Intent(getContext(), AddSongPlaylistActivity.class)
                      .putExtra("PlayListId",playlistId)
                      .putExtra("playlistName",playlistName)
                      .putExtra("existPlaylist",true));
                 }
             });

             } //add songs in existing playlist end

             else {


                 if (!useListLayout) {
                     // Square grid thumbnail sized to half the usable screen width; see the
                     // example in SongViewHolder.
                     holder.thumbImage.getLayoutParams().height = (int) itemWidth;
                     holder.thumbImage.getLayoutParams().width = (int) itemWidth;
                 }
                 String durationStr;
                 try {
                     // The duration is stored as a string of a number. A value that does not parse
                     // leaves durationStr empty, and the separator below is then dropped.
                     durationStr = DurationFormat.format(Long.parseLong(songs.get(position).getDuration()));
                 } catch (Exception e) {
                     e.printStackTrace();
                     durationStr = "";
                 }


                 if (!useListLayout) {
                     holder.infoText.setText(durationStr.isEmpty() ? "" : durationStr);
                     holder.artistText.setText(songs.get(position).getArtist());
                 } else
                     holder.infoText.setText((durationStr.isEmpty() ? "" : durationStr + " | ") + songs.get(position).getArtist());
                 holder.titleText.setText(songs.get(position).getTitle());
                 // Each row shows the default music icon; the album-art URI below is only passed
                 // on when the song is played.
                 holder.thumbImage.setImageResource(R.drawable.ic_musicaa);
                 final String imagePath="content://media/external/audio/media/"+songs.get(position).getId()+"/albumart";

                 // In selection mode the menu button is swapped for a check mark showing the
                 // song's selected flag.
                 if (selectionMode) {
                     holder.moreButton.setVisibility(View.GONE);
                     holder.selectImage.setImageResource(songs.get(position).getSelected() ? R.drawable.ic_selected : R.drawable.ic_unselected);
                     holder.selectImage.setVisibility(View.VISIBLE);
                 } else {
                     holder.selectImage.setVisibility(View.GONE);
                     holder.moreButton.setVisibility(View.VISIBLE);
                 }

                 holder.itemView.setOnClickListener(new View.OnClickListener() {
                     public void onClick(View view) {

                         // Toggles this song, then counts all selected songs. Leaving the last one
                         // unselected ends selection mode through clearSelection.
                         if(selectionMode){
                             int selectedCount=0;
                             boolean oldValue=songs.get(position).getSelected();
                             songs.get(position).setSelected( !oldValue);
                             for (int i = 0; i < songs.size(); i++) {
                                 try {
                                     // songs.get(0) is null, so this call throws at index 0; the
                                     // catch skips it and counting goes on.
                                     if (songs.get(i).getSelected()) {
                                         selectedCount++;
                                     }
                                 } catch (Exception e2) {
                                     e2.printStackTrace();
                                 }
                             }

                             if (selectedCount == 0) {
                                 try {
                                     songAdapter.clearSelection();
                                 } catch (Exception e2) {
                                     e2.printStackTrace();
                                 }
                             }
                             // A full redraw is needed because clearSelection may have hidden the
                             // check marks on every row.
                             notifyDataSetChanged();
                         }else {

                             // Because the queue is playlistSongs and not songs, the null
                             // placeholder never reaches the player. The tapped song is found by
                             // its object.
                             SongDetail data=songs.get(position);
                             if (data!=null) { PlayerManager.getInstance().play(playlistSongs, data, 1, -1);}

                             ((MusicManActvity) getActivity()).updateSongViews(imagePath, songs.get(position).getTitle(), songs.get(position).getArtist());

              }


          }

        });
                 // A long press enters selection mode once and tells the activity. performClick
                 // then runs the click listener, so the pressed song becomes the first one
                 // selected.
                 holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                     @Override
                     public boolean onLongClick(View view) {
                         if (!selectionMode) {
                             selectionMode = true;
                             ((MusicManActvity) getActivity()).setSelectionMode(true, false);
                         }

                         view.performClick();
                         return true;
                     }
                 });


         // Per-song menu. Each action uses the position captured at bind time.
         holder.moreButton.setOnClickListener(new View.OnClickListener() {
             public void onClick(View v) {

                 ContextThemeWrapper contextThemeWrapper = new ContextThemeWrapper(getActivity(), R.style.PopupMenu1);

                    PopupMenu popupMenu = new PopupMenu(contextThemeWrapper, holder.moreButton);
                    popupMenu.inflate(R.menu.menu_audio);

                    popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                      @Override
                      public boolean onMenuItemClick(MenuItem menuItem) {
                          switch (menuItem.getItemId()) {
                              case R.id.menu_play:
                                  SongDetail data = songs.get(position);
                                  // Plays the tapped song with the whole open playlist as the
                                  // queue, the same as a plain tap.
                                  PlayerManager.getInstance().play(playlistSongs, data, 1, -1);
                                  ((MusicManActvity) getActivity()).updateSongViews(imagePath, songs.get(position).getTitle(), songs.get(position).getArtist());
                                  return true;
                              case R.id.menu_share:
                                  File file = new File(songs.get(position).getPath());
                                  try {
                                      // Shares a single file, with the same API 24 split between
                                      // file URIs and FileProvider content URIs as the playlist
                                      // share.
                                      if (Build.VERSION.SDK_INT < 24) {

                                          Intent shareIntent = new Intent(Intent.ACTION_SEND);
                                          shareIntent.setType("audio/*");
                                          shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
                                          startActivity(shareIntent);
                                      } else {

                                          Uri audioUri = FileProvider.getUriForFile(getActivity(), "com.obnebex.saaxplayer.fileProvider", file);
                                          Intent shareIntent = new Intent(Intent.ACTION_SEND);
                                          shareIntent.setType("audio/*");
                                          shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                          shareIntent.putExtra(Intent.EXTRA_STREAM, audioUri);
                                          startActivity(shareIntent);
                                     }
                                  } catch (ActivityNotFoundException e) {
                                      e.printStackTrace();
                                  }
                                  return true;
                              case R.id.menu_delete:
                                  DeleteDialog deleteDialog = new DeleteDialog(new DeleteDialog.DeleteListener() {
                                      public void onCancel(View view, Dialog dialog) {
                                          dialog.dismiss();
                                      }

                                      public void onConfirm(View view, Dialog dialog) {
                                          // Removes only the link between the song's path and the
                                          // open playlist; the audio file itself is not touched
                                          // here.
                                          database.removeSongFromPlaylist(playlistId, songs.get(position).path);

                                          // Reloading rebuilds both song lists, restores the
                                          // placeholder and updates the empty text.
                                          loadSongs(playlistId);
                                          dialog.dismiss();
                                      }
                                  });
                                  Bundle bundle = new Bundle();
                                  bundle.putInt("type", 2);
                                  deleteDialog.setArguments(bundle);
                                  deleteDialog.setCancelable(false);
                                  deleteDialog.show(getFragmentManager(), "");
                                  return true;
                              case R.id.menu_information:
                                  FileInfoDialog playlistModelInfoDialog = new FileInfoDialog(songs.get(position).getPath());
                                  playlistModelInfoDialog.show(getFragmentManager(), "");
                                  return true;
                              case R.id.menu_set_as_ringtone:
                                  // From API 23 on, changing the ringtone needs the WRITE_SETTINGS
                                  // grant. Without it the user is sent to this app's settings page
                                  // and must choose the action again after granting.
                                  if (Build.VERSION.SDK_INT > 22 && !Settings.System.canWrite(getActivity())) {

                                      Intent intent = new Intent("android.settings.action.MANAGE_WRITE_SETTINGS");
                                      intent.setData(Uri.parse("package:" + getActivity().getPackageName()));
                                      startActivity(intent);
                                  } else {

                                      setAsRingtone(songs.get(position), getActivity());

                                  }
                                  return true;
                          }
                          return true;
                      }
                  });
                  popupMenu.show();
              }
          });
      }
  }


        @Override
        public int getItemCount() {
            // The count includes the null placeholder, so an empty playlist still shows one item.
            return songs.size();
        }

        /**
         * Finds the row views. In grid layout it also finds the artist text and recomputes
         * itemWidth on the adapter each time a holder is created.
         */
        public class SongViewHolder extends RecyclerView.ViewHolder {
            public ImageView thumbImage;
            public TextView titleText, infoText, artistText;
            public ImageView moreButton, selectImage;

            public SongViewHolder(View view1) {
                super(view1);
                thumbImage = (ImageView) view1.findViewById(R.id.iv_videothumb);
                titleText = (TextView) view1.findViewById(R.id.tv_foldername);
                infoText = (TextView) view1.findViewById(R.id.tv_videocount);
                moreButton = (ImageView)  view1.findViewById(R.id.iv_more);
                selectImage = (ImageView)  view1.findViewById(R.id.iv_select);
                if (!useListLayout) {
                    artistText = (TextView) view1.findViewById(R.id.tv_artist);
                    // On a 1080-pixel-wide screen, if App.dpToPx(12) returns 36, width is 1044 and
                    // itemWidth is 522 pixels per column.
                    double width = view1.getResources().getDisplayMetrics().widthPixels - App.dpToPx(12);
                    itemWidth = width / 2.0;
                    artistText.setVisibility(View.VISIBLE);
                }
                infoText.setVisibility(View.VISIBLE);
            }
        }


    public void setAsRingtone(SongDetail song, Activity activity) {
        // The URI points at the song's MediaStore
        // entry, built from its id.
        RingtoneManager.setActualDefaultRingtoneUri(activity, RingtoneManager.TYPE_RINGTONE, Uri.parse(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI + "/" + song.id));
        // The toast is shown only when the call above returns without throwing.
        Toast.makeText(getContext(), "Set ringtone sucessfully.", Toast.LENGTH_SHORT).show();
    }



    /**
     * Leaves selection mode, tells the activity, and clears every song's selected flag. It is
     * called when the last selected song is unselected.
     */
    public void clearSelection() {
        selectionMode = false;
        ((MusicManActvity) getActivity()).setSelectionMode(false, false);
        for (int x = 0; x < songs.size(); x++) {
            try {
                // The null at index 0 throws here and is caught, so the loop still reaches every
                // song after it.
                songs.get(x).setSelected(false);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Collects the paths of selected songs in list order. The null placeholder is skipped by the
     * inner catch, and an empty list comes back when nothing is selected.
     */
    public ArrayList<String> getSelectedPaths() {
        ArrayList<String> selectedPaths = new ArrayList<>();
        try {
            for (int i = 0; i < songs.size(); i++) {
                try {
                    if (songs.get(i).getSelected()) {
                        try {
                            selectedPaths.add(songs.get(i).getPath());
                        }
                        catch( Exception e){
                            e.printStackTrace();
                                }
                        }

                } catch (Exception e2) {
                    e2.printStackTrace();
                }
            }
        }
            catch(Exception e3){
            e3.printStackTrace();
           }

            return selectedPaths;

        }
    }


        /**
         * Runs a multi-select action named by a string, compared without case. Each branch first
         * shows a toast and does nothing when no song is selected.
         */
        public void handleMenuAction(String action) {
        if (action.equalsIgnoreCase("menu_share")) {
            ArrayList<String> selectedPaths = songAdapter.getSelectedPaths();
            if (selectedPaths.size() == 0) {
                Toast.makeText(getActivity(), "please select items frist!", Toast.LENGTH_SHORT).show();
                return;
            }
            try {
                Intent intent = new Intent();
                intent.setAction("android.intent.action.SEND_MULTIPLE");
                intent.putExtra("android.intent.extra.SUBJECT", "Here are some files.");
                intent.setType("audio/*");
                ArrayList arrayList = new ArrayList();
                for (int i = 0; i < selectedPaths.size(); i++) {
                    File file = new File(selectedPaths.get(i));
                    // Each URI is chosen per file by API level: a file URI below 24, and a
                    // FileProvider content URI from 24 on.
                    arrayList.add(Build.VERSION.SDK_INT < 24 ? Uri.fromFile(file) : FileProvider.getUriForFile(getActivity(), "com.obnebex.saaxplayer.fileProvider", file));
                }
                intent.putParcelableArrayListExtra("android.intent.extra.STREAM", arrayList);
                startActivity(intent);
                return;
            } catch (Exception e) {
                e.printStackTrace();
                return;
            }
        } else if (action.equalsIgnoreCase("menu_delete")) {
            // Final so the confirm callback can still read the paths after this method returns.
            final ArrayList<String> selectedPaths = songAdapter.getSelectedPaths();
            if (selectedPaths.size() == 0) {
                Toast.makeText(getActivity(), "please select items frist!", Toast.LENGTH_SHORT).show();
                return;
            }
            try {
                DeleteDialog deleteDialog = new DeleteDialog(new DeleteDialog.DeleteListener() {
                    public void onCancel(View view, Dialog dialog) {
                        dialog.dismiss();
                    }
                    public void onConfirm(View view, Dialog dialog) {
                        for (int i = 0; i < selectedPaths.size(); i++) {
                            // Each selected path is unlinked from the open playlist, then songs
                            // are reloaded once after the loop.
                            database.removeSongFromPlaylist(playlistId, selectedPaths.get(i));
                        }
                        loadSongs(playlistId);
                        Toast.makeText(getActivity(), "Delete", Toast.LENGTH_LONG).show();
                        dialog.dismiss();
                    }
                });
                Bundle bundle = new Bundle();
                bundle.putInt("type", 2);
                deleteDialog.setArguments(bundle);
                deleteDialog.setCancelable(false);
                deleteDialog.show(getFragmentManager(), "");
            } catch (Exception e2) {
                e2.printStackTrace();
            }
        } else if (action.equalsIgnoreCase("menu_info")) {
            ArrayList<String> selectedPaths = songAdapter.getSelectedPaths();
            if (selectedPaths.size() == 0) {
                Toast.makeText(getActivity(), "please select items frist!", Toast.LENGTH_SHORT).show();
                return;
            }
            try {
                // The info dialog gets every selected path and an "id" argument of 2.
                MultiFileInfoDialog infoDialog = new MultiFileInfoDialog(selectedPaths);
                Bundle bundle2 = new Bundle();
                bundle2.putInt("id", 2);
                infoDialog.setArguments(bundle2);
                infoDialog.show(getFragmentManager(), "");
            } catch (Exception e3) {
                e3.printStackTrace();
            }
        }

    }



    /**
     * Inflates the two-screen layout and creates the database helper and both adapters.
     * loadPlaylists and loadSongs depend on all of these, and onResume calls them only after this
     * method has run.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_audio, container, false);
        this.musicRecyclerView = (RecyclerView) view.findViewById(R.id.rv_music);
        this.musicListRecyclerView = (RecyclerView) view.findViewById(R.id.rv_music_list);
        this.fragmentLayout = (RelativeLayout) view.findViewById(R.id.rl_fragment);
        this.rootLayout = (RelativeLayout) view.findViewById(R.id.rl_rootfragment);
        this.emptyText = (TextView) view.findViewById(R.id.tv_empty_data);
        this.emptySongsText = (TextView) view.findViewById(R.id.tv_empty_data1);
        this.emptyHintText = (TextView) view.findViewById(R.id.tv_empty_data2);
        database = new DatabaseHelper(getActivity());

        Glide.with(getActivity()).load(R.drawable.ic_musicaa).apply(imageOptions);


        this.emptyText.setText("No Songs");
        this.emptyHintText.setText("Create Your  Playlist");


        // The assignment stores App.getViewType's result in useListLayout: true gives one column
        // in both lists, false gives two.
        if (useListLayout = App.getViewType(getActivity())) {
            this.musicRecyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 1));
            this.musicListRecyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 1));
        } else {
            this.musicRecyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 2));
            this.musicListRecyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 2));
        }


        this.playlistAdapter = new PlaylistAdapter();
        this.songAdapter = new SongAdapter();

        // Both lists are marked as fixed size, so their content changes do not make RecyclerView
        // re-measure its own bounds.
        this.musicRecyclerView.setHasFixedSize(true);
        this.musicRecyclerView.setAdapter(playlistAdapter);

       this.musicListRecyclerView.setHasFixedSize(true);
       this.musicListRecyclerView.setAdapter(songAdapter);


        return view;
    }
}
