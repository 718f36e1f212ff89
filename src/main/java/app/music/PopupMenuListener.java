/*
 * Carries out the row popup menu's items for the song at the position held by its
 * MoreButtonListener: set as ringtone, file info, share, the delete dialog handled by
 * DeleteConfirmListener, and play or pause. It reaches the fragment, songs and activity through
 * moreListener.adapter.getFragment(). Every click is reported as handled.
 */
package app.music;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.MenuItem;

import androidx.core.content.FileProvider;

import app.dialogs.DeleteDialog;
import app.dialogs.FileInfoDialog;

import com.obnebex.saaxplayer.Models.SongDetail;
import com.obnebex.saaxplayer.MusicManActvity;
import com.obnebex.saaxplayer.R;
import music.PlayerManager;

import java.io.File;

import androidx.appcompat.widget.PopupMenu;

public class PopupMenuListener implements PopupMenu.OnMenuItemClickListener {

    public final MoreButtonListener moreListener;

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        int id = item.getItemId();


        final int sdkInt = Build.VERSION.SDK_INT;

        switch (id) {
            case R.id.menu_set_as_ringtone:
                // From API 23, setting the default ringtone needs the WRITE_SETTINGS grant.
                // Without it, the system screen for this package's grant opens and the ringtone is
                // not set, so the item has to be chosen again after granting. Below 23 the
                // ringtone is set at once.
                if (sdkInt >= 23) {
                    if (!Settings.System.canWrite(moreListener.adapter.getFragment().getActivity())) {
                        Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
                        intent.setData(Uri.parse("package:" + moreListener.adapter.getFragment().getActivity().getPackageName()));
                        moreListener.adapter.getFragment().startActivity(intent);
                    } else {
                        moreListener.adapter.setRingtone(moreListener.adapter.getFragment().songs.get(moreListener.position), moreListener.adapter.getFragment().getActivity());
                    }
                } else {
                    moreListener.adapter.setRingtone(moreListener.adapter.getFragment().songs.get(moreListener.position), moreListener.adapter.getFragment().getActivity());
                }

                return true;

            case R.id.menu_information:
                FileInfoDialog fileInfoDialog = new FileInfoDialog(moreListener.adapter.getFragment().songs.get(moreListener.position).getPath());
                fileInfoDialog.show(moreListener.adapter.getFragment().getFragmentManager(), "");
                return true;

            case R.id.menu_share:
                File file = new File(moreListener.adapter.getFragment().songs.get(moreListener.position).getPath());
                try {
                    Intent intent;
                    if (sdkInt < 24) {
                        intent = new Intent(Intent.ACTION_SEND);
                        intent.setType("audio/*");
                        intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
                        moreListener.adapter.getFragment().startActivity(intent);
                    } else {
                        Uri shareAudio = FileProvider.getUriForFile(moreListener.adapter.getFragment().getActivity(), "com.obnebex.saaxplayer.fileProvider", file);
                        intent = new Intent(Intent.ACTION_SEND);
                        intent.setType("audio/*");
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        intent.putExtra(Intent.EXTRA_STREAM, shareAudio);
                        moreListener.adapter.getFragment().startActivity(intent);
                    }
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }
                return true;

            case R.id.menu_delete:
                // Uses the same dialog type as the fragment's multi-select delete. The favorites
                // change only in DeleteConfirmListener.onConfirm, and cancel leaves them as they
                // are.
                DeleteDialog deleteDialog = new DeleteDialog(new DeleteConfirmListener(this));
                Bundle bundle = new Bundle();
                bundle.putInt("type", 2);
                deleteDialog.setArguments(bundle);
                deleteDialog.setCancelable(false);
                deleteDialog.show(moreListener.adapter.getFragment().getFragmentManager(), "");
                return true;
            case R.id.menu_play:
                SongDetail song = moreListener.adapter.getFragment().songs.get(moreListener.position);
                // Same play-or-pause rule as a row tap. After it, the activity's song views get
                // the art path and the song's title and artist.
                if (song != null) {
                    if (PlayerManager.getInstance().isCurrentSong(song)
                            && !PlayerManager.getInstance().paused) {
                        PlayerManager.getInstance().pause(song);
                    } else {
                        PlayerManager.getInstance().play(moreListener.adapter.getFragment().songs, song, 1, -1);
                    }
                }
                ((MusicManActvity) moreListener.adapter.getFragment().getActivity()).updateSongViews(moreListener.artUrl, moreListener.adapter.getFragment().songs.get(moreListener.position).getTitle(), moreListener.adapter.getFragment().songs.get(moreListener.position).getArtist());
                break;
        }

        // Reached from menu_play's break and by any id not listed above, so every click is
        // reported as handled.
        return true;

    }

    public PopupMenuListener(MoreButtonListener moreListener) {
        super();
        this.moreListener = moreListener;
    }

}
