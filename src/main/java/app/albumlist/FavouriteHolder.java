package app.albumlist;

import com.belmevik.hdvideoplayer.player.video_model.superCustomMedia;

import java.util.ArrayList;

/**
 * The favourites as last loaded from the database, shared by the favourite tab and the image
 * viewer it opens.
 */
public class FavouriteHolder {
    public static ArrayList<superCustomMedia> items = new ArrayList<>();
    /**
     * When true, the image viewer rebuilds the media caches before it closes.
     */
    public static boolean changed = false;
}
