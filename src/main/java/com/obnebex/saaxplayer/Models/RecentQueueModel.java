/*
 * Pairs a media file path with a duration. Both are set by the constructor and can be replaced
 * through the setters.
 */
package com.obnebex.saaxplayer.Models;

public class RecentQueueModel {
    /**
     * Stored as passed in, with no unit conversion here.
     */
    private long duration;
    private String videopath;

    public RecentQueueModel(String videopath, long duration) {
        this.videopath = videopath;
        this.duration = duration;
    }

    public long getDuration() {
        return this.duration;
    }

    public String getVideopath() {
        return this.videopath;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void setVideopath(String videopath) {
        this.videopath = videopath;
    }
}
