/*
 * Mutable description of one media item: id, type code, taken time as both milliseconds and text,
 * bucket id, parent, path, a duration string and a selection flag. It can be built empty and
 * filled by setters, or built from the first seven values at once.
 */
package com.belmevik.hdvideoplayer.player.video_model;

public class superCustomMedia {

    private int dMediaId;
    private int dMediaType;
    private long dMediaTakenMilli;
    private String dMediaTakenTime;
    private String dMediaBucketId;
    private String dMediaParent;
    private String dMediaPath;
    /**
     * Public and left out of the seven-argument constructor, so it stays null until setDuration is
     * called or it is assigned directly.
     */
    public String duration;
    /**
     * Package-private with no initializer, so a new item starts unchecked; setChecked and
     * isChecked write and read it.
     */
    boolean isChecked;

    public superCustomMedia() {
    }

    /**
     * The taken time is passed twice, once as a long and once as a string, and nothing here keeps
     * the two in agreement.
     */
    public superCustomMedia(int dMediaId, int dMediaType, long dMediaTakenMilli, String dMediaTakenTime, String dMediaBucketId, String dMediaParent, String dMediaPath) {
        this.dMediaId = dMediaId;
        this.dMediaType = dMediaType;
        this.dMediaTakenMilli = dMediaTakenMilli;
        this.dMediaTakenTime = dMediaTakenTime;
        this.dMediaBucketId = dMediaBucketId;
        this.dMediaParent = dMediaParent;
        this.dMediaPath = dMediaPath;
    }

    public String getDuration() {
        return duration;
    }

    public String getMediaBucketId() {
        return dMediaBucketId;
    }

    public int getMediaId() {
        return dMediaId;
    }

    public String getMediaParent() {
        return dMediaParent;
    }

    public String getMediaPath() {
        return dMediaPath;
    }

    public long getMediaTakenMilli() {
        return dMediaTakenMilli;
    }

    public String getMediaTakenTime() {
        return dMediaTakenTime;
    }

    public int getMediaType() {
        return dMediaType;
    }

    public boolean isChecked() {
        return isChecked;
    }

    public void setChecked(boolean isChecked) {
        this.isChecked = isChecked;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public void setMediaBucketId(String dMediaBucketId) {
        this.dMediaBucketId = dMediaBucketId;
    }

    public void setMediaId(int dMediaId) {
        this.dMediaId = dMediaId;
    }

    public void setMediaParent(String dMediaParent) {
        this.dMediaParent = dMediaParent;
    }

    public void setMediaPath(String dMediaPath) {
        this.dMediaPath = dMediaPath;
    }

    public void setMediaTakenMilli(long dMediaTakenMilli) {
        this.dMediaTakenMilli = dMediaTakenMilli;
    }

    public void setMediaTakenTime(String dMediaTakenTime) {
        this.dMediaTakenTime = dMediaTakenTime;
    }

    public void setMediaType(int dMediaType) {
        this.dMediaType = dMediaType;
    }

    @Override
    public String toString() {
        // Includes only the id, parent and path, with the strings in single quotes. The type,
        // times, bucket, duration and selection flag are left out.
        return "superCustomMedia{" +
                "dMediaId=" + dMediaId +
                ", dMediaParent='" + dMediaParent + '\'' +
                ", dMediaPath='" + dMediaPath + '\'' +
                '}';
    }
}
