// Stand-in for the system media provider (authority "media"), which Robolectric's own fake does
// not cover. It indexes the image and video files under external storage into an SQLite table
// with the MediaStore columns the app asks for, re-indexes before answering as a device's media
// scanner would, and answers query, insert, delete and update from it. Only the start command
// and the tests register it; the app's code does not name it.
package mediaprovider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.os.Environment;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

public class MediaStoreStandIn extends ContentProvider {
    private static final int TYPE_IMAGE = 1;
    private static final int TYPE_VIDEO = 3;
    private SQLiteDatabase db;

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE files (_id INTEGER PRIMARY KEY AUTOINCREMENT, _data TEXT UNIQUE, media_type INTEGER,"
                + " mime_type TEXT, _display_name TEXT, title TEXT, _size INTEGER, datetaken INTEGER,"
                + " date_added INTEGER, date_modified INTEGER, bucket_id TEXT, bucket_display_name TEXT,"
                + " duration INTEGER, width INTEGER, height INTEGER)");
        return true;
    }

    private static int mediaType(File file) {
        String mime = mimeType(file);
        if (mime == null) {
            return 0;
        }
        return mime.startsWith("image/") ? TYPE_IMAGE : mime.startsWith("video/") ? TYPE_VIDEO : 0;
    }

    private static String mimeType(File file) {
        String name = file.getName();
        int dot = name.lastIndexOf('.');
        if (dot < 0) {
            return null;
        }
        return MimeTypeMap.getSingleton().getMimeTypeFromExtension(name.substring(dot + 1).toLowerCase(Locale.US));
    }

    /** Brings the table in step with the files: new files get rows, rows of gone files go. */
    private synchronized void reindex() {
        Set<String> onDisk = new HashSet<>();
        collect(Environment.getExternalStorageDirectory(), onDisk);
        Set<String> known = new HashSet<>();
        try (Cursor cursor = db.query("files", new String[]{"_data"}, null, null, null, null, null)) {
            while (cursor.moveToNext()) {
                known.add(cursor.getString(0));
            }
        }
        for (String path : known) {
            if (!onDisk.contains(path)) {
                db.delete("files", "_data=?", new String[]{path});
            }
        }
        for (String path : onDisk) {
            if (!known.contains(path)) {
                db.insert("files", null, describe(new File(path)));
            }
        }
    }

    private static void collect(File dir, Set<String> out) {
        File[] children = dir == null ? null : dir.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            if (child.isDirectory()) {
                collect(child, out);
            } else if (mediaType(child) != 0) {
                out.add(child.getAbsolutePath());
            }
        }
    }

    /**
     * This stub leaves duration, width and height empty for every row, whereas the platform media
     * provider fills them from each file's metadata.
     */
    private static ContentValues describe(File file) {
        File parent = file.getParentFile();
        ContentValues values = new ContentValues();
        values.put("_data", file.getAbsolutePath());
        values.put("media_type", mediaType(file));
        values.put("mime_type", mimeType(file));
        values.put("_display_name", file.getName());
        values.put("title", file.getName().replaceFirst("\\.[^.]*$", ""));
        values.put("_size", file.length());
        values.put("datetaken", file.lastModified());
        values.put("date_added", file.lastModified() / 1000);
        values.put("date_modified", file.lastModified() / 1000);
        values.put("bucket_id", String.valueOf(parent.getAbsolutePath().toLowerCase(Locale.US).hashCode()));
        values.put("bucket_display_name", parent.getName());
        return values;
    }

    /** The rows a uri stands for: its media type from the path, its row from a trailing id. */
    private static String where(Uri uri, String selection) {
        List<String> segments = uri.getPathSegments();
        StringBuilder where = new StringBuilder("1");
        if (segments.contains("video")) {
            where.append(" AND media_type=").append(TYPE_VIDEO);
        } else if (segments.contains("images")) {
            where.append(" AND media_type=").append(TYPE_IMAGE);
        }
        String last = uri.getLastPathSegment();
        if (last != null && last.matches("\\d+")) {
            where.append(" AND _id=").append(last);
        }
        if (selection != null && !selection.isEmpty()) {
            where.append(" AND (").append(selection).append(')');
        }
        return where.toString();
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        reindex();
        SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
        builder.setTables("files");
        return builder.query(db, projection, where(uri, selection), selectionArgs, null, null, sortOrder);
    }

    @Override
    public String getType(Uri uri) {
        // This stub gives null for every uri, whereas the platform media provider reports a MIME
        // type for its image and video uris.
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        reindex();
        long id = db.insert("files", null, values);
        return id < 0 ? null : Uri.withAppendedPath(uri, String.valueOf(id));
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        reindex();
        String where = where(uri, selection);
        try (Cursor cursor = db.query("files", new String[]{"_data"}, where, selectionArgs, null, null, null)) {
            while (cursor.moveToNext()) {
                new File(cursor.getString(0)).delete();
            }
        }
        return db.delete("files", where, selectionArgs);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        reindex();
        return db.update("files", values, where(uri, selection), selectionArgs);
    }
}
