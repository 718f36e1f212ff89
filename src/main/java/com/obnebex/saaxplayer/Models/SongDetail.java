/*
 * Holds the data of one song. The constructors copy the query values and turn the duration into
 * seconds, the getters read the fields back, and selected is the only field with a setter.
 */
package com.obnebex.saaxplayer.Models;

/**
 * One audio file of the music screen. The constructors take the duration in milliseconds (as
 * MediaStore gives it); getDuration returns whole seconds. Gson stores it as "lastplaysong".
 */
public class SongDetail {

    public int id;
    public int album_id;
    public String artist;
    public String title;
    public String path;
    public String display_name;
    /**
     * Whole seconds as decimal text, or null when the constructor was given null.
     */
    public String duration;
    /**
     * Stays 0 when the seven-argument constructor is used.
     */
    public long modifiedDate;
    public float audioProgress = 0.0f;
    public int audioProgressSec = 0;
    public boolean selected = false;

    public SongDetail(int id, int album_id, String artist, String title, String path, String display_name, String duration) {
        this.id = id;
        this.album_id = album_id;
        this.artist = artist;
        this.title = title;
        this.path = path;
        this.display_name = display_name;
        // Integer division drops the remainder, so "215430" ms becomes "215". Text that is not a
        // whole number throws NumberFormatException out of the constructor.
        this.duration = duration == null ? null : "" + (Long.parseLong(duration) / 1000);
    }

    public SongDetail(int id, int album_id, String artist, String title, String path, String display_name, String duration, long modifiedDate) {
        this(id, album_id, artist, title, path, display_name, duration);
        this.modifiedDate = modifiedDate;
    }

    public int getId() {
        return this.id;
    }

    public int getAlbum_id() {
        return this.album_id;
    }

    public String getArtist() {
        return this.artist;
    }

    public String getTitle() {
        return this.title;
    }

    public String getPath() {
        return this.path;
    }

    public String getDisplay_name() {
        return this.display_name;
    }

    public String getDuration() {
        return this.duration;
    }

    public long getModifiedDate() {
        return this.modifiedDate;
    }

    public boolean getSelected() {
        return this.selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

}
