/*
 * Mutable holder for one image album entry: a title, a numeric id, a path, a bucket and a bucket
 * path. The last-modified time, the size and the image total are kept as strings, not numbers.
 * Callers fill it through setters and read it through getters. No constructor takes values, so
 * every field starts null, zero or false.
 */
package com.belmevik.hdvideoplayer.player.video_model;

public class AllImageAlbum {
    String title;
    int id;
    String path;
    String last_modified;
    String size;
    String bucket;
    String totalImages;
    String pathOfBucket;
    /**
     * This flag is public and is also reached through isChecked() and setChecked, so both routes
     * change the same selection flag.
     */
    public boolean isChecked;

    public String getBucket() {
        return bucket;
    }

    public int getId() {
        return id;
    }

    public String getLast_modified() {
        return last_modified;
    }

    public String getPath() {
        return path;
    }

    public String getPathOfBucket() {
        return pathOfBucket;
    }

    public String getSize() {
        return size;
    }

    public String getTitle() {
        return title;
    }

    public String getTotalImages() {
        return totalImages;
    }

    public boolean isChecked() {
        return isChecked;
    }

    public void setBucket(String bucket) {
        this.bucket = bucket;
    }

    public void setChecked(boolean isChecked) {
        this.isChecked = isChecked;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setLast_modified(String last_modified) {
        this.last_modified = last_modified;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setPathOfBucket(String pathOfBucket) {
        this.pathOfBucket = pathOfBucket;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTotalImages(String totalImages) {
        this.totalImages = totalImages;
    }
}
