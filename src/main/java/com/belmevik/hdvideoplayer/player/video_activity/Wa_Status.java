/*
 * Sets up a screen with a toolbar, a banner ad and three pages (photo, video, creation) in a
 * ViewPager linked to a TabLayout, then refills MediaCache.downloadList from a folder on external
 * storage. onCreate fixes the order: the layout is inflated, the pager gets its adapter, the tabs
 * are bound to the pager, each tab gets a custom label view, and the list is loaded last. The tab
 * listener recolors those custom labels, so it depends on the label loop having run before any tab
 * change.
 */
package com.belmevik.hdvideoplayer.player.video_activity;

import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.belmevik.hdvideoplayer.R;
import com.belmevik.hdvideoplayer.player.video_model.WhatsappModel;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import app.albumlist.AdManager;
import app.albumlist.MediaCache;
import app.albumlist.PhotoFragment;
import app.albumlist.VideoFragment;

/**
 * Hosts three tabs (photo, video, creation) in a ViewPager with custom tab labels, and fills
 * MediaCache.downloadList from disk on creation.
 */
public class Wa_Status extends AppCompatActivity {
    private Toolbar toolbar;

    ViewPager viewPager;
    TabLayout tabLayout;

    /**
     * Read by tab position in the label loop of onCreate, so its order and length must match the
     * pages added in setupViewPager; a fourth page without a fourth entry would overrun this
     * array.
     */
    private int tabTitles[] = {R.string.txt_photo,
            R.string.txt_video,
            R.string.txt_creation};

    /**
     * Needs setContentView to have run first; the up arrow it enables arrives in
     * onOptionsItemSelected as android.R.id.home.
     */
    private void setupToolbar() {
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.video_icon_back);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
    }

    /**
     * The order of addFragment calls fixes page positions 0, 1 and 2; the titles given here are
     * what getPageTitle returns, but onCreate covers them with custom tab views.
     */
    private void setupViewPager(ViewPager viewPager) {
        SectionsPagerAdapter adapter = new SectionsPagerAdapter(getSupportFragmentManager());
        adapter.addFragment(new PhotoFragment(),"PHOTO");
        adapter.addFragment(new VideoFragment(),"VIDEO");
        adapter.addFragment(new MediaCache(),"CREATION");
        viewPager.setAdapter(adapter);
    }

    /**
     * Keeps fragments and titles in two parallel lists; addFragment appends to both, so index i of
     * one always pairs with index i of the other.
     */
    public class SectionsPagerAdapter extends FragmentPagerAdapter {

        private final List<Fragment> fragments = new ArrayList<>();
        private final List<String> titles = new ArrayList<>();


        public SectionsPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles.get(position);
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        public void addFragment(Fragment fragment, String title) {
            fragments.add(fragment);
            titles.add(title);
        }
    }
    /**
     * Clears first so repeated calls do not duplicate entries, then lists <external
     * storage>/<app_name>/WDownload/ only when storage is mounted and the path is a directory.
     * Every entry, file or subfolder, becomes a WhatsappModel with its absolute path and the flag
     * true; an unreadable folder gives a null array and leaves the list empty.
     */
    public void loadStatuses() {
        MediaCache.downloadList.clear();
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            File file = new File(Environment.getExternalStorageDirectory().toString()+"/"+getResources().getString(R.string.app_name)+"/WDownload/");
            if (file.isDirectory()) {
                File[] listFile = file.listFiles();
                if (listFile != null) {
                    for (int i = 0; i < listFile.length; i++) {
                        String path = listFile[i].getAbsolutePath();
                        MediaCache.downloadList.add(new WhatsappModel(listFile[i].getAbsolutePath(), true));
                    }
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Closes the screen directly rather than going through the default back handling.
        finish();

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wa__status);

        RelativeLayout adtext = findViewById(R.id.adtext);
        LinearLayout container = findViewById(R.id.banner_container);
        // The ad view comes from the AdManager singleton, which also receives the adtext layout.
        container.addView(AdManager.getInstance().getBannerView(this,adtext));

        setupToolbar();
        viewPager = findViewById( R.id.viewPager );
        setupViewPager(viewPager);
        tabLayout = findViewById( R.id.tabs );
        // Creates one tab per adapter page, so the loop below sees three tabs.
        tabLayout.setupWithViewPager( viewPager );

        //set textcolor on tab click
        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                // Both callbacks read the nav_label of the custom view set in the loop below.
                TextView tabText = tab.getCustomView().findViewById(R.id.nav_label);
                tabText.setTextColor(getResources().getColor(R.color.white));
            }

            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                TextView tabText = tab.getCustomView().findViewById(R.id.nav_label);
                tabText.setTextColor(getResources().getColor(R.color.text_select_color));
            }
        });

        // Index 0 starts in the selected color to match the first page, which is shown initially.
        for (int index = 0; index < tabLayout.getTabCount(); index++) {
            LinearLayout tab = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.video_custom_tab_2, null, false);
            TextView tabLabel = tab.findViewById(R.id.nav_label);
            tabLabel.setText(getResources().getString(tabTitles[index]));
            tabLabel.setTextColor((index == 0) ? getResources().getColor(R.color.text_select_color) : getResources().getColor(R.color.white));
            tabLayout.getTabAt(index).setCustomView(tab);

        }
        // Runs once per creation of the screen, after the pager and tabs are built.
        loadStatuses();
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the toolbar's home arrow is handled here, routed to the same exit as the back key.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return false;
    }
}
