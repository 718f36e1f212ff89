/*
 * Full-screen screen that hands subtitle work to a presenter built in onCreate over the root view
 * and a controller. Creation starts the EXTRACT_LANGUAGES and LOG_IN tasks, and the menu item
 * starts SUBTITLES_SEARCH. Back returns the presenter's download flag and file name to the caller.
 * Only the flag is kept across recreation.
 */
package com.obnebex.saaxplayer.subtitle.videoplayer.screens.downloadSubtitles;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;

import com.obnebex.saaxplayer.R;

import androidx.appcompat.app.AppCompatActivity;

import media.MovieInfo;

import controller.SubtitleController;
import app.view.SubtitleViewBinder;

import app.subtitles.SubtitlePresenter;

public class DownloadSubtitlesActivity extends AppCompatActivity {
    public static final int INITIAL_TAB = 0;
    /**
     * Created in onCreate and read by every other callback here, so none of them may run before
     * onCreate.
     */
    public SubtitlePresenter presenter;

    @Override
    public void onBackPressed() {
        // The result is always RESULT_OK. The caller must read both extras by these exact
        // keys.
        Intent intent = new Intent();
        intent.putExtra("areNewSubtitlesDownloaded", this.presenter.newSubtitlesDownloaded);
        intent.putExtra("NewSubtitleFileName", this.presenter.fileName);
        setResult(RESULT_OK, intent);
        // setResult has to come before this call, because the result is delivered when the
        // activity finishes.
        getOnBackPressedDispatcher().onBackPressed();
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Given as both value and mask, so only that flag changes.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_down_subtitle);
        View rootView = findViewById(R.id.rootLayout);
        MovieInfo movieInfo = getIntent().getParcelableExtra("movieInfo");
        String movieFileName = getIntent().getStringExtra("movieFileName");
        SubtitleController subtitleController = new SubtitleController(this, new SubtitleViewBinder(rootView));
        SubtitlePresenter subtitlePresenter = new SubtitlePresenter(rootView, subtitleController, movieInfo, movieFileName);
        this.presenter = subtitlePresenter;
        subtitlePresenter.executeTask(SubtitlePresenter.Task.EXTRACT_LANGUAGES);
        this.presenter.executeTask(SubtitlePresenter.Task.LOG_IN);
        // The controller is built before the presenter and gets its back-reference to it only
        // here, after both tasks have been started.
        subtitleController.presenter = this.presenter;
    }

    @Override
    public void onRestoreInstanceState(Bundle bundle) {
        super.onRestoreInstanceState(bundle);
        // Replaces the presenter's flag with the saved one, using the same key that
        // onSaveInstanceState writes and the back result uses.
        this.presenter.newSubtitlesDownloaded = bundle.getBoolean("areNewSubtitlesDownloaded");
    }

    @Override
    public void onSaveInstanceState(Bundle bundle) {
        bundle.putBoolean("areNewSubtitlesDownloaded", this.presenter.newSubtitlesDownloaded);
        super.onSaveInstanceState(bundle);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.download_subtitle_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        // Only updateSubtitles is consumed here by returning true. Every other item goes to the
        // default handling.
        if (menuItem.getItemId() != R.id.updateSubtitles) {
            return super.onOptionsItemSelected(menuItem);
        }
        this.presenter.executeTask(SubtitlePresenter.Task.SUBTITLES_SEARCH);
        return true;
    }
}
