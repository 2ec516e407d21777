/*
 * Robolectric tests of the floating popup player service, started either by the full-screen player
 * activity or by direct start intents. The first test goes from the activity, through the overlay
 * permission request, into the popup and back to a new activity, checking the clip, position and
 * play state at each step. The second checks that closing the popup updates, rather than
 * duplicates, the saved history row for its path. The third checks that a second start command
 * replaces the popup's player. Each test builds its own controllers and destroys them at its end.
 */
package com.belmevik.hdvideoplayer.player.video_service;

import static com.belmevik.hdvideoplayer.player.video_activity.PlayerTest.drag;
import static com.belmevik.hdvideoplayer.player.video_activity.PlayerTest.menu;
import static com.belmevik.hdvideoplayer.player.video_activity.PlayerTest.resumeDialog;
import static com.belmevik.hdvideoplayer.player.video_activity.PlayerTest.run;
import static com.belmevik.hdvideoplayer.player.video_activity.PlayerTest.waitReady;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import com.belmevik.hdvideoplayer.R;
import com.belmevik.hdvideoplayer.TestMedia;
import com.belmevik.hdvideoplayer.player.video_activity.Video_ActivityPlayer;
import com.belmevik.hdvideoplayer.player.video_model.DbModel;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowSettings;

import java.io.File;
import java.util.List;

import app.albumlist.DbHelper;

@RunWith(RobolectricTestRunner.class)
public class FloatingServiceTest {
    /**
     * Shared context for intents, DbHelper and the shadow that records started services and
     * activities.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private String clip;

    @Before
    public void setUp() throws Exception {
        // The clip path is relative to the folder TestMedia.install returns.
        clip = new File(TestMedia.install(null), "Movies/clip.mp4").getPath();
    }

    /**
     * Runs create and then one start command with startId 1. It returns only after waitReady on
     * the service's player, so callers can read the player state at once.
     */
    private static ServiceController<FloatingService> popup(Intent intent) throws InterruptedException {
        ServiceController<FloatingService> s = Robolectric.buildService(FloatingService.class, intent).create().startCommand(0, 1);
        waitReady(s.get().player);
        return s;
    }

    @Test
    public void popupPlaysTheSameVideoFromTheSamePositionAndGoesBackToFullScreen() throws Exception {
        ActivityController<Video_ActivityPlayer> c = Robolectric.buildActivity(Video_ActivityPlayer.class,
                new Intent(app, Video_ActivityPlayer.class).putExtra("FROM", "SINGAL").putExtra("video_path", clip)).setup();
        Video_ActivityPlayer a = c.get();
        waitReady(a.player);
        // Pausing before the seek holds the position at the dragged 1200 ms until the popup takes
        // over.
        a.findViewById(R.id.imb_pause).performClick();
        drag(a.seekBar, 1200);
        waitReady(a.player);

        menu(a, R.id.action_others);
        // Without overlay permission, the menu action is expected to open the overlay settings
        // screen for a result rather than start the service.
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, shadowOf(a).getNextStartedActivityForResult().intent.getAction());
        // Stop, grant and restart stand in for the user returning from settings with permission
        // given. After this, the test expects a started service intent and a finishing activity.
        c.pause().stop();
        ShadowSettings.setCanDrawOverlays(true);
        c.restart().resume();
        Intent started = shadowOf(app).getNextStartedService();
        assertTrue(a.isFinishing());
        c.pause().stop().destroy();

        // The service is built from the exact intent the activity sent, so the popup receives the
        // activity's own extras.
        ServiceController<FloatingService> service = popup(started);
        FloatingService s = service.get();
        assertTrue(s.floatingView.isAttachedToWindow());
        assertEquals("clip.mp4", ((TextView) s.floatingView.findViewById(R.id.tv_floating_name)).getText().toString());
        // The popup is playing by now, so a 50 ms tolerance around 1200 allows for drift.
        assertEquals(1200, s.player.getCurrentPosition(), 50);
        assertTrue(s.player.isPlaying());

        s.pauseButton.performClick();
        assertFalse(s.player.getPlayWhenReady());
        assertEquals(View.VISIBLE, s.playButton.getVisibility());
        s.playButton.performClick();
        assertTrue(s.player.getPlayWhenReady());
        // The final pause freezes the position so it can be compared exactly after the return to
        // full screen.
        s.pauseButton.performClick();
        long position = s.player.getCurrentPosition();

        s.floatingView.findViewById(R.id.img_screenSize_popUp).performClick();
        assertTrue(shadowOf(s).isStoppedBySelf());
        // The first history row is expected to store the paused position in the field that
        // getDuration reads.
        assertEquals(position, new DbHelper(app).getAll().get(0).getDuration());
        Intent back = shadowOf(app).getNextStartedActivity();
        assertEquals("popUp", back.getStringExtra("FROM"));
        service.destroy();

        ActivityController<Video_ActivityPlayer> full = Robolectric.buildActivity(Video_ActivityPlayer.class, back).setup();
        waitReady(full.get().player);
        // Choosing resume in the dialog should restore exactly the saved position and keep
        // playing.
        resumeDialog(full.get()).requireView().findViewById(R.id.tv_res_resume_dialog).performClick();
        assertEquals(position, full.get().player.getCurrentPosition());
        assertTrue(full.get().player.getPlayWhenReady());
        full.pause().stop().destroy();
    }

    @Test
    public void closingThePopupUpdatesTheSavedHistoryOfItsPath() throws Exception {
        DbHelper db = new DbHelper(app);
        // A row for the same path already exists, so the single row asserted later shows the close
        // updated it instead of adding another.
        db.saveProgress(clip, 400, 20);
        ServiceController<FloatingService> s = popup(new Intent(app, FloatingService.class)
                .putExtra("video_url", clip).putExtra("video_duration", 1500L).putExtra("v_position", 0));
        s.get().pauseButton.performClick();

        s.get().floatingView.findViewById(R.id.img_close_popUp).performClick();
        assertTrue(shadowOf(s.get()).isStoppedBySelf());
        List<DbModel> rows = db.getAll();
        assertEquals(1, rows.size());
        assertEquals(clip, rows.get(0).getName());
        // The saved value is expected near the 1500 passed as video_duration, within 50, with
        // percentage 50.
        assertEquals(1500, rows.get(0).getDuration(), 50);
        assertEquals(50, rows.get(0).getPercentage());
        s.destroy();
        // Destroying the service must detach the floating view from the window.
        assertFalse(s.get().floatingView.isAttachedToWindow());
    }

    @Test
    public void anotherVideoSentToTheOpenPopupReplacesTheFirstOnesPlayer() throws Exception {
        ServiceController<FloatingService> s = popup(new Intent(app, FloatingService.class).putExtra("video_url", clip));
        SimpleExoPlayer first = s.get().player;
        assertTrue(first.isPlaying());
        // Two levels up from Movies/clip.mp4 is the media root, so trip.mp4 lies in its sibling
        // Camera folder.
        String trip = new File(new File(clip).getParentFile().getParentFile(), "Camera/trip.mp4").getPath();
        // The same controller receives a second start command with startId 2 while the popup is
        // still open.
        s.withIntent(new Intent(app, FloatingService.class).putExtra("video_url", trip)).startCommand(0, 2);
        waitReady(s.get().player);
        assertFalse(first.isPlaying());
        // The replaced player must end up idle and not playing once the new player is ready.
        assertEquals(Player.STATE_IDLE, first.getPlaybackState());
        assertEquals("trip.mp4", ((TextView) s.get().floatingView.findViewById(R.id.tv_floating_name)).getText().toString());
        s.destroy();
    }
}
