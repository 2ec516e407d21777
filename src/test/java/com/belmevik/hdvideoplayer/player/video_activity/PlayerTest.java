/*
 * Drives the video player activity under Robolectric, with the bundled sample media installed
 * fresh for each test, and checks its controls, the routing from the splash, playlists, the saved
 * resume positions, the overflow menu, screenshots and swipe gestures. Most tests go through
 * open(), which records the controller in opened so tearDown can take it down, and which blocks
 * until ExoPlayer reports STATE_READY. Playback runs on ExoPlayer's own thread, so time moves
 * forward through run(), which alternates main-looper idling with short real sleeps. The static
 * lists in ExtraKeys outlive a test, so each test that uses one clears it before filling it.
 */
package com.belmevik.hdvideoplayer.player.video_activity;

import static java.util.concurrent.TimeUnit.MILLISECONDS;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;

import com.belmevik.hdvideoplayer.R;
import com.belmevik.hdvideoplayer.TestMedia;
import com.belmevik.hdvideoplayer.player.video_model.DbModel;
import com.belmevik.hdvideoplayer.player.video_model.superCustomMedia;
import com.belmevik.hdvideoplayer.player.video_model.superCustomMediaPrivate;
import com.bullhead.equalizer.EqualizerFragment;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.ui.PlayerView;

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
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSettings;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import app.albumlist.DbHelper;
import app.albumlist.ExtraKeys;
import app.albumlist.PathUtil;
import app.albumlist.PlayerPrefs;
import app.albumlist.ResumeDialog;

@RunWith(RobolectricTestRunner.class)
public class PlayerTest {
    /**
     * Robolectric's application, used as the context for intents, the preferences and the database
     * helper.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Holds the controllers built by open(), plus the one the error test builds itself, so
     * tearDown can destroy every activity a test left open.
     */
    private final List<ActivityController<?>> opened = new ArrayList<>();
    /**
     * External storage root returned by TestMedia.install; every sample path is built under it.
     */
    private File root;
    /**
     * Absolute path of the 2000 ms sample clip; its file name gives the expected title "clip".
     */
    private String clip;
    /**
     * Absolute path of the second sample video, which lives in the Camera folder rather than
     * Movies.
     */
    private String trip;

    @Before
    public void setUp() throws Exception {
        // Installing per test starts each test from the plain samples, so files a test adds, such
        // as vault copies or screenshots, never carry over.
        root = TestMedia.install(null);
        clip = new File(root, "Movies/clip.mp4").getPath();
        trip = new File(root, "Camera/trip.mp4").getPath();
    }

    @After
    public void tearDown() {
        // Pauses, stops and destroys each activity still listed; the sensor test does this itself
        // and then empties the list, so no activity is destroyed twice.
        for (ActivityController<?> c : opened) {
            c.pause().stop().destroy();
        }
    }

    /** Lets ExoPlayer's playback thread and the main looper run for about ms of Robolectric time. */
    public static void run(long ms) throws InterruptedException {
        // Each pass advances the looper clock by 10 ms and then sleeps 5 ms of real time so the
        // playback thread can post its results; run(1100) makes 110 passes, and a value such as 15
        // rounds up to 2 passes.
        for (long t = 0; t < ms; t += 10) {
            ShadowLooper.idleMainLooper(10, MILLISECONDS);
            Thread.sleep(5);
        }
    }

    public static void waitReady(Player player) throws InterruptedException {
        // Polls at most 500 times, about 5 s of looper time, and then asserts so a player that
        // never gets ready fails with its real state.
        for (int i = 0; i < 500 && player.getPlaybackState() != Player.STATE_READY; i++) {
            run(10);
        }
        assertEquals(Player.STATE_READY, player.getPlaybackState());
    }

    /** A user's drag of the seek bar to the given progress. */
    public static void drag(SeekBar bar, int progress) {
        // Calls the listener directly with fromUser true, as a touch would; the bar's own progress
        // is not changed, so only the listener's reaction, a seek, is exercised.
        shadowOf(bar).getOnSeekBarChangeListener().onProgressChanged(bar, progress, true);
    }

    private Video_ActivityPlayer open(Intent intent) throws InterruptedException {
        // setup() takes the activity through create, start and resume, so its player field exists
        // by the time it is read below.
        ActivityController<Video_ActivityPlayer> c = Robolectric.buildActivity(Video_ActivityPlayer.class, intent).setup();
        opened.add(c);
        // Waiting here means every test starts with the media prepared, so duration and position
        // already hold real values.
        waitReady(c.get().player);
        return c.get();
    }

    private Intent single(String path) {
        // The single-video launch: a FROM tag, spelled as the activity reads it, and the file path
        // in video_path.
        return new Intent(app, Video_ActivityPlayer.class).putExtra("FROM", "SINGAL").putExtra("video_path", path);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static boolean shown(Activity a, int id) {
        return a.findViewById(id).getVisibility() == View.VISIBLE;
    }

    public static ResumeDialog resumeDialog(Video_ActivityPlayer a) {
        // Gives null when no resume dialog was shown or after it has been dismissed, which the
        // resume tests rely on.
        return (ResumeDialog) a.getSupportFragmentManager().findFragmentByTag("dialog_resume");
    }

    public static void menu(Video_ActivityPlayer a, int item) {
        // Opens the overflow popup, then fires its item listener with the chosen item instead of
        // clicking a drawn row; this needs the popup to be the latest one ShadowPopupMenu saw.
        a.findViewById(R.id.img_more_player).performClick();
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(item));
    }

    @Test
    public void singleVideoShowsTitleDurationAndPositionAndItsControlsWork() throws Exception {
        Video_ActivityPlayer a = open(single(clip));
        // After 1.1 s of play, the position text reads 0:01 while the 2000 ms clip shows 0:02 as
        // its duration.
        run(1100);
        assertEquals("clip", text(a, R.id.tv_title));
        assertEquals(2000, a.player.getDuration());
        assertEquals("0:02", text(a, R.id.tv_exo_duration));
        assertEquals("0:01", text(a, R.id.tv_exo_position));

        a.findViewById(R.id.imb_pause).performClick();
        assertFalse(a.player.getPlayWhenReady());
        assertTrue(shown(a, R.id.imb_play));
        // Seeks to 500 ms while paused; the player leaves STATE_READY during a seek, so the test
        // waits for it again before reading the position.
        drag(a.seekBar, 500);
        waitReady(a.player);
        assertEquals(500, a.player.getCurrentPosition());
        a.findViewById(R.id.imb_play).performClick();
        assertTrue(a.player.getPlayWhenReady());
        assertFalse(shown(a, R.id.imb_play));

        // Locking hides the top bar, the control bar and the bottom bar together and shows only
        // the unlock button; unlocking restores all three.
        a.findViewById(R.id.btn_lock).performClick();
        assertFalse(shown(a, R.id.lv_top) || shown(a, R.id.lv_player_control) || shown(a, R.id.bottom_layout));
        assertTrue(shown(a, R.id.btn_unlock));
        a.findViewById(R.id.btn_unlock).performClick();
        assertTrue(shown(a, R.id.lv_top) && shown(a, R.id.lv_player_control) && shown(a, R.id.bottom_layout));
        assertFalse(shown(a, R.id.btn_unlock));

        // One tap on the orientation button moves from the default request to landscape.
        a.findViewById(R.id.imb_orientation).performClick();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, a.getRequestedOrientation());
    }

    @Test
    public void viewIntentFromAnotherAppGoesThroughTheSplashToThePlayer() throws Exception {
        // A file uri from another app goes to the splash first, and the splash then forwards it to
        // the player.
        Intent view = new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.fromFile(new File(clip)), "video/mp4");
        Activity splash = Robolectric.buildActivity(Video_SplashActivity.class, view).setup().get();
        // Six seconds of looper time covers the splash delay, which the launch test measures at
        // between four and five seconds.
        ShadowLooper.idleMainLooper(6, java.util.concurrent.TimeUnit.SECONDS);
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(Video_ActivityPlayer.class.getName(), next.getComponent().getClassName());
        // OTHER_APP marks the origin, so pressing back in the player opens the main screen instead
        // of just closing.
        assertEquals("OTHER_APP", next.getStringExtra("FROM"));

        Video_ActivityPlayer a = open(next);
        assertEquals("clip", text(a, R.id.tv_title));
        assertEquals(2000, a.player.getDuration());
        assertTrue(a.player.getPlayWhenReady());
        a.onBackPressed();
        assertEquals(Video_MainActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void viewIntentWithAnotherAppsContentUriPlaysThatUri() throws Exception {
        // The app's own FileProvider stands in for the other app's: neither serves a file path.
        Uri shared = FileProvider.getUriForFile(app, app.getPackageName() + ".provider", new File(clip));
        // The read grant mirrors how another app would share a content uri with this one.
        Intent view = new Intent(Intent.ACTION_VIEW).setDataAndType(shared, "video/mp4").addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        Activity splash = Robolectric.buildActivity(Video_SplashActivity.class, view).setup().get();
        ShadowLooper.idleMainLooper(6, java.util.concurrent.TimeUnit.SECONDS);
        Intent next = shadowOf(splash).getNextStartedActivity();
        // The content uri is passed on unchanged as a string, not turned into a file path.
        assertEquals(shared.toString(), next.getStringExtra("video_path"));

        Video_ActivityPlayer a = open(next);
        // The player is handed the content uri itself, and its 2000 ms duration proves the
        // provider served the bytes.
        assertEquals(shared, a.player.getCurrentMediaItem().playbackProperties.uri);
        run(1100);
        assertEquals(2000, a.player.getDuration());
        assertEquals("0:02", text(a, R.id.tv_exo_duration));

        // a media-store uri still resolves to its file's path
        Uri videos = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
        try (Cursor row = app.getContentResolver().query(videos, new String[]{"_id"}, "_data=?", new String[]{clip}, null)) {
            row.moveToFirst();
            assertEquals(clip, PathUtil.getPath(app, ContentUris.withAppendedId(videos, row.getLong(0))));
        }
    }

    @Test
    public void privateListPlaysFromItsPositionAndNextPreviousStopAtTheEnds() throws Exception {
        // The vault holds copies under names unrelated to the originals, so a player using the
        // hidden path can be told apart from one using the original path.
        File vault = new File(root, ".vault");
        vault.mkdirs();
        File hidden0 = new File(vault, "a1");
        File hidden1 = new File(vault, "b2");
        Files.copy(new File(clip).toPath(), hidden0.toPath());
        Files.copy(new File(trip).toPath(), hidden1.toPath());
        // privateMediaList is static and survives between tests, so it is emptied before the two
        // entries are added.
        ExtraKeys.privateMediaList.clear();
        // Each entry names the original file and then the hidden copy; the asserts below check
        // that the title comes from the original and playback from the copy.
        ExtraKeys.privateMediaList.add(new superCustomMediaPrivate(1, 3, 0L, "", "b", "Movies", clip, hidden0.getPath()));
        ExtraKeys.privateMediaList.add(new superCustomMediaPrivate(2, 3, 0L, "", "b", "Camera", trip, hidden1.getPath()));

        // video_position 1 starts at the second entry, trip, rather than at the first.
        Video_ActivityPlayer a = open(new Intent(app, Video_ActivityPlayer.class)
                .putExtra("FROM", "PRIVATE").putExtra("video_position", 1));
        assertEquals("trip", text(a, R.id.tv_title));
        assertEquals(1, a.player.getCurrentWindowIndex());
        assertEquals(Uri.parse(hidden1.getPath()), a.player.getCurrentMediaItem().playbackProperties.uri);
        assertEquals(2000, a.player.getDuration());

        // Next on the last entry and previous on the first entry both leave the index where it is,
        // so the list does not wrap.
        a.findViewById(R.id.imb_next).performClick();
        assertEquals(1, a.player.getCurrentWindowIndex());
        a.findViewById(R.id.imb_prev).performClick();
        waitReady(a.player);
        assertEquals(0, a.player.getCurrentWindowIndex());
        assertEquals(Uri.parse(hidden0.getPath()), a.player.getCurrentMediaItem().playbackProperties.uri);
        // Moving to another entry keeps playing rather than pausing.
        assertTrue(a.player.getPlayWhenReady());
        a.findViewById(R.id.imb_prev).performClick();
        assertEquals(0, a.player.getCurrentWindowIndex());
        a.findViewById(R.id.imb_next).performClick();
        waitReady(a.player);
        assertEquals(1, a.player.getCurrentWindowIndex());

        // the popup plays the hidden copy, the file that is there
        ShadowSettings.setCanDrawOverlays(true);
        // With overlay drawing allowed, the popup item starts the floating-player service instead
        // of stopping there.
        menu(a, R.id.action_others);
        // The service gets the hidden copy's path, the file that actually exists.
        assertEquals(hidden1.getPath(), shadowOf(app).getNextStartedService().getStringExtra("video_url"));
    }

    @Test
    public void playlistThatAdvancesByItselfGoesBackWithPrevious() throws Exception {
        // mediaList is static as well, so it is cleared before this two-video playlist is built.
        ExtraKeys.mediaList.clear();
        ExtraKeys.mediaList.add(new superCustomMedia(1, 3, 0L, "", "b", "Movies", clip));
        ExtraKeys.mediaList.add(new superCustomMedia(2, 3, 0L, "", "c", "Camera", trip));
        Video_ActivityPlayer a = open(new Intent(app, Video_ActivityPlayer.class)
                .putExtra("FROM", "VIDEO_LIST").putExtra("video_position", 0));
        // Up to 400 passes of 10 ms, about 4 s, let the 2000 ms clip play to its end, so the
        // player moves to the next entry by itself.
        for (int i = 0; i < 400 && a.player.getCurrentWindowIndex() == 0; i++) {
            run(10);
        }
        assertEquals(1, a.player.getCurrentWindowIndex());
        // Previous after an automatic advance goes back to the first entry instead of restarting
        // the current one.
        a.findViewById(R.id.imb_prev).performClick();
        waitReady(a.player);
        assertEquals(0, a.player.getCurrentWindowIndex());
    }

    @Test
    public void viewIntentWithNoFromPlaysItsVideoAloneAndClosingFreesTheSensor() throws Exception {
        SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        // An accelerometer has to exist before the player can register a listener on it; the
        // test's last assertion checks that none is left.
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        // A single-video session on trip is opened and closed first, so it can be checked that the
        // next launch does not add to a playlist.
        open(single(trip)).onBackPressed();
        Video_ActivityPlayer a = open(new Intent(Intent.ACTION_VIEW).setClass(app, Video_ActivityPlayer.class)
                .setDataAndType(Uri.fromFile(new File(clip)), "video/mp4"));
        // A bare ACTION_VIEW with no FROM extra gives a saved playlist of exactly one entry.
        assertEquals(1, new PlayerPrefs(app).getPlaylist().size());
        menu(a, R.id.action_share);
        // Sharing from this session resolves the file uri to the clip's path under Movies.
        Uri stream = shadowOf(a).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_STREAM);
        assertTrue(stream.getPath().endsWith("/Movies/clip.mp4"));
        // Destroys both activities here and then empties opened, so the listener check below sees
        // the state after destroy and tearDown has nothing left to repeat.
        for (ActivityController<?> c : opened) {
            c.pause().stop().destroy();
        }
        opened.clear();
        assertTrue(shadowOf(sensors).getListeners().isEmpty());
    }

    @Test
    public void moreMenuOpensTheEqualizerAndSharesThroughTheFileProvider() throws Exception {
        Video_ActivityPlayer a = open(single(clip));
        menu(a, R.id.action_audio);
        // One short run lets the fragment transaction commit before the container is read.
        run(10);
        // The equalizer panel is added into the player's root layout, so it is looked up by that
        // container id.
        Fragment panel = a.getSupportFragmentManager().findFragmentById(R.id.rl_player_root);
        assertTrue(panel instanceof EqualizerFragment);
        assertTrue(TestMedia.texts(panel.requireView()).contains("Equalizer"));

        menu(a, R.id.action_share);
        Intent share = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("video/*", share.getType());
        Uri stream = share.getParcelableExtra(Intent.EXTRA_STREAM);
        // Sharing goes through the app's FileProvider: content scheme, package name plus
        // ".provider" as authority, and a path that still ends with the file's place under Movies.
        assertEquals("content", stream.getScheme());
        assertEquals(app.getPackageName() + ".provider", stream.getAuthority());
        assertTrue(stream.getPath().endsWith("/Movies/clip.mp4"));
    }

    @Test
    public void unplayableFileShowsAnErrorWhoseOkClosesThePlayer() throws Exception {
        // A JPEG passed as the video path; built directly because open() would wait for a
        // STATE_READY that never comes.
        ActivityController<Video_ActivityPlayer> c = Robolectric.buildActivity(Video_ActivityPlayer.class,
                single(new File(root, "Camera/photo.jpg").getPath())).setup();
        opened.add(c);
        // Polls for up to 300 passes of 10 ms until the error alert becomes the latest dialog.
        for (int i = 0; i < 300 && !(ShadowDialog.getLatestDialog() instanceof AlertDialog); i++) {
            run(10);
        }
        AlertDialog error = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(TestMedia.texts(error.getWindow().getDecorView()).contains("Can't play this video"));
        // The positive button closes the player, which shows up as isFinishing after one short
        // run.
        error.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        run(10);
        assertTrue(c.get().isFinishing());
    }

    @Test
    public void leavingSavesThePositionByPathAndReopeningAsksToResumeOrStartOver() throws Exception {
        // Pause, seek to 1500 ms, then leave, so the saved record holds a known position.
        Video_ActivityPlayer a = open(single(clip));
        a.findViewById(R.id.imb_pause).performClick();
        drag(a.seekBar, 1500);
        a.onBackPressed();
        DbHelper db = new DbHelper(app);
        DbModel row = db.getAll().get(0);
        // The record is keyed by the file path, stored in its name field, and the position is
        // stored in its duration field.
        assertEquals(clip, row.getName());
        assertEquals(1500, row.getDuration());
        assertEquals(50, row.getPercentage());

        // Reopening the same path shows the resume dialog with the video title as its first text,
        // and holds playback until the user answers.
        a = open(single(clip));
        ResumeDialog dialog = resumeDialog(a);
        assertEquals("clip", TestMedia.texts(dialog.requireView()).get(0));
        assertFalse(a.player.getPlayWhenReady());
        // Choosing resume seeks to the saved 1500 ms and starts playing; one short run then lets
        // the dialog's dismissal commit.
        dialog.requireView().findViewById(R.id.tv_res_resume_dialog).performClick();
        assertEquals(1500, a.player.getCurrentPosition());
        assertTrue(a.player.getPlayWhenReady());
        run(10);
        assertNull(resumeDialog(a));

        // Leaving again updates the one row of that path.
        a.findViewById(R.id.imb_pause).performClick();
        // Leaving a second time at 1300 ms updates the existing record rather than adding another,
        // so the count stays at 1.
        drag(a.seekBar, 1300);
        a.onBackPressed();
        assertEquals(1, db.getAll().size());
        assertEquals(1300, db.getAll().get(0).getDuration());

        a = open(single(clip));
        View view = resumeDialog(a).requireView();
        // With the remember checkbox ticked, start-over begins at 0 and also stores "start" as the
        // resume mode.
        view.findViewById(R.id.cb_resume_dialog).performClick();
        view.findViewById(R.id.tv_start_resume_dialog).performClick();
        assertEquals(0, a.player.getCurrentPosition());
        assertTrue(a.player.getPlayWhenReady());
        assertEquals("start", new PlayerPrefs(app).getResumeMode());
    }

    @Test
    public void resumeModeDecidesWhetherToAskResumeOrStartOver() throws Exception {
        DbHelper db = new DbHelper(app);
        // Seeds records directly: clip part way through, and trip at 2000 ms, its full length, so
        // trip counts as finished.
        db.saveProgress(clip, 1200, 60);
        db.saveProgress(trip, 2000, 100);
        PlayerPrefs prefs = new PlayerPrefs(app);

        Video_ActivityPlayer a = open(single(trip));
        assertNull("a finished video starts over without asking", resumeDialog(a));
        // Under 100 ms counts as starting over, since a little playback may already have happened.
        assertTrue(a.player.getPlayWhenReady() && a.player.getCurrentPosition() < 100);

        a = open(single(clip));
        // Cancelling the question without picking an answer starts over and plays.
        resumeDialog(a).getDialog().cancel();
        run(10);
        assertTrue("dismissing the question starts over", a.player.getPlayWhenReady() && a.player.getCurrentPosition() < 100);

        // With resume mode "resume" no dialog appears, and playback goes to the saved 1200 ms,
        // within 100 ms.
        prefs.setResumeMode("resume");
        a = open(single(clip));
        assertNull(resumeDialog(a));
        assertTrue(a.player.getPlayWhenReady());
        assertEquals(1200, a.player.getCurrentPosition(), 100);

        // With resume mode "start" no dialog appears and playback begins at the start, ignoring
        // the saved position.
        prefs.setResumeMode("start");
        a = open(single(clip));
        assertNull(resumeDialog(a));
        assertTrue(a.player.getPlayWhenReady() && a.player.getCurrentPosition() < 100);
    }

    @Test
    public void scaleButtonCyclesFillCropStretchFit() throws Exception {
        Video_ActivityPlayer a = open(single(clip));
        PlayerView view = a.findViewById(R.id.exo_player_view);
        List<String> texts = new ArrayList<>();
        List<Integer> modes = new ArrayList<>();
        // Five taps walk through the four labels and back to Fill; the first four resize modes are
        // all different and the fifth equals the first.
        for (int i = 0; i < 5; i++) {
            a.findViewById(R.id.imb_full).performClick();
            texts.add(text(a, R.id.tv_player_screenScale));
            modes.add(view.getResizeMode());
        }
        assertEquals(List.of("Fill", "Crop", "Stretch", "Fit", "Fill"), texts);
        assertEquals(4, new java.util.HashSet<>(modes.subList(0, 4)).size());
        assertEquals(modes.get(0), modes.get(4));
        // The scale label is only shown briefly and is hidden again after 1.1 s.
        run(1100);
        assertNotEquals(View.VISIBLE, a.findViewById(R.id.tv_player_screenScale).getVisibility());
    }

    @Test
    public void screenshotButtonSavesTheFrameUnderTheAppFolderAndShowsIt() throws Exception {
        // The host's part: the shutter sound and the decoded frame that Robolectric cannot make.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://" + app.getPackageName() + "/" + R.raw.ss_sound),
                new ShadowMediaPlayer.MediaInfo(300, 0));
        // The frame is keyed at 500,000 microseconds, the same 500 ms the test seeks to; its 32 px
        // width identifies it in the saved file and in the dialog.
        ShadowMediaMetadataRetriever.addFrame(clip, 500_000L, Bitmap.createBitmap(32, 18, Bitmap.Config.ARGB_8888));
        Video_ActivityPlayer a = open(single(clip));
        a.findViewById(R.id.imb_pause).performClick();
        drag(a.seekBar, 500);
        waitReady(a.player);

        // The screenshot is written as a single JPEG under the Gallery folder and shown in a
        // dialog, and the decoded widths prove both hold this exact frame.
        a.findViewById(R.id.imb_screenshot).performClick();
        File[] shots = new File(root, "Gallery").listFiles();
        assertEquals(1, shots.length);
        assertTrue(shots[0].getName().endsWith(".jpg"));
        assertEquals(32, BitmapFactory.decodeFile(shots[0].getPath()).getWidth());
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(32, ((BitmapDrawable) ((ImageView) dialog.findViewById(R.id.di_ss)).getDrawable()).getBitmap().getWidth());
        // After 2.1 s the preview closes by itself and playback resumes, even though the player
        // was paused before the shot.
        run(2100);
        assertFalse(dialog.isShowing());
        assertTrue(a.player.getPlayWhenReady());
    }

    private static void touch(View v, int action, float x, float y) {
        // Down time and event time are the same instant, and the meta state is 0, as in a plain
        // single-finger touch.
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, y, 0));
    }

    /** Puts a finger down at (x, 300) and drags it up by 40 px, keeping it down. */
    private static void swipeUp(View v, float x) {
        // The finger lands at y 300 and moves through 290 to 260, a 40 px upward drag in two
        // steps, with no ACTION_UP.
        touch(v, MotionEvent.ACTION_DOWN, x, 300);
        touch(v, MotionEvent.ACTION_MOVE, x, 290);
        touch(v, MotionEvent.ACTION_MOVE, x, 260);
    }

    @Test
    public void verticalSwipesRaiseBrightnessOnTheLeftAndVolumeOnTheRight() throws Exception {
        // System brightness 100 of 255, so a raised window brightness must go above the fraction
        // 100/255.
        Settings.System.putInt(app.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 100);
        AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        // A known starting volume of 5 lets the right-hand swipe be seen as a rise.
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 5, 0);
        Video_ActivityPlayer a = open(single(clip));
        View screen = a.findViewById(R.id.exo_player_view);
        // A quarter of the width lies in the left half and three quarters in the right half of the
        // screen.
        int width = a.getResources().getDisplayMetrics().widthPixels;

        swipeUp(screen, width / 4f);
        // A left-hand swipe raises only the brightness, shows the brightness overlays and leaves
        // the volume at 5.
        assertTrue(a.getWindow().getAttributes().screenBrightness > 100 / 255f);
        assertTrue(shown(a, R.id.brightness_slider_container) && shown(a, R.id.brightness_center_text));
        assertEquals(5, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        // Lifting the finger hides both brightness overlays.
        touch(screen, MotionEvent.ACTION_UP, width / 4f, 260);
        assertFalse(shown(a, R.id.brightness_slider_container) || shown(a, R.id.brightness_center_text));

        float brightness = a.getWindow().getAttributes().screenBrightness;
        // A right-hand swipe raises the volume, shows the volume overlays and leaves the window
        // brightness exactly as it was.
        swipeUp(screen, width * 3 / 4f);
        assertTrue(audio.getStreamVolume(AudioManager.STREAM_MUSIC) > 5);
        assertTrue(shown(a, R.id.lv_volume_container) && shown(a, R.id.lv_containerCenter_volume));
        assertEquals(brightness, a.getWindow().getAttributes().screenBrightness, 0f);
        touch(screen, MotionEvent.ACTION_UP, width * 3 / 4f, 260);
        assertFalse(shown(a, R.id.lv_volume_container) || shown(a, R.id.lv_containerCenter_volume));
    }
}
