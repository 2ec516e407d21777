/*
 * Holds the intent extra names and process-wide static lists. FileUtils' loaders clear and refill
 * albumList, mediaList, allVideos, momentGroups, scannedVideos and folderVideos in place, so a
 * screen or adapter keeping a reference to one of these lists sees the new contents without
 * reassigning it.
 */
package app.albumlist;

import com.belmevik.hdvideoplayer.player.video_model.superAlbum;
import com.belmevik.hdvideoplayer.player.video_model.superCustomMedia;
import com.belmevik.hdvideoplayer.player.video_model.superCustomMediaPrivate;
import com.belmevik.hdvideoplayer.player.video_model.superSection;

import java.util.ArrayList;

/**
 * Intent extra keys and the media lists that the screens share. Every list starts empty, so a
 * screen may clear or count it before any loader has run.
 */
public class ExtraKeys {
    public static final String POSITION = "position";
    public static final String MEDIA_ID = "INT_mediaID";
    public static final String bucketNameKey = "bucket_name";
    /**
     * FileUtils.bucketOf reads this extra from the launching intent, which limits loadAllVideos
     * and loadScannedVideos to one folder.
     */
    public static final String bucketIdKey = "bucket_id";
    /** The app's own folder, relative to FileUtils.getBaseDir(). */
    public static final String FOLDER_PATH = "Gallery";

    /**
     * loadAlbums refills this list, and sortAlbums then sorts it in place using the saved sort
     * preference.
     */
    public static ArrayList<superAlbum> albumList = new ArrayList<>();
    public static ArrayList<superCustomMedia> mediaList = new ArrayList<>();
    public static ArrayList<superCustomMediaPrivate> privateMediaList = new ArrayList<>();
    public static ArrayList<superCustomMedia> momentVideos = new ArrayList<>();
    /**
     * Each entry counts a run of consecutive allVideos items that share a taken date, so the
     * counts add up to allVideos.size().
     */
    public static ArrayList<superSection> momentGroups = new ArrayList<>();
    public static ArrayList<superCustomMedia> allVideos = new ArrayList<>();
    public static ArrayList<superCustomMedia> scannedVideos = new ArrayList<>();
    public static ArrayList<superCustomMedia> momentsInRange = new ArrayList<>();
    public static ArrayList<superCustomMedia> removedVideos = new ArrayList<>();
    public static ArrayList<superCustomMedia> recentList = new ArrayList<>();
    public static ArrayList<superCustomMedia> mediaCache = new ArrayList<>();
    public static ArrayList<superCustomMedia> itemCache = new ArrayList<>();
    public static ArrayList<superAlbum> folderVideos = new ArrayList<>();
    public static ArrayList<String> selectedPaths = new ArrayList<>();
    public static ArrayList<String> copyPaths = new ArrayList<>();
    public static ArrayList<String> recentPaths = new ArrayList<>();
    public static ArrayList<String> hiddenPaths = new ArrayList<>();
}
