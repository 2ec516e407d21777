package app.albumlist;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

public class PathUtil {
    /**
     * The file path behind a file or media content uri; for a content uri with no file path
     * behind it (such as another app's FileProvider), the uri itself as a string. Null for a
     * null uri.
     */
    public static String getPath(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        if ("file".equalsIgnoreCase(uri.getScheme())) {
            return uri.getPath();
        }
        try (Cursor cursor = context.getContentResolver().query(uri, new String[]{"_data"}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst() && cursor.getString(0) != null) {
                return cursor.getString(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return uri.toString();
    }
}
