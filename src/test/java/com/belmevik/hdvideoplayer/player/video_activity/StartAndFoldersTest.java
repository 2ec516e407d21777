/*
 * Drives the launch flow and the folder screens over the sample media: the splash's permission
 * request and delay, the main tabs and exit prompt, the Video tab's folder list with sorting and
 * refresh, the folder menus, the per-folder timeline with its selection actions, album creation
 * and the timeline date range. AsyncTask work is captured in the static background list instead of
 * running at once, and idle() drains it one task at a time, with a second of main-looper time
 * before the first task and after each, so lists are checked once their loads finish. openMain()
 * builds the media layout the folder tests rely on by copying clip.mp4 and stamping modification
 * times. row(), titles() and choose() then find rows and menu items by their shown text or id
 * rather than by a fixed position.
 */
package com.belmevik.hdvideoplayer.player.video_activity;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.provider.MediaStore;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.belmevik.hdvideoplayer.R;
import com.belmevik.hdvideoplayer.TestMedia;
import com.belmevik.hdvideoplayer.player.video_model.superCustomMedia;
import com.belmevik.hdvideoplayer.player.video_model.superCustomMediaPrivate;
import com.google.android.material.tabs.TabLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

import app.albumlist.DbHelper;
import app.albumlist.ExtraKeys;
import app.albumlist.FileUtils;
import app.albumlist.MomentFragment;
import app.albumlist.PrefUtil;
import app.albumlist.VideoAlbumFragment;

@RunWith(RobolectricTestRunner.class)
public class StartAndFoldersTest {
    /**
     * Robolectric's application, used for permissions, toasts, popups and the database helper.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The Movies folder under the freshly installed root; openMain sets it.
     */
    private File movies;
    /**
     * The Camera folder, which holds trip.mp4 and photo.jpg; openMain sets it.
     */
    private File camera;
    /**
     * Today at 12 in the local zone; only the hour is set, so minutes and seconds keep the current
     * clock's values.
     */
    private long today;
    /**
     * Exactly three days before today, 259,200,000 ms earlier, at the same time of day.
     */
    private long older;

    /** AsyncTask work, run by idle() after the main thread has drawn, as on a device. */
    private static final List<Runnable> background = new ArrayList<>();

    @Before
    public void setUp() {
        // The list is static, so any tasks left by an earlier test are dropped first.
        background.clear();
        // From here on, each AsyncTask is only queued; nothing runs until idle() takes it.
        ShadowPausedAsyncTask.overrideExecutor(background::add);
        // The selection action mode is static as well, so one left over from an earlier test is
        // cleared.
        MomentFragment.actionMode = null;
    }

    private static void idle() {
        // A second of looper time first lets posted UI work, such as drawing, happen before the
        // queued work, as on a device.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        while (!background.isEmpty()) {
            // Takes the oldest task first; because the loop checks the list again on every pass,
            // tasks queued by a task run too, each followed by another second of looper time.
            background.remove(0).run();
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        }
    }

    /** The screen the activity opened last (permission requests, which name no screen, are skipped). */
    private static Intent opened(Activity from) {
        Intent intent;
        // Skips intents that name no component, such as permission requests, unless they are
        // choosers; gives null once nothing started is left.
        while ((intent = shadowOf(from).getNextStartedActivity()) != null && intent.getComponent() == null
                && !Intent.ACTION_CHOOSER.equals(intent.getAction())) {
        }
        return intent;
    }

    private static void assertOpened(Class<?> screen, Intent intent) {
        // A null intent is compared as a null class name, so the failure shows which screen was
        // expected.
        assertEquals(screen.getName(), intent == null ? null : intent.getComponent().getClassName());
    }

    /** Movies: clip.mp4 and third.mp4 taken today, older.mp4 three days ago; Camera: trip.mp4 and photo.jpg. */
    private Video_MainActivity openMain() throws Exception {
        File root = TestMedia.install(null);
        movies = new File(root, "Movies");
        camera = new File(root, "Camera");
        Calendar noon = Calendar.getInstance();
        noon.set(Calendar.HOUR_OF_DAY, 12);
        today = noon.getTimeInMillis();
        // 3 × 24 × 3600 × 1000 = 259,200,000 ms, three days.
        older = today - 3L * 24 * 3600 * 1000;
        String[] names = {"third.mp4", "older.mp4", "clip.mp4"};
        // third.mp4 is dated an hour before today's noon, older.mp4 three days back, and clip.mp4
        // at noon, so the today section lists clip before third.
        long[] times = {today - 3600 * 1000, older, today};
        for (int i = 0; i < 3; i++) {
            // Only the first two names are copies of clip.mp4; the last pass just restamps the
            // original clip.mp4 with today's time.
            if (i < 2) {
                FileUtils.copyFile(new File(movies, "clip.mp4").getPath(), new File(movies, names[i]).getPath());
            }
            new File(movies, names[i]).setLastModified(times[i]);
        }
        Video_MainActivity main = Robolectric.buildActivity(Video_MainActivity.class).setup().get();
        // Lets the folder list finish loading before the test reads it.
        idle();
        return main;
    }

    private static VideoAlbumFragment albums(Video_MainActivity main) {
        // The first fragment of the main screen is the Video tab's album list.
        return (VideoAlbumFragment) main.getSupportFragmentManager().getFragments().get(0);
    }

    /** The list as the window draws it after a moment. */
    private static RecyclerView laidOut(RecyclerView list) {
        // Idling first lets the window lay out the rows, so getChildCount reflects what is drawn.
        idle();
        return list;
    }

    private static List<String> texts(RecyclerView list) {
        return TestMedia.texts(laidOut(list));
    }

    private static String title(View row) {
        // Tries, in order, the title view of a folder row, of a video row and of a date header;
        // the first one present gives the title.
        for (int id : new int[]{R.id.txtAlbum, R.id.vname, R.id.txtHeader}) {
            if (row.findViewById(id) != null) {
                return text(row, id);
            }
        }
        throw new AssertionError("untitled row");
    }

    private static View row(RecyclerView list, String text) {
        // The assert names the missing row; the index is taken from the laid-out children, so only
        // drawn rows can be found.
        assertTrue(text + " listed", titles(list).contains(text));
        return list.getChildAt(titles(list).indexOf(text));
    }

    /** Per row: a folder's or video's name, or a section's date. */
    private static List<String> titles(RecyclerView list) {
        List<String> titles = new ArrayList<>();
        // Only laid-out children are counted, so rows scrolled out of the window would not appear
        // here.
        for (int i = 0; i < laidOut(list).getChildCount(); i++) {
            titles.add(title(list.getChildAt(i)));
        }
        return titles;
    }

    /** Picks an item of the AppCompat popup menu last shown. */
    private void choose(int itemId) {
        // The AppCompat popup is a window whose content is a ListView of menu items, and it is
        // searched for the item with the given id.
        ListView items = (ListView) shadowOf(app).getLatestPopupWindow().getContentView();
        int i = 0;
        while (((android.view.MenuItem) items.getItemAtPosition(i)).getItemId() != itemId) {
            i++;
        }
        // Clicks the found row with both position and id set to its index.
        items.performItemClick(null, i, i);
    }

    /** Types a folder name into the name dialog and confirms it. */
    private static void name(String name) {
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.txtNewAlbum)).setText(name);
        // Confirming runs through click(), so the work that follows the confirmation has finished
        // by the time the caller checks anything.
        click(R.id.txtDialogConfirm);
    }

    /** Clicks a view of the dialog shown last. */
    private static void click(int id) {
        idle(); // the user reads the dialog first
        ShadowDialog.getLatestDialog().findViewById(id).performClick();
        // Idling after the click lets the work it started, including queued AsyncTasks, complete
        // before the caller asserts.
        idle();
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private static String text(Dialog dialog, int id) {
        // A dialog's views are looked up through its window's decor view.
        return text(dialog.getWindow().getDecorView(), id);
    }

    @Test
    public void splashWaitsAsksForStorageAndOpensMain() throws Exception {
        // With storage denied, the splash has to ask for it instead of going on to the main
        // screen.
        shadowOf(app).denyPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Activity denied = Robolectric.buildActivity(Video_SplashActivity.class).setup().get();
        // Six seconds of looper time is more than the splash delay.
        ShadowLooper.idleMainLooper(6, TimeUnit.SECONDS);
        ShadowActivity.PermissionsRequest request = shadowOf(denied).getLastRequestedPermission();
        // READ_EXTERNAL_STORAGE comes first in the request.
        assertEquals(Manifest.permission.READ_EXTERNAL_STORAGE, request.requestedPermissions[0]);
        // -1 is PackageManager.PERMISSION_DENIED, given here for both permissions.
        denied.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{-1, -1});
        idle();
        assertEquals("Storage Permission is Necessary..", ShadowToast.getTextOfLatestToast());
        // After a refusal the splash shows a toast and opens no screen.
        assertNull(opened(denied));

        // Installing the media also grants both storage permissions, so the second splash does not
        // ask.
        TestMedia.install(null);
        Activity splash = Robolectric.buildActivity(Video_SplashActivity.class).setup().get();
        // Nothing opens within four seconds and the main screen opens within the fifth, so the
        // delay falls between the two; afterwards the splash finishes.
        ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS);
        assertNull(opened(splash));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertOpened(Video_MainActivity.class, opened(splash));
        assertTrue(splash.isFinishing());
    }

    private static TextView label(TabLayout tabs, int tab) {
        return tabs.getTabAt(tab).getCustomView().findViewById(R.id.nav_label);
    }

    @Test
    public void mainShowsTabsOpensStatusAndVaultAndExitsFromFirstTab() throws Exception {
        Video_MainActivity main = openMain();
        TabLayout tabs = main.findViewById(R.id.tabs);
        // Tab labels take the selected color only on the current tab; the Video tab starts
        // selected.
        int selected = main.getColor(R.color.text_select_color);
        int unselected = main.getColor(R.color.text_unselect_color);
        String[] labels = {"VIDEO", "FAVOURITE", "SETTING"};
        for (int i = 0; i < 3; i++) {
            assertEquals(labels[i], label(tabs, i).getText().toString());
            assertEquals(i == 0 ? selected : unselected, label(tabs, i).getCurrentTextColor());
        }
        // Selecting the Setting tab moves the selected color from tab 0 to tab 2.
        tabs.getTabAt(2).select();
        idle();
        assertEquals(selected, label(tabs, 2).getCurrentTextColor());
        assertEquals(unselected, label(tabs, 0).getCurrentTextColor());

        main.findViewById(R.id.wa_status).performClick();
        assertOpened(Wa_Status.class, opened(main));
        // The vault button opens PIN setup until the "OneTime" preference is "1", and then opens
        // the private screen instead.
        main.findViewById(R.id.folder_lock).performClick();
        assertOpened(Video_SetLockSuperPinActivity.class, opened(main));
        PrefUtil.putString(main, "OneTime", "1");
        main.findViewById(R.id.folder_lock).performClick();
        assertOpened(Video_PrivateActivity.class, opened(main));

        ViewPager pager = main.findViewById(R.id.pager);
        // Back on another tab returns to the first tab and opens nothing; back on the first tab
        // opens the exit prompt.
        main.onBackPressed();
        assertEquals(0, pager.getCurrentItem());
        assertNull(opened(main));
        main.onBackPressed();
        Intent exit = opened(main);
        assertOpened(ExitActivity.class, exit);
        for (int answer : new int[]{R.id.no, R.id.yes}) {
            // A fresh prompt is built from the same intent for each answer, and both no and yes
            // finish it.
            Activity ask = Robolectric.buildActivity(ExitActivity.class, exit).setup().get();
            ask.findViewById(answer).performClick();
            assertTrue(ask.isFinishing());
        }
    }

    @Test
    public void leavingTheSplashEarlyOpensNothing() throws Exception {
        TestMedia.install(null);
        ActivityController<Video_SplashActivity> splash = Robolectric.buildActivity(Video_SplashActivity.class).setup();
        // Back is pressed and the splash destroyed before its delay runs out, so idling past the
        // delay must start nothing.
        splash.get().onBackPressed();
        splash.pause().stop().destroy();
        ShadowLooper.idleMainLooper(6, TimeUnit.SECONDS);
        assertNull(opened(splash.get()));
    }

    @Test
    public void storageGrantedOnFirstLaunchKeepsTheTabsAndFillsThePicker() throws Exception {
        TestMedia.install(null);
        String[] storage = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        // Denied at launch, so the main screen requests storage during setup.
        shadowOf(app).denyPermissions(storage);
        Video_MainActivity main = Robolectric.buildActivity(Video_MainActivity.class).setup().get();
        ShadowActivity.PermissionsRequest request = shadowOf(main).getLastRequestedPermission();
        shadowOf(app).grantPermissions(storage);
        // 0 is PackageManager.PERMISSION_GRANTED; the permissions are granted on the shadow before
        // the result arrives, as the system would.
        main.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{0, 0});
        idle();
        TabLayout tabs = main.findViewById(R.id.tabs);
        // After the grant the tabs still work, and selecting Favourite moves the selected color to
        // it.
        tabs.getTabAt(1).select();
        idle();
        assertEquals("FAVOURITE", label(tabs, 1).getText().toString());
        assertEquals(main.getColor(R.color.text_select_color), label(tabs, 1).getCurrentTextColor());
        assertEquals(main.getColor(R.color.text_unselect_color), label(tabs, 0).getCurrentTextColor());

        shadowOf(app).denyPermissions(storage);
        // The picker is built while storage is denied, so it requests storage itself; the single
        // grant result makes it load.
        ActivityController<Video_PhotoSelectActivity> picker = Robolectric.buildActivity(Video_PhotoSelectActivity.class,
                new Intent(app, Video_PhotoSelectActivity.class).putExtra("folderName", "Trips")).setup();
        shadowOf(app).grantPermissions(storage);
        request = shadowOf(picker.get()).getLastRequestedPermission();
        picker.get().onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{0});
        idle();
        // Without openMain, the plain install holds two videos, clip.mp4 and trip.mp4; photo.jpg
        // is not offered.
        assertEquals(2, picker.get().gridView.getAdapter().getCount());
    }

    @Test
    public void videoTabListsFoldersSortsTogglesAndRefreshes() throws Exception {
        Video_MainActivity main = openMain();
        VideoAlbumFragment fragment = albums(main);
        // Each folder row shows its name and its video count; Camera counts only trip.mp4, not the
        // photo.
        assertEquals(asList("Camera", "1 Videos", "Movies", "3 Videos"), texts(fragment.recyclerView));

        // Each entry lists the menu item, the stored sort constant, the label shown and the folder
        // expected first; Movies holds three videos, so it comes first by size descending.
        Object[][] orders = {{R.id.nameDes, PrefUtil.SORT_NAME_DESC, "By Name DESC", "Movies"},
                {R.id.nameAsc, PrefUtil.SORT_NAME_ASC, "By Name ASC", "Camera"},
                {R.id.sizeDesc, PrefUtil.SORT_SIZE_DESC, "By Size DESC", "Movies"},
                {R.id.sizeAsc, PrefUtil.SORT_SIZE_ASC, "By Size ASC", "Camera"}};
        for (Object[] order : orders) {
            fragment.getView().findViewById(R.id.ivSort).performClick();
            PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
            shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem((Integer) order[0]));
            assertEquals(order[1], PrefUtil.getSortType(main));
            assertEquals(order[2], text(fragment.getView(), R.id.tvSort));
            assertEquals(order[2].toString(), order[3], texts(fragment.recyclerView).get(0));
        }
        // The stored order and its label come back with the screen.
        VideoAlbumFragment again = albums(Robolectric.buildActivity(Video_MainActivity.class).setup().get());
        assertEquals("By Size ASC", text(again.getView(), R.id.tvSort));
        assertEquals("Camera", texts(again.recyclerView).get(0));

        // The view toggle switches the stored type to grid and back to list, and the list still
        // shows all four texts.
        View toggle = fragment.getView().findViewById(R.id.ivViewtype);
        toggle.performClick();
        assertEquals("gridVideo", PrefUtil.getViewType(main));
        toggle.performClick();
        assertEquals("listVideo", PrefUtil.getViewType(main));
        assertEquals(4, texts(fragment.recyclerView).size());

        File trips = new File(movies.getParentFile(), "Trips");
        trips.mkdirs();
        FileUtils.copyFile(new File(camera, "trip.mp4").getPath(), new File(trips, "day.mp4").getPath());
        SwipeRefreshLayout swipe = fragment.getView().findViewById(R.id.swipeAlbum);
        swipe.setRefreshing(true);
        // The refresh listener is read from the private mListener field and called as a pull
        // would; setRefreshing(true) first, so the test can see the fragment switch the spinner
        // off.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
        idle();
        assertTrue(texts(fragment.recyclerView).contains("Trips"));
        assertFalse(swipe.isRefreshing());
    }

    @Test
    public void folderMenuShowsDetailsDeletesOnlyThatFolderAndMakesFolderPrivate() throws Exception {
        Video_MainActivity main = openMain();
        RecyclerView list = albums(main).recyclerView;

        // The details dialog for Movies reports three videos.
        row(list, "Movies").findViewById(R.id.imgMore).performClick();
        choose(R.id.detail);
        Dialog details = ShadowDialog.getLatestDialog();
        assertTrue(text(details, android.R.id.message).contains("Videos: 3"));
        details.dismiss();

        row(list, "Movies").findViewById(R.id.imgMore).performClick();
        // Delete asks about all three files in Movies, then removes them from disk and from the
        // media store, and leaves Camera with both of its files.
        choose(R.id.delete);
        assertEquals("Are you sure to delete 3 files?", text(ShadowDialog.getLatestDialog(), R.id.txtWarning));
        click(R.id.txtDialogConfirm);
        assertEquals("Delete successful", ShadowToast.getTextOfLatestToast());
        assertEquals(0, movies.listFiles().length);
        // LIKE with the folder path followed by "/%" matches every media-store row under Movies.
        assertEquals(0, app.getContentResolver().query(MediaStore.Files.getContentUri("external"), null,
                "_data LIKE ?", new String[]{movies + "/%"}, null).getCount());
        assertEquals(2, camera.listFiles().length);
        assertEquals(asList("Camera", "1 Videos"), texts(list));

        row(list, "Camera").findViewById(R.id.imgMore).performClick();
        // Making Camera private moves only its video: trip.mp4 is gone, the photo stays, and one
        // private record keeps the original path.
        choose(R.id.add_to_private);
        idle();
        assertEquals("Added to private", ShadowToast.getTextOfLatestToast());
        assertFalse(new File(camera, "trip.mp4").exists());
        assertTrue(new File(camera, "photo.jpg").exists());
        List<superCustomMediaPrivate> hidden = new DbHelper(app).getPrivateMedia();
        assertEquals(1, hidden.size());
        assertEquals(new File(camera, "trip.mp4").getPath(), hidden.get(0).getMediaPath());
        File copy = new File(hidden.get(0).getMediaNewPath());
        assertEquals(camera, copy.getParentFile());
        // The hidden copy stays in the same folder under a 30-character name, and once no folder
        // holds a video the list is empty.
        assertEquals(30, copy.getName().length());
        assertTrue(copy.exists());
        assertTrue(texts(list).isEmpty());
    }

    /** Opens the Movies folder from the Video tab. */
    private Activity openMovies() throws Exception {
        Video_MainActivity main = openMain();
        // Clicking the Movies row opens the folder screen, which is then built from that very
        // intent.
        row(albums(main).recyclerView, "Movies").performClick();
        Intent intent = opened(main);
        assertOpened(VideoItemActivity.class, intent);
        Activity folder = Robolectric.buildActivity(VideoItemActivity.class, intent).setup().get();
        idle();
        return folder;
    }

    private static RecyclerView timeline(Activity folder) {
        return folder.findViewById(R.id.rvTimeLine);
    }

    private static String date(long time) {
        // Date section headers use the day-month-year form produced here.
        return DateFormat.format("dd MMM yyyy", time).toString();
    }

    @Test
    public void folderShowsItsVideosInDateSectionsAndOpensOne() throws Exception {
        Activity folder = openMovies();
        assertEquals("Movies", text(folder.getWindow().getDecorView(), R.id.tvTooltitle));
        // Sections run newest first, and within today clip.mp4, at 12:00, comes before third.mp4,
        // at 11:00.
        assertEquals(asList(date(today), "clip.mp4", "third.mp4", date(older), "older.mp4"), titles(timeline(folder)));

        row(timeline(folder), "older.mp4").performClick();
        Intent show = opened(folder);
        assertOpened(Video_ShowImageActivity.class, show);
        // The viewer is told "moment" as the image type, and its position indexes the static
        // momentVideos list.
        assertEquals("moment", show.getStringExtra("image_type"));
        int position = show.getIntExtra(ExtraKeys.POSITION, -1);
        assertTrue(ExtraKeys.momentVideos.get(position).getMediaPath().endsWith("/older.mp4"));
    }

    private static void select(RecyclerView list, String... names) {
        for (String name : names) {
            // A long press on each row adds it to the selection; the action mode's title is the
            // number selected.
            row(list, name).performLongClick();
        }
        assertEquals(String.valueOf(names.length), MomentFragment.actionMode.getTitle());
    }

    private static void act(int itemId) {
        // Runs the action-mode menu item as if tapped, then idles so its AsyncTask work completes.
        MomentFragment.actionMode.getMenu().performIdentifierAction(itemId, 0);
        idle();
    }

    @Test
    public void selectionCopiesMovesSharesHidesAndDeletes() throws Exception {
        Activity folder = openMovies();
        RecyclerView list = timeline(folder);

        select(list, "clip.mp4", "third.mp4");
        act(R.id.menu_Addto);
        Dialog copyTo = ShadowDialog.getLatestDialog();
        AdapterView<?> folders = copyTo.findViewById(R.id.lvFolder);
        // Picks Camera in the copy dialog's folder list by the index of its text.
        folders.performItemClick(null, TestMedia.texts(folders).indexOf("Camera"), 0);
        click(R.id.tvCopy);
        assertTrue(new File(camera, "clip.mp4").exists() && new File(camera, "third.mp4").exists());
        // Copying leaves both originals in Movies and adds copies in Camera.
        assertTrue(new File(movies, "clip.mp4").exists() && new File(movies, "third.mp4").exists());

        select(list, "older.mp4");
        act(R.id.menu_Addto);
        // Create new, then the name dialog, then Move: older.mp4 goes into the new Trips folder,
        // and its date section leaves the list with it.
        click(R.id.tvCreateNew);
        name("Trips");
        click(R.id.tvMove);
        assertEquals("Move successful", ShadowToast.getTextOfLatestToast());
        assertTrue(new File(movies.getParentFile(), "Trips/older.mp4").exists());
        assertFalse(new File(movies, "older.mp4").exists());
        assertEquals(asList(date(today), "clip.mp4", "third.mp4"), titles(list));

        select(list, "clip.mp4");
        act(R.id.menu_share);
        Intent chooser = opened(folder);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // Sharing opens a chooser that wraps the send intent, whose stream list holds the one
        // selected video.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(1, share.getParcelableArrayListExtra(Intent.EXTRA_STREAM).size());

        select(list, "clip.mp4");
        act(R.id.menu_private);
        // Making a video private asks for confirmation first, then removes the file and records
        // its original path.
        click(R.id.yes);
        assertEquals("Added to private", ShadowToast.getTextOfLatestToast());
        assertFalse(new File(movies, "clip.mp4").exists());
        assertEquals(new File(movies, "clip.mp4").getPath(), new DbHelper(app).getPrivateMedia().get(0).getMediaPath());

        select(list, "third.mp4");
        act(R.id.menu_delete);
        // Deleting third.mp4 removes only the Movies file; the copy made earlier into Camera
        // stays, and Movies' list is left empty.
        click(R.id.txtDialogConfirm);
        assertEquals("Delete successful", ShadowToast.getTextOfLatestToast());
        assertFalse(new File(movies, "third.mp4").exists());
        assertTrue(new File(camera, "third.mp4").exists());
        assertEquals(asList(), titles(list));
    }

    @Test
    public void bottomSheetActsOnThatVideoOnly() throws Exception {
        Activity folder = openMovies();
        RecyclerView list = timeline(folder);
        // The row's more button opens a bottom sheet naming that video alone.
        row(list, "third.mp4").findViewById(R.id.more).performClick();
        assertEquals("third.mp4", text(ShadowDialog.getLatestDialog(), R.id.videoname));
        // bb4 removes third.mp4, and only its row disappears.
        click(R.id.bb4);
        assertFalse(new File(movies, "third.mp4").exists());
        assertEquals(asList(date(today), "clip.mp4", date(older), "older.mp4"), titles(list));

        row(list, "older.mp4").findViewById(R.id.more).performClick();
        // bb1 makes older.mp4 private, and its date section disappears along with it.
        click(R.id.bb1);
        assertEquals(1, new DbHelper(app).getPrivateMedia().size());
        assertFalse(new File(movies, "older.mp4").exists());
        assertEquals(asList(date(today), "clip.mp4"), titles(list));
        // The folder's last video leaves the list too.
        row(list, "clip.mp4").findViewById(R.id.more).performClick();
        click(R.id.bb1);
        assertEquals(2, new DbHelper(app).getPrivateMedia().size());
        assertEquals(asList(), titles(list));
    }

    @Test
    public void createAlbumRefusesExistingNamesAndCopiesChosenVideos() throws Exception {
        Video_MainActivity main = openMain();
        // "Movies", an existing folder, and the empty name are both refused with the same toast
        // and open no screen; "Trips" goes on to the picker.
        for (String name : new String[]{"Movies", "", "Trips"}) {
            main.findViewById(R.id.folder_menu).performClick();
            name(name);
            if (!name.equals("Trips")) {
                assertEquals("Folder is Already Exist, Try New", ShadowToast.getTextOfLatestToast());
                assertNull(opened(main));
            }
        }
        Intent intent = opened(main);
        assertOpened(Video_PhotoSelectActivity.class, intent);
        assertEquals("Trips", intent.getStringExtra("folderName"));

        Video_PhotoSelectActivity select = Robolectric.buildActivity(Video_PhotoSelectActivity.class, intent).setup().get();
        idle();
        // The picker lists four videos: clip.mp4, third.mp4 and older.mp4 in Movies, plus
        // trip.mp4.
        assertEquals(4, select.gridView.getAdapter().getCount());
        for (int i = 0; i < select.mediaList.size(); i++) {
            if (select.mediaList.get(i).getMediaPath().endsWith("/trip.mp4")) {
                // Checking an item in the grid starts the picker's action mode.
                select.gridView.setItemChecked(i, true);
            }
        }
        assertTrue(select.actionMode != null);
        // Done copies only the checked trip.mp4 into Trips, shows a toast and returns to the main
        // screen.
        select.actionMode.getMenu().performIdentifierAction(R.id.menu_done, 0);
        idle();
        assertEquals("Copy successful", ShadowToast.getTextOfLatestToast());
        assertEquals(asList("trip.mp4"), asList(new File(movies.getParentFile(), "Trips").list()));
        assertOpened(Video_MainActivity.class, opened(select));
    }

    @Test
    public void timelineRangeKeepsAnAfternoonVideoAfterAMorningStart() throws Exception {
        Video_MainActivity main = openMain();
        // The range starts an hour before older.mp4 was taken at noon.
        PrefUtil.saveDate(main, new Date(older - 3600 * 1000));
        // older.mp4 was stamped one hour after the saved start, so it must appear in
        // momentsInRange once the folder screen loads.
        row(albums(main).recyclerView, "Movies").performClick();
        Robolectric.buildActivity(VideoItemActivity.class, opened(main)).setup();
        idle();
        List<String> kept = new ArrayList<>();
        // Collects the file names of the static in-range list, so a failure prints what was
        // actually kept.
        for (superCustomMedia media : ExtraKeys.momentsInRange) {
            kept.add(new File(media.getMediaPath()).getName());
        }
        assertTrue(kept.toString(), kept.contains("older.mp4"));
    }
}
