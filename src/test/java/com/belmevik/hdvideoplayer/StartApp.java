package com.belmevik.hdvideoplayer;

import android.app.Activity;
import android.content.Intent;

import com.belmevik.hdvideoplayer.player.video_activity.Video_SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/**
 * The start command (README): launches the app under Robolectric over a folder of media
 * (-Dmedia=FOLDER, else the bundled samples), follows the splash to the main screen and prints
 * what each screen shows. Not part of the default test run.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @Test
    public void start() throws Exception {
        TestMedia.install(System.getProperty("media"));
        Activity screen = Robolectric.buildActivity(Video_SplashActivity.class).setup().get();
        print(screen);
        ShadowLooper.idleMainLooper(6, TimeUnit.SECONDS);
        Intent next;
        while ((next = Shadows.shadowOf(screen).getNextStartedActivity()) != null) {
            Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
            screen = Robolectric.buildActivity(type, next).setup().get();
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            print(screen);
        }
    }

    private static void print(Activity screen) {
        System.out.println("== " + screen.getClass().getSimpleName());
        for (String text : TestMedia.texts(screen.getWindow().getDecorView())) {
            System.out.println("   " + text);
        }
    }
}
