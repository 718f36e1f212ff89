/*
 * Mutable fields filled from one search result, ordered by language name.
 */
package model;

/**
 * One search result: the subtitle file's id, name, encoding and language, and whether it is
 * already downloaded for this video.
 */
public class SubtitleInfo implements Comparable<SubtitleInfo> {

    public String id;
    public String fileName;
    public String encoding;
    public String isoCode;
    public String languageName;
    public boolean downloaded;

    /**
     * Results are listed by language.
     */
    @Override
    public int compareTo(SubtitleInfo other) {
        // Uses plain String compareTo, so the ordering is case-sensitive and a null languageName
        // throws NullPointerException.
        return languageName.compareTo(other.languageName);
    }
}
