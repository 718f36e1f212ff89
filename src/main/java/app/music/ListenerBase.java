/*
 * Fills the fragment's song list and switches the visible list from albums to songs.
 */
package app.music;

import android.view.View;

import com.obnebex.saaxplayer.Models.SongDetail;

import java.util.ArrayList;

/**
 * Receives the songs that SongListLoader read for the fragment's album (or artist) and shows them
 * in its song list in place of the album list.
 */
public class ListenerBase {
    public AudioAlbumsFragment fragment;

    public ListenerBase(AudioAlbumsFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Called synchronously from SongListLoader.load on the caller's thread, and it changes views,
     * so load must run on the main thread.
     */
    public void onSongsLoaded(ArrayList<SongDetail> songs) {
        this.fragment.songs = songs;
        this.fragment.songAdapter.notifyDataSetChanged();
        this.fragment.albumRecycler.setVisibility(View.GONE);
        this.fragment.songRecycler.setVisibility(View.VISIBLE);
    }
}
