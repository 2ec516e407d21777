/*
 * Shows a full-screen splash, starts the mobile ads SDK and the app's AdManager, and prepares a
 * shared countdown in AdState whose finished flag is false while it ticks and true once it ends.
 * Five seconds later checkPermissionAndLaunch asks for storage read and write permission and then
 * routes on the launching intent. A VIEW intent with a video MIME type opens Video_ActivityPlayer
 * on the resolved file path, while a non-VIEW or type-less intent shows an ad and then opens
 * Video_MainActivity. Both routes start the ad countdown just before leaving and finish the
 * splash.
 */
package com.belmevik.hdvideoplayer.player.video_activity;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.MobileAds;
import com.belmevik.hdvideoplayer.R;

import java.util.ArrayList;

import app.albumlist.AdManager;
import app.albumlist.AdState;
import app.albumlist.PathUtil;
import app.albumlist.ToastUtil;

public class Video_SplashActivity extends AppCompatActivity {
    /**
     * The Handler is bound to the main thread at construction; onDestroy clears it so the delayed
     * launch cannot fire after the activity is gone.
     */
    private final Handler launchHandler = new Handler();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.video_splash_acticity);

        // The completion callback is empty, so nothing below waits on initialization before the ad
        // flow.
        MobileAds.initialize(this, new com.google.android.gms.ads.initialization.OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(com.google.android.gms.ads.initialization.InitializationStatus status) {
            }
        });

        AdManager.getInstance().init(Video_SplashActivity.this);

        // The timer is built here but not started; each launch path starts it just before leaving,
        // and onFinish then sets the flag adTimerDuration ms after that start.
        AdState.adTimer = new CountDownTimer(AdState.adTimerDuration, 1000) {
            @Override
            public void onFinish() {
                AdState.timerFinished = true;
            }

            @Override
            public void onTick(long millisUntilFinished) {
                // Resetting the flag on every one-second tick keeps it false for the whole run.
                AdState.timerFinished = false;
            }
        };

        launchHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                checkPermissionAndLaunch();
            }
        }, 5000);
    }

    @Override
    public void onDestroy() {
        // Leaving the splash before the delay ends cancels the launch.
        launchHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    private void checkPermissionAndLaunch() {

        // action, type and data decide the route; data is captured by the permission callback
        // below.
        Intent intent = getIntent();
        String action = intent.getAction();
        String type = intent.getType();
        Uri data = intent.getData();

        try {

            com.ornach.bitpermission.BitPermission permissionRequest;


            // A VIEW intent whose type does not start with video/ reaches the inner else and
            // returns, so no permission is requested and the splash stays open.
            if (Intent.ACTION_VIEW.equals(action) && type != null) {

                if (Intent.ACTION_VIEW.equals(action) && type.startsWith("video/")) {

                    com.ornach.bitpermission.BitPermission.Builder builder = com.ornach.bitpermission.BitPermission.with(this);

                    builder.setPermissionListener(new com.ornach.bitpermission.PermissionListener() {
                        @Override
                        public void onPermissionDenied(ArrayList<String> permissions) {
                            // A denial only shows a toast and nothing navigates, so the user
                            // remains on the splash.
                            ToastUtil.makeText(Video_SplashActivity.this, "Storage Permission is Necessary..").show();
                        }

                        @Override
                        public void onPermissionGranted() {

                            // Converts the incoming URI into a file path for the player, which is
                            // told through is_uri and FROM where the request came from.
                            String path = PathUtil.getPath(Video_SplashActivity.this, data);
                            AdState.adTimer.start();
                            Intent i = new Intent(Video_SplashActivity.this, Video_ActivityPlayer.class);
                            i.putExtra("video_path", path);
                            i.putExtra("is_uri", true);
                            i.putExtra("FROM", "OTHER_APP");
                            startActivity(i);
                            finish();

                        }
                    });

                    builder.setPermissions(
                            Manifest.permission.READ_EXTERNAL_STORAGE,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE
                    );

                    permissionRequest = builder.build();
                } else {
                    // Returning here also keeps permissionRequest definitely assigned at the
                    // request call below, which the compiler requires.
                    return;
                }

            } else {


                com.ornach.bitpermission.BitPermission.Builder builder = com.ornach.bitpermission.BitPermission.with(this);

                builder.setPermissionListener(new com.ornach.bitpermission.PermissionListener() {
                    @Override
                    public void onPermissionDenied(ArrayList<String> permissions) {
                        ToastUtil.makeText(Video_SplashActivity.this, "Storage Permission is Necessary..").show();
                    }

                    @Override
                    public void onPermissionGranted() {
                        // The main screen opens only when the ad manager reports completion, not
                        // as soon as permission is granted.
                        AdManager.getInstance().showAd(Video_SplashActivity.this, new AdManager.AdCallback() {
                            @Override
                            public void onComplete() {
                                AdState.adTimer.start();
                                Intent intent = new Intent(Video_SplashActivity.this, Video_MainActivity.class);
                                startActivity(intent);
                                finish();
                            }
                        });
                    }

                });
                builder.setPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                permissionRequest = builder.build();

            }

            permissionRequest.request();

        } catch (Exception e) {
            // Any exception while building or requesting permissions ends the method with no
            // launch; the message is read and discarded.
            e.getMessage();
        }
    }
}
