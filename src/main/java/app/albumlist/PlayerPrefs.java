/*
 * Each getter reads its key with a default, and each setter writes one key through apply(), which
 * updates memory at once and saves to disk in the background, so a getter called right after a
 * setter already sees the new value.
 */
package app.albumlist;

import android.content.Context;
import android.content.SharedPreferences;

import com.belmevik.hdvideoplayer.player.video_model.DbModel;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

/**
 * The player's settings and last playback state, kept in SharedPreferences. The playlist is
 * stored as Gson JSON so that a relaunch or the popup player can rebuild it.
 */
public class PlayerPrefs {

    private static final String PREFS_NAME = "player_prefs";
    private static final String KEY_POSITION = "position";
    private static final String KEY_DURATION_TEXT = "duration_text";
    private static final String KEY_POSITION_TEXT = "position_text";
    private static final String KEY_CURRENT_NAME = "current_name";
    private static final String KEY_CURRENT_INDEX = "current_index";
    private static final String KEY_BRIGHTNESS = "brightness";
    private static final String KEY_PLAYLIST = "playlist";
    private static final String KEY_RESUME_MODE = "resume_mode";
    private static final String KEY_AUTO_PLAY_NEXT = "auto_play_next";
    private static final String KEY_ORIENTATION = "orientation";

    /**
     * Opened once per instance; every accessor reads or edits this file.
     */
    private final SharedPreferences prefs;
    /**
     * Converts the playlist to and from JSON text for setPlaylist and getPlaylist.
     */
    private final Gson gson = new Gson();

    public PlayerPrefs(Context context) {
        prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public void setPosition(long position) {
        prefs.edit().putLong(KEY_POSITION, position).apply();
    }

    public long getPosition() {
        // 0 when no position has been saved.
        return prefs.getLong(KEY_POSITION, 0L);
    }

    public void setDurationText(String text) {
        prefs.edit().putString(KEY_DURATION_TEXT, text).apply();
    }

    public void setPositionText(String text) {
        prefs.edit().putString(KEY_POSITION_TEXT, text).apply();
    }

    public void setCurrentName(String name) {
        prefs.edit().putString(KEY_CURRENT_NAME, name).apply();
    }

    public void setCurrentIndex(int index) {
        prefs.edit().putInt(KEY_CURRENT_INDEX, index).apply();
    }

    public int getCurrentIndex() {
        // 0, the first entry, when no index has been saved.
        return prefs.getInt(KEY_CURRENT_INDEX, 0);
    }

    public boolean hasBrightness() {
        // Lets callers tell a brightness that was never saved from the empty string getBrightness
        // returns by default.
        return prefs.contains(KEY_BRIGHTNESS);
    }

    /**
     * The "deltaV//startBrightness" string written by the player's brightness gesture.
     */
    public String getBrightness() {
        return prefs.getString(KEY_BRIGHTNESS, "");
    }

    public void setBrightness(String brightness) {
        prefs.edit().putString(KEY_BRIGHTNESS, brightness).apply();
    }

    public void setPlaylist(ArrayList<DbModel> playlist) {
        // Gson writes the list as a JSON array, with one object per DbModel and its fields as
        // members.
        prefs.edit().putString(KEY_PLAYLIST, gson.toJson(playlist)).apply();
    }

    /**
     * An empty list when no playlist was saved.
     */
    public ArrayList<DbModel> getPlaylist() {
        String json = prefs.getString(KEY_PLAYLIST, null);
        if (json == null) {
            return new ArrayList<>();
        }
        // The anonymous TypeToken subclass keeps the generic type ArrayList<DbModel>, so Gson
        // builds DbModel elements instead of generic maps.
        ArrayList<DbModel> playlist = gson.fromJson(json, new TypeToken<ArrayList<DbModel>>() {
        }.getType());
        // fromJson gives null for the JSON text null, which setPlaylist(null) stores, so the
        // caller still gets an empty list.
        return playlist != null ? playlist : new ArrayList<DbModel>();
    }

    /**
     * "Ask", "resume" or "start"; "Ask" until a choice is remembered.
     */
    public String getResumeMode() {
        return prefs.getString(KEY_RESUME_MODE, "Ask");
    }

    public void setResumeMode(String mode) {
        prefs.edit().putString(KEY_RESUME_MODE, mode).apply();
    }

    public boolean isAutoPlayNext() {
        // On by default until the key is written.
        return prefs.getBoolean(KEY_AUTO_PLAY_NEXT, true);
    }

    /**
     * "automatic" or "landscape".
     */
    public String getOrientation() {
        return prefs.getString(KEY_ORIENTATION, "automatic");
    }
}
