/*
 * Robolectric tests for PrefUtil storage, the DbHelper tables for favourites, private media and
 * play history, and the FileUtils loaders over sample media that TestMedia installs. The loaders
 * leave their results in static ExtraKeys lists, which each test reads after the call.
 */
package app.albumlist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.database.Cursor;
import android.database.sqlite.SQLiteConstraintException;
import android.provider.MediaStore;

import com.belmevik.hdvideoplayer.TestMedia;
import com.belmevik.hdvideoplayer.player.video_model.DbModel;
import com.belmevik.hdvideoplayer.player.video_model.superAlbum;
import com.belmevik.hdvideoplayer.player.video_model.superCustomMedia;
import com.belmevik.hdvideoplayer.player.video_model.superCustomMediaPrivate;
import com.belmevik.hdvideoplayer.player.video_model.superSection;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CoreDataTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * The id also sets the third argument to 1000 times the id; for example, id 7 gives 7000. All
     * other fields are fixed.
     */
    private static superCustomMedia media(int id, String path) {
        return new superCustomMedia(id, 3, 1000L * id, "01 Jan 2024", "b1", "Movies", path);
    }

    @Test
    public void prefUtilReadsZeroUntilWrittenThenKeepsValues() {
        // An unwritten key reads back as "0", not as null or empty.
        assertEquals("0", PrefUtil.getString(app, "OneTime"));
        PrefUtil.putString(app, "OneTime", "1");
        assertEquals("1", PrefUtil.getString(app, "OneTime"));

        // The date round-trips to the exact millisecond.
        PrefUtil.saveDate(app, new Date(123456000L));
        assertEquals(123456000L, PrefUtil.getStartTime(app).getTime());
        PrefUtil.setSortType(app, PrefUtil.SORT_SIZE_DESC);
        assertEquals(PrefUtil.SORT_SIZE_DESC, PrefUtil.getSortType(app));
    }

    @Test
    public void favouritesAreAddedCheckedAndRemoved() {
        DbHelper db = new DbHelper(app);
        db.addFavourite(media(7, "/x/a.mp4"));
        assertTrue(db.isFavourite(7));
        // Adding the same media a second time must throw SQLiteConstraintException; the table
        // keeps a single row for it.
        try {
            db.addFavourite(media(7, "/x/a.mp4"));
            throw new AssertionError("a second add of the same media must be refused");
        } catch (SQLiteConstraintException expected) {
        }
        // The refused duplicate leaves the first row in place and readable.
        assertEquals("/x/a.mp4", db.getFavourites().get(0).getMediaPath());

        db.removeFavourite(7);
        assertFalse(db.isFavourite(7));
        assertTrue(db.getFavourites().isEmpty());
    }

    @Test
    public void privateMediaKeepsBothPathsAndIsRemovedByMediaId() {
        DbHelper db = new DbHelper(app);
        db.addPrivateMedia(media(3, "/x/a.mp4"), "/x/hidden1");
        db.addPrivateMedia(media(4, "/x/b.mp4"), "/x/hidden2");

        // Rows come back in insertion order, each keeping both its original path and its new path.
        ArrayList<superCustomMediaPrivate> list = db.getPrivateMedia();
        assertEquals(2, list.size());
        assertEquals("/x/a.mp4", list.get(0).getMediaPath());
        assertEquals("/x/hidden1", list.get(0).getMediaNewPath());

        // removeMedia takes a media id; removing 3 must leave only the row for id 4.
        db.removeMedia(3);
        assertEquals(1, db.getPrivateMedia().size());
        assertEquals(4, db.getPrivateMedia().get(0).getMediaId());
    }

    @Test
    public void historyIsSavedOncePerPathAndUpdated() {
        DbHelper db = new DbHelper(app);
        db.saveProgress("/x/a.mp4", 1500, 10);
        // A second save for the same path updates the row instead of adding one, so the list holds
        // one row carrying the last values, 4200 and 40.
        db.saveProgress("/x/a.mp4", 4200, 40);

        List<DbModel> all = db.getAll();
        assertEquals(1, all.size());
        DbModel saved = db.get(all.get(0).getId());
        assertEquals(4200, saved.getDuration());
        assertEquals(40, saved.getPercentage());
        // An unknown id gives a model with id 0 rather than null.
        assertEquals(0, db.get(999).getId());
    }

    @Test
    public void folderLoaderCountsAndSortsFolders() throws Exception {
        File root = TestMedia.install(null);
        File movies = new File(root, "Movies");
        // The copy gives Movies two videos against one in Camera, so Movies sorts last by size
        // ascending and first by size descending.
        FileUtils.copyFile(new File(movies, "clip.mp4").getPath(), new File(movies, "second.mp4").getPath());

        // Each row holds a sort key, the folder expected first and the folder expected second.
        String[][] orders = {
                {PrefUtil.SORT_NAME_ASC, "Camera", "Movies"}, {PrefUtil.SORT_NAME_DESC, "Movies", "Camera"},
                {PrefUtil.SORT_SIZE_ASC, "Camera", "Movies"}, {PrefUtil.SORT_SIZE_DESC, "Movies", "Camera"}};
        for (String[] order : orders) {
            PrefUtil.setSortType(app, order[0]);
            FileUtils.loadAlbums(app);
            // The sort key is passed as the failure message, so a failing assertion names the
            // order it broke under.
            assertEquals(order[0], 2, ExtraKeys.albumList.size());
            assertEquals(order[0], order[1], ExtraKeys.albumList.get(0).getMediaBucketName());
            assertEquals(order[0], order[2], ExtraKeys.albumList.get(1).getMediaBucketName());
        }
        // The counts are checked on the last load, SIZE_DESC, and they don't depend on the order.
        for (superAlbum album : ExtraKeys.albumList) {
            assertEquals(album.getMediaBucketName().equals("Movies") ? 2 : 1, album.getCount());
        }
    }

    @Test
    public void dateSectionsFollowTheListAndSumToIt() throws Exception {
        File root = TestMedia.install(null);
        File movies = new File(root, "Movies");
        File older = new File(movies, "older.mp4");
        FileUtils.copyFile(new File(movies, "clip.mp4").getPath(), older.getPath());
        // 3 × 24 × 3600 × 1000 = 259,200,000 ms, three days back, so this copy's date differs from
        // the other two videos'.
        older.setLastModified(System.currentTimeMillis() - 3L * 24 * 3600 * 1000);

        FileUtils.loadAllVideos(app);
        int sum = 0;
        int index = 0;
        // A running index walks allVideos: each section must cover the next getItemCount videos
        // and share their timestamp, so sections are contiguous runs of the list.
        for (superSection section : ExtraKeys.momentGroups) {
            for (int i = 0; i < section.getItemCount(); i++) {
                assertEquals(section.getTimestamp(), ExtraKeys.allVideos.get(index++).getMediaTakenTime());
            }
            sum += section.getItemCount();
        }
        assertEquals(3, ExtraKeys.allVideos.size());
        assertEquals(ExtraKeys.allVideos.size(), sum);
        // Three videos in two date sections: the back-dated one in its own section, the other two
        // together.
        assertEquals(2, ExtraKeys.momentGroups.size());
    }

    @Test
    public void copyThenDeleteRemovesTheFileAndItsMediaRow() throws Exception {
        File root = TestMedia.install(null);
        File copy = new File(root, "Movies/copy.mp4");
        // copyFile reports success with true.
        assertTrue(FileUtils.copyFile(new File(root, "Movies/clip.mp4").getPath(), copy.getPath()));
        FileUtils.loadVideos(app);
        superCustomMedia copied = null;
        // The rescanned list is searched by absolute path to find the new copy.
        for (superCustomMedia m : ExtraKeys.mediaList) {
            if (m.getMediaPath().equals(copy.getAbsolutePath())) {
                copied = m;
            }
        }
        assertEquals(new File(root, "Movies/clip.mp4").length(), copy.length());

        // Deleting must remove both the file and its MediaStore row; the query on _data confirms
        // that no row remains.
        assertTrue(FileUtils.deleteMedia(app, copied));
        assertFalse(copy.exists());
        try (Cursor cursor = app.getContentResolver().query(MediaStore.Files.getContentUri("external"),
                new String[]{"_id"}, "_data=?", new String[]{copy.getAbsolutePath()}, null)) {
            assertEquals(0, cursor.getCount());
        }
        // A fresh scan after the delete must no longer list the copy.
        FileUtils.loadVideos(app);
        assertEquals(2, ExtraKeys.mediaList.size());
    }
}
