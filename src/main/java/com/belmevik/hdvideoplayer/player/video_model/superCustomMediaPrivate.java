/*
 * Mutable record for one media item that holds a second path, dMediaNewPath, next to the original
 * dMediaPath. Otherwise it carries the same id, type, taken time, bucket, parent and duration
 * fields as superCustomMedia, but has no selection flag. All fields are package-private, so
 * classes in this package can read and write them without the accessors.
 */
package com.belmevik.hdvideoplayer.player.video_model;

public class superCustomMediaPrivate {
    int dMediaId;
    int dMediaType;
    long dMediaTakenMilli;
    String dMediaTakenTime;
    String dMediaBucketId;
    String dMediaParent;
    String dMediaPath;
    /**
     * Set only by the eight-argument constructor or setMediaNewPath. The empty constructor leaves
     * it null, as it does every other reference field.
     */
    String dMediaNewPath;
    /**
     * No constructor sets it, so it stays null until setDuration is called.
     */
    String duration;

    public superCustomMediaPrivate() {
    }

    /**
     * Arguments follow the field order above and end with the new path. The taken time is given
     * both as milliseconds and as text, and the two are stored without any check between them.
     */
    public superCustomMediaPrivate(int dMediaId, int dMediaType, long dMediaTakenMilli, String dMediaTakenTime, String dMediaBucketId, String dMediaParent, String dMediaPath, String dMediaNewPath) {
        this.dMediaId = dMediaId;
        this.dMediaType = dMediaType;
        this.dMediaTakenMilli = dMediaTakenMilli;
        this.dMediaTakenTime = dMediaTakenTime;
        this.dMediaBucketId = dMediaBucketId;
        this.dMediaParent = dMediaParent;
        this.dMediaPath = dMediaPath;
        this.dMediaNewPath = dMediaNewPath;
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

    /**
     * Returns the second path exactly as stored; nothing here derives it from dMediaPath.
     */
    public String getMediaNewPath() {
        return dMediaNewPath;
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

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public void setMediaBucketId(String dMediaBucketId) {
        this.dMediaBucketId = dMediaBucketId;
    }

    public void setMediaId(int dMediaId) {
        this.dMediaId = dMediaId;
    }

    public void setMediaNewPath(String dMediaNewPath) {
        this.dMediaNewPath = dMediaNewPath;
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
        // Lists every field except duration.
        return "CustomMediaPrivate{" + "dMediaId=" + dMediaId + ", dMediaType=" + dMediaType + ", dMediaTakenMilli=" + dMediaTakenMilli + ", dMediaTakenTime='" + dMediaTakenTime + '\'' + ", dMediaBucketId='" + dMediaBucketId + '\'' + ", dMediaParent='" + dMediaParent + '\'' + ", dMediaPath='" + dMediaPath + '\'' + ", dMediaNewPath='" + dMediaNewPath + '\'' + '}';
    }
}
