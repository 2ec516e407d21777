/*
 * A single shared instance keeps the Context given to setContext; refresh reloads the albums, the
 * videos and the folder videos through FileUtils, in that order.
 */
package app.albumlist;

import android.content.Context;

/** Reloads the shared media lists after files change. */
public class MediaLibrary {
    public static final MediaLibrary instance = new MediaLibrary();
    private Context context;

    public void setContext(Context context) {
        this.context = context;
    }

    public void refresh() {
        // Until setContext has been called, refresh does nothing.
        if (context == null) {
            return;
        }
        FileUtils.loadAlbums(context);
        FileUtils.loadVideos(context);
        FileUtils.loadFolderVideos(context);
    }
}
