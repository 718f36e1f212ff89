/*
 * Holds one subtitle row's views and handles taps on it. A tap looks up the row's SubtitleInfo in
 * the adapter, records it as the presenter's selected subtitle, then either asks before
 * downloading again, if it is already downloaded, or starts the download task at once.
 */
package app.subtitles;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.obnebex.saaxplayer.R;

import controller.SubtitleController;

import dialog.RedownloadCancelListener;
import dialog.RedownloadConfirmListener;
import dialog.SubtitleRedownloadDialog;

import model.SubtitleInfo;

public class SubtitleViewHolder extends RecyclerView.ViewHolder {

    public final View rootLayout;
    public final TextView nameView;
    public final TextView languageView;
    public final ImageView selectIcon;
    /**
     * Must be the SubtitleController itself, because the click handler casts it to that class.
     */
    public SubtitleClickListener listener;

    public final Context context;

    public interface SubtitleClickListener {
    }

    public SubtitleViewHolder(View itemView, SubtitleClickListener listener) {
        super(itemView);
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The field is read at click time, so assigning it after setOnClickListener in the
                // constructor still works.
                SubtitleController controller = (SubtitleController) SubtitleViewHolder.this.listener;
                SubtitleInfo subtitle = ((SubtitleAdapter) controller.subtitleView.recyclerView.getAdapter())
                        .subtitles
                        .get(getAdapterPosition());
                // Set before either branch, so a later download through the presenter reads this
                // subtitle.
                controller.presenter.selectedSubtitle = subtitle;
                if (subtitle.downloaded) {
                    // Already downloaded: ask before downloading it again
                    SubtitleRedownloadDialog redownloadDialog = new SubtitleRedownloadDialog(controller.context, controller.presenter);
                    // The dialog is built only when the helper has none yet; OK and Cancel go to
                    // the two listeners, and setCancelable lets the back key dismiss it.
                    if (redownloadDialog.alertDialog == null) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(redownloadDialog.context);
                        builder.setMessage(R.string.message_download_one_more_time);
                        builder.setTitle(R.string.title_existing_subtitle);
                        builder.setPositiveButton(android.R.string.ok, new RedownloadConfirmListener(redownloadDialog));
                        builder.setNegativeButton(android.R.string.cancel, new RedownloadCancelListener(redownloadDialog));
                        builder.setCancelable(true);
                        redownloadDialog.alertDialog = builder.create();
                    }
                    redownloadDialog.alertDialog.show();
                } else {
                    controller.presenter.executeTask(SubtitlePresenter.Task.SUBTITLE_DOWNLOAD);
                }
            }
        });
        this.listener = listener;
        this.context = itemView.getContext();
        // These ids must exist in the inflated row layout; findViewById returns null otherwise and
        // setting text on them in the adapter would throw.
        this.rootLayout = itemView.findViewById(R.id.rootLayout);
        this.selectIcon = itemView.findViewById(R.id.iv_select);
        this.nameView = itemView.findViewById(R.id.subtitleName);
        this.languageView = itemView.findViewById(R.id.subtitleLanguage);
    }
}
