package albumlist;

import android.app.Application;

import app.albumlist.MediaLibrary;

/** Sets up what the app needs at start. */
public class AppInitializer {
    public static void initialize(Application application) {
        MediaLibrary.instance.setContext(application);
    }
}
