/*
 * Keeps the download screen's context and view binder and reacts to the presenter's request
 * callbacks, either by showing the binder's progress or by closing the progress dialog. The
 * constructor sets only the context and the binder, so presenter, progressDialog and subtitles
 * start out null.
 */
package controller;

import android.app.ProgressDialog;
import android.content.Context;

import java.util.List;

import app.subtitles.SubtitlePresenter;
import app.subtitles.SubtitleViewHolder;
import app.view.SubtitleViewBinder;

import model.SubtitleInfo;

/**
 * Ties the download screen's views to its presenter: the rows' clicks come here, and the
 * presenter reports each request's start and end.
 */
public class SubtitleController implements SubtitleViewHolder.SubtitleClickListener {

    public final Context context;
    public final SubtitleViewBinder subtitleView;
    public SubtitlePresenter presenter;
    public ProgressDialog progressDialog;
    public List<SubtitleInfo> subtitles;

    public SubtitleController(Context context, SubtitleViewBinder subtitleView) {
        this.context = context;
        this.subtitleView = subtitleView;
    }

    public void onRequestStarted() {
        subtitleView.showProgress();
    }

    /**
     * A failed download also closes its progress dialog.
     */
    public void onRequestFailed() {
        // The null check lets a failure arrive before any progress dialog was assigned.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    public void finishDownload() {
        // Call this only after progressDialog has been assigned, because this method has no null
        // check.
        progressDialog.dismiss();
    }
}
