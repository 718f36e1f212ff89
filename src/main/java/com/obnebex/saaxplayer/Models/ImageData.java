/*
 * Mutable description of one media file: id, path, folder and album names, duration, size, and a
 * selection flag tied to a usage counter. decrementCount clears the selection when the counter
 * reaches exactly zero. incrementCount never sets the selection, so callers set it themselves
 * through setSelected.
 */
package com.obnebex.saaxplayer.Models;

import android.text.TextUtils;

/**
 * Media item. count and imageCount are separate fields, and only count is changed by
 * incrementCount and decrementCount.
 */
public class ImageData {
    public int count;
    public long duration;
    public String folderName;
    public long id;
    public String imageAlbum;
    public String imagePath;
    public boolean isSelected = false;
    public int imageCount = 0;
    public long videoSize;

    @Override
    public String toString() {
        // Falls back to Object's default text when imagePath is null or empty, because
        // TextUtils.isEmpty treats both the same. Otherwise it reports the path, the folder and
        // imageCount, not count.
        String path = this.imagePath;
        return TextUtils.isEmpty(path) ? super.toString() : "ImageData { imagePath=" + this.imagePath + ",folderName=" + this.folderName + ",imageCount=" + this.imageCount + " }";
    }

    public void incrementCount() {
        this.count++;
    }

    public void decrementCount() {
        // Only landing exactly on zero clears the selection. From 1 the count goes to 0 and the
        // item is unselected. From 0 it goes to -1 and isSelected keeps its previous value.
        this.count--;
        if (getCount() == 0) {
            setSelected(false);
        }
    }

    public int getCount() {
        return this.count;
    }

    public long getDuration() {
        return this.duration;
    }

    public String getFolderName() {
        return this.folderName;
    }

    public long getId() {
        return this.id;
    }

    public String getImageAlbum() {
        return this.imageAlbum;
    }

    public String getImagePath() {
        return this.imagePath;
    }

    public long getVideoSize() {
        return this.videoSize;
    }

    public boolean isSelected() {
        return this.isSelected;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void setFolderName(String folderName) {
        this.folderName = folderName;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setImageAlbum(String imageAlbum) {
        this.imageAlbum = imageAlbum;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public void setSelected(boolean isSelected) {
        this.isSelected = isSelected;
    }

    public void setVideoSize(long videoSize) {
        this.videoSize = videoSize;
    }

}
