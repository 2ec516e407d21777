package com.belmevik.hdvideoplayer.player.video_model;

/**
 * Section header made of a timestamp text and the number of items under it.
 */
public class superSection {

    /**
     * The field name stands as spelled, and getTimestamp and setTimestamp read and write it.
     */
    String dIimestamp;
    int dItemCount;

    public superSection(String dIimestamp, int dItemCount) {
        this.dIimestamp = dIimestamp;
        this.dItemCount = dItemCount;
    }

    public int getItemCount() {
        return dItemCount;
    }

    public String getTimestamp() {
        return dIimestamp;
    }

    public void setItemCount(int dItemCount) {
        this.dItemCount = dItemCount;
    }

    public void setTimestamp(String dIimestamp) {
        this.dIimestamp = dIimestamp;
    }

    @Override
    public String toString() {
        return "Section{" +
                "dIimestamp='" + dIimestamp + '\'' +
                ", dItemCount=" + dItemCount +
                '}';
    }
}
