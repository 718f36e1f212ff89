/*
 * Three static one-line helpers that delegate directly to LayoutInflater, to StringBuilder and to
 * string concatenation; none of them uses a database.
 */
package helpers;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Small shared helpers for the adapters and dialogs: inflating a row, starting a StringBuilder
 * and joining the parts of a file name.
 */
public class SqlHelper {

    public static View inflate(ViewGroup parent, int layoutRes, ViewGroup root, boolean attach) {
        // The inflater comes from the parent's context, while root and attach are passed through
        // unchanged. Pass false for attach when the parent adds the row itself, as a RecyclerView
        // does.
        return LayoutInflater.from(parent.getContext()).inflate(layoutRes, root, attach);
    }

    public static StringBuilder newStringBuilder(String start) {
        return new StringBuilder(start);
    }

    public static String buildFileName(String name, String middle, String extension) {
        // No separator is added: ("a", "[b]", ".srt") gives "a[b].srt".
        return name + middle + extension;
    }
}
