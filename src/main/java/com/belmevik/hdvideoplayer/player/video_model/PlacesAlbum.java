package com.belmevik.hdvideoplayer.player.video_model;

import java.util.ArrayList;

/**
 * Subclass that declares its own count, dCity, dCover, isChecked and placesImages fields and
 * overrides the matching getters and setters to use them.
 */
public class PlacesAlbum extends PlacesAlbums {
    /**
     * These fields hide the parent's count, city, cover, isChecked and images. Writes made through
     * this class leave the parent's copies unset, and code that reads the fields directly through
     * a PlacesAlbums reference sees the parent's values.
     */
    public int count;
    public String dCity;
    public String dCover;
    public boolean isChecked;
    public ArrayList<PlacesImages> placesImages;

    public int getCount() {
        return this.count;
    }

    public ArrayList<PlacesImages> getPlacesImages() {
        return this.placesImages;
    }

    public String getdCity() {
        return this.dCity;
    }

    public String getdCover() {
        return this.dCover;
    }


    public boolean isChecked() {
        return this.isChecked;
    }

    public void setChecked(boolean isChecked) {
        this.isChecked = isChecked;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setPlacesImages(ArrayList<PlacesImages> placesImages) {
        this.placesImages = placesImages;
    }

    public void setdCity(String dCity) {
        this.dCity = dCity;
    }

    public void setdCover(String dCover) {
        this.dCover = dCover;
    }
}
