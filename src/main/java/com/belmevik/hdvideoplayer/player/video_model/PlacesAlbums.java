/*
 * Mutable album entry keyed by city. It carries a cover, a list of PlacesImages, a count, an id, a
 * selection flag, and app name, icon and package name fields. Values are set and read through
 * accessor pairs. No constructor is declared, so all fields start null, zero or false.
 */
package com.belmevik.hdvideoplayer.player.video_model;

import java.util.ArrayList;

public class PlacesAlbums {
    public String appName;
    public String city;
    public String cover;
    public String icon;
    public boolean isChecked;
    public String packageName;
    public ArrayList<PlacesImages> images;
    /**
     * count and id are package-private while the others are public, so code outside this package
     * must use getCount and getId.
     */
    int count;
    int id;

    public String getAppName() {
        return this.appName;
    }

    public int getCount() {
        return this.count;
    }

    public String getIcon() {
        return this.icon;
    }

    public int getId() {
        return this.id;
    }

    public String getPackageName() {
        return this.packageName;
    }

    /**
     * Returns the stored list itself, so changes made to that list show up in this album.
     */
    public ArrayList<PlacesImages> getPlacesImages() {
        return images;
    }

    public String getdCity() {
        return this.city;
    }

    public String getdCover() {
        return this.cover;
    }

    public boolean isChecked() {
        return this.isChecked;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public void setChecked(boolean isChecked) {
        this.isChecked = isChecked;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setPlacesImages(ArrayList<PlacesImages> images) {
        this.images = images;
    }

    public void setdCity(String city) {
        this.city = city;
    }

    public void setdCover(String cover) {
        this.cover = cover;
    }
}
