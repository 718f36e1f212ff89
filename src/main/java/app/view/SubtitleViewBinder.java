/*
 * Finds the download screen's four views once and switches between the loading, list and error
 * states by visibility.
 */
package app.view;

import android.view.View;
import android.widget.Spinner;

import androidx.recyclerview.widget.RecyclerView;

import com.obnebex.saaxplayer.R;

import app.model.Language;

/**
 * The download screen's views: the language picker, the result list, a progress bar and an error
 * message.
 */
public class SubtitleViewBinder {

    public final Spinner languageSpinner;
    public final RecyclerView recyclerView;
    public final View progressView;
    public final View errorView;

    /**
     * root must contain all four ids; a missing one leaves its field null, and the show methods
     * then throw.
     */
    public SubtitleViewBinder(View root) {
        this.languageSpinner = root.findViewById(R.id.languageSpinner);
        this.recyclerView = root.findViewById(R.id.subtitleList);
        this.progressView = root.findViewById(R.id.progressBar);
        this.errorView = root.findViewById(R.id.errorText);
    }

    /**
     * The list's visibility is left as it was, so earlier results stay on screen while loading.
     */
    public void showProgress() {
        progressView.setVisibility(View.VISIBLE);
        errorView.setVisibility(View.GONE);
    }

    public void showSubtitleList() {
        recyclerView.setVisibility(View.VISIBLE);
        progressView.setVisibility(View.GONE);
        errorView.setVisibility(View.GONE);
    }

    /**
     * The list is not hidden here either.
     */
    public void showError() {
        errorView.setVisibility(View.VISIBLE);
        progressView.setVisibility(View.GONE);
    }

    /**
     * The chosen language's code; the first entry holds every code, comma-joined. Null while the
     * language list has not arrived, which searches every language.
     */
    public String getSelectedLanguage() {
        // The spinner's adapter must hold Language objects, or this cast throws.
        Language language = (Language) languageSpinner.getSelectedItem();
        return language == null ? null : language.isoCode;
    }
}
