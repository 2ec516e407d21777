/*
 * Robolectric tests that drive the favourites grid, the full-screen media viewer and the slideshow
 * against real files and a real DbHelper database. setUp installs test media, copies photo.jpg to
 * beach.jpg and builds three superCustomMedia rows for them. Each test then seeds favourites, or
 * the static lists ExtraKeys.momentVideos and FavouriteHolder.items that the screens read, before
 * it launches an activity. AsyncTask work runs inline, and the main looper is idled by hand, so
 * posted results and delayed runnables land at known points. tearDown destroys every viewer and
 * slideshow recorded in viewers and shows, which stops them from reaching into the shared static
 * lists later.
 */
package com.belmevik.hdvideoplayer.player.video_activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.belmevik.hdvideoplayer.R;
import com.belmevik.hdvideoplayer.TestMedia;
import com.belmevik.hdvideoplayer.player.video_model.superCustomMedia;
import com.belmevik.hdvideoplayer.player.video_model.superCustomMediaPrivate;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import app.albumlist.DbHelper;
import app.albumlist.ExtraKeys;
import app.albumlist.FavouriteFragment;
import app.albumlist.FavouriteHolder;
import app.albumlist.FileUtils;

@RunWith(RobolectricTestRunner.class)
public class ViewerTest {
    /**
     * Shared by media() for the metadata data source, by DbHelper and by the intents that the
     * tests build.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private DbHelper db;
    /**
     * Built fresh in each setUp: photo is Camera/photo.jpg, clip is Movies/clip.mp4 and photo2 is
     * Camera/beach.jpg, with ids 1, 2 and 3.
     */
    private superCustomMedia photo;
    private superCustomMedia clip;
    private superCustomMedia photo2;
    /**
     * Set by hostFavourites() and read afterwards by the tests for its view and its actionMode.
     */
    private FavouriteFragment favourites;
    /**
     * Every slideshow and viewer built through the helpers is kept here so that tearDown can
     * destroy it.
     */
    private final List<ActivityController<Video_SlideShowActivity>> shows = new ArrayList<>();
    private final List<ActivityController<Video_ShowImageActivity>> viewers = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        // Background work runs at once; its results still wait for the main looper.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // The tests rely on the returned root holding Camera/photo.jpg and Movies/clip.mp4.
        File root = TestMedia.install(null);
        File camera = new File(root, "Camera");
        // beach.jpg must exist before media() runs, because media() reads its lastModified time
        // and parent folder.
        FileUtils.copyFile(new File(camera, "photo.jpg").getPath(), new File(camera, "beach.jpg").getPath());
        // The ids differ so that db.isFavourite(getMediaId()) can tell the three items apart.
        photo = media(1, new File(camera, "photo.jpg"));
        clip = media(2, new File(root, "Movies/clip.mp4"));
        photo2 = media(3, new File(camera, "beach.jpg"));
        db = new DbHelper(app);
    }

    @After
    public void tearDown() {
        // A slideshow left running would keep paging the next test's shared list.
        for (ActivityController<Video_SlideShowActivity> show : shows) {
            // The controllers are walked through pause, stop and destroy in lifecycle order so
            // their callbacks run as they would on a device.
            show.pause().stop().destroy();
        }
        // A viewer left open would lay its pager out over the next test's list when an image loads late.
        for (ActivityController<Video_ShowImageActivity> viewer : viewers) {
            viewer.pause().stop().destroy();
        }
    }

    private superCustomMedia media(int id, File file) {
        // Only the .mp4 suffix decides whether the item is treated as a video.
        boolean video = file.getName().endsWith(".mp4");
        if (video) {
            // The rows read the duration with MediaMetadataRetriever, as a device would from the file.
            ShadowMediaMetadataRetriever.addMetadata(DataSource.toDataSource(app, Uri.fromFile(file)), 9, "5000");
            // The same value is registered under both the content data source and the plain path,
            // so a lookup made either way finds it.
            ShadowMediaMetadataRetriever.addMetadata(file.getAbsolutePath(), 9, "5000");
        }
        // The type code is 3 for a video and 1 otherwise, and the folder is the parent directory's
        // name; lastModified gives 0 for a file that does not exist.
        return new superCustomMedia(id, video ? 3 : 1, file.lastModified(), "01 Jan 2024", "b", file.getParentFile().getName(), file.getAbsolutePath());
    }

    private static void idle() {
        // Runs the main-looper tasks that are already due, without moving the clock forward.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Hosts the favourite tab in a bare FragmentActivity and loads it. */
    private ActivityController<FragmentActivity> hostFavourites() {
        ActivityController<FragmentActivity> host = Robolectric.buildActivity(FragmentActivity.class).setup();
        favourites = new FavouriteFragment();
        // commitNow attaches the fragment at once, and the idle() that follows delivers its first
        // load.
        host.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, favourites).commitNow();
        idle();
        return host;
    }

    private Video_ShowImageActivity openViewer(String type, int position, superCustomMedia... items) {
        // The list is replaced rather than appended to, so the position indexes only the given
        // items.
        ExtraKeys.momentVideos.clear();
        ExtraKeys.momentVideos.addAll(Arrays.asList(items));
        Intent intent = new Intent(app, Video_ShowImageActivity.class).putExtra(ExtraKeys.POSITION, position).putExtra("image_type", type);
        // The controller is recorded for tearDown, and the activity is read back from the end of
        // the list.
        viewers.add(Robolectric.buildActivity(Video_ShowImageActivity.class, intent).setup());
        idle();
        return viewers.get(viewers.size() - 1).get();
    }

    private static String title(Video_ShowImageActivity viewer) {
        // The toolbar title has the form "N of M", counted from 1.
        return ((TextView) viewer.findViewById(R.id.tvTooltitle)).getText().toString();
    }

    private static Dialog menuDialog(Video_ShowImageActivity viewer, int item) {
        shadowOf(viewer).clickMenuItem(item);
        idle();
        // getLatestDialog returns the most recently shown dialog, so this relies on the clicked
        // item showing one.
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void favouriteTabLoadsOnResumeAndSwipeAndOpensItems() {
        ActivityController<FragmentActivity> host = hostFavourites();
        View empty = favourites.getView().findViewById(R.id.llNomedia);
        // With no favourites, the empty-state view is shown.
        assertEquals(View.VISIBLE, empty.getVisibility());

        db.addFavourite(clip);
        db.addFavourite(photo);
        SwipeRefreshLayout swipe = favourites.getView().findViewById(R.id.swipeFav);
        ((SwipeRefreshLayout.OnRefreshListener) ReflectionHelpers.getField(swipe, "mListener")).onRefresh();
        idle();
        GridView grid = favourites.getView().findViewById(R.id.gridFav);
        assertEquals(2, grid.getAdapter().getCount());
        assertEquals(View.GONE, empty.getVisibility());
        // The refresh indicator must be cleared once the reload completes.
        assertFalse(swipe.isRefreshing());

        db.addFavourite(photo2);
        // A pause and resume reloads the list on its own, so the third favourite appears without a
        // swipe.
        host.pause().resume();
        idle();
        assertEquals(3, grid.getAdapter().getCount());
        // Row 0 is the clip, which was favourited first.
        assertTrue(TestMedia.texts(grid.getAdapter().getView(0, null, grid)).contains("clip.mp4"));

        // A video row opens the player with its path, while an image row (position 1, the photo)
        // opens the viewer in "fav" mode at that same position.
        grid.performItemClick(null, 0, 0);
        Intent player = shadowOf(host.get()).getNextStartedActivity();
        assertEquals(Video_ActivityPlayer.class.getName(), player.getComponent().getClassName());
        assertEquals("SINGAL", player.getStringExtra("FROM"));
        assertEquals(clip.getMediaPath(), player.getStringExtra("video_path"));

        grid.performItemClick(null, 1, 1);
        Intent viewer = shadowOf(host.get()).getNextStartedActivity();
        assertEquals(Video_ShowImageActivity.class.getName(), viewer.getComponent().getClassName());
        assertEquals("fav", viewer.getStringExtra("image_type"));
        assertEquals(1, viewer.getIntExtra(ExtraKeys.POSITION, -1));
    }

    @Test
    public void unfavouriteOfTwoCheckedRowsRemovesExactlyThose() {
        db.addFavourite(clip);
        db.addFavourite(photo);
        db.addFavourite(photo2);
        hostFavourites();
        GridView grid = favourites.getView().findViewById(R.id.gridFav);
        // A long press starts the selection mode with its row checked; a tap then checks another.
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        View row = grid.getChildAt(0);
        long down = SystemClock.uptimeMillis();
        // The press lands at the centre of row 0; the clock then moves past the tap timeout and
        // the long-press timeout, so the long press fires before the up event.
        grid.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, row.getWidth() / 2f, row.getHeight() / 2f, 0));
        ShadowLooper.idleMainLooper(ViewConfiguration.getTapTimeout() + 10, TimeUnit.MILLISECONDS);
        ShadowLooper.idleMainLooper(ViewConfiguration.getLongPressTimeout(), TimeUnit.MILLISECONDS);
        grid.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, row.getWidth() / 2f, row.getHeight() / 2f, 0));
        assertEquals("1 Selected", favourites.actionMode.getTitle().toString());
        // A tap on position 2 adds it to the selection, so rows 0 and 2 (clip and photo2) end up
        // checked and row 1 (photo) does not.
        grid.performItemClick(null, 2, 2);
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        assertEquals(View.VISIBLE, grid.getChildAt(0).findViewById(R.id.llSelected).getVisibility());
        assertEquals(View.GONE, grid.getChildAt(1).findViewById(R.id.llSelected).getVisibility());
        assertEquals("2 Selected", favourites.actionMode.getTitle().toString());

        // Unfavouriting ends the action mode and leaves only the unchecked photo, both in the grid
        // and in the database.
        favourites.actionMode.getMenu().performIdentifierAction(R.id.icon_unfav, 0);
        idle();
        assertNull(favourites.actionMode);
        assertEquals("Favourite Item removed", ShadowToast.getTextOfLatestToast());
        assertEquals(1, grid.getAdapter().getCount());
        assertEquals(photo.getMediaPath(), FavouriteHolder.items.get(0).getMediaPath());
        assertFalse(db.isFavourite(clip.getMediaId()));
        assertTrue(db.isFavourite(photo.getMediaId()));
        assertFalse(db.isFavourite(photo2.getMediaId()));
    }

    @Test
    public void viewerPagesTogglesHeartsAndOpensPlayerAndSlideshow() {
        // Position 1 of two items opens on the clip, so the title reads "2 of 2".
        Video_ShowImageActivity viewer = openViewer("moment", 1, photo, clip);
        assertEquals("2 of 2", title(viewer));
        View fav = viewer.findViewById(R.id.ivFav);
        View unFav = viewer.findViewById(R.id.ivUnFav);
        // The clip starts out as not a favourite, so only the unfavourite icon is visible.
        assertEquals(View.VISIBLE, unFav.getVisibility());

        // Each tap writes to the database at once and swaps which of the two heart icons is shown.
        unFav.performClick();
        assertTrue(db.isFavourite(clip.getMediaId()));
        assertEquals(View.VISIBLE, fav.getVisibility());
        assertEquals(View.GONE, unFav.getVisibility());
        fav.performClick();
        assertFalse(db.isFavourite(clip.getMediaId()));
        assertEquals(View.GONE, fav.getVisibility());
        assertEquals(View.VISIBLE, unFav.getVisibility());

        // The play icon of the video page opens the player.
        ViewPager pager = viewer.findViewById(R.id.viewpager);
        View page = null;
        // The pager keeps neighbouring pages as children, so the page to use is found by its
        // visible play icon rather than by its index.
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (pager.getChildAt(i).findViewById(R.id.ivVideo).getVisibility() == View.VISIBLE) {
                page = pager.getChildAt(i);
            }
        }
        page.findViewById(R.id.ivVideo).performClick();
        Intent player = shadowOf(viewer).getNextStartedActivity();
        assertEquals(Video_ActivityPlayer.class.getName(), player.getComponent().getClassName());
        assertEquals(clip.getMediaPath(), player.getStringExtra("video_path"));
        assertEquals("SINGAL", player.getStringExtra("FROM"));

        // The title follows the page only after the main looper has run.
        pager.setCurrentItem(0);
        idle();
        assertEquals("1 of 2", title(viewer));
        shadowOf(viewer).clickMenuItem(R.id.menu_slide);
        Intent slide = shadowOf(viewer).getNextStartedActivity();
        assertEquals(Video_SlideShowActivity.class.getName(), slide.getComponent().getClassName());
        // The slideshow starts from the page that is current, here 0.
        assertEquals(0, slide.getIntExtra(ExtraKeys.POSITION, -1));
    }

    @Test
    public void viewerShowsDetailsSharesAndHidesToPrivate() {
        Video_ShowImageActivity viewer = openViewer("moment", 0, photo, clip);
        Dialog details = menuDialog(viewer, R.id.menu_detail);
        assertTrue(TestMedia.texts(details.getWindow().getDecorView()).containsAll(Arrays.asList("photo.jpg", photo.getMediaPath())));
        // The width and height shown are read from photo.jpg itself.
        assertEquals("64", ((TextView) details.findViewById(R.id.tvWidthAns)).getText().toString());
        assertEquals("48", ((TextView) details.findViewById(R.id.tvHeightAns)).getText().toString());

        shadowOf(viewer).clickMenuItem(R.id.menu_share);
        Intent chooser = shadowOf(viewer).getNextStartedActivity();
        // Sharing goes through a chooser whose wrapped intent carries the file Uri as its stream.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        ArrayList<Uri> streams = share.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        assertTrue(streams.get(0).toString().endsWith("photo.jpg"));

        Dialog ask = menuDialog(viewer, R.id.lock);
        // Confirming the hide copies the file and deletes the original, and the private row keeps
        // both the old path and the new path.
        ask.findViewById(R.id.yes).performClick();
        idle();
        assertEquals("Added into private", ShadowToast.getTextOfLatestToast());
        assertFalse(new File(photo.getMediaPath()).exists());
        List<superCustomMediaPrivate> hidden = db.getPrivateMedia();
        assertEquals(1, hidden.size());
        assertEquals(photo.getMediaPath(), hidden.get(0).getMediaPath());
        File copy = new File(hidden.get(0).getMediaNewPath());
        assertTrue(copy.exists());
        // The copy stays in the original folder under a generated name that is 30 characters long.
        assertEquals(new File(photo.getMediaPath()).getParent(), copy.getParent());
        assertEquals(30, copy.getName().length());
        // The hidden item leaves the shared list, and the viewer stays open on the one page that
        // is left.
        assertEquals(1, ExtraKeys.momentVideos.size());
        assertEquals("1 of 1", title(viewer));
        assertFalse(viewer.isFinishing());
    }

    @Test
    public void aHideWhoseCopyFailsClosesItsProgressAndKeepsThePage() {
        Video_ShowImageActivity viewer = openViewer("moment", 0, photo, clip);
        // The file went away (another app removed it), so the copy cannot be made.
        new File(photo.getMediaPath()).delete();
        menuDialog(viewer, R.id.lock).findViewById(R.id.yes).performClick();
        idle();
        // The latest dialog here is the one shown while hiding; it must be closed, no private row
        // is written and the page list is unchanged.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(db.getPrivateMedia().isEmpty());
        assertEquals("1 of 2", title(viewer));
    }

    @Test
    public void renameKeepsTheExtensionAndRefusesAnEmptyName() {
        Video_ShowImageActivity viewer = openViewer("moment", 0, photo, clip);
        Dialog rename = menuDialog(viewer, R.id.menu_rename);
        EditText field = rename.findViewById(R.id.txtRename);
        // The field offers the name without its extension.
        assertEquals("photo", field.getText().toString());

        field.setText("");
        rename.findViewById(R.id.txtDialogConfirm).performClick();
        // An empty name sets an error on the field and leaves both the dialog and the file
        // untouched.
        assertEquals("Image name can not be empty!", field.getError().toString());
        assertTrue(rename.isShowing());
        assertTrue(new File(photo.getMediaPath()).exists());

        String old = photo.getMediaPath();
        field.setText("holiday");
        rename.findViewById(R.id.txtDialogConfirm).performClick();
        // A valid name closes the dialog, moves the file to holiday.jpg in the same folder and
        // updates the entry in momentVideos.
        assertFalse(rename.isShowing());
        assertFalse(new File(old).exists());
        File renamed = new File(new File(old).getParent(), "holiday.jpg");
        assertTrue(renamed.exists());
        assertEquals(renamed.getPath(), ExtraKeys.momentVideos.get(0).getMediaPath());
    }

    @Test
    public void favouritesFollowARenameAndAHideInTheViewer() {
        // A video with id 4 that sits in the photo's folder.
        superCustomMedia trip = media(4, new File(new File(photo.getMediaPath()).getParent(), "trip.mp4"));
        Video_ShowImageActivity viewer = openViewer("moment", 0, clip, trip);
        ViewPager pager = viewer.findViewById(R.id.viewpager);
        // Favourites the clip on page 0, then the trip on page 1.
        viewer.findViewById(R.id.ivUnFav).performClick();
        pager.setCurrentItem(1);
        idle();
        viewer.findViewById(R.id.ivUnFav).performClick();
        pager.setCurrentItem(0);
        idle();
        Dialog rename = menuDialog(viewer, R.id.menu_rename);
        ((EditText) rename.findViewById(R.id.txtRename)).setText("concert");
        rename.findViewById(R.id.txtDialogConfirm).performClick();
        // The rename keeps the .mp4 extension and the folder.
        File renamed = new File(new File(clip.getMediaPath()).getParent(), "concert.mp4");
        assertTrue(renamed.exists());
        // Called only to register duration metadata for the new path; the returned row is not
        // used.
        media(2, renamed);
        pager.setCurrentItem(1);
        idle();
        // Hides the trip, which is on page 1.
        menuDialog(viewer, R.id.lock).findViewById(R.id.yes).performClick();
        idle();
        assertFalse(new File(trip.getMediaPath()).exists());

        ActivityController<FragmentActivity> host = hostFavourites();
        GridView grid = favourites.getView().findViewById(R.id.gridFav);
        // Only the favourite under its new name remains: the rename moved the favourite's path and
        // the hide dropped the trip's favourite.
        assertEquals(1, grid.getAdapter().getCount());
        assertTrue(TestMedia.texts(grid.getAdapter().getView(0, null, grid)).contains("concert.mp4"));
        grid.performItemClick(null, 0, 0);
        assertEquals(renamed.getPath(), shadowOf(host.get()).getNextStartedActivity().getStringExtra("video_path"));
    }

    @Test
    public void deletingTheLastPageRemovesFileAndFavouriteAndClosesTheViewer() {
        db.addFavourite(photo);
        db.addFavourite(photo2);
        // A viewer opened in "fav" mode pages through FavouriteHolder.items, so the list is filled
        // from the database first.
        FavouriteHolder.items = db.getFavourites();
        Intent intent = new Intent(app, Video_ShowImageActivity.class).putExtra(ExtraKeys.POSITION, 0).putExtra("image_type", "fav");
        Video_ShowImageActivity viewer = Robolectric.buildActivity(Video_ShowImageActivity.class, intent).setup().get();
        assertEquals("1 of 2", title(viewer));

        Dialog ask = menuDialog(viewer, R.id.delete);
        // Cancel leaves the file in place.
        ask.findViewById(R.id.tvCopyCancel).performClick();
        assertTrue(new File(photo.getMediaPath()).exists());

        // Confirming deletes the file and its favourite, shrinks both the holder and the pager to
        // one, and keeps the viewer open.
        menuDialog(viewer, R.id.delete).findViewById(R.id.txtDialogConfirm).performClick();
        idle();
        assertEquals("Delete successful", ShadowToast.getTextOfLatestToast());
        assertFalse(new File(photo.getMediaPath()).exists());
        assertFalse(db.isFavourite(photo.getMediaId()));
        assertEquals(1, FavouriteHolder.items.size());
        assertEquals(1, ((ViewPager) viewer.findViewById(R.id.viewpager)).getAdapter().getCount());
        assertEquals("1 of 1", title(viewer));
        assertFalse(viewer.isFinishing());

        // Deleting the only page left closes the viewer.
        menuDialog(viewer, R.id.delete).findViewById(R.id.txtDialogConfirm).performClick();
        idle();
        assertFalse(new File(photo2.getMediaPath()).exists());
        assertTrue(viewer.isFinishing());
    }

    private Video_SlideShowActivity slideshow(int from) {
        Video_ShowImageActivity viewer = openViewer("moment", from, photo, clip, photo2);
        shadowOf(viewer).clickMenuItem(R.id.menu_slide);
        // The slideshow is built from the exact intent that the viewer started, so it gets the
        // viewer's position.
        Intent intent = shadowOf(viewer).getNextStartedActivity();
        shows.add(Robolectric.buildActivity(Video_SlideShowActivity.class, intent).setup());
        return shows.get(shows.size() - 1).get();
    }

    @Test
    public void slideshowAdvancesEveryTwoSecondsAndLeavesAfterTheLast() {
        Video_SlideShowActivity show = slideshow(0);
        ViewPager pager = show.findViewById(R.id.viewpager);
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(0, pager.getCurrentItem());
        // The first step comes within one second of setup, and each later step after two more
        // seconds.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(1, pager.getCurrentItem());
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertEquals(2, pager.getCurrentItem());
        assertFalse(show.isFinishing());
        // The last image gets its two seconds, then the show ends.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertTrue(show.isFinishing());
    }

    @Test
    public void slideshowLeavesOnTouchOrBack() {
        Video_SlideShowActivity show = slideshow(1);
        ViewPager pager = show.findViewById(R.id.viewpager);
        assertEquals(1, pager.getCurrentItem());
        long now = SystemClock.uptimeMillis();
        // A single down event is enough to finish the slideshow.
        pager.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        assertTrue(show.isFinishing());

        show = slideshow(0);
        show.onBackPressed();
        assertTrue(show.isFinishing());
        pager = show.findViewById(R.id.viewpager);
        // Five seconds after Back the pager has not moved, so going back also stopped the timer.
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        assertEquals(0, pager.getCurrentItem());
    }

    private static void pullToRefresh(View root) {
        SwipeRefreshLayout swipe = root.findViewById(R.id.swipeFav);
        ((SwipeRefreshLayout.OnRefreshListener) ReflectionHelpers.getField(swipe, "mListener")).onRefresh();
    }

    @Test
    public void favouritesShowAGoneVideoAndEndASelectionOnReload() {
        // A favourite video deleted since: no file, so no duration either.
        File gone = new File(new File(clip.getMediaPath()).getParent(), "gone.mp4");
        // The file never existed, so lastModified is 0 and no duration metadata is registered,
        // which makes the row show "00:00".
        db.addFavourite(new superCustomMedia(4, 3, 0L, "01 Jan 2024", "b", "Movies", gone.getPath()));
        db.addFavourite(photo);
        hostFavourites();
        // The activity and the fragment use the same grid id, so the loop below checks both
        // screens the same way.
        Video_FavouriteActivity screen = Robolectric.buildActivity(Video_FavouriteActivity.class).setup().get();
        idle();
        List<String> row = TestMedia.texts(((GridView) favourites.getView().findViewById(R.id.gridFav)).getChildAt(0));
        assertTrue(row.contains("gone.mp4") && row.contains("00:00"));
        for (View root : new View[]{favourites.getView(), screen.getWindow().getDecorView()}) {
            GridView grid = root.findViewById(R.id.gridFav);
            // Checking an item by hand must also be cleared by a reload, which ends the action
            // mode while the rows stay.
            grid.setItemChecked(1, true);
            idle();
            pullToRefresh(root);
            idle();
            assertEquals(2, grid.getChildCount());
            assertEquals(0, grid.getCheckedItemCount());
        }
        assertNull(favourites.actionMode);
        assertNull(screen.actionMode);
    }

    @Test
    public void aReloadWhileDurationsAreReadKeepsTheGrid() {
        db.addFavourite(clip);
        db.addFavourite(photo);
        hostFavourites();
        // Background work now waits, as behind a busy UI thread.
        List<Runnable> background = new ArrayList<>();
        // From here on, background tasks are queued and run only when the test calls them.
        ShadowPausedAsyncTask.overrideExecutor(background::add);
        pullToRefresh(favourites.getView());
        // Runs the first refresh's load; the idle() after it draws the rows and queues their
        // duration reads.
        background.remove(0).run();
        idle(); // the rows are drawn and their durations are read in the background
        db.removeFavourite(photo.getMediaId()); // the photo is unfavourited in the viewer
        pullToRefresh(favourites.getView());
        // Runs the stale duration reads together with the second load, and the grid must still
        // show just the one remaining favourite.
        background.forEach(Runnable::run);
        idle();
        assertEquals(1, ((GridView) favourites.getView().findViewById(R.id.gridFav)).getAdapter().getCount());
    }
}
