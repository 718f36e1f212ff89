/*
 * Summarises a set of files in a full-width dialog that its OK button closes: the first file's
 * parent folder name and path, the number of paths, and their combined size. The paths arrive
 * through the one-argument constructor. They are also written to the saved state, and
 * onCreateDialog reads them back from there first when the fragment is re-created.
 */
package app.dialogs;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.obnebex.saaxplayer.R;

import java.io.File;
import java.util.ArrayList;

@SuppressLint({"ValidFragment"})
public class MultiFileInfoDialog extends DialogFragment{

    public Button okButton;
    public Dialog dialog;
    public ArrayList<String> filePaths = new ArrayList<>();

    @Override
    @SuppressLint({"SetTextI18n"})
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        try {
            // Restored paths replace the field before anything reads it.
            if (savedInstanceState != null) {
                this.filePaths = savedInstanceState.getStringArrayList("paths");
            }
            this.dialog = new Dialog(getActivity());
            this.dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            this.dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            this.dialog.setContentView(R.layout.dialog_multi_information);
            this.dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

            getArguments().getInt("id", 0);
            this.okButton = (Button) this.dialog.findViewById(R.id.btn_ok);
            this.okButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Dismissing through the fragment closes the dialog and also removes the
                    // fragment from its manager.
                    MultiFileInfoDialog.this.dismiss();
                }
            });
            TextView count = (TextView) this.dialog.findViewById(R.id.tv_count);
            TextView path = (TextView) this.dialog.findViewById(R.id.tv_path);
            TextView name = (TextView) this.dialog.findViewById(R.id.tv_name);
            TextView size = (TextView) this.dialog.findViewById(R.id.tv_size);
            // The folder name and path come from the first path only. The list must be non-empty
            // and that path must have a parent; otherwise the outer catch returns the dialog with
            // these fields blank.
            File file = new File(this.filePaths.get(0));
            path.setText(file.getParentFile().getAbsolutePath());
            name.setText(file.getParentFile().getName());
            count.setText(this.filePaths.size() + "");
            // Lengths are summed as a double; a path that does not exist adds 0.
            double totalBytes = 0.0d;
            for (int i = 0; i < this.filePaths.size(); i++) {
                totalBytes += new File(this.filePaths.get(i)).length();
            }
            try {
                // Uses the same thresholds as a single file but upper-case units. For example,
                // files totalling 3,221,225,472 bytes give 3145728 KB and 3072 MB, both over 1024,
                // so the dialog shows "3GB".
                if (((int) (totalBytes / 1024.0d)) > 1024) {
                    if (((int) (totalBytes / 1048576.0d)) > 1024) {
                        size.setText(((int) (totalBytes / 1.073741824E9d)) + "GB");
                    } else {
                        size.setText(((int) (totalBytes / 1048576.0d)) + "MB");
                    }
                } else {
                    size.setText(((int) (totalBytes / 1024.0d)) + "KB");
                }
            } catch (Exception e) {
                // the dialog is shown without the total size
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return this.dialog;
    }

    // The system re-creates the dialog through this after a rotation or a process restore; the
    // paths come back from onSaveInstanceState, since callers replace the arguments with their own.
    public MultiFileInfoDialog() {
    }

    // An empty arguments bundle stands until a caller sets its own, so the "id" lookup in
    // onCreateDialog always finds one.
    @SuppressLint({"ValidFragment"})
    public MultiFileInfoDialog(ArrayList<String> filePaths) {
        this.filePaths = filePaths;
        setArguments(new Bundle());
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putStringArrayList("paths", this.filePaths);
    }
}
