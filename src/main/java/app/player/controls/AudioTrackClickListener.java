/*
 * Opens the audio-track picker for the player screen. On a click it reloads the activity's
 * track-language list from the shared media player, reads the selected track, and passes both to
 * an AudioLanguageDialog.
 */
package app.player.controls;

import android.view.View;

import com.obnebex.saaxplayer.videoplayer.view.ZoomablePlayerScreenActivity2;
import com.obnebex.saaxplayer.videoplayer.view.ZoomableVideoPlayer;

import app.dialogs.AudioLanguageDialog;

public final class AudioTrackClickListener implements View.OnClickListener {
    public final ZoomablePlayerScreenActivity2 activity;

    public AudioTrackClickListener(ZoomablePlayerScreenActivity2 activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.player.getMovieAudioChannels();
        activity.loadAudioTracks(ZoomableVideoPlayer.mediaPlayer);
        // Read only after the two reload calls above, so the preselected index and
        // audioTrackLanguages come from the same reload.
        int current = activity.player.getAudioTrack();
        AudioLanguageDialog audioDialog = new AudioLanguageDialog(new ActivityHolder(activity), activity.audioTrackLanguages, current);
        audioDialog.show(activity.getSupportFragmentManager(), "");
        // Set again after the dialog is shown, so the player screen keeps the navigation and
        // status bars hidden.
        activity.getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN);
    }
}
