/*
 * Sets up the process when the app starts: it lets any thread do disk and network work, enables
 * vector drawables from resources, and runs the shared initializer. It then opens the preference
 * file that other code reads through the static prefs field.
 */
package com.belmevik.hdvideoplayer.player;

import android.content.SharedPreferences;
import android.os.StrictMode;

import androidx.appcompat.app.AppCompatDelegate;

import albumlist.AppInitializer;
import albumlist.BaseApplication;

public class ApplicationClass extends BaseApplication {
    public static SharedPreferences prefs;
    public static boolean isFirstRun = true;

    @Override
    public void onCreate() {
        super.onCreate();
        StrictMode.setThreadPolicy(
                new StrictMode.ThreadPolicy.Builder().permitAll().build());
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
        AppInitializer.initialize(this);

        prefs = getSharedPreferences("clear_pref1", 0);
        SharedPreferences.Editor editor = prefs.edit();

        // The flag is written only while it still reads 0, so the first launch stores 1 and later
        // launches leave it alone; commit writes it synchronously.
        if (prefs.getInt("clear_or_not", 0) == 0) {
            editor.putInt("clear_or_not", 1);
            editor.commit();
        }
    }
}
