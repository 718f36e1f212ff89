/*
 * Asks for a folder name, creates that folder inside the current directory of the
 * FileManagerDialog reached through the listener, then reloads that directory. The fragment
 * handles both button clicks itself, and NameWatcher disables the confirm button while the name
 * field is empty. The listener must come through the one-argument constructor and must be a
 * FileManagerDialog.FolderCreateHandler. Without one, onCreate removes the fragment before it
 * shows.
 */
package app.dialogs;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;

import androidx.fragment.app.DialogFragment;

import com.obnebex.saaxplayer.R;

import java.io.File;

@SuppressLint({"ValidFragment"})
public class NewFolderDialog extends DialogFragment implements OnClickListener {
    public Button cancelButton;
    public Button confirmButton;
    public Dialog dialog;
    public FolderCreateListener listener;
    public EditText nameEdit;

    /* Enables the confirm button only while a name is entered. */
    class NameWatcher implements TextWatcher {
        NameWatcher() {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Runs on every edit. An empty field disables confirm; a non-empty one enables it only
            // if it is currently disabled.
            if (s.toString().isEmpty()) {
                NewFolderDialog.this.confirmButton.setEnabled(false);
            } else if (!NewFolderDialog.this.confirmButton.isEnabled()) {
                NewFolderDialog.this.confirmButton.setEnabled(true);
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    }

    public interface FolderCreateListener {
    }

    @Override
    public void onClick(View v) {
        // Cancel closes the dialog and OK creates the folder. Any other view id falls into the
        // empty branch and does nothing.
        if (v.getId() == R.id.btn_cancle) {
            dismiss();
        } else if (v.getId() != R.id.btn_ok) {
        } else {
            try {
                FolderCreateListener currentListener = this.listener;
                Dialog dialog = this.dialog;
                String fileName = this.nameEdit.getText().toString();
                // Any other listener type makes this cast throw; the catch below prints it and the
                // dialog stays open.
                FileManagerDialog.FolderCreateHandler handler = (FileManagerDialog.FolderCreateHandler) currentListener;
                FileManagerDialog fileManager = handler.fileManager;
                // The typed name is resolved against the file manager's currentPath. A name such
                // as a/b names a nested folder, and mkdirs creates it along with a.
                File f = new File(fileManager.currentPath, fileName);
                // If a file or folder of that name already exists, it is left as is and the dialog
                // closes without reloading.
                if (!f.exists() && !f.isDirectory()) {
                    f.mkdirs();
                    f.mkdir();
                    fileManager.loadDirectory(fileManager.currentPath);
                }
                dialog.dismiss();
                this.dialog.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    // The system re-creates the dialog through this after a rotation or a process restore. The
    // listener is not re-created with it, so onCreate then removes the dialog before it shows.
    public NewFolderDialog() {
    }

    @SuppressLint({"ValidFragment"})
    public NewFolderDialog(FolderCreateListener listener) {
        this.listener = listener;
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
        this.dialog = new Dialog(getActivity());
        this.dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        this.dialog.setContentView(R.layout.dialog_newfolder);
        this.nameEdit = (EditText) this.dialog.findViewById(R.id.editText);
        this.confirmButton = (Button) this.dialog.findViewById(R.id.btn_ok);
        this.cancelButton = (Button) this.dialog.findViewById(R.id.btn_cancle);
        this.confirmButton.setOnClickListener(this);
        this.cancelButton.setOnClickListener(this);
        // The watcher is attached only after confirmButton is found, since it uses that button
        // from the first edit.
        this.nameEdit.addTextChangedListener(new NameWatcher());
        return this.dialog;
    }
}
