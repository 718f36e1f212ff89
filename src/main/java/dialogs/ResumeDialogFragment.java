/*
 * Builds an AlertDialog titled with the video's file name, whose message shows the saved position
 * as formatted by DurationFormatter. The saved position is looked up by file name rather than full
 * path, so two videos with the same name in different folders share one position. Each button
 * forwards its choice to the Callback.
 */
package dialogs;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.obnebex.saaxplayer.App;
import com.obnebex.saaxplayer.R;

import java.io.File;

import util.DurationFormatter;

/**
 * Asks whether the video continues from its saved position ("Resume") or starts over. The answer
 * goes to the callback together with this dialog, which the callback dismisses.
 */
@SuppressLint({"ValidFragment"})
public class ResumeDialogFragment extends DialogFragment {
    public final Callback callback;
    public final String videoPath;

    public interface Callback {
        void onResume(Dialog dialog, int which);

        void onStartOver(Dialog dialog);
    }

    // Like PopupDialog, this fragment takes its arguments through the constructor, which is why
    // the ValidFragment lint check is suppressed.
    public ResumeDialogFragment(Callback callback, String videoPath) {
        this.callback = callback;
        this.videoPath = videoPath;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        String name = new File(videoPath).getName();
        long position = App.getResumePosition(getActivity(), name);
        return new AlertDialog.Builder(getActivity())
                .setTitle(name)
                .setMessage(getString(R.string.resume_message, DurationFormatter.format(position)))
                .setPositiveButton(R.string.resume, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The DialogInterface the builder passes is the created AlertDialog, which
                        // is a Dialog, so the cast holds. which is the positive button's constant.
                        callback.onResume((Dialog) dialog, which);
                    }
                })
                .setNegativeButton(R.string.start_over, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        callback.onStartOver((Dialog) dialog);
                    }
                })
                .create();
    }
}
