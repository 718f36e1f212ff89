/*
 * Reuses everything of AudioAlbumsFragment but puts an artist adapter on the parent's album
 * recycler. The artist rows come from an AsyncQueryHandler query on the media store's artist
 * table, started when loader 6 finishes, and the result cursor is swapped into the adapter. A tap
 * stores the artist's _id as the selected id and opens it through the parent's openAlbum, with
 * sourceType already set to Artist by the constructor.
 */
package app.music;

import android.content.AsyncQueryHandler;
import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.loader.content.Loader;
import androidx.recyclerview.widget.RecyclerView;

import com.obnebex.saaxplayer.R;

/**
 * The Artist tab: its Album sibling's song list, selection and bulk actions, listing the device's
 * artists instead of albums. Tapping an artist shows that artist's songs.
 */
public class MusicLibraryFragment extends AudioAlbumsFragment {
    /**
     * The artist list and the song list of the open artist.
     */
    public View artistList;
    public View artistSongList;
    /**
     * Created in onCreateView with the activity as context; null until then.
     */
    public ArtistAdapter artistAdapter;

    public MusicLibraryFragment() {
        // Set in the constructor so it is in place before any parent code reads it.
        this.sourceType = SongListLoader.SourceType.Artist;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = super.onCreateView(inflater, container, savedInstanceState);
        // The parent has created both recyclers by this point; these fields just name them for the
        // artist view.
        this.artistList = this.albumRecycler;
        this.artistSongList = this.songRecycler;
        this.artistAdapter = new ArtistAdapter(getActivity());
        // Replaces whatever adapter the parent set on the album recycler.
        this.albumRecycler.setAdapter(this.artistAdapter);
        return v;
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        // Only loader 6's completion starts the artist query; the loader's own cursor is not used,
        // other loaders are ignored, and the parent's handling is not run.
        if (loader.getId() == 6) {
            // Runs off the main thread; the rows come sorted by artist name, with number_of_tracks
            // for the count text.
            this.artistAdapter.queryHandler.startQuery(0, null, MediaStore.Audio.Artists.EXTERNAL_CONTENT_URI, new String[]{"_id", "artist", "number_of_tracks"}, null, null, "artist");
        }
    }

    public void exitSelection() {
        clearSelection();
    }

    public void onMenuAction(String menuAction) {
        handleMenuAction(menuAction);
    }

    public class ArtistAdapter extends CursorAdapterBase {
        public AsyncQueryHandler queryHandler;
        public final String unknownArtistName;

        public ArtistAdapter(Context context) {
            super(context, null);
            this.queryHandler = new AsyncQueryHandler(context.getContentResolver()) {
                @Override
                protected void onQueryComplete(int token, Object cookie, Cursor cursor) {
                    // Delivered on the thread that created the handler; swapCursor closes the
                    // previous artist cursor.
                    ArtistAdapter.this.swapCursor(cursor);
                }
            };
            this.unknownArtistName = context.getString(R.string.unknown_artist_name);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // The layout is chosen when a holder is created, so a change of listMode shows only in
            // newly created holders.
            if (MusicLibraryFragment.this.listMode) {
                return new ArtistViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.adepter_music_folderlist, parent, false));
            }
            return new ArtistViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.adepter_music_folder_grid, parent, false));
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, Cursor cursor) {
            ArtistViewHolder viewHolder = (ArtistViewHolder) holder;
            String artist = cursor.getString(cursor.getColumnIndexOrThrow("artist"));
            // Example: "<unknown>", "UNKNOWN" or a null artist all show the localized
            // unknown-artist name.
            boolean unknown = artist == null || artist.equals("<unknown>") || artist.equalsIgnoreCase("unknown");
            viewHolder.nameText.setText(unknown ? this.unknownArtistName : artist);
            // Example: 12 tracks shows "12 Music".
            viewHolder.countText.setText(cursor.getInt(cursor.getColumnIndexOrThrow("number_of_tracks")) + " Music");
            viewHolder.thumbView.setImageResource(R.drawable.ic_musicaa);
        }

        public class ArtistViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
            public TextView nameText;
            public TextView countText;
            public ImageView thumbView;

            public ArtistViewHolder(View itemView) {
                super(itemView);
                this.nameText = (TextView) itemView.findViewById(R.id.tv_foldername);
                this.countText = (TextView) itemView.findViewById(R.id.tv_videocount);
                itemView.findViewById(R.id.iv_more).setVisibility(View.GONE);
                this.thumbView = (ImageView) itemView.findViewById(R.id.iv_folder);
                itemView.setOnClickListener(this);
            }

            @Override
            public void onClick(View v) {
                // A missing row gives id 0.
                long artistId = ArtistAdapter.this.getItemIdAt(getLayoutPosition());
                // Kept so that a delete can reopen this artist after reloading.
                MusicLibraryFragment.this.selectedAlbumId = artistId;
                // The artist id goes where the album tab passes an album id.
                AudioAlbumsFragment.openAlbum(MusicLibraryFragment.this, artistId);
            }
        }
    }
}
