/*
 * Album summary built in one constructor call from a bucket id, a bucket name, a media path, an
 * item count and a media type code. Each value can later be replaced by a setter.
 */
package com.belmevik.hdvideoplayer.player.video_model;

public class superAlbum {
    private String dMediaBucketId;
    private String dMediaBucketName;
    private String dMediaPath;
    private int dCount;
    private int dMediaType;


    /**
     * The parameter order is bucket id, name, path, count, type. The two int arguments sit side by
     * side, so swapping count and type still compiles.
     */
    public superAlbum(String dMediaBucketId, String dMediaBucketName, String dMediaPath, int dCount,int dMediaType) {
        this.dMediaBucketId = dMediaBucketId;
        this.dMediaBucketName = dMediaBucketName;
        this.dMediaPath = dMediaPath;
        this.dCount = dCount;
        this.dMediaType = dMediaType;
    }

    public int getCount() {
        return dCount;
    }

    public String getMediaBucketId() {
        return dMediaBucketId;
    }

    public String getMediaBucketName() {
        return dMediaBucketName;
    }

    public String getMediaPath() {
        return dMediaPath;
    }

    public int getMediaType() {
        return dMediaType;
    }

    public void setCount(int dCount) {
        this.dCount = dCount;
    }

    public void setMediaBucketId(String dMediaBucketId) {
        this.dMediaBucketId = dMediaBucketId;
    }

    public void setMediaBucketName(String dMediaBucketName) {
        this.dMediaBucketName = dMediaBucketName;
    }

    public void setMediaPath(String dMediaPath) {
        this.dMediaPath = dMediaPath;
    }

    public void setMediaType(int dMediaType) {
        this.dMediaType = dMediaType;
    }

    @Override
    public String toString() {
        // Prints the five fields separated by single spaces, so a null name shows as the text
        // null.
        return "Album{ " + dMediaBucketId+" "+dMediaBucketName+" "+dMediaPath+" "+dCount+" "+dMediaType+" }";
    }
}
