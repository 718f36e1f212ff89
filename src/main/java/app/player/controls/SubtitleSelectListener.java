/*
 * Applies a choice from the subtitle dialog to the player. It records the selected index on the
 * activity, saves the choice in preferences named after the current video's file name, and then
 * either loads or clears the captions. Afterwards it dismisses the dialog and hides the navigation
 * and status bars again.
 */
package app.player.controls;

import android.app.Dialog;
import android.view.View;

import app.dialogs.SubtitleDialog;

import com.obnebex.saaxplayer.App;
import com.obnebex.saaxplayer.videoplayer.subtitle.ZoomableCaptionsView;
import com.obnebex.saaxplayer.videoplayer.view.ZoomablePlayerScreenActivity2;

import java.io.File;
import java.util.ArrayList;
import java.util.TreeMap;

public class SubtitleSelectListener implements SubtitleDialog.SubtitleListener {

    public final ZoomablePlayerScreenActivity2 activity;
    public final ArrayList<String> subtitleFiles;

    public SubtitleSelectListener(ZoomablePlayerScreenActivity2 activity, ArrayList<String> subtitleFiles) {
        this.activity = activity;
        this.subtitleFiles = subtitleFiles;
    }

    @Override
    public void onSubtitleSelected(Dialog dialog, int which) {
        activity.selectedSubtitleIndex = which;
        // Index -1 means no subtitle: an empty path is saved, and the captions view loses both its
        // file and its cues.
        if (which == -1) {
            App.saveSubtitle(activity, new File(activity.currentPath).getName(), "");
            activity.player.captionsView.subtitleFile = null;
            activity.player.captionsView.subtitleCues = new TreeMap<>();
        } else {
            // which indexes subtitleFiles directly, so it must be within the list's range; the
            // file is always loaded as SubRip, whatever its extension.
            App.saveSubtitle(activity, new File(activity.currentPath).getName(), new File(subtitleFiles.get(which)).getAbsolutePath());
            activity.player.setCaptions(new File(subtitleFiles.get(which)), ZoomableCaptionsView.CaptionsFormat.SUBRIP);
        }
        dialog.dismiss();
        activity.getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN);
    }
}
