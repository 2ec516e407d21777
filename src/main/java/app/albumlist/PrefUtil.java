/*
 * Static helpers that open the "video_prefs" file from the given Context on every call. Free-form
 * settings go through getString and putString, the start time is kept as a long, and the sort and
 * view types each have their own key and default.
 */
package app.albumlist;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Date;

/** The app's settings, kept as strings in one SharedPreferences file. */
public class PrefUtil {
    /**
     * Values stored under "SortType"; getSortType falls back to SORT_NAME_ASC when nothing is
     * saved.
     */
    public static final String SORT_NAME_ASC = "name_asc";
    public static final String SORT_NAME_DESC = "name_desc";
    public static final String SORT_SIZE_ASC = "size_asc";
    public static final String SORT_SIZE_DESC = "size_desc";
    private static final String START_TIME = "StartTime";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("video_prefs", Context.MODE_PRIVATE);
    }

    /** A key that was never written reads "0". */
    public static String getString(Context context, String key) {
        return prefs(context).getString(key, "0");
    }

    public static void putString(Context context, String key, String value) {
        prefs(context).edit().putString(key, value).apply();
    }

    public static void saveDate(Context context, Date date) {
        // Stored as milliseconds since the epoch, from Date.getTime().
        prefs(context).edit().putLong(START_TIME, date.getTime()).apply();
    }

    public static Date getStartTime(Context context) {
        // With nothing saved, this is new Date(0), the epoch itself.
        return new Date(prefs(context).getLong(START_TIME, 0));
    }

    public static String getSortType(Context context) {
        return prefs(context).getString("SortType", SORT_NAME_ASC);
    }

    public static void setSortType(Context context, String sortType) {
        putString(context, "SortType", sortType);
    }

    public static String getViewType(Context context) {
        // Defaults to "listVideo" when no view type has been set.
        return prefs(context).getString("ViewType", "listVideo");
    }

    public static void setViewType(Context context, String viewType) {
        putString(context, "ViewType", viewType);
    }
}
