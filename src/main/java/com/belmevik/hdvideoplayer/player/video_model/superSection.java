/*
 * Section header for a grouped list, pairing a timestamp string with an item count. Both can be
 * changed after construction.
 */
package com.belmevik.hdvideoplayer.player.video_model;

public class superSection {

    String dTimestamp;
    int dItemCount;

    public superSection(String dTimestamp, int dItemCount) {
        this.dTimestamp = dTimestamp;
        this.dItemCount = dItemCount;
    }

    public int getItemCount() {
        return dItemCount;
    }

    public String getTimestamp() {
        return dTimestamp;
    }

    public void setItemCount(int dItemCount) {
        this.dItemCount = dItemCount;
    }

    public void setTimestamp(String dTimestamp) {
        this.dTimestamp = dTimestamp;
    }

    @Override
    public String toString() {
        // Wraps the timestamp in single quotes and prints the count without them, so a null
        // timestamp prints as 'null'.
        return "Section{" +
                "dIimestamp='" + dTimestamp + '\'' +
                ", dItemCount=" + dItemCount +
                '}';
    }
}
