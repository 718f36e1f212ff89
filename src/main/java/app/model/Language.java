/*
 * Picker entry pairing a code with a display name; entries sort and display by the name alone.
 */
package app.model;

import android.content.Context;

import com.obnebex.saaxplayer.R;

/**
 * A language of the picker. The spinner shows {@link #toString()}.
 */
public class Language implements Comparable<Language> {

    public String isoCode;
    public String languageName;

    /**
     * Leaves both fields null; callers fill them in directly.
     */
    public Language() {
    }

    /**
     * The entry that stands for all languages; its code is every code joined.
     */
    public Language(String isoCode, Context context) {
        this.isoCode = isoCode;
        this.languageName = context.getString(R.string.all_languages);
    }

    @Override
    public int compareTo(Language other) {
        // Plain case-sensitive String order, so "english" sorts after "Zulu"; a null name throws.
        return languageName.compareTo(other.languageName);
    }

    @Override
    public String toString() {
        return languageName;
    }
}
