/*
 * Drives the status-saver screens under Robolectric against real files on disk. setUp prepares a
 * status folder and a saved folder under the sample media root, and each test copies bundled
 * samples into them before opening Wa_Status, either directly or from the main screen. Tests read
 * each tab's grid through its adapter. Tapping a cell captures the started intent, which is then
 * handed to Video_WhatsappShowImageActivity to exercise download, set-as, repost, play and delete.
 * AsyncTask work runs inline and the main looper is idled after UI steps, so loads finish before
 * assertions. Viewers built here are recorded in a static list and torn down after every test.
 */
package com.belmevik.hdvideoplayer.player.video_activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.ComponentName;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.belmevik.hdvideoplayer.R;
import com.belmevik.hdvideoplayer.TestMedia;
import com.belmevik.hdvideoplayer.player.video_model.WhatsappModel;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import app.albumlist.ExtraKeys;
import app.albumlist.FileUtils;
import app.albumlist.MediaCache;
import app.albumlist.PhotoFragment;
import app.albumlist.VideoFragment;

@RunWith(RobolectricTestRunner.class)
public class StatusSaverTest {
    /**
     * Sample media root from TestMedia.install; sample names such as "Camera/photo.jpg" are
     * resolved against it by put.
     */
    private File root;
    /**
     * The folder whose images and videos fill the PHOTO and VIDEO tabs.
     */
    private File statuses;
    /**
     * Where a download writes its copy and what the CREATION tab lists; setUp does not create it,
     * so it stays empty until put or a download writes into it.
     */
    private File saved;

    /**
     * Static because the static view helper fills it; since it outlives a single test,
     * closeViewers must clear it.
     */
    private static final ArrayList<ActivityController<?>> viewers = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        // Runs every AsyncTask body on the calling thread, so background scans finish at once and
        // only their main-thread results wait for idle().
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        root = TestMedia.install(null);
        // Reports external storage as mounted for any code that checks the state before reading or
        // writing files.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        statuses = new File(root, "WhatsApp/Media/.Statuses");
        statuses.mkdirs();
        // Not created here, which lets the first test see an empty CREATION tab before it adds a
        // file.
        saved = new File(root, "Gallery/WDownload");
        // The main screen makes the app's folder when it starts.
        FileUtils.makeDirs(ExtraKeys.FOLDER_PATH);
    }

    /** Copies a bundled sample to the folder under the given name. */
    private File put(File folder, String sample, String name) {
        // Creating the folder first lets the first file placed in saved also create that folder.
        folder.mkdirs();
        File file = new File(folder, name);
        FileUtils.copyFile(new File(root, sample).getPath(), file.getPath());
        // Returns the destination so a test can check later whether it still exists.
        return file;
    }

    private static void idle() {
        // Runs every task already queued on the paused main looper, including results posted by
        // the inline AsyncTasks.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Wa_Status openStatus() {
        // setup() takes the screen through create, start and resume with a default intent; idle
        // lets the tabs load their lists.
        Wa_Status screen = Robolectric.buildActivity(Wa_Status.class).setup().get();
        idle();
        return screen;
    }

    private static GridView grid(Wa_Status screen, Class<? extends Fragment> tab) {
        // The pager may keep fragments without a view, so only an attached fragment of the wanted
        // class counts; the first one found is used.
        for (Fragment fragment : screen.getSupportFragmentManager().getFragments()) {
            if (tab.isInstance(fragment) && fragment.getView() != null) {
                return fragment.getView().findViewById(R.id.gvStatus);
            }
        }
        // Fails loudly when the tab has not created its view yet, for example when showTab was not
        // called for a far tab.
        throw new AssertionError("no " + tab.getSimpleName() + " shown");
    }

    private static Set<String> names(GridView grid) {
        // A set of bare file names, so the adapter's order does not matter and the assertions
        // compare only membership.
        Set<String> names = new HashSet<>();
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            names.add(new File(((WhatsappModel) grid.getAdapter().getItem(i)).getPath()).getName());
        }
        return names;
    }

    private static void showTab(Wa_Status screen, int tab) {
        ((ViewPager) screen.findViewById(R.id.viewPager)).setCurrentItem(tab, false);
        idle();
    }

    /** Taps the cell of the named file and gives the intent it starts. */
    private static Intent tap(Wa_Status screen, GridView grid, String name) {
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            // Matching on "/" plus the name keeps "a.jpg" from also matching a file named
            // "ba.jpg".
            if (((WhatsappModel) grid.getAdapter().getItem(i)).getPath().endsWith("/" + name)) {
                // Builds a fresh cell through getView and clicks it, which only works because the
                // cell's own click handler starts the viewer.
                grid.getAdapter().getView(i, null, grid).performClick();
                // Pops the intent the click started, or null when nothing was started.
                return shadowOf(screen).getNextStartedActivity();
            }
        }
        throw new AssertionError(name + " not listed");
    }

    private static Video_WhatsappShowImageActivity view(Intent intent) {
        // The viewer reads its page list and start position from the intent's extras.
        ActivityController<Video_WhatsappShowImageActivity> viewer = Robolectric.buildActivity(Video_WhatsappShowImageActivity.class, intent).setup();
        viewers.add(viewer);
        return viewer.get();
    }

    /** A viewer shares its list with the tab that opened it; one left open would be drawn in the next test. */
    @After
    public void closeViewers() {
        for (ActivityController<?> viewer : viewers) {
            // Runs the remaining lifecycle steps in order so each viewer is destroyed before the
            // next test starts.
            viewer.pause().stop().destroy();
        }
        viewers.clear();
    }

    private static String title(Video_WhatsappShowImageActivity viewer) {
        // The title reads "position OF count", for example "1 OF 2".
        return ((TextView) viewer.findViewById(R.id.tvTooltitle)).getText().toString();
    }

    @Test
    public void mainOpensStatusTabsListingStatusesAndSavedOnes() {
        // One image and one video, so each of the first two tabs should list exactly one file.
        put(statuses, "Camera/photo.jpg", "a.jpg");
        put(statuses, "Movies/clip.mp4", "v.mp4");
        Video_MainActivity main = Robolectric.buildActivity(Video_MainActivity.class).setup().get();
        main.findViewById(R.id.wa_status).performClick();
        // Clicking the status entry on the main screen must start Wa_Status; the test then builds
        // that screen from the same intent.
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(Wa_Status.class.getName(), open.getComponent().getClassName());

        // The controller is kept so the screen can be paused and resumed later, making the
        // CREATION tab rescan the saved folder.
        ActivityController<Wa_Status> controller = Robolectric.buildActivity(Wa_Status.class, open).setup();
        Wa_Status screen = controller.get();
        idle();
        // Tab labels in pager order, so index 2 used by showTab is CREATION.
        assertEquals(Arrays.asList("PHOTO", "VIDEO", "CREATION"), TestMedia.texts(screen.findViewById(R.id.tabs)));
        assertEquals(new HashSet<>(Arrays.asList("a.jpg")), names(grid(screen, PhotoFragment.class)));
        assertEquals(new HashSet<>(Arrays.asList("v.mp4")), names(grid(screen, VideoFragment.class)));

        Intent item = tap(screen, grid(screen, PhotoFragment.class), "a.jpg");
        assertEquals(Video_WhatsappShowImageActivity.class.getName(), item.getComponent().getClassName());
        // The viewer's page list; with a single photo, a.jpg must be at index 0 and wposition must
        // be 0.
        ArrayList<WhatsappModel> array = item.getParcelableArrayListExtra("array");
        assertEquals(new File(statuses, "a.jpg").getPath(), array.get(0).getPath());
        assertEquals(0, item.getIntExtra("wposition", -1));
        // Items from the status folder carry wtype true, while items from the saved folder carry
        // false.
        assertTrue(item.getBooleanExtra("wtype", false));

        showTab(screen, 2);
        GridView creation = grid(screen, MediaCache.class);
        assertEquals(0, creation.getAdapter().getCount());
        // With no saved files the grid's empty view is shown.
        assertEquals(View.VISIBLE, creation.getEmptyView().getVisibility());
        put(saved, "Camera/photo.jpg", "kept.jpg");
        // kept.jpg was added while the screen was open, so it appears only after the pause and
        // resume make the tab reload.
        controller.pause().resume();
        idle();
        assertEquals(new HashSet<>(Arrays.asList("kept.jpg")), names(creation));
        assertEquals(View.GONE, creation.getEmptyView().getVisibility());
    }

    @Test
    public void imagesAndVideosSplitBetweenThePhotoAndVideoTabs() {
        // The .nomedia file is a real JPEG copy, so leaving it out of PHOTO shows that files are
        // filtered by name rather than by content.
        for (String name : new String[]{"a.jpg", "b.png", ".nomedia"}) {
            put(statuses, "Camera/photo.jpg", name);
        }
        for (String name : new String[]{"v.mp4", "w.3gp"}) {
            put(statuses, "Movies/clip.mp4", name);
        }
        Wa_Status screen = openStatus();
        assertEquals(new HashSet<>(Arrays.asList("a.jpg", "b.png")), names(grid(screen, PhotoFragment.class)));
        assertEquals(new HashSet<>(Arrays.asList("v.mp4", "w.3gp")), names(grid(screen, VideoFragment.class)));
    }

    @Test
    public void statusViewerPagesDownloadsSetsAsAndReposts() throws Exception {
        put(statuses, "Camera/photo.jpg", "a.jpg");
        put(statuses, "Camera/photo.jpg", "b.jpg");
        Wa_Status screen = openStatus();
        // The order of a.jpg among the two photos is not fixed, so later checks are built on the
        // wposition value read from the intent.
        Intent item = tap(screen, grid(screen, PhotoFragment.class), "a.jpg");
        // The CREATION tab is opened before the viewer so its grid exists and can show a download
        // live, without a resume.
        showTab(screen, 2);
        GridView creation = grid(screen, MediaCache.class);

        Video_WhatsappShowImageActivity viewer = view(item);
        int at = item.getIntExtra("wposition", -1);
        // Example: at = 1 gives "2 OF 2".
        assertEquals((at + 1) + " OF 2", title(viewer));
        assertEquals(View.VISIBLE, viewer.findViewById(R.id.fabDownload).getVisibility());
        assertEquals(View.VISIBLE, viewer.findViewById(R.id.fabSetas).getVisibility());

        viewer.findViewById(R.id.fabDownload).performClick();
        assertEquals("Download successfully", ShadowToast.getTextOfLatestToast());
        assertTrue(new File(saved, "a.jpg").exists());
        // The saved grid already lists the download with no pause or resume, because the viewer
        // and the tab share the saved list.
        assertEquals(new HashSet<>(Arrays.asList("a.jpg")), names(creation));
        assertEquals(View.GONE, creation.getEmptyView().getVisibility());

        viewer.findViewById(R.id.fabSetas).performClick();
        // Set-as starts a chooser whose EXTRA_INTENT holds the real ATTACH_DATA intent.
        Intent setAs = shadowOf(viewer).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_ATTACH_DATA, setAs.getAction());
        // The wallpaper target is the original status file as a file Uri, not the saved copy.
        assertEquals(Uri.fromFile(new File(statuses, "a.jpg")), setAs.getData());
        assertEquals("image/*", setAs.getType());

        viewer.findViewById(R.id.repost).performClick();
        // With nothing on the device to handle the share, repost only shows a toast and starts no
        // activity.
        assertEquals("Something went wrong", ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(viewer).getNextStartedActivity());
        // WhatsApp installed: its share screen takes images.
        ComponentName picker = new ComponentName("com.whatsapp", "com.whatsapp.ContactPicker");
        IntentFilter filter = new IntentFilter(Intent.ACTION_SEND, "image/*");
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(viewer.getPackageManager()).addActivityIfNotPresent(picker);
        shadowOf(viewer.getPackageManager()).addIntentFilterForActivity(picker, filter);
        viewer.findViewById(R.id.repost).performClick();
        Intent send = shadowOf(viewer).getNextStartedActivity();
        assertEquals("com.whatsapp", send.getPackage());
        assertEquals("image/*", send.getType());
        // Checked by suffix because only the file name of the streamed Uri is pinned down here.
        assertTrue(send.getParcelableExtra(Intent.EXTRA_STREAM).toString().endsWith("/a.jpg"));
        // One share screen opens, not a second one over it.
        assertEquals(null, shadowOf(viewer).getNextStartedActivity());

        ((ViewPager) viewer.findViewById(R.id.viewpager)).setCurrentItem(1 - at);
        // With two pages, 1 - at is the other page: at 0 moves to 1 and the title becomes "2 OF
        // 2"; at 1 moves to 0 and the title becomes "1 OF 2".
        assertEquals((2 - at) + " OF 2", title(viewer));
    }

    @Test
    public void savedItemsOfferNoDownloadAndAVideoPageOpensThePlayer() {
        put(saved, "Camera/photo.jpg", "a.jpg");
        put(saved, "Movies/clip.mp4", "v.mp4");
        Wa_Status screen = openStatus();
        showTab(screen, 2);
        // Tapping through the CREATION tab marks the item as a saved one.
        Intent item = tap(screen, grid(screen, MediaCache.class), "v.mp4");
        // A default of true makes a missing extra fail the check too.
        assertFalse(item.getBooleanExtra("wtype", true));

        Video_WhatsappShowImageActivity viewer = view(item);
        assertEquals(View.GONE, viewer.findViewById(R.id.fabDownload).getVisibility());
        assertEquals(View.GONE, viewer.findViewById(R.id.fabSetas).getVisibility());
        ViewPager pager = viewer.findViewById(R.id.viewpager);
        View play = null;
        // The pager holds several page views at once, so the video page is the one whose play icon
        // is visible.
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (pager.getChildAt(i).findViewById(R.id.ivVideo).getVisibility() == View.VISIBLE) {
                play = pager.getChildAt(i).findViewById(R.id.ivVideo);
            }
        }
        play.performClick();
        Intent player = shadowOf(viewer).getNextStartedActivity();
        assertEquals(Video_ActivityPlayer.class.getName(), player.getComponent().getClassName());
        // The player receives the saved file's path, with a FROM value of "SINGAL".
        assertEquals(new File(saved, "v.mp4").getPath(), player.getStringExtra("video_path"));
        assertEquals("SINGAL", player.getStringExtra("FROM"));
    }

    @Test
    public void deleteAsksRemovesFileAndPageAndClosesAfterTheLast() {
        // Three files, so two deletes leave the viewer open and the third one closes it.
        put(statuses, "Camera/photo.jpg", "a.jpg");
        put(statuses, "Camera/photo.jpg", "b.jpg");
        put(statuses, "Camera/photo.jpg", "c.jpg");
        Wa_Status screen = openStatus();
        Intent item = tap(screen, grid(screen, PhotoFragment.class), "a.jpg");
        // Start on the first page, so that the page after it moves into its place.
        ArrayList<WhatsappModel> array = item.getParcelableArrayListExtra("array");
        // Rotating by minus the position brings the tapped item to index 0 and keeps the cyclic
        // order: [b, a, c] at position 1 becomes [a, c, b].
        Collections.rotate(array, -item.getIntExtra("wposition", 0));
        item.putParcelableArrayListExtra("array", array).putExtra("wposition", 0);
        // The files on pages two and three are kept so later steps can tell which one each delete
        // removed.
        File next = new File(array.get(1).getPath());
        File last = new File(array.get(2).getPath());
        Video_WhatsappShowImageActivity viewer = view(item);

        viewer.findViewById(R.id.clickDelete).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertTrue(new File(statuses, "a.jpg").exists());

        viewer.findViewById(R.id.clickDelete).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The delete posts work to the main looper, so the idle is needed before checking the file
        // and the pager.
        idle();
        assertFalse(new File(statuses, "a.jpg").exists());
        // The adapter drops from 3 to 2 pages, and the pager stays on index 0.
        assertEquals(2, ((ViewPager) viewer.findViewById(R.id.viewpager)).getAdapter().getCount());
        assertEquals("1 OF 2", title(viewer));

        // The page that moved into the deleted one's place is the one shown and deleted next.
        viewer.findViewById(R.id.clickDelete).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertFalse(next.exists());
        assertTrue(last.exists());
        assertEquals("1 OF 1", title(viewer));
        // One page is still left, so the viewer stays open.
        assertFalse(viewer.isFinishing());

        viewer.findViewById(R.id.clickDelete).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertFalse(last.exists());
        // Deleting the last page finishes the viewer.
        assertTrue(viewer.isFinishing());
    }
}
