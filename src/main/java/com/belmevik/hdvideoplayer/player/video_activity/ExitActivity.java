/*
 * Shows a yes/no screen. Yes calls finishAffinity, which finishes this activity and every activity
 * below it in the task that shares its affinity. No finishes only this activity, returning to the
 * one beneath it.
 */
package com.belmevik.hdvideoplayer.player.video_activity;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.belmevik.hdvideoplayer.R;

/** Asks whether to leave the app: yes closes it, no goes back. */
public class ExitActivity extends AppCompatActivity {

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.video_activity_exit);
        findViewById(R.id.yes).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishAffinity();
            }
        });
        findViewById(R.id.no).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
