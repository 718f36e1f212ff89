/*
 * Mutable holder that pairs a folder name with its list of songs, plus a selection flag that
 * starts false and a separate display name. Every field is public, so the getters and setters are
 * only one way to reach them.
 */
package com.obnebex.saaxplayer.Models;

import java.util.ArrayList;

public class AudioFolderData {

    public String folderName;
    public boolean isSelected = false;
    public String name;
    /**
     * Holds whatever list reference is passed in. The class never creates a list itself, so this
     * stays null after the no-argument constructor until setSongDetails is called.
     */
    public ArrayList<SongDetail> songDetails;

    public AudioFolderData() {
    }

    /**
     * Leaves name null, so getName returns null until setName is called.
     */
    public AudioFolderData(String folderName, ArrayList<SongDetail> songDetails) {
        this.folderName = folderName;
        this.songDetails = songDetails;
    }

    public String getFolderName() {
        return this.folderName;
    }

    public String getName() {
        return this.name;
    }

    public ArrayList<SongDetail> getSongDetails() {
        return this.songDetails;
    }

    public boolean isSelected() {
        return this.isSelected;
    }

    public void setFolderName(String folderName) {
        this.folderName = folderName;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSelected(boolean isSelected) {
        this.isSelected = isSelected;
    }

    public void setSongDetails(ArrayList<SongDetail> songDetails) {
        this.songDetails = songDetails;
    }

}
