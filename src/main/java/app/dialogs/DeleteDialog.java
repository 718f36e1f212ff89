package app.dialogs;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.obnebex.saaxplayer.R;

@SuppressLint("ValidFragment")
public class DeleteDialog extends DialogFragment {
    public DeleteListener listener;
    public TextView titleView;
    public Button btnDelete, btnCancel;
    public Dialog dialog;

    // The system re-creates the dialog through this after a rotation or a process restore. The
    // listener is not re-created with it, so onCreate then removes the dialog before it shows.
    public DeleteDialog() {
    }

    public DeleteDialog(DeleteListener listener) {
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
        dialog = super.onCreateDialog(savedInstanceState);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.dialog_delete);
        // Full width, with height following the content.
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        titleView= (TextView) dialog.findViewById(R.id.tv_title);
        TextView tvSubText= (TextView) dialog.findViewById(R.id.tv_subtext);

        btnDelete= (Button) dialog.findViewById(R.id.btn_delete);
        btnCancel= (Button) dialog.findViewById(R.id.btn_cancle);

        // "type" 0 to 3 picks video, photo, music or hidden-media wording. Any other value leaves
        // the title as inflated. Each branch rereads the value.
        if (getArguments().getInt("type",0) == 0){
            titleView.setText("Delete this Video?");
        }else if (getArguments().getInt("type",0) == 1){
            titleView.setText("Delete this Photo?");
        }else if (getArguments().getInt("type",0) == 2){
            titleView.setText("Delete this Music?");
        }
        else if (getArguments().getInt("type",0) == 3){
            titleView.setText("Delete this Hide Media?");
        }

        btnDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Neither button dismisses the dialog itself. The listener receives the dialog and
                // must close it.
                listener.onConfirm(btnDelete,dialog);
            }
        });

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Cancel is reported to the listener like confirm, not handled locally.
                listener.onCancel(btnCancel,dialog);
            }
        });
        return dialog;
    }

    public interface DeleteListener {
        void onConfirm(View btnDelete, Dialog dialog);
        void onCancel(View btnCancel, Dialog dialog);
    }
}
