package app.dialogs;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.obnebex.saaxplayer.R;

@SuppressLint("ValidFragment")
public class RenameDialog extends DialogFragment implements  View.OnClickListener {
    public RenameListener listener;
    public Dialog dialog;
    public Button btnRename;
    public Button btnCancel;
    public EditText nameEdit;

    // The system re-creates the dialog through this after a rotation or a process restore. The
    // listener is not re-created with it, so onCreate then removes the dialog before it shows.
    public RenameDialog() {
    }

    public RenameDialog(RenameListener listener) {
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
        dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.dialog_rename);

        nameEdit = (EditText) dialog.findViewById(R.id.editText);
        // Starts empty on every build, so a name from an earlier showing is not kept.
        nameEdit.setText("");
        nameEdit.setHint("Playlist name");
        TextView tvRename = (TextView) dialog.findViewById(R.id.tv_rename);
        tvRename.setText("Create New Playlist");

        btnRename = (Button) dialog.findViewById(R.id.btn_rename);
        // The id spelling must match the layout.
        btnCancel = (Button) dialog.findViewById(R.id.btn_cancle);
        btnRename.setText("Create");

        btnRename.setOnClickListener(this);
        btnCancel.setOnClickListener(this);

        return dialog;
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.btn_cancle) {
            dismiss();
        } else if (view.getId() == R.id.btn_rename) {
            try {
                // The text goes out as typed, possibly empty. The dialog stays open unless the
                // listener closes it.
                listener.onSubmit(view, dialog, nameEdit.getText().toString(), nameEdit);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public interface RenameListener {
         void onSubmit(View btnOk, Dialog dialog, String text, EditText nameText);
    }
}
