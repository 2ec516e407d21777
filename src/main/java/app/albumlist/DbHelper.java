/*
 * Keeps three SQLite tables, all created in onCreate: favourites and private_media share one
 * column set (private_media adds new_path), and history has its own. Readers open a cursor in
 * try-with-resources, map each row by column position into a model and let the cursor close;
 * writers go through getWritableDatabase. Because getFavourites and getPrivateMedia read by index,
 * those indexes follow the order of MEDIA_COLUMNS, and reordering that string shifts every read.
 * The schema is version 1 and onUpgrade does nothing.
 */
package app.albumlist;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.belmevik.hdvideoplayer.player.video_model.DbModel;
import com.belmevik.hdvideoplayer.player.video_model.superCustomMedia;
import com.belmevik.hdvideoplayer.player.video_model.superCustomMediaPrivate;

import java.util.ArrayList;

import static app.albumlist.MediaColumns.BUCKET_ID;
import static app.albumlist.MediaColumns.COLUMN_ID;
import static app.albumlist.MediaColumns.COLUMN_PATH;
import static app.albumlist.MediaColumns.DURATION;
import static app.albumlist.MediaColumns.MEDIA_ID;
import static app.albumlist.MediaColumns.NEW_PATH;
import static app.albumlist.MediaColumns.PARENT;
import static app.albumlist.MediaColumns.TAKEN_MILLI;
import static app.albumlist.MediaColumns.TAKEN_TIME;
import static app.albumlist.MediaColumns.TYPE;

/** The app's database: favourites, the private vault's media and the playback history. */
public class DbHelper extends SQLiteOpenHelper {
    private static final String FAVOURITES = "favourites";
    static final String PRIVATE = "private_media";
    private static final String HISTORY = "history";
    /**
     * The column order fixes cursor indexes: 0 _id, 1 media id, 2 type, 3 taken millis, 4 taken
     * time, 5 bucket id, 6 parent, 7 path, 8 duration, and new_path is 9 in private_media.
     * MEDIA_ID is UNIQUE, so the same media can hold only one row per table, and a second insert
     * of it fails.
     */
    private static final String MEDIA_COLUMNS = COLUMN_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
            + MEDIA_ID + " INTEGER UNIQUE, " + TYPE + " INTEGER, " + TAKEN_MILLI + " INTEGER, " + TAKEN_TIME + " TEXT, "
            + BUCKET_ID + " TEXT, " + PARENT + " TEXT, " + COLUMN_PATH + " TEXT, " + DURATION + " TEXT";

    public DbHelper(Context context) {
        // The database file name and schema version 1. Because onUpgrade is empty, raising this
        // number would leave existing tables as they are.
        super(context, "video_player.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + FAVOURITES + " (" + MEDIA_COLUMNS + ")");
        db.execSQL("CREATE TABLE " + PRIVATE + " (" + MEDIA_COLUMNS + ", " + NEW_PATH + " TEXT)");
        // The history columns in this order are the positions 0 to 6 that history(cursor) reads.
        db.execSQL("CREATE TABLE " + HISTORY + " (id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT, duration INTEGER,"
                + " percentage INTEGER, video_duration TEXT, video_path TEXT, type INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public void open() {
        // Opening a writable database makes SQLiteOpenHelper run onCreate the first time, so all
        // three tables exist before any later query.
        getWritableDatabase();
    }

    /**
     * Builds the values shared by both media tables. _id is left out so that AUTOINCREMENT assigns
     * it.
     */
    private static ContentValues mediaValues(int mediaId, int type, long takenMilli, String takenTime, String bucketId,
                                             String parent, String path, String duration) {
        ContentValues values = new ContentValues();
        values.put(MEDIA_ID, mediaId);
        values.put(TYPE, type);
        values.put(TAKEN_MILLI, takenMilli);
        values.put(TAKEN_TIME, takenTime);
        values.put(BUCKET_ID, bucketId);
        values.put(PARENT, parent);
        values.put(COLUMN_PATH, path);
        values.put(DURATION, duration);
        return values;
    }

    // Playback history, keyed by the video's path in "name".

    private static DbModel history(Cursor cursor) {
        DbModel model = new DbModel();
        // Reads by position in history's CREATE TABLE order. Column 2, "duration", holds the
        // playback position that saveProgress stores.
        model.setId(cursor.getInt(0));
        model.setName(cursor.getString(1));
        model.setDuration(cursor.getLong(2));
        model.setPercentage(cursor.getInt(3));
        model.setVideo_duration(cursor.getString(4));
        model.setVideo_path(cursor.getString(5));
        model.setType(cursor.getInt(6));
        return model;
    }

    public ArrayList<DbModel> getAll() {
        ArrayList<DbModel> list = new ArrayList<>();
        // AUTOINCREMENT ids only grow, so ordering by id gives the rows in the order they were
        // first added.
        try (Cursor cursor = getReadableDatabase().query(HISTORY, null, null, null, null, null, "id")) {
            while (cursor.moveToNext()) {
                list.add(history(cursor));
            }
        }
        return list;
    }

    /** The history row with this id, or an empty model (id 0) when there is none. */
    public DbModel get(int id) {
        try (Cursor cursor = getReadableDatabase().query(HISTORY, null, "id=?", new String[]{String.valueOf(id)}, null, null, null)) {
            return cursor.moveToFirst() ? history(cursor) : new DbModel();
        }
    }

    /** Records the position reached in a video: updates its row, or adds one the first time. */
    public void saveProgress(String name, long position, int percentage) {
        ContentValues values = new ContentValues();
        values.put("name", name);
        values.put("duration", position);
        values.put("percentage", percentage);
        SQLiteDatabase db = getWritableDatabase();
        // update returns the number of rows changed. Zero means no row has this name yet, so one
        // is inserted. For example, the first save for a path inserts a row, and every later save
        // updates that row. Rows inserted here get only name, duration and percentage;
        // video_duration, video_path and type stay null.
        if (db.update(HISTORY, values, "name=?", new String[]{name}) == 0) {
            db.insert(HISTORY, null, values);
        }
    }

    // Favourites.

    public ArrayList<superCustomMedia> getFavourites() {
        ArrayList<superCustomMedia> list = new ArrayList<>();
        // Ordered by _id, so favourites come back in the order they were added.
        try (Cursor cursor = getReadableDatabase().query(FAVOURITES, null, null, null, null, null, COLUMN_ID)) {
            while (cursor.moveToNext()) {
                // Indexes 1 to 7 feed the constructor in column order. Duration, at index 8, is
                // set separately.
                superCustomMedia media = new superCustomMedia(cursor.getInt(1), cursor.getInt(2), cursor.getLong(3),
                        cursor.getString(4), cursor.getString(5), cursor.getString(6), cursor.getString(7));
                media.setDuration(cursor.getString(8));
                list.add(media);
            }
        }
        return list;
    }

    public boolean isFavourite(int mediaId) {
        try (Cursor cursor = getReadableDatabase().query(FAVOURITES, new String[]{COLUMN_ID}, MEDIA_ID + "=?",
                new String[]{String.valueOf(mediaId)}, null, null, null)) {
            // Only _id is fetched, since the row count alone answers the question.
            return cursor.getCount() > 0;
        }
    }

    /** Throws SQLiteConstraintException when the media is a favourite already. */
    public void addFavourite(superCustomMedia media) {
        getWritableDatabase().insertOrThrow(FAVOURITES, null, mediaValues(media.getMediaId(), media.getMediaType(),
                media.getMediaTakenMilli(), media.getMediaTakenTime(), media.getMediaBucketId(), media.getMediaParent(),
                media.getMediaPath(), media.getDuration()));
    }

    public void removeFavourite(int mediaId) {
        getWritableDatabase().delete(FAVOURITES, MEDIA_ID + "=?", new String[]{String.valueOf(mediaId)});
    }

    /**
     * The caller owns the returned cursor and must close it; FileUtils.renameMedia does this with
     * try-with-resources. Column 0 is _id and column 1 is path.
     */
    public Cursor queryByPath(String path) {
        return getReadableDatabase().query(FAVOURITES, new String[]{COLUMN_ID, COLUMN_PATH}, COLUMN_PATH + "=?",
                new String[]{path}, null, null, null);
    }

    public void updateMedia(String id, String path) {
        ContentValues values = new ContentValues();
        values.put(COLUMN_PATH, path);
        // id is the row's _id as text, as read from column 0 of queryByPath.
        getWritableDatabase().update(FAVOURITES, values, COLUMN_ID + "=?", new String[]{id});
    }

    // The private vault: path is where the file was, new_path the hidden copy.

    public void addPrivateMedia(superCustomMedia media, String newPath) {
        ContentValues values = mediaValues(media.getMediaId(), media.getMediaType(), media.getMediaTakenMilli(),
                media.getMediaTakenTime(), media.getMediaBucketId(), media.getMediaParent(), media.getMediaPath(),
                media.getDuration());
        values.put(NEW_PATH, newPath);
        // insertOrThrow with the UNIQUE media id makes hiding the same media twice throw an
        // SQLiteConstraintException.
        getWritableDatabase().insertOrThrow(PRIVATE, null, values);
    }

    public ArrayList<superCustomMediaPrivate> getPrivateMedia() {
        ArrayList<superCustomMediaPrivate> list = new ArrayList<>();
        try (Cursor cursor = getReadableDatabase().query(PRIVATE, null, null, null, null, null, COLUMN_ID)) {
            while (cursor.moveToNext()) {
                // Index 9 is new_path, where the hidden copy lives, and it goes last to the
                // constructor. Index 7 keeps the original location.
                superCustomMediaPrivate media = new superCustomMediaPrivate(cursor.getInt(1), cursor.getInt(2),
                        cursor.getLong(3), cursor.getString(4), cursor.getString(5), cursor.getString(6),
                        cursor.getString(7), cursor.getString(9));
                media.setDuration(cursor.getString(8));
                list.add(media);
            }
        }
        return list;
    }

    public void removeMedia(int mediaId) {
        // Removes only the database row. The hidden file is deleted separately, through
        // FileUtils.deleteMedia.
        getWritableDatabase().delete(PRIVATE, MEDIA_ID + "=?", new String[]{String.valueOf(mediaId)});
    }
}
