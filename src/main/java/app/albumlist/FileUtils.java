/*
 * Copies, moves, deletes and renames files on shared storage, keeping the media store and the
 * app's database in step with those changes. Also loads videos from the media store into
 * ExtraKeys' shared lists. Every loader goes through queryVideos, which reads video rows newest
 * first and drops rows whose file is gone; folders groups them into one album per bucket, and
 * loadAllVideos cuts them into date sections. Each loader builds its full result before clearing
 * its target list, then refills that list in one step.
 */
package app.albumlist;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.format.DateFormat;

import androidx.appcompat.app.AlertDialog;

import com.belmevik.hdvideoplayer.player.video_activity.Video_ActivityPlayer;
import com.belmevik.hdvideoplayer.player.video_model.superAlbum;
import com.belmevik.hdvideoplayer.player.video_model.superCustomMedia;
import com.belmevik.hdvideoplayer.player.video_model.superCustomMediaPrivate;
import com.belmevik.hdvideoplayer.player.video_model.superSection;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.Map;

/** File operations on shared storage, and the loaders that fill ExtraKeys' lists from the media store. */
public class FileUtils {
    /**
     * The files table of the external volume. Its _data column holds the absolute path, which
     * delete and renameMedia use to find a file's row.
     */
    private static final Uri FILES = MediaStore.Files.getContentUri("external");

    public static File getBaseDir() {
        return Environment.getExternalStorageDirectory();
    }

    public static void makeDirs(String dir) {
        // The mkdirs result is ignored, so a directory that already exists is fine.
        new File(getBaseDir(), dir).mkdirs();
    }

    public static boolean copyFile(String src, String dst) {
        // try-with-resources closes both streams on success and on failure. FileOutputStream
        // creates dst or truncates it.
        try (InputStream in = new FileInputStream(src); OutputStream out = new FileOutputStream(dst)) {
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) > 0) {
                out.write(buffer, 0, read);
            }
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    public static boolean moveFile(String src, String dst) {
        // renameTo is tried first. When it fails, for example between different file systems, the
        // file is copied and the source deleted. The result is true only if both steps succeed; if
        // the copy works but the delete fails, both files remain and false is returned.
        if (new File(src).renameTo(new File(dst))) {
            return true;
        }
        return copyFile(src, dst) && new File(src).delete();
    }

    /** Deletes the file and its media-store row. */
    private static boolean delete(Context context, String path) {
        File file = new File(path);
        // The delete result is not checked here. Success is judged after the media-store row is
        // removed, by whether the file still exists.
        file.delete();
        context.getContentResolver().delete(FILES, "_data=?", new String[]{path});
        return !file.exists();
    }

    public static boolean deleteMedia(Context context, superCustomMedia media) {
        return delete(context, media.getMediaPath());
    }

    /** Deletes the hidden copy of a private media. */
    public static boolean deleteMedia(Context context, superCustomMediaPrivate media) {
        // Removes the file at new_path, not the original location. The private_media row is
        // removed through DbHelper.removeMedia.
        return delete(context, media.getMediaNewPath());
    }

    /** Renames the file within its folder; gives the new path, or null when that name is taken or the rename fails. */
    public static String renameMedia(Activity activity, superCustomMedia media, String newName) {
        File file = new File(media.getMediaPath());
        File target = new File(file.getParentFile(), newName);
        // The exists check runs first, so a file that already has the new name is never
        // overwritten and no rename is attempted.
        if (target.exists() || !file.renameTo(target)) {
            return null;
        }
        ContentValues values = new ContentValues();
        values.put("_data", target.getAbsolutePath());
        values.put("_display_name", newName);
        // Finds the media-store row by the old absolute path and points it at the new path and
        // name. scanFile then asks the scanner to index the new file.
        activity.getContentResolver().update(FILES, values, "_data=?", new String[]{file.getAbsolutePath()});
        scanFile(activity, target);
        // A favourite row keeps the path it was added with, so it moves with the file.
        DbHelper db = new DbHelper(activity);
        // Each favourite row whose stored path is the old one gets its _id (column 0) updated. The
        // cursor closes before db.close.
        try (Cursor cursor = db.queryByPath(file.getAbsolutePath())) {
            while (cursor.moveToNext()) {
                db.updateMedia(cursor.getString(0), target.getAbsolutePath());
            }
        }
        db.close();
        return target.getAbsolutePath();
    }

    /** Renames the file that a private media is restored to; the hidden copy keeps its name. */
    public static String renameMedia(Activity activity, superCustomMediaPrivate media, String newName) {
        // No file on disk is touched here. Only the stored original path in private_media changes,
        // matched by media id.
        File target = new File(new File(media.getMediaPath()).getParentFile(), newName);
        if (target.exists()) {
            return null;
        }
        ContentValues values = new ContentValues();
        values.put(MediaColumns.COLUMN_PATH, target.getAbsolutePath());
        new DbHelper(activity).getWritableDatabase().update(DbHelper.PRIVATE, values, MediaColumns.MEDIA_ID + "=?",
                new String[]{String.valueOf(media.getMediaId())});
        return target.getAbsolutePath();
    }

    public static String formatSize(long size) {
        // A size of zero or less returns early, which also keeps log10 away from non-positive
        // input.
        if (size <= 0) {
            return "0 B";
        }
        String[] units = {"B", "KB", "MB", "GB", "TB"};
        // The unit index is the floor of log base 1024 of the size, capped at TB. For example,
        // 1536 gives about 1.06, so index 1, and 1536/1024 is shown as "1.5 KB". 1023 gives index
        // 0 and shows as "1,023 B".
        int unit = Math.min((int) (Math.log10(size) / Math.log10(1024)), units.length - 1);
        return new DecimalFormat("#,##0.#").format(size / Math.pow(1024, unit)) + " " + units[unit];
    }

    public static void shareFiles(Activity activity, ArrayList<Uri> uris) {
        Intent intent = new Intent(Intent.ACTION_SEND_MULTIPLE);
        intent.setType("*/*");
        intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        activity.startActivity(Intent.createChooser(intent, "Share via"));
    }

    public static void scanFile(Context context, File file) {
        // With null MIME types and a null callback, the scanner infers the type and no completion
        // is reported.
        MediaScannerConnection.scanFile(context, new String[]{file.getAbsolutePath()}, null, null);
    }

    public static void openMedia(Activity activity, String path) {
        Intent intent = new Intent(activity, Video_ActivityPlayer.class);
        intent.putExtra("video_path", path);
        intent.putExtra("FROM", "SINGAL");
        activity.startActivity(intent);
    }

    public static void showDetails(Activity activity, superAlbum album, ArrayList<superCustomMedia> mediaList) {
        long size = 0;
        // Adds up the file lengths of the mediaList videos whose bucket matches the album; a
        // missing file counts as 0. The video count comes from the album, not from this loop.
        for (superCustomMedia media : mediaList) {
            if (media.getMediaBucketId().equals(album.getMediaBucketId())) {
                size += new File(media.getMediaPath()).length();
            }
        }
        new AlertDialog.Builder(activity)
                .setTitle(album.getMediaBucketName())
                .setMessage("Path: " + new File(album.getMediaPath()).getParent() + "\nVideos: " + album.getCount()
                        + "\nSize: " + formatSize(size))
                .setPositiveButton("OK", null)
                .show();
    }

    public static void sortAlbums(Context context) {
        String sortType = PrefUtil.getSortType(context);
        Comparator<superAlbum> comparator;
        // The size sorts compare video counts, not bytes. Name sorts ignore case. The descending
        // types reverse the same comparator, and any other type falls back to ascending name.
        // Collections.sort is stable, so ties keep the load order.
        if (sortType.equals(PrefUtil.SORT_SIZE_ASC) || sortType.equals(PrefUtil.SORT_SIZE_DESC)) {
            comparator = new Comparator<superAlbum>() {
                @Override
                public int compare(superAlbum a, superAlbum b) {
                    return Integer.compare(a.getCount(), b.getCount());
                }
            };
        } else {
            comparator = new Comparator<superAlbum>() {
                @Override
                public int compare(superAlbum a, superAlbum b) {
                    return a.getMediaBucketName().compareToIgnoreCase(b.getMediaBucketName());
                }
            };
        }
        if (sortType.equals(PrefUtil.SORT_NAME_DESC) || sortType.equals(PrefUtil.SORT_SIZE_DESC)) {
            comparator = Collections.reverseOrder(comparator);
        }
        Collections.sort(ExtraKeys.albumList, comparator);
    }

    /** The videos of one bucket (all when bucketId is null), newest taken first. */
    private static ArrayList<superCustomMedia> queryVideos(Context context, String bucketId) {
        ArrayList<superCustomMedia> list = new ArrayList<>();
        // Media type 3 is MediaStore's video type. The bucket id is bound as an argument rather
        // than written into the SQL.
        String selection = bucketId == null ? "media_type=3" : "media_type=3 AND bucket_id=?";
        Cursor cursor = context.getContentResolver().query(FILES,
                new String[]{"_id", "_data", "media_type", "datetaken", "bucket_id", "bucket_display_name"},
                selection, bucketId == null ? null : new String[]{bucketId}, "datetaken DESC");
        // A null cursor from the resolver gives an empty list.
        if (cursor == null) {
            return list;
        }
        Calendar calendar = Calendar.getInstance();
        while (cursor.moveToNext()) {
            String path = cursor.getString(cursor.getColumnIndex("_data"));
            // Rows whose file is no longer on disk are skipped, so stale media-store entries never
            // reach the lists.
            if (new File(path).exists()) {
                long taken = cursor.getLong(cursor.getColumnIndex("datetaken"));
                calendar.setTimeInMillis(taken);
                // The date text holds only day, short month name and year. loadAllVideos groups
                // sections by this text, so videos from different hours of one day share a
                // section.
                list.add(new superCustomMedia(cursor.getInt(cursor.getColumnIndex("_id")), cursor.getInt(cursor.getColumnIndex("media_type")),
                        taken, DateFormat.format("dd MMM yyyy", calendar).toString(), cursor.getString(cursor.getColumnIndex("bucket_id")),
                        cursor.getString(cursor.getColumnIndex("bucket_display_name")), path));
            }
        }
        cursor.close();
        return list;
    }

    /** The bucket id that the activity was opened for, or null (all videos). */
    private static String bucketOf(Context context) {
        // A non-Activity context, or an intent without the extra, gives null, which means all
        // videos.
        return context instanceof Activity ? ((Activity) context).getIntent().getStringExtra(ExtraKeys.bucketIdKey) : null;
    }

    /** One superAlbum per bucket of the given videos, in their order, showing the newest video. */
    private static ArrayList<superAlbum> folders(ArrayList<superCustomMedia> videos) {
        // LinkedHashMap keeps first-seen order. Since the videos come newest first, each album's
        // path is its newest video. For example, buckets A, B, A give A with count 2 and B with
        // count 1, in that order.
        Map<String, superAlbum> folders = new LinkedHashMap<>();
        for (superCustomMedia media : videos) {
            superAlbum album = folders.get(media.getMediaBucketId());
            if (album == null) {
                folders.put(media.getMediaBucketId(), new superAlbum(media.getMediaBucketId(), media.getMediaParent(), media.getMediaPath(), 1, MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO));
            } else {
                album.setCount(album.getCount() + 1);
            }
        }
        return new ArrayList<>(folders.values());
    }

    public static void loadAlbums(Context context) {
        // The albums are sorted after the refill, so albumList follows the saved sort preference
        // instead of the load order.
        ArrayList<superAlbum> albums = folders(queryVideos(context, null));
        ExtraKeys.albumList.clear();
        ExtraKeys.albumList.addAll(albums);
        sortAlbums(context);
    }

    public static void loadVideos(Context context) {
        ArrayList<superCustomMedia> videos = queryVideos(context, null);
        ExtraKeys.mediaList.clear();
        ExtraKeys.mediaList.addAll(videos);
    }

    /** The timeline: the folder's videos and one section per taken date, in list order. */
    public static void loadAllVideos(Context context) {
        ArrayList<superCustomMedia> videos = queryVideos(context, bucketOf(context));
        ArrayList<superSection> sections = new ArrayList<>();
        for (superCustomMedia media : videos) {
            // Only the last section is compared, so sections merge adjacent runs only; the
            // datetaken DESC order puts same-day videos next to each other. For example, dates X,
            // X, Y give sections (X, 2) and (Y, 1).
            superSection last = sections.isEmpty() ? null : sections.get(sections.size() - 1);
            if (last != null && last.getTimestamp().equals(media.getMediaTakenTime())) {
                last.setItemCount(last.getItemCount() + 1);
            } else {
                sections.add(new superSection(media.getMediaTakenTime(), 1));
            }
        }
        // Both lists are replaced together, so the section counts line up with allVideos.
        ExtraKeys.allVideos.clear();
        ExtraKeys.allVideos.addAll(videos);
        ExtraKeys.momentGroups.clear();
        ExtraKeys.momentGroups.addAll(sections);
    }

    public static void loadScannedVideos(Context context) {
        ArrayList<superCustomMedia> videos = queryVideos(context, bucketOf(context));
        ExtraKeys.scannedVideos.clear();
        ExtraKeys.scannedVideos.addAll(videos);
    }

    /** The folders offered by "Copy To". */
    public static void loadFolderVideos(Context context) {
        // Unlike loadAlbums, this result is not sorted, so folders stay in the order of their
        // newest video.
        ArrayList<superAlbum> albums = folders(queryVideos(context, null));
        ExtraKeys.folderVideos.clear();
        ExtraKeys.folderVideos.addAll(albums);
    }
}
