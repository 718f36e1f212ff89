/*
 * Shows one file's name, absolute path, size and last-modified time in a borderless, full-width
 * dialog that its OK button closes. The path travels in the arguments bundle under "path", so it
 * is read back the same way when the fragment is re-created.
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
import java.text.SimpleDateFormat;
import java.util.Date;

public class FileInfoDialog extends DialogFragment{

    public Button okButton;
    public String filePath;
    public Dialog dialog;

    // The system re-creates the dialog through this after a rotation or a process restore; the
    // path comes back with the arguments.
    public FileInfoDialog() {
    }

    public FileInfoDialog(String filePath) {
        Bundle arguments = new Bundle();
        arguments.putString("path", filePath);
        setArguments(arguments);
    }

    @Override
    @SuppressLint({"SetTextI18n"})
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        try {
            getActivity();
            this.dialog = new Dialog(getActivity());
            this.dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            this.dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            this.dialog.setContentView(R.layout.dialog_information);
            this.dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            this.okButton = (Button) this.dialog.findViewById(R.id.btn_ok);
            this.okButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    FileInfoDialog.this.dialog.dismiss();
                }
            });
            TextView name = (TextView) this.dialog.findViewById(R.id.tv_name);
            TextView path = (TextView) this.dialog.findViewById(R.id.tv_path);
            TextView size = (TextView) this.dialog.findViewById(R.id.tv_size);
            TextView date = (TextView) this.dialog.findViewById(R.id.tv_date);
            // The one-argument constructor supplies this path. Without those arguments the lookup
            // throws, and the outer catch returns the already-built dialog with blank fields.
            this.filePath = getArguments().getString("path");
            File file = new File(this.filePath);
            try {
                name.setText(file.getName());
                path.setText(file.getAbsolutePath());
                // Sizes are whole units, truncated, and move to the next unit only once the count
                // passes 1024. For example, 5,000,000 bytes is 4882 KB, which is over 1024, then 4
                // MB, which is not, so the dialog shows "4mb". Exactly 1,048,576 bytes is 1024 KB,
                // not over, so it shows "1024kb". A missing file has length 0 and shows "0kb".
                if (((int) (file.length() / 1024)) > 1024) {
                    if (((int) (file.length() / 1048576)) > 1024) {
                        size.setText(((int) (file.length() / 1073741824)) + "gb");
                    } else {
                        size.setText(((int) (file.length() / 1048576)) + "mb");
                    }
                } else {
                    size.setText(((int) (file.length() / 1024)) + "kb");
                }
                // SimpleDateFormat built without a locale uses the device's default locale. The
                // value is the file's last-modified time in milliseconds.
                date.setText(new SimpleDateFormat("d MMM yyyy,hh:mm").format(new Date(file.lastModified())));
            } catch (Exception e) {
                // the dialog is shown with whatever fields were filled in
            }
        } catch (Exception e2) {
            e2.printStackTrace();
        }
        return this.dialog;
    }
}
