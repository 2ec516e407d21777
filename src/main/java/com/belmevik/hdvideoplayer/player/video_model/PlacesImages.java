package com.belmevik.hdvideoplayer.player.video_model;

/**
 * An image of a place album (PlacesAlbum, PlacesAlbums).
 */
public class PlacesImages {
}
