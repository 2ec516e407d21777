package com.belmevik.hdvideoplayer.player.video_activity;

import android.os.Bundle;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.belmevik.hdvideoplayer.R;

import java.io.File;

import app.albumlist.ExtraKeys;
import app.albumlist.MomentFragment;

/**
 * One folder of the Video tab: the folder's name in the toolbar and its videos in date sections.
 * MomentFragment's loader keeps only the videos of the bucket id this intent carries
 * (ExtraKeys.bucketIdKey).
 */
public class VideoItemActivity extends AppCompatActivity {

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.video_activity_video_item);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.video_icon_back);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        String bucketName = getIntent().getStringExtra(ExtraKeys.bucketNameKey);
        if (bucketName != null) {
            ((TextView) toolbar.findViewById(R.id.tvTooltitle)).setText(new File(bucketName).getName());
        }
        if (bundle == null) {
            getSupportFragmentManager().beginTransaction().replace(R.id.videoItemContainer, new MomentFragment()).commit();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        if (menuItem.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(menuItem);
    }
}
