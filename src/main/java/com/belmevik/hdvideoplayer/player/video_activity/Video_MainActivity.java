/*
 * Hosts the app's main screen: a three-page tab pager (video albums, favourites, settings) with
 * custom tab views, a banner ad, and toolbar icons that lead to a status viewer, a locked area and
 * an album-creation dialog. onCreate sets up the window, asks for storage permissions, wires the
 * pager and then gives each tab its own label-and-icon view. The tab listener recolors those views
 * using the icon arrays, indexed by tab position. When the request with code 12 is answered, the
 * pager gets a fresh adapter and the saved tab views are put back. Back returns to the first page
 * before going through an interstitial to the exit screen.
 */
package com.belmevik.hdvideoplayer.player.video_activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.belmevik.hdvideoplayer.R;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import app.albumlist.AdManager;
import app.albumlist.Video_HomeActivity;
import app.albumlist.PrefUtil;
import app.albumlist.FavouriteFragment;
import app.albumlist.VideoAlbumFragment;
import app.albumlist.FileUtils;
import app.albumlist.ExtraKeys;

public class Video_MainActivity extends AppCompatActivity {
    /**
     * Static, so every instance shares it; recordFirstRun formats the current time with it and
     * parses it back, which drops the milliseconds.
     */
    static SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss", Locale.US);
    ImageView folderLockIcon;
    ImageView folderMenuIcon;
    /**
     * activeIcons, inactiveIcons and tabTitles are indexed by tab position, so each needs one
     * entry per page added in setupViewPager, in the same order.
     */
    private int[] activeIcons = {R.drawable.video_ic_video_active, R.drawable.video_ic_favourite_active, R.drawable.video_ic_setting_active};
    private int[] inactiveIcons = {R.drawable.video_ic_video_inactive, R.drawable.video_ic_favourite_inactive, R.drawable.video_ic_setting_inactive};
    /**
     * checkAndRequestPermissions checks these one by one and puts any that are not granted into a
     * single request with code 12.
     */
    String[] permissions = {"android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"};
    private int[] tabTitles = {R.string.txt_video, R.string.txt_favourite, R.string.txt_setting};
    ImageView waStatusIcon;
    private TabLayout tabLayout;
    private ViewPager viewPager;

    /**
     * Keeps fragments and titles in two parallel lists, so position i gives both a page and its
     * title; pages appear in the order addFragment is called.
     */
    public class TabPagerAdapter extends FragmentPagerAdapter {
        private final List<Fragment> fragments = new ArrayList<>();
        private final List<String> titles = new ArrayList<>();

        public TabPagerAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        @Override
        public int getCount() {
            return this.fragments.size();
        }

        @Override
        public CharSequence getPageTitle(int i) {
            return this.titles.get(i);
        }

        @Override
        public Fragment getItem(int i) {
            return this.fragments.get(i);
        }

        /**
         * Adds to both lists together so they stay the same length and getCount matches
         * getPageTitle.
         */
        public void addFragment(Fragment fragment, String title) {
            this.fragments.add(fragment);
            this.titles.add(title);
        }
    }

    /**
     * Makes new fragment instances on each call; onRequestPermissionsResult calls it again to
     * replace the pages. The titles given here are covered on screen by the custom tab views set
     * in onCreate.
     */
    private void setupViewPager(ViewPager viewPager) {
        TabPagerAdapter tabPagerAdapter = new TabPagerAdapter(getSupportFragmentManager());
        tabPagerAdapter.addFragment(new VideoAlbumFragment(), "VIDEO");
        tabPagerAdapter.addFragment(new FavouriteFragment(), "FAVOURITE");
        tabPagerAdapter.addFragment(new Video_HomeActivity(), "SETTING");
        viewPager.setAdapter(tabPagerAdapter);
    }

    /**
     * Asks for a name; if no folder of that name exists at the root of external storage, the name
     * goes as the "folderName" extra to Video_PhotoSelectActivity and this activity finishes. The
     * folder itself is not created here.
     */
    public void showCreateAlbumDialog() {
        final Dialog dialog = new Dialog(this, R.style.ios_sheet_style);
        dialog.setContentView(R.layout.video_dialog_create_new);
        dialog.show();
        final EditText editText = (EditText) dialog.findViewById(R.id.txtNewAlbum);
        dialog.findViewById(R.id.tvCopyCancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.findViewById(R.id.txtDialogConfirm).setOnClickListener(new View.OnClickListener() {
            @Override
            @SuppressLint("WrongConstant")
            public void onClick(View view) {
                // The check builds the path from the raw text. An empty name tests the storage
                // root itself, which exists, so the toast shows.
                if (new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + editText.getText() + "/").exists()) {
                    Toast.makeText(Video_MainActivity.this, "Folder is Already Exist, Try New", Toast.LENGTH_SHORT).show();
                    return;
                }
                String folderName = editText.getText().toString();
                Intent intent = new Intent(Video_MainActivity.this, Video_PhotoSelectActivity.class);
                intent.putExtra("folderName", folderName);
                Video_MainActivity.this.startActivity(intent);
                Video_MainActivity.this.finish();
                dialog.dismiss();
            }
        });
    }

    /**
     * Returns true when every listed permission is already granted. Otherwise it starts a request
     * for the missing ones and returns false; the answer arrives later in
     * onRequestPermissionsResult. An exception during the check is swallowed and reported as true.
     */
    public boolean checkAndRequestPermissions() {
        try {
            ArrayList missingPermissions = new ArrayList();
            for (String permission : this.permissions) {
                // 0 is PackageManager.PERMISSION_GRANTED, so any other result marks the permission
                // as missing.
                if (ContextCompat.checkSelfPermission(this, permission) != 0) {
                    missingPermissions.add(permission);
                }
            }
            if (missingPermissions.isEmpty()) {
                return true;
            }
            ActivityCompat.requestPermissions(this, (String[]) missingPermissions.toArray(new String[missingPermissions.size()]), 12);
            return false;
        } catch (Exception ignored) {
            return true;
        }
    }

    /**
     * Does its work only while the "firstRecent" flag is unset. On that first run it stores the
     * current date through PrefUtil.saveDate, then sets the flag so later launches skip it. A
     * parse failure is logged, and the flag is still set.
     */
    public void recordFirstRun() {
        SharedPreferences defaultSharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        if (!defaultSharedPreferences.getBoolean("firstRecent", false)) {
            try {
                PrefUtil.saveDate(getApplicationContext(), dateFormat.parse(dateFormat.format(Calendar.getInstance().getTime())));
            } catch (ParseException e) {
                e.printStackTrace();
            }
            SharedPreferences.Editor edit = defaultSharedPreferences.edit();
            edit.putBoolean("firstRecent", true);
            edit.apply();
        }
    }

    /**
     * On any other page, back goes to the first page instead of leaving. On the first page it
     * shows the back interstitial and opens ExitActivity once the ad callback reports it closed;
     * this activity is not finished here.
     */
    @Override
    public void onBackPressed() {
        if (this.viewPager.getCurrentItem() != 0) {
            this.viewPager.setCurrentItem(0);
        } else {
            AdManager.getInstance().showBackInterstitial(this, new AdManager.AdCallback() {
                @Override
                public void onAdClosed() {
                    Intent intent = new Intent(Video_MainActivity.this, ExitActivity.class);
                    startActivity(intent);
                }
            });
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);

        // FEATURE_NO_TITLE has to be requested before setContentView, or the window throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.video_activity_main);
        RelativeLayout relativeLayout = (RelativeLayout) findViewById(R.id.adtext);
        ((LinearLayout) findViewById(R.id.banner_container)).addView(AdManager.getInstance().getBannerView(this, relativeLayout));
        FileUtils.makeDirs(ExtraKeys.FOLDER_PATH);

        // The returned boolean is not used; setup goes on either way, and the pages are rebuilt in
        // onRequestPermissionsResult once the user answers.
        checkAndRequestPermissions();
        waStatusIcon = (ImageView) findViewById(R.id.wa_status);
        waStatusIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Wa_Status opens only from the ad's close callback, not straight from the click.
                AdManager.getInstance().showInterstitial(Video_MainActivity.this, new AdManager.AdCallback() {
                    @Override
                    public void onAdClosed() {
                        Intent intent = new Intent(Video_MainActivity.this, Wa_Status.class);
                        startActivity(intent);

                    }
                });
            }
        });
        folderMenuIcon = (ImageView) findViewById(R.id.folder_menu);
        folderLockIcon = (ImageView) findViewById(R.id.folder_lock);
        folderLockIcon.setOnClickListener(new View.OnClickListener() {


            @Override
            public void onClick(View v) {
                Intent intent;
                // When the "OneTime" preference equals "0", three default settings are written
                // first and Video_SetLockSuperPinActivity opens; any other value opens
                // Video_PrivateActivity directly.
                if (PrefUtil.getString(Video_MainActivity.this, "OneTime").equals("0")) {
                    PrefUtil.putString(Video_MainActivity.this, "SlideTimeDelay", "2");
                    PrefUtil.putString(Video_MainActivity.this, "GridColumn", "3");
                    PrefUtil.putString(Video_MainActivity.this, "Vibrate", "0");
                    intent = new Intent(Video_MainActivity.this, Video_SetLockSuperPinActivity.class);

                } else {
                    intent = new Intent(Video_MainActivity.this, Video_PrivateActivity.class);

                }
                startActivity(intent);

            }
        });

        folderMenuIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Video_MainActivity.this.showCreateAlbumDialog();
            }
        });
        SharedPreferences defaultSharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        defaultSharedPreferences.getBoolean("is_first_time", true);
        // The pager needs its adapter before setupWithViewPager, which makes one tab per page,
        // three here.
        this.viewPager = (ViewPager) findViewById(R.id.pager);
        setupViewPager(this.viewPager);
        this.tabLayout = (TabLayout) findViewById(R.id.tabs);
        this.tabLayout.setupWithViewPager(this.viewPager);
        // Only the label color and icon change here; switching pages comes from
        // setupWithViewPager.
        this.tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                View customView = tab.getCustomView();
                TextView textView = (TextView) customView.findViewById(R.id.nav_label);
                ImageView imageView = (ImageView) customView.findViewById(R.id.nav_icon);
                textView.setTextColor(Video_MainActivity.this.getResources().getColor(R.color.text_unselect_color));
                // The tab's position picks its icon, e.g. leaving the favourites tab (position 1)
                // shows video_ic_favourite_inactive.
                imageView.setImageResource(Video_MainActivity.this.inactiveIcons[tab.getPosition()]);
            }

            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                View customView = tab.getCustomView();
                // A rebuilt tab strip selects its first tab before the custom views are back.
                if (customView == null) {
                    return;
                }
                TextView textView = (TextView) customView.findViewById(R.id.nav_label);
                ImageView imageView = (ImageView) customView.findViewById(R.id.nav_icon);
                textView.setTextColor(Video_MainActivity.this.getResources().getColor(R.color.text_select_color));
                imageView.setImageResource(Video_MainActivity.this.activeIcons[tab.getPosition()]);
            }
        });
        // Page 0 is current at this point, so its view starts with the selected color and active
        // icon and the rest start unselected. Without these views the listener above would have no
        // label or icon to recolor.
        for (int i = 0; i < this.tabLayout.getTabCount(); i++) {
            // Inflated with no parent; the tab supplies the layout once setCustomView attaches the
            // view.
            LinearLayout tabView = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.video_custom_tab, null);
            TextView textView = (TextView) tabView.findViewById(R.id.nav_label);
            ImageView imageView = (ImageView) tabView.findViewById(R.id.nav_icon);
            textView.setText(getResources().getString(this.tabTitles[i]));
            if (i == 0) {
                textView.setTextColor(getResources().getColor(R.color.text_select_color));
                imageView.setImageResource(this.activeIcons[i]);
            } else {
                textView.setTextColor(getResources().getColor(R.color.text_unselect_color));
                imageView.setImageResource(this.inactiveIcons[i]);
            }
            this.tabLayout.getTabAt(i).setCustomView(tabView);
        }
        // Runs last, after the screen is fully set up.
        recordFirstRun();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] requestedPermissions, int[] grantResults) {
        // Only results for this activity's request code 12 with at least one entry are handled; an
        // empty result array, as when the request is cancelled, is ignored.
        if (requestCode == 12 && grantResults.length > 0) {
            String denied = "";
            for (String permission : requestedPermissions) {
                if (grantResults[0] == -1) {
                    denied = denied + "\n" + permission;
                }
            }
            try {
                // This rebuilds the pager with fresh fragments so they can load now that access
                // may be granted. The tabs it rebuilds get their custom views back. Any failure is
                // ignored.
                View[] tabViews = new View[this.tabLayout.getTabCount()];
                // Views are saved and put back by index, which relies on the rebuilt strip having
                // the same count; with three pages, views 0 to 2 return to the same positions.
                for (int i = 0; i < tabViews.length; i++) {
                    tabViews[i] = this.tabLayout.getTabAt(i).getCustomView();
                }
                setupViewPager(this.viewPager);
                for (int i = 0; i < tabViews.length; i++) {
                    this.tabLayout.getTabAt(i).setCustomView(tabViews[i]);
                }
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * Adds nothing beyond the superclass call.
     */
    @Override
    public void onResume() {
        super.onResume();
    }
}
