/*
 * Section header holding a location, a timestamp text and an item count, all set by the
 * constructor.
 */
package com.belmevik.hdvideoplayer.player.video_model;

public class PlaceSectionItem {
    private int dItemCount;
    private String dLocation;
    private String dTimestamp;

    public PlaceSectionItem(String dLocation, String dTimestamp, int dItemCount) {
        this.dLocation = dLocation;
        this.dTimestamp = dTimestamp;
        this.dItemCount = dItemCount;
    }

    public int getItemCount() {
        return this.dItemCount;
    }

    /**
     * There is no setter for the location, so it stays as given to the constructor, while the
     * timestamp and count can change.
     */
    public String getLocation() {
        return this.dLocation;
    }

    public String getTimestamp() {
        return this.dTimestamp;
    }

    public void setItemCount(int dItemCount) {
        this.dItemCount = dItemCount;
    }

    public void setTimestamp(String dTimestamp) {
        this.dTimestamp = dTimestamp;
    }
}
