/*
 * Shows five sort choices, highlights the one currently stored by App.getSortingOption, and saves
 * a tapped choice as an index from 0 to 4 through App.saveSortingOption. After saving it calls the
 * SortListener with the dialog and then dismisses it. The OK and cancel buttons only close the
 * dialog, so the stored option changes only when a choice row is tapped.
 */
package app.dialogs;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.obnebex.saaxplayer.App;
import com.obnebex.saaxplayer.R;

public class SortDialog extends DialogFragment implements View.OnClickListener {
    /**
     * Captured at the start of onCreateDialog and used as the context for saving the option.
     */
    public Activity activity;
    public TextView btn_cancel;
    public TextView btn_ok;
    /**
     * Set only through the one-argument constructor and called after every saved choice.
     */
    public SortListener callback;
    /**
     * Built by onCreateDialog and dismissed directly by every handler.
     */
    public Dialog dialog;
    public TextView rb_1;
    public TextView rb_2;
    public TextView rb_3;
    public TextView rb_4;
    public TextView rb_5;
    /**
     * Resolved in onCreateDialog each time the dialog is built and applied to the highlighted row.
     */
    public int selectedBgColor;
    public int selectedTextColor;

    public interface SortListener {
        void onSortOptionSelected(Dialog dialog);
    }

    // The system re-creates the dialog through this after a rotation or a process restore. The
    // listener is not re-created with it, so onCreate then removes the dialog before it shows.
    public SortDialog() {
    }

    public SortDialog(SortListener sortListener) {
        this.callback = sortListener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (callback == null) {
            setShowsDialog(false);
            dismiss();
        }
    }

    /**
     * Builds a title-less dialog with a transparent background, then highlights the stored choice
     * and wires the rows and buttons.
     */
    @SuppressLint({"SetTextI18n"})
    @Override
    public Dialog onCreateDialog(Bundle bundle) {
        this.activity = getActivity();
        Dialog dialog = new Dialog(getActivity());
        this.dialog = dialog;
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        this.dialog.setContentView(R.layout.dialog_sorting);
        // The window spans the full screen width and wraps its content height.
        this.dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        this.rb_1 = (TextView) this.dialog.findViewById(R.id.rb_1);
        this.rb_2 = (TextView) this.dialog.findViewById(R.id.rb_2);
        this.rb_3 = (TextView) this.dialog.findViewById(R.id.rb_3);
        this.rb_4 = (TextView) this.dialog.findViewById(R.id.rb_4);
        this.rb_5 = (TextView) this.dialog.findViewById(R.id.rb_5);
        this.btn_cancel = (TextView) this.dialog.findViewById(R.id.btn_cancel);
        this.btn_ok = (TextView) this.dialog.findViewById(R.id.btn_ok);
        this.selectedTextColor = getResources().getColor(R.color.white);
        this.selectedBgColor = getResources().getColor(R.color.text_selected_root_color);
        // Rows rb_1 to rb_5 map to stored options 0 to 4; only the matching row is highlighted,
        // and a stored value outside 0 to 4 leaves every row in its layout colors.
        switch (App.getSortingOption(this.activity)) {
            case 0:
                this.rb_1.setBackgroundColor(this.selectedBgColor);
                this.rb_1.setTextColor(this.selectedTextColor);
                break;
            case 1:
                this.rb_2.setBackgroundColor(this.selectedBgColor);
                this.rb_2.setTextColor(this.selectedTextColor);
                break;
            case 2:
                this.rb_3.setBackgroundColor(this.selectedBgColor);
                this.rb_3.setTextColor(this.selectedTextColor);
                break;
            case 3:
                this.rb_4.setBackgroundColor(this.selectedBgColor);
                this.rb_4.setTextColor(this.selectedTextColor);
                break;
            case 4:
                this.rb_5.setBackgroundColor(this.selectedBgColor);
                this.rb_5.setTextColor(this.selectedTextColor);
                break;
        }
        this.rb_1.setOnClickListener(this);
        this.rb_2.setOnClickListener(this);
        this.rb_3.setOnClickListener(this);
        this.rb_4.setOnClickListener(this);
        this.rb_5.setOnClickListener(this);
        // Each row listener saves its index, for example rb_3 saves 2, then notifies the callback,
        // then dismisses; this order means the option is already stored when onSortOptionSelected
        // runs.
        this.rb_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                App.saveSortingOption(SortDialog.this.activity, 0);
                SortDialog.this.callback.onSortOptionSelected(SortDialog.this.dialog);
                SortDialog.this.dialog.dismiss();
            }
        });
        this.rb_2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                App.saveSortingOption(SortDialog.this.activity, 1);
                SortDialog.this.callback.onSortOptionSelected(SortDialog.this.dialog);
                SortDialog.this.dialog.dismiss();
            }
        });
        this.rb_3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                App.saveSortingOption(SortDialog.this.activity, 2);
                SortDialog.this.callback.onSortOptionSelected(SortDialog.this.dialog);
                SortDialog.this.dialog.dismiss();
            }
        });
        this.rb_4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                App.saveSortingOption(SortDialog.this.activity, 3);
                SortDialog.this.callback.onSortOptionSelected(SortDialog.this.dialog);
                SortDialog.this.dialog.dismiss();
            }
        });
        this.rb_5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                App.saveSortingOption(SortDialog.this.activity, 4);
                SortDialog.this.callback.onSortOptionSelected(SortDialog.this.dialog);
                SortDialog.this.dialog.dismiss();
            }
        });
        // Cancel and OK both only dismiss, leaving the stored option unchanged.
        this.btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SortDialog.this.dialog.dismiss();
            }
        });
        this.btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SortDialog.this.dialog.dismiss();
            }
        });
        return this.dialog;
    }

    /**
     * Uses the same id-to-index mapping as the per-button listeners in onCreateDialog. Any other
     * view id returns without saving or notifying.
     */
    @Override
    public void onClick(View view) {
        Activity activity;
        int option;
        // Each case highlights the tapped row and picks its index, e.g. rb_4 gives 3.
        switch (view.getId()) {
            case R.id.rb_1:
                this.rb_1.setBackgroundColor(this.selectedBgColor);
                this.rb_1.setTextColor(this.selectedTextColor);
                activity = this.activity;
                option = 0;
                break;
            case R.id.rb_2:
                this.rb_2.setBackgroundColor(this.selectedBgColor);
                this.rb_2.setTextColor(this.selectedTextColor);
                activity = this.activity;
                option = 1;
                break;
            case R.id.rb_3:
                this.rb_3.setBackgroundColor(this.selectedBgColor);
                this.rb_3.setTextColor(this.selectedTextColor);
                activity = this.activity;
                option = 2;
                break;
            case R.id.rb_4:
                this.rb_4.setBackgroundColor(this.selectedBgColor);
                this.rb_4.setTextColor(this.selectedTextColor);
                activity = this.activity;
                option = 3;
                break;
            case R.id.rb_5:
                this.rb_5.setBackgroundColor(this.selectedBgColor);
                this.rb_5.setTextColor(this.selectedTextColor);
                activity = this.activity;
                option = 4;
                break;
            default:
                return;
        }
        // Reached only from the five cases, so activity and option are always assigned here;
        // saving comes before the callback and the dismiss.
        App.saveSortingOption(activity, option);
        this.callback.onSortOptionSelected(this.dialog);
        this.dialog.dismiss();
    }
}
