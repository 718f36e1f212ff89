/*
 * Loads every music track of the device, sorted by title, into one list that the adapter shows
 * with a select toggle per row. Selection lives on each SongDetail, so it survives scrolling and
 * recycling. Done writes the selected songs as PlaylistAudios rows, first inserting a PlayLists
 * row for a new playlist and taking its row id, then closes the screen.
 */
package com.obnebex.saaxplayer.AudioPlayer;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.obnebex.saaxplayer.Models.SongDetail;
import com.obnebex.saaxplayer.R;

import java.util.ArrayList;

import app.music.SongListLoader;
import database.DatabaseHelper;

/**
 * Picks songs of the device for a playlist. With "existPlaylist" the picked songs are added to the
 * playlist "PlayListId"; otherwise Done first creates the playlist "playlistName".
 */
public class AddSongPlaylistActivity extends AppCompatActivity {
    /**
     * The one list shared by the adapter and saveSongs.
     */
    public ArrayList<SongDetail> songs = new ArrayList<>();
    public DatabaseHelper database;
    public String playlistName;
    public int playlistId;
    public boolean existPlaylist;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_song_playlist);
        database = new DatabaseHelper(this);
        playlistName = getIntent().getStringExtra("playlistName");
        // Defaults to 0 when absent; for a new playlist it is replaced in saveSongs.
        playlistId = getIntent().getIntExtra("PlayListId", 0);
        existPlaylist = getIntent().getBooleanExtra("existPlaylist", false);
        ((TextView) findViewById(R.id.tv_title)).setText(playlistName);

        // A null projection returns every column; readSongs needs several of them and closes the
        // cursor.
        Cursor cursor = getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null, "is_music = 1", null, "title");
        songs.addAll(SongListLoader.readSongs(cursor));
        RecyclerView songList = (RecyclerView) findViewById(R.id.rv_songs);
        songList.setLayoutManager(new LinearLayoutManager(this));
        songList.setAdapter(new SongAdapter());

        findViewById(R.id.btn_done).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Rows are written synchronously on the main thread before the screen closes.
                saveSongs();
                finish();
            }
        });
    }

    public void saveSongs() {
        SQLiteDatabase db = database.getWritableDatabase();
        // When existPlaylist is true, playlistId from the intent is used as it is.
        if (!existPlaylist) {
            ContentValues playlist = new ContentValues();
            playlist.put("playlistname", playlistName);
            // insert returns the new row's id, or -1 on failure, narrowed to int; every song row
            // below uses it.
            playlistId = (int) db.insert("PlayLists", null, playlist);
        }
        // Only songs toggled on are written; with none selected, a new playlist is still created,
        // empty.
        for (SongDetail song : songs) {
            if (song.getSelected()) {
                ContentValues values = new ContentValues();
                values.put("playlistId", playlistId);
                values.put("songId", song.getId());
                values.put("album_id", song.getAlbum_id());
                values.put("artist", song.getArtist());
                values.put("title", song.getTitle());
                values.put("path", song.getPath());
                values.put("display_name", song.getDisplay_name());
                // The song's media-store fields are copied into the row alongside its id.
                values.put("duration", song.getDuration());
                db.insert("PlaylistAudios", null, values);
            }
        }
    }

    public class SongAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new SongViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.adepter_audio, parent, false));
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            SongViewHolder viewHolder = (SongViewHolder) holder;
            // position is captured for this bind; the click below refreshes that same row.
            final SongDetail song = songs.get(position);
            viewHolder.titleText.setText(song.getTitle());
            viewHolder.artistText.setText(song.getArtist());
            viewHolder.thumbView.setImageResource(R.drawable.ic_musicaa);
            viewHolder.selectButton.setImageResource(song.getSelected() ? R.drawable.ic_selected : R.drawable.ic_unselected);
            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The flag is stored on the SongDetail, not the holder, so a recycled row
                    // shows the right icon when rebound.
                    song.setSelected(!song.getSelected());
                    notifyItemChanged(position);
                }
            });
        }

        @Override
        public int getItemCount() {
            return songs.size();
        }

        public class SongViewHolder extends RecyclerView.ViewHolder {
            public TextView titleText, artistText;
            public ImageView thumbView, selectButton;

            public SongViewHolder(View itemView) {
                super(itemView);
                thumbView = (ImageView) itemView.findViewById(R.id.iv_videothumb);
                titleText = (TextView) itemView.findViewById(R.id.tv_foldername);
                artistText = (TextView) itemView.findViewById(R.id.tv_videocount);
                selectButton = (ImageView) itemView.findViewById(R.id.iv_select);
                // On this screen, rows of the shared layout show the select icon and hide the more
                // button.
                selectButton.setVisibility(View.VISIBLE);
                itemView.findViewById(R.id.iv_more).setVisibility(View.GONE);
            }
        }
    }
}
