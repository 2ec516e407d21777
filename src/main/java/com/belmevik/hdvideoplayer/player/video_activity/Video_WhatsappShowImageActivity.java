/*
 * Shows a full-screen, swipeable pager over media items passed in the starting Intent, with a
 * floating menu to copy, share, "set as" or delete the file on the current page. onCreate reads
 * the list and start position, wires the buttons and installs SlidePagerAdapter, which shares the
 * same list object. The page listener keeps currentIndex, mediaFile and the "N OF M" title in step
 * with the visible page, and each action handler reads mediaFile. Copying and deleting both
 * rebuild the shared MediaCache.downloadList from a folder listing and notify its adapter when one
 * is registered.
 */
package com.belmevik.hdvideoplayer.player.video_activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Parcelable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.FileProvider;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.getbase.floatingactionbutton.FloatingActionsMenu;
import com.github.chrisbanes.photoview.PhotoView;
import com.belmevik.hdvideoplayer.R;
import com.belmevik.hdvideoplayer.player.video_model.WhatsappModel;
import com.belmevik.hdvideoplayer.player.video_widget.superHackyViewPager;

import java.io.File;
import java.util.ArrayList;

import app.albumlist.AdState;
import app.albumlist.AdManager;
import app.albumlist.DepthPageTransformer;
import app.albumlist.MediaCache;
import app.albumlist.FileUtils;

public class Video_WhatsappShowImageActivity extends AppCompatActivity {

    public TextView titleView;
    /**
     * Position in mediaItems of the page on screen; delete removes the entry at this index.
     */
    public int currentIndex = 0;
    /**
     * File behind the page on screen; every action button works on this file, so each page change
     * must refresh it.
     */
    File mediaFile;
    FloatingActionsMenu floatingMenu;
    public Toolbar toolbar;
    public SlidePagerAdapter pagerAdapter;
    public superHackyViewPager viewPager;
    /**
     * Replaced in onCreate by the list from the Intent, and that same object goes to the adapter,
     * so a removal here changes what the pager counts once it is notified.
     */
    ArrayList<WhatsappModel> mediaItems = new ArrayList<>();

    /**
     * Makes the toolbar the action bar with a back arrow, whose press reaches
     * onOptionsItemSelected as android.R.id.home; titleView is found inside the toolbar layout.
     */
    private void setupToolbar() {
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(this.toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.video_icon_back);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        titleView = toolbar.findViewById(R.id.tvTooltitle);
    }

    /**
     * Set from the "wtype" extra; it only controls whether the download button is visible.
     */
    boolean showDownload = false;

    // "Set as" is offered for images only; the download button only when the caller asks for it
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A window feature has to be requested before setContentView adds content, so this order
        // is fixed.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.video_activity_wshowimage);
        RelativeLayout adtext = findViewById(R.id.adtext);
        LinearLayout adContainer = findViewById(R.id.banner_container);
        // The banner view comes from AdManager and is placed in banner_container, with the adtext
        // layout passed along to it.
        adContainer.addView(AdManager.getInstance().getBannerView(Video_WhatsappShowImageActivity.this, adtext));
        // The caller must pass a non-empty "array" and a "wposition" inside it. This reads that
        // entry with no bounds check.
        currentIndex = getIntent().getExtras().getInt("wposition", 0);
        showDownload = getIntent().getBooleanExtra("wtype", false);
        mediaItems = getIntent().getExtras().getParcelableArrayList("array");
        // Set from the starting item so the action buttons work before any swipe happens.
        mediaFile = new File(mediaItems.get(currentIndex).getPath());

        // This must run before the page count is written to titleView below.
        setupToolbar();
        if (showDownload) {
            findViewById(R.id.fabDownload).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.fabDownload).setVisibility(View.GONE);
        }
        findViewById(R.id.fabDownload).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                clickDownload(view);
            }
        });


        findViewById(R.id.repost).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                clickRepost(view);
            }
        });
        findViewById(R.id.fabSetas).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                clickSetas(view);
            }
        });
        findViewById(R.id.clickDelete).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                clickDelete(view);
            }
        });
        String path = mediaItems.get(currentIndex).getPath();
        // The test is case-sensitive on the path's end: "clip.mp4" hides "Set as", while
        // "clip.MP4" or "photo.jpg" shows it.
        if (path.endsWith(".mp4") || path.endsWith(".mkv") || path.endsWith(".wmv") || path.endsWith(".3gp")) {
            findViewById(R.id.fabSetas).setVisibility(View.GONE);
        } else {
            findViewById(R.id.fabSetas).setVisibility(View.VISIBLE);
        }
        floatingMenu = findViewById(R.id.fabMenu);
        viewPager = findViewById(R.id.viewpager);
        pagerAdapter = new SlidePagerAdapter(this, mediaItems);
        viewPager.setAdapter(pagerAdapter);
        // Called after setAdapter so the pager opens on the requested item rather than on page 0.
        viewPager.setCurrentItem(currentIndex);
        // With currentIndex 2 and five items, the title reads "3 OF 5".
        titleView.setText("" + (currentIndex + 1) + " OF " + mediaItems.size());
        viewPager.setPageTransformer(true, new DepthPageTransformer(DepthPageTransformer.TransformerType.DEPTH));
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionoffset, int positionoffSetPixles) {
                // During a drag this reports the left of the two visible pages, so currentIndex
                // can differ from the selected page until onPageSelected runs.
                currentIndex = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }

            @Override
            public void onPageSelected(int position) {
                // Closes an open floating menu when the page changes, so the menu next opens for
                // the newly shown item.
                if (floatingMenu.isExpanded()) {
                    floatingMenu.collapse();
                }
                currentIndex = position;
                // Refreshes the action target, the counter and the "Set as" visibility from the
                // same item that the pager now shows.
                mediaFile = new File(mediaItems.get(position).getPath());
                titleView.setText("" + (position + 1) + " OF " + mediaItems.size());
                String path = mediaItems.get(position).getPath();
                if (path.endsWith(".mp4") || path.endsWith(".mkv") || path.endsWith(".wmv") || path.endsWith(".3gp")) {
                    findViewById(R.id.fabSetas).setVisibility(View.GONE);
                } else {
                    findViewById(R.id.fabSetas).setVisibility(View.VISIBLE);
                }

            }

        });
    }

    /**
     * Builds one page per item: a zoomable PhotoView filled by Glide, plus a play icon shown only
     * for video extensions, which opens Video_ActivityPlayer. The list is held by reference, so
     * getCount follows the activity's removals after notifyDataSetChanged.
     */
    public static class SlidePagerAdapter extends PagerAdapter {
        private LayoutInflater inflater;

        public Context context;
        public ArrayList<WhatsappModel> items;

        public SlidePagerAdapter(Context context, ArrayList<WhatsappModel> list) {
            this.context = context;
            this.items = list;
            this.inflater = LayoutInflater.from(context);
        }

        public int getItemPosition(Object obj) {
            // POSITION_NONE makes every page rebuild on notifyDataSetChanged.
            // After a delete, no page keeps showing a removed item.
            return POSITION_NONE;
        }

        @SuppressLint("WrongConstant")
        public Object instantiateItem(ViewGroup viewGroup, final int i) {
            // Inflated without attaching; the page is added to the container further down, once it
            // is filled.
            View page = this.inflater.inflate(R.layout.item_slide_pager, viewGroup, false);
            PhotoView photoView = page.findViewById(R.id.image);
            ImageView imageView = page.findViewById(R.id.ivVideo);
            String path = this.items.get(i).getPath();
            if (path.endsWith(".mp4") || path.endsWith(".mkv") || path.endsWith(".wmv") || path.endsWith(".3gp")) {
                imageView.setVisibility(View.VISIBLE);
            } else {
                imageView.setVisibility(View.GONE);
            }

            // Every path, videos included, is loaded into the PhotoView.
            Glide.with(context).load(this.items.get(i).getPath()).into(photoView);
            imageView.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    // The captured index i picks this page's own item; the player gets the path
                    // under "video_path" and "SINGAL" under "FROM".
                    Intent intent = new Intent(context, Video_ActivityPlayer.class);
                    intent.putExtra("video_path", items.get(i).getPath());
                    intent.putExtra("FROM", "SINGAL");
                    context.startActivity(intent);
                }
            });


            // The view is attached here and removed again in destroyItem(), which also receives the view as
            // the page object.
            viewGroup.addView(page, 0);
            page.setTag(Integer.valueOf(i));
            return page;
        }

        public void destroyItem(ViewGroup viewGroup, int i, Object obj) {
            viewGroup.removeView((View) obj);
        }

        /**
         * The page object returned by instantiateItem is the view itself, so matching is a plain
         * equality check.
         */
        public boolean isViewFromObject(View view, Object obj) {
            return view.equals(obj);
        }

        /**
         * Nothing is saved or restored here; after the activity is recreated, onCreate reads the
         * pages from the Intent again.
         */
        public void restoreState(Parcelable parcelable, ClassLoader classLoader) {
        }

        public Parcelable saveState() {
            return null;
        }

        public int getCount() {
            return this.items.size();
        }
    }

    /**
     * Copies the current file into Gallery/WDownload under the external storage root, keeping its
     * name: "/x/a.jpg" becomes "<root>/Gallery/WDownload/a.jpg". On success it shows a toast, asks
     * for a media scan of the copy, then rebuilds MediaCache.downloadList from that folder. If the
     * copy fails, nothing is shown.
     */
    @SuppressLint("WrongConstant")
    public void clickDownload(View view) {
        Log.e("mylog", "clickDownload: ");
        File file = this.mediaFile;


        // mkdirs also creates /Gallery when it does not exist yet, so the copy can land.
        String file_path0 = Environment.getExternalStorageDirectory().toString() + ("/Gallery/WDownload/");
        File filefolder0 = new File(file_path0);
        if (!filefolder0.exists()) {
            filefolder0.mkdirs();
        }
        // The File's string form has no trailing slash, which is why "/" is added before the name.
        String path = String.valueOf(filefolder0);


        File savedFile = new File(path + "/" + file.getName());


        if (FileUtils.copyFile(file.getAbsolutePath(), savedFile.getAbsolutePath())) {
            if (savedFile.exists()) {
                Toast.makeText(this, "Download successfully", Toast.LENGTH_SHORT).show();
                FileUtils.scanFile(this, savedFile);
                try {
                    MediaCache.downloadList.clear();
                    // When storage is not mounted, the list stays cleared and its adapter is not
                    // notified.
                    if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                        Toast.makeText(this, "Error! No SDCARD Found!", Toast.LENGTH_LONG).show();
                        return;
                    }
                    file_path0 = Environment.getExternalStorageDirectory().toString() + ("/Gallery/WDownload/");
                    file = new File(file_path0);
                    if (file.isDirectory()) {
                        File[] listFile = file.listFiles();
                        for (int i = 0; i < listFile.length; i++) {
                            listFile[i].getAbsolutePath();

                            // Each file in the folder becomes one list entry, built with the flag
                            // true; any exception in this rebuild is swallowed by the catch below.
                            MediaCache.downloadList.add(new WhatsappModel(listFile[i].getAbsolutePath(), true));

                        }
                    }
                    if (MediaCache.downloadAdapter != null) {
                        MediaCache.downloadAdapter.notifyDataSetChanged();
                    }


                } catch (Exception unused) {
                }
            }
        }
    }

    /**
     * Offers the current file to apps that accept ATTACH_DATA, through a chooser titled "Set as",
     * using a file Uri and an image MIME type; an exception from building or starting the intent
     * is only printed.
     */
    public void clickSetas(View view) {
        try {
            Intent intent = new Intent("android.intent.action.ATTACH_DATA");
            intent.addCategory("android.intent.category.DEFAULT");
            intent.setDataAndType(Uri.fromFile(mediaFile), "image/*");
            intent.putExtra("mimeType", "image/*");
            startActivity(Intent.createChooser(intent, "Set as"));
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Asks for confirmation first; only the "Delete" button removes the file, updates the list and
     * moves the pager, while "cancel" just closes the dialog.
     */
    public void clickDelete(View view) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Delete");
        builder.setMessage("Do you want to Delete");

        builder.setIcon(R.drawable.video_delete_dialg);

        builder.setPositiveButton("Delete", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (mediaFile.exists()) {
                    if (mediaFile.delete()) {
                        // The list entry is removed only after the file is really gone from disk,
                        // so a failed delete leaves the list and the pager as they were.
                        mediaItems.remove(currentIndex);
                        FileUtils.scanFile(Video_WhatsappShowImageActivity.this, mediaFile);
                        reloadDownloads();

                    }
                }
                dialog.dismiss();
                // Runs after the removal so getCount matches the list; with POSITION_NONE every
                // page is rebuilt from the shortened list.
                pagerAdapter.notifyDataSetChanged();
                // Deleting the last remaining item leaves nothing to show, so the screen closes
                // through the usual back path.
                if (mediaItems.size() == 0) {
                    onBackPressed();
                } else {
                    // With five items, deleting index 4 leaves four, and since the index now
                    // equals the size the pager moves to 3; deleting index 2 keeps position 2,
                    // which now holds the next item.
                    if (currentIndex != mediaItems.size()) {
                        viewPager.setCurrentItem(currentIndex);
                    } else {
                        viewPager.setCurrentItem(currentIndex - 1);
                    }
                    // The pager may stay on the same index and report no page change, so the
                    // shown page's file and count are read again here.
                    mediaFile = new File(mediaItems.get(viewPager.getCurrentItem()).getPath());
                    titleView.setText("" + (viewPager.getCurrentItem() + 1) + " OF " + mediaItems.size());
                }

            }
        });

        builder.setNegativeButton("cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
            }
        });

        builder.create().show();
    }

    /**
     * Rebuilds MediaCache.downloadList from "<root>/<app_name>/WDownload/". When storage is not
     * mounted or the folder is missing, the list ends empty, but a registered adapter is still
     * notified.
     */
    public void reloadDownloads() {
        MediaCache.downloadList.clear();
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            String file_path = Environment.getExternalStorageDirectory().toString() + ("/" + getResources().getString(R.string.app_name) + "/WDownload/");
            File file = new File(file_path);
            if (file.isDirectory()) {
                File[] listFile = file.listFiles();
                for (int i = 0; i < listFile.length; i++) {
                    listFile[i].getAbsolutePath();
                    MediaCache.downloadList.add(new WhatsappModel(listFile[i].getAbsolutePath(), true));


                }
            }
        }
        if (MediaCache.downloadAdapter != null) {
            MediaCache.downloadAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Shares the current file through ACTION_SEND, limited to the single package set below, with a
     * video or image type chosen by MediaCache.isVideo.
     */
    @SuppressLint("WrongConstant")
    public void clickRepost(View view) {

        Intent sendIntent = new Intent(Intent.ACTION_SEND);

        sendIntent.setType(MediaCache.isVideo(mediaFile.getPath()) ? "video/*" : "image/*");

        // getUriForFile needs a provider declared with the authority "<package>.provider" whose
        // paths cover this file; otherwise it throws.
        Uri imgUri = FileProvider.getUriForFile(this, getPackageName() + ".provider", mediaFile);
        sendIntent.setPackage("com.whatsapp");
        sendIntent.putExtra(Intent.EXTRA_STREAM, imgUri);

        // Grants the receiving app read access to the content Uri; without this grant it cannot
        // open the shared file.
        sendIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // Verify that WhatsApp is installed on the device
        if (sendIntent.resolveActivity(getPackageManager()) != null) {

            // Open WhatsApp
            startActivity(sendIntent);
        } else {
            Toast.makeText(this, "Something went wrong", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow goes through onBackPressed, so it gets the same ad and finish
        // handling as the back key.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }

        return super.onOptionsItemSelected(item);
    }


    /**
     * Collapses the menu, then finishes in one of two ways. With ads enabled, finishing waits for
     * onAdClosed, which first restarts AdState.adTimer. With ads off, it finishes at once. The
     * superclass back handling is not called.
     */
    @Override
    public void onBackPressed() {

        if (floatingMenu.isExpanded()) {
            floatingMenu.collapse();
        }
        if (AdState.adsEnabled) {
            AdManager.getInstance().showInterstitial(Video_WhatsappShowImageActivity.this, new AdManager.AdCallback() {
                @Override
                public void onAdClosed() {
                    AdState.adTimer.start();
                    finish();
                }
            });
        } else {
            finish();
        }
    }
}
