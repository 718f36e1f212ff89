/*
 * Turns millisecond counts into clock text by whole seconds, dropping any remainder, and strips
 * the last extension from file names.
 */
package util;

/**
 * Text helpers for the media lists: a duration in milliseconds as "mm:ss" or "h:mm:ss", and a
 * file name without its extension.
 */
public class DurationFormatter {

    /** Duration given as a decimal string of milliseconds; an unreadable value counts as 0. */
    public static String format(String millis) {
        long ms;
        try {
            ms = Long.parseLong(millis);
        } catch (NumberFormatException e) {
            ms = 0;
        }
        return format(ms);
    }

    public static String format(long millis) {
        // For example, 125000 ms gives 125 s, 0 h, 2 min and 5 s, shown as "02:05"; 3723000 ms
        // gives "1:02:03".
        long seconds = millis / 1000;
        long hours = seconds / 3600;
        long minutes = (seconds % 3600) / 60;
        seconds = seconds % 60;
        if (hours > 0) {
            return String.format("%d:%02d:%02d", hours, minutes, seconds);
        }
        return String.format("%02d:%02d", minutes, seconds);
    }

    /** "movie.mp4" -> "movie"; a name without a dot is returned as it is. */
    public static String cleanName(String fileName) {
        int dot = fileName.lastIndexOf('.');
        // dot > 0 keeps a name such as ".nomedia" whole; "a.b.mp3" gives "a.b".
        return dot > 0 ? fileName.substring(0, dot) : fileName;
    }
}
