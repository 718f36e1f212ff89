/*
 * Mutable row for one playlist, holding its numeric id, its name, a song count and a selection
 * flag that starts false.
 */
package com.obnebex.saaxplayer.Models;

public class PlayListModels {
    private int playListID;
    private String playlistName;
    /**
     * Boxed so that setSelected takes a Boolean. getSelected unboxes it, so passing null to
     * setSelected makes the next getSelected throw NullPointerException.
     */
    private Boolean selected = false;
    private int songCount;

    /**
     * The song count is stored as given and is never recomputed here.
     */
    public PlayListModels(int playListID, String playlistName, int songCount) {
        this.playListID = playListID;
        this.playlistName = playlistName;
        this.songCount = songCount;
    }

    public int getPlayListID() {
        return this.playListID;
    }

    public String getPlaylistName() {
        return this.playlistName;
    }

    public boolean getSelected() {
        return this.selected.booleanValue();
    }

    public int getSongCount() {
        return this.songCount;
    }

    public void setPlayListID(int playListID) {
        this.playListID = playListID;
    }

    public void setPlaylistName(String playlistName) {
        this.playlistName = playlistName;
    }

    public void setSelected(Boolean selected) {
        this.selected = selected;
    }

    public void setSongCount(int songCount) {
        this.songCount = songCount;
    }
}
