/*
 * Holds only the id of a subtitle, fixed at construction.
 */
package media;

/**
 * A subtitle stored as downloaded for a video.
 */
public class SubtitleRecord {

    public final String subtitleId;

    public SubtitleRecord(String subtitleId) {
        this.subtitleId = subtitleId;
    }
}
