/*
 * Mutable record for a folder of media items: a counter, a folder name, a display name, a
 * selection flag that starts false, and a list of ImageData entries. The count and the list are
 * kept separately, and adding an item does not touch the count.
 */
package com.obnebex.saaxplayer.Models;

import java.util.ArrayList;

public class FolderData {

    /**
     * Among the methods, only setCount, incrementCount and the three-argument constructor change
     * this, so it can differ from imageData.size().
     */
    public int count = 0;
    public String folderName;
    public ArrayList<ImageData> imageData;
    public boolean isSelected = false;
    public String name;

    public FolderData() {
    }

    public FolderData(String folderName, String name, int count) {
        this.folderName = folderName;
        this.name = name;
        this.count = count;
    }

    /**
     * Needs setImageData to have been called first. Neither constructor assigns imageData, and
     * adding to a null list throws NullPointerException.
     */
    public void addImageData(ImageData imageData) {
        this.imageData.add(imageData);
    }

    public int getCount() {
        return this.count;
    }

    public String getFolderName() {
        return this.folderName;
    }

    public ArrayList<ImageData> getImageData() {
        return this.imageData;
    }

    public String getName() {
        return this.name;
    }

    public boolean isSelected() {
        return this.isSelected;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void incrementCount() {
        this.count++;
    }

    public void setFolderName(String folderName) {
        this.folderName = folderName;
    }

    public void setImageData(ArrayList<ImageData> imageData) {
        this.imageData = imageData;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSelected(boolean isSelected) {
        this.isSelected = isSelected;
    }

}
