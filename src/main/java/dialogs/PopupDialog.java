/*
 * Builds a dialog without a title that offers two actions to the video player activity hosting it.
 * Selecting a subtitle lists the files in the app's private files directory whose names end with
 * the current video's bracketed, cleaned name. It then opens SubtitleDialog with that list and the
 * player's current selection index. Downloading starts DownloadSubtitlesActivity for a result and
 * passes it the video's MovieInfo and the cleaned name.
 */
package dialogs;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import androidx.fragment.app.DialogFragment;

import app.dialogs.SubtitleDialog;
import app.player.controls.SubtitleSelectListener;

import com.obnebex.saaxplayer.R;
import com.obnebex.saaxplayer.subtitle.videoplayer.screens.downloadSubtitles.DownloadSubtitlesActivity;
import com.obnebex.saaxplayer.videoplayer.view.ZoomablePlayerScreenActivity2;

import java.io.File;
import java.util.ArrayList;

import util.DurationFormatter;

/**
 * The player's "more" menu: choose one of the subtitles kept for the current video, or download
 * subtitles for it.
 */
@SuppressLint({"ValidFragment"})
public class PopupDialog extends DialogFragment {
    public Dialog dialog;
    public Listener listener;

    public interface Listener {
    }

    // Fragments that take constructor arguments trip the ValidFragment lint check, which the
    // annotation on the class suppresses.
    public PopupDialog(Listener listener) {
        this.listener = listener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        super.onCreateDialog(savedInstanceState);
        this.dialog = new Dialog(getActivity());
        this.dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.dialog.setContentView(R.layout.dialog_popup);
        // This cast means the dialog works only inside ZoomablePlayerScreenActivity2; any other
        // host activity throws ClassCastException.
        final ZoomablePlayerScreenActivity2 activity = (ZoomablePlayerScreenActivity2) getActivity();
        // Subtitle files of a video are named "*[" + sanitized video name + "].srt".
        final String customFileName = DurationFormatter.cleanName(new File(activity.currentPath).getName());

        this.dialog.findViewById(R.id.tv_select_subtitle).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ArrayList<String> subTitleFiles = new ArrayList<>();
                // listFiles returns only the directory's own entries, with no recursion. For a
                // cleaned name X, a file "en[X].srt" matches but "en[X].vtt" does not.
                for (File file : activity.getFilesDir().listFiles()) {
                    if (file.getName().endsWith("[" + customFileName + "].srt")) {
                        subTitleFiles.add(file.getAbsolutePath());
                    }
                }
                // The menu is dismissed before the selection dialog opens, so the two are never on
                // screen together.
                dialog.dismiss();
                // The same list goes to both the listener and the dialog, so an index chosen in
                // the dialog refers to the same file in the listener.
                new SubtitleDialog(new SubtitleSelectListener(activity, subTitleFiles), subTitleFiles,
                        activity.selectedSubtitleIndex).show(activity.getSupportFragmentManager(), "");
            }
        });
        this.dialog.findViewById(R.id.tv_download_subtitle).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                Intent intent = new Intent(activity, DownloadSubtitlesActivity.class);
                // MovieInfo is Parcelable, which lets it travel as an intent extra.
                intent.putExtra("movieInfo", activity.movieInfo);
                intent.putExtra("movieFileName", customFileName);
                // The player picks up the new file in onActivityResult (606).
                activity.startActivityForResult(intent, 606);
            }
        });
        return this.dialog;
    }
}
