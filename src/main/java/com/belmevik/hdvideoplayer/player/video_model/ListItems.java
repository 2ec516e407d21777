/*
 * Plain mutable row object with fields for more than one kind of list entry: an image path, title,
 * size, icon and last-modified text; an app name and package name; and a media type, a taken time
 * in milliseconds, a bucket id and a parent. Nothing links the fields together. Callers set only
 * the ones their list needs, and the rest stay null, zero or false.
 */
package com.belmevik.hdvideoplayer.player.video_model;

public class ListItems {
    String al_imagepath;
    String title;
    String size;
    String icon;
    int id;
    boolean isChecked;
    String last_modified;
    String appName;
    String packageName;

    /**
     * The d-prefixed fields are private, while the fields above are package-private, so other
     * classes in this package can also read those directly.
     */
    private int dMediaType;
    /**
     * Exposed through getTakenMilli and setTakenMilli, whose names differ from the field name.
     */
    private long dMediaTakenMilli;
    private String dMediaBucketId;
    private String dMediaParent;


    public String getAl_imagepath() {
        return al_imagepath;
    }

    public String getAppName() {
        return appName;
    }

    public String getIcon() {
        return icon;
    }

    public int getId() {
        return id;
    }

    public String getLast_modified() {
        return last_modified;
    }

    public String getMediaBucketId() {
        return dMediaBucketId;
    }

    public String getMediaParent() {
        return dMediaParent;
    }

    public int getMediaType() {
        return dMediaType;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getSize() {
        return size;
    }

    public long getTakenMilli() {
        return dMediaTakenMilli;
    }

    public String getTitle() {
        return title;
    }

    public boolean isChecked() {
        return isChecked;
    }

    public void setAl_imagepath(String al_imagepath) {
        this.al_imagepath = al_imagepath;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public void setChecked(boolean isChecked) {
        this.isChecked = isChecked;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setLast_modified(String last_modified) {
        this.last_modified = last_modified;
    }

    public void setMediaBucketId(String dMediaBucketId) {
        this.dMediaBucketId = dMediaBucketId;
    }

    public void setMediaParent(String dMediaParent) {
        this.dMediaParent = dMediaParent;
    }

    public void setMediaType(int dMediaType) {
        this.dMediaType = dMediaType;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public void setTakenMilli(long dMediaTakenMilli) {
        this.dMediaTakenMilli = dMediaTakenMilli;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
