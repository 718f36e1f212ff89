/*
 * Single-choice dialog for a video's subtitle tracks. The list is built once in onCreateDialog
 * from the constructor's arguments, with an extra first row for no subtitle, so rows and file
 * indices differ by one. A tap does not close the dialog itself; the listener gets the dialog and
 * the chosen index and decides what happens next.
 */
package app.dialogs;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.fragment.app.DialogFragment;

import com.obnebex.saaxplayer.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Lists "none" and the subtitle files kept for the video, with the row of selectedIndex checked.
 * Tapping a row hands the file's index (-1 for "none") to the listener.
 */
@SuppressLint({"ValidFragment"})
public class SubtitleDialog extends DialogFragment {
    // The Dialog built in onCreateDialog, passed to the listener on each tap so it can dismiss it.
    public Dialog dialog;
    public SubtitleListener listener;
    public List<String> subtitleFiles;
    public ListView listView;
    // Index into subtitleFiles of the current track, or -1 for none.
    public int selectedIndex;

    public interface SubtitleListener {
        void onSubtitleSelected(Dialog dialog, int which);
    }

    // The system re-creates the dialog through this after a rotation or a process restore. The
    // listener is not re-created with it, so onCreate then removes the dialog before it shows.
    public SubtitleDialog() {
    }

    public SubtitleDialog(SubtitleListener listener, List<String> subtitleFiles, int selectedIndex) {
        this.listener = listener;
        this.subtitleFiles = subtitleFiles;
        this.selectedIndex = selectedIndex;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (listener == null) {
            setShowsDialog(false);
            dismiss();
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The dialog the base class returns is not used; a plain Dialog without a title bar
        // replaces it.
        super.onCreateDialog(savedInstanceState);
        this.dialog = new Dialog(getActivity());
        this.dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.dialog.setContentView(R.layout.dialog_subtitle);
        // Row 0 is "none", so the file at index i is on row i + 1.
        List<String> names = new ArrayList<>();
        names.add(getString(R.string.subtitle_none));
        for (String path : subtitleFiles) {
            names.add(new File(path).getName());
        }
        this.listView = (ListView) this.dialog.findViewById(R.id.lv_subtitles);
        this.listView.setAdapter(new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_single_choice, names));
        // Example: selectedIndex -1 checks row 0, "none"; selectedIndex 2 checks row 3, the third
        // file.
        this.listView.setItemChecked(selectedIndex + 1, true);
        this.listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Row 0 gives -1 (none); row 3 gives 2, the third path in subtitleFiles.
                listener.onSubtitleSelected(dialog, position - 1);
            }
        });
        return this.dialog;
    }
}
