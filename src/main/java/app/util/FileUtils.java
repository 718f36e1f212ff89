/*
 * Makes names usable as file names.
 */
package app.util;

import android.content.Context;

public class FileUtils {

    /**
     * Replaces the characters that file systems refuse in a name with "_". Names it returns come
     * back unchanged, and "[", "]" and "." are kept.
     */
    public static String validFileName(Context context, String name) {
        // Example: "My:Song?" becomes "My_Song_"; control characters become "_" as well.
        return name.replaceAll("[\\\\/:*?\"<>|\\x00-\\x1f]", "_");
    }
}
