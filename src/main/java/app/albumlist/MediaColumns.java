/*
 * Holds only string constants; each value is the exact column text, so renaming one changes every
 * query built from it and stops matching tables already created under the old name.
 */
package app.albumlist;

/** Column names of DbHelper's tables. */
public class MediaColumns {
    public static final String COLUMN_ID = "id";
    public static final String COLUMN_PATH = "path";
    public static final String MEDIA_ID = "media_id";
    public static final String TYPE = "type";
    public static final String TAKEN_MILLI = "taken_milli";
    public static final String TAKEN_TIME = "taken_time";
    public static final String BUCKET_ID = "bucket_id";
    public static final String PARENT = "parent";
    public static final String NEW_PATH = "new_path";
    public static final String DURATION = "duration";
}
