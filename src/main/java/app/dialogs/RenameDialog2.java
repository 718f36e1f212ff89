/*
 * Shows a rename dialog prefilled with the "filename" argument, keeps the rename button disabled
 * while the field is empty, and passes the typed name to the RenameListener given to the
 * constructor; cancel just closes it.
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
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;

import androidx.fragment.app.DialogFragment;

import com.obnebex.saaxplayer.R;

@SuppressLint({"ValidFragment"})
public class RenameDialog2 extends DialogFragment implements View.OnClickListener {
    public Button btn_cancel;
    public Button btn_rename;
    public Dialog dialog;
    public RenameListener listener;
    public EditText nameEditText;

    public interface RenameListener {
        /**
         * Receives the clicked button, the dialog and the text exactly as typed, without trimming.
         */
        void onRenameConfirmed(View view, Dialog dialog, String str);
    }

    @Override
    public Dialog onCreateDialog(Bundle bundle) {
        Dialog dialog = new Dialog(getActivity());
        this.dialog = dialog;
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        this.dialog.setContentView(R.layout.dialog_rename);
        EditText editText = (EditText) this.dialog.findViewById(R.id.editText);
        this.nameEditText = editText;
        // getArguments() must hold a Bundle before the dialog is created, or this line throws
        // NullPointerException.
        editText.setText(getArguments().getString("filename"));
        this.btn_rename = (Button) this.dialog.findViewById(R.id.btn_rename);
        this.btn_cancel = (Button) this.dialog.findViewById(R.id.btn_cancle);
        this.btn_rename.setOnClickListener(this);
        this.btn_cancel.setOnClickListener(this);
        // The watcher is added after the initial text is set, so it reacts only to later edits.
        this.nameEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {
            }

            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                // Runs on every edit: clearing the field disables rename, and the first character
                // typed after that enables it again; a non-empty field with the button already
                // enabled changes nothing.
                if (charSequence.toString().isEmpty()) {
                    RenameDialog2.this.btn_rename.setEnabled(false);
                } else if (!RenameDialog2.this.btn_rename.isEnabled()) {
                    RenameDialog2.this.btn_rename.setEnabled(true);
                }
            }
        });
        return this.dialog;
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.btn_cancle) {
            dismiss();
        } else if (view.getId() == R.id.btn_rename) {
            try {
                // The dialog is dismissed only after the listener returns; if the listener throws,
                // the exception is printed and the dialog stays open.
                this.listener.onRenameConfirmed(view, this.dialog, this.nameEditText.getText().toString());
                this.dialog.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    // The system re-creates the dialog through this after a rotation or a process restore. The
    // listener is not re-created with it, so onCreate then removes the dialog before it shows.
    public RenameDialog2() {
    }

    @SuppressLint({"ValidFragment"})
    public RenameDialog2(RenameListener renameListener) {
        this.listener = renameListener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (listener == null) {
            setShowsDialog(false);
            dismiss();
        }
    }
}
