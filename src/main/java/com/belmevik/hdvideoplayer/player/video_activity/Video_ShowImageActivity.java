/*
 * Full-screen pager over one of several shared media lists, picked in onCreate by the "image_type"
 * extra and opened at the index from the position extra. The toolbar shows an "n of total" counter
 * and a favourite or non-favourite icon, kept in step with DbHelper as pages scroll and when the
 * icons are tapped. The options menu offers slideshow, hide to private, delete, rename, details
 * and share. Hide and delete run as AsyncTasks that show a non-cancelable dialog, do the file and
 * database work, then drop the list entry, refresh adapter and counter, and finish once the list
 * is empty. Back press runs ClearCacheTask when FavouriteHolder.changed is set, which reloads
 * media before finishing.
 */
package com.belmevik.hdvideoplayer.player.video_activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.Resources;
import android.database.sqlite.SQLiteConstraintException;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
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
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.FileProvider;
import androidx.viewpager.widget.ViewPager;

import com.belmevik.hdvideoplayer.R;
import com.belmevik.hdvideoplayer.player.video_model.superCustomMedia;
import com.belmevik.hdvideoplayer.player.video_widget.superHackyViewPager;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import app.albumlist.AdManager;
import app.albumlist.AdState;
import app.albumlist.DbHelper;
import app.albumlist.DepthPageTransformer;
import app.albumlist.DialogUtils;
import app.albumlist.ExtraKeys;
import app.albumlist.FavouriteFragment;
import app.albumlist.FavouriteHolder;
import app.albumlist.FileUtils;
import app.albumlist.ImagePagerAdapter;
import app.albumlist.MediaLibrary;
import app.albumlist.RandomNameGen;

public class Video_ShowImageActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Holds the same list object as the ExtraKeys or FavouriteHolder field chosen in onCreate, so
     * removals made here also change that shared list.
     */
    public static ArrayList<superCustomMedia> mediaList;
    public ImagePagerAdapter adapter;
    ImageView favIcon;
    ImageView unFavIcon;
    public Menu menu;
    public Activity activity;
    public superHackyViewPager viewPager;
    public File currentFile;
    public DbHelper dbHelper;
    public RelativeLayout mainLayout;
    public TextView counterText;
    /**
     * Filled from the current page's file on the first options-item selection while the list is
     * non-empty; later selections keep that first bitmap.
     */
    Bitmap cachedBitmap = null;
    public Toolbar toolbar;
    String imageType;
    /**
     * Used only by the detail dialog: English month name, day, year, then a 12-hour time with an
     * AM/PM marker.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("MMMM dd, yyyy hh:mm:ss a", Locale.ENGLISH);
    public boolean controlsVisible = true;
    /**
     * Index of the page in view. It comes from the intent, then is updated by onPageSelected and
     * by both delete tasks; rename and detail read this field rather than asking the pager.
     */
    public int position = 0;

    /**
     * Must run after setupToolbar, because the two favourite icons are looked up inside the
     * toolbar, which is null until then.
     */
    private void initViews() {
        viewPager = findViewById(R.id.viewpager);
        viewPager.setOnClickListener(this);
        favIcon = toolbar.findViewById(R.id.ivFav);
        unFavIcon = toolbar.findViewById(R.id.ivUnFav);
    }

    /**
     * The counter starts as "Image" and is replaced with "n of total" at the end of setupPager.
     */
    private void setupToolbar() {
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.video_icon_back);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        counterText = toolbar.findViewById(R.id.tvTooltitle);
        counterText.setText("Image");
    }

    private void showAdIfNeeded(){
    }

    /**
     * Needs toolbar, icons and mediaList set first. currentFile is seeded here so that sharing
     * works before any page change. The adapter is attached before setCurrentItem, so the pager
     * can jump straight to the starting index.
     */
    @SuppressLint("WrongConstant")
    private void setupPager() {
        currentFile = new File(mediaList.get(position).getMediaPath());
        adapter = new ImagePagerAdapter(this, mediaList, this);
        viewPager.setAdapter(adapter);
        viewPager.setCurrentItem(position);
        viewPager.setPageTransformer(true, new DepthPageTransformer(DepthPageTransformer.TransformerType.DEPTH));
        // onPageScrolled fires many times during a drag, with i being the leftmost visible page,
        // so the icons follow that page while the finger moves. Any exception inside is swallowed.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {
                try {
                    if (dbHelper.isFavourite(mediaList.get(i).getMediaId())) {
                        unFavIcon.setVisibility(View.GONE);
                        favIcon.setVisibility(View.VISIBLE);
                    } else {
                        unFavIcon.setVisibility(View.VISIBLE);
                        favIcon.setVisibility(View.GONE);
                        // In favourites mode, a page whose item is no longer a favourite is
                        // skipped by moving one page on. The favourites list and
                        // FavouriteFragment's grid are then reloaded from the database.
                        if (imageType.equals("fav")) {
                            viewPager.setCurrentItem(i + 1);
                            FavouriteHolder.items = dbHelper.getFavourites();
                            FavouriteFragment.adapter.notifyDataSetChanged();
                            FavouriteFragment.gridView.setAdapter(FavouriteFragment.adapter);
                        }
                    }
                } catch (Exception e) {

                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }

            @Override
            public void onPageSelected(int i) {
                // Hides the first menu item on every page change; menu is only set once
                // onCreateOptionsMenu has run.
                menu.getItem(0).setVisible(false);
                position = i;
                currentFile = new File(mediaList.get(i).getMediaPath());
                // A zero-based index becomes one-based for display: page 0 of a four-item list
                // reads "1 of 4".
                counterText.setText(i + 1 + " of " + mediaList.size());
            }
        });
        // Sets the icons for the starting page, since onPageScrolled only runs once the user
        // scrolls.
        if (dbHelper.isFavourite(mediaList.get(position).getMediaId())) {
            unFavIcon.setVisibility(View.GONE);
            favIcon.setVisibility(View.VISIBLE);
        } else {
            unFavIcon.setVisibility(View.VISIBLE);
            favIcon.setVisibility(View.GONE);
        }

        // favIcon is shown for favourites, so tapping it removes the current page's row. The
        // database is checked first so a repeated tap does nothing.
        favIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    if (dbHelper.isFavourite(mediaList.get(viewPager.getCurrentItem()).getMediaId())) {
                        dbHelper.removeFavourite(mediaList.get(viewPager.getCurrentItem()).getMediaId());
                        unFavIcon.setVisibility(View.VISIBLE);
                        favIcon.setVisibility(View.GONE);
                        if (mediaList.size() <= 0) {
                            finish();
                        }
                        adapter.notifyDataSetChanged();
                    }
                } catch (SQLiteConstraintException e) {
                    e.printStackTrace();
                }

            }
        });

        // The opposite action: it adds the current entry only when it is not already a favourite.
        // A constraint failure from the insert is printed and the icons are left unchanged.
        unFavIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    if (!dbHelper.isFavourite(mediaList.get(viewPager.getCurrentItem()).getMediaId())) {
                        dbHelper.addFavourite(mediaList.get(viewPager.getCurrentItem()));
                        unFavIcon.setVisibility(View.GONE);
                        favIcon.setVisibility(View.VISIBLE);
                    }
                } catch (SQLiteConstraintException e) {
                    e.printStackTrace();
                }
            }
        });

        // Reads the pager's index, which equals position here because setCurrentItem was just
        // called with it.
        counterText.setText(viewPager.getCurrentItem() + 1 + " of " + mediaList.size());
    }

    private void toggleOverlay() {
    }

    /**
     * Looks up the platform's own dimension by name; getIdentifier returns 0 when no such resource
     * exists, and 0 pixels is returned then.
     */
    public int getNavigationBarHeight() {
        Resources resources = getResources();
        int id = resources.getIdentifier("navigation_bar_height", "dimen", "android");
        if (id > 0) {
            return resources.getDimensionPixelSize(id);
        }
        return 0;
    }

    /**
     * True only when the platform boolean exists and is set; a missing resource counts as no
     * navigation bar.
     */
    public boolean hasNavigationBar(Resources resources) {
        int id = resources.getIdentifier("config_showNavigationBar", "bool", "android");
        return id > 0 && resources.getBoolean(id);
    }

    /**
     * The database helper is closed before any branch. With a menu present, the first press only
     * hides a visible first item. Otherwise a pending favourites change routes through
     * ClearCacheTask, which finishes after reloading. With no menu and no change, an interstitial
     * is shown when ads are on, and the screen finishes only in its close callback, after the ad
     * timer restarts.
     */
    @Override
    public void onBackPressed() {
        dbHelper.close();
        try {
            if (menu != null) {
                if (menu.getItem(0).isVisible()) {
                    menu.getItem(0).setVisible(false);
                } else {
                    if (FavouriteHolder.changed) {
                        new ClearCacheTask().execute();
                    } else {
                        super.onBackPressed();
                    }
                }
            } else {
                if (FavouriteHolder.changed) {
                    new ClearCacheTask().execute();
                } else {
                    if (AdState.adsEnabled) {
                        AdManager.getInstance().showInterstitial(this, new AdManager.AdCallback() {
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
        } catch (Exception e) {

        }
    }

    @SuppressLint("WrongConstant")
    @Override
    public void onClick(View v) {
        // Dispatches taps from views that registered this activity as their click listener.
        switch (v.getId()) {

            case R.id.ivVideo:
                // Entries whose media type is 1 are not sent to the player; any other type opens
                // Video_ActivityPlayer with its path.
                if (mediaList.get(viewPager.getCurrentItem()).getMediaType() != 1) {
                    if (controlsVisible) {
                        showAdIfNeeded();
                    }

                    Intent intent = new Intent(this, Video_ActivityPlayer.class);
                    intent.putExtra("video_path", mediaList.get(viewPager.getCurrentItem()).getMediaPath());
                    intent.putExtra("FROM", "SINGAL");
                    startActivity(intent);
                }
                break;
            case R.id.image:
                // Logs navigation-bar presence and height each time the image is tapped.
                Log.e("mylog", "run: " + hasNavigationBar(getResources()));
                Log.e("mylog", "run: " + getNavigationBarHeight());
                if (controlsVisible) {
                    showAdIfNeeded();
                } else {
                    toggleOverlay();
                }
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The no-title feature must be requested before setContentView, or the framework throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.video_activity_show_image);

        RelativeLayout layout = findViewById(R.id.adtext);

        LinearLayout ll = findViewById(R.id.banner_container);
        // The banner view from AdManager is placed inside banner_container; the adtext layout is
        // passed along to it.
        View view1 = AdManager.getInstance().getBannerView(Video_ShowImageActivity.this, layout);
        ll.addView(view1);

        activity = this;
        mainLayout = findViewById(R.id.main_bg);
        dbHelper = new DbHelper(activity);
        // Falls back to page 0 when the position extra is absent.
        position = getIntent().getExtras().getInt(ExtraKeys.POSITION, 0);
        imageType = getIntent().getStringExtra("image_type");
        getIntent().getStringExtra("bucket_id");
        // A null image_type throws here. An unrecognised value leaves mediaList holding whatever
        // the static field held before.
        if (imageType.equals("moment")) {
            mediaList = ExtraKeys.momentVideos;

        } else if (imageType.equals("album")) {
            mediaList = ExtraKeys.mediaList;

        } else if (imageType.equals("recent")) {
            mediaList = ExtraKeys.recentList;
        } else if (imageType.equals("fav")) {
            mediaList = FavouriteHolder.items;
        }
        setupToolbar();
       initViews();
       // A failure while building the pager, for example on an empty list, is only printed,
       // leaving the screen without pages.
       try {
           setupPager();
       }catch (Exception e){
           e.printStackTrace();
       }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.video_menu_edt, menu);
        // Kept so that onPageSelected and onBackPressed can reach the first item, which starts
        // hidden.
        this.menu = menu;
        menu.getItem(0).setVisible(false);
        return super.onCreateOptionsMenu(menu);
    }

    @SuppressLint("WrongConstant")
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Runs before the switch, so any menu choice, including home, decodes the current page
        // once.
        if (mediaList.size() > 0 && cachedBitmap == null) {
            cachedBitmap = BitmapFactory.decodeFile(mediaList.get(viewPager.getCurrentItem()).getMediaPath());
        }
        switch (item.getItemId()) {
            case R.id.menu_slide:
                Intent intent = new Intent(activity, Video_SlideShowActivity.class);
                // Passes the index of the page in view, not the stored position, to the slideshow.
                intent.putExtra(ExtraKeys.POSITION, viewPager.getCurrentItem());
                startActivity(intent);
                break;
            case android.R.id.home:
                this.onBackPressed();
                break;
            case R.id.lock:
                final Dialog dialog1 = new Dialog(this, R.style.ios_dialog_style);
                dialog1.setContentView(R.layout.video_private_video_dialog);
                dialog1.setCancelable(false);
                dialog1.show();
                TextView no = dialog1.findViewById(R.id.no);
                TextView yes = dialog1.findViewById(R.id.yes);
                no.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog1.dismiss();
                    }
                });
                yes.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog1.dismiss();
                        // The entry to hide is taken when "yes" is tapped, so a page change while
                        // the dialog was open is respected.
                        new HidePrivateTask().execute(mediaList.get(viewPager.getCurrentItem()));
                    }
                });
                break;
            case R.id.delete:
                final Dialog dialog = new Dialog(activity, R.style.ios_dialog_style);
                dialog.setContentView(R.layout.video_sdialog_delete);
                TextView confirm = dialog.findViewById(R.id.txtDialogConfirm);
                TextView cancel = dialog.findViewById(R.id.tvCopyCancel);

                cancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        DialogUtils.dismiss(dialog);
                    }
                });
                confirm.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        // The task reads the current page itself, so no entry is passed in.
                        new DeleteImageTask().execute();

                        DialogUtils.dismiss(dialog);
                    }
                });
                dialog.show();
                break;
            case R.id.menu_rename:
                final Dialog dialog2 = new Dialog(activity);
                dialog2.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog2.setContentView(R.layout.video_dialog_rename);
                dialog2.setCanceledOnTouchOutside(false);
                dialog2.setCancelable(false);
                Display display = getWindowManager().getDefaultDisplay();
                Point size = new Point();
                display.getSize(size);


                LinearLayout card = dialog2.findViewById(R.id.card);
                TextView txtDialogPhotoCancel = dialog2.findViewById(R.id.tvCopyCancel);
                TextView txtDialogConfirm = dialog2.findViewById(R.id.txtDialogConfirm);
                final EditText txtRename = dialog2.findViewById(R.id.txtRename);
                try {
                    currentFile = new File(mediaList.get(position).getMediaPath());
                    // Prefills the field with the name minus its extension, so "trip.jpg" shows
                    // "trip". A name with no dot makes lastIndexOf return -1 and substring throw;
                    // that is caught and the field stays empty.
                    String name = currentFile.getName().substring(0, currentFile.getName().lastIndexOf("."));
                    txtRename.setText(name);
                    txtRename.setSelection(name.length());
                } catch (Exception e) {
                    e.printStackTrace();
                }

                txtDialogPhotoCancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        DialogUtils.dismiss(dialog2);
                    }
                });

                txtDialogConfirm.setOnClickListener(new View.OnClickListener() {
                    @SuppressLint("WrongConstant")
                    @Override
                    public void onClick(View v) {
                        try {
                            String newName = txtRename.getText().toString();
                            if (!newName.isEmpty()) {
                                // The old extension, dot included, is appended to the typed name.
                                // For a file named "a.jpg", typing "holiday" gives "holiday.jpg";
                                // a name with no dot has no extension to keep.
                                String file_extension = currentFile.getName().lastIndexOf(".") < 0 ? "" : currentFile.getName().substring(
                                        currentFile.getName().lastIndexOf("."), currentFile.getName().length());
                                String valid_name = newName + file_extension;
                                // renameMedia returns the new path or null. On null a toast asks
                                // for another name and the dialog stays open for a retry.
                                String newFilePath = FileUtils.renameMedia(activity, mediaList.get(position), valid_name);
                                if (newFilePath != null) {
                                    // Only the in-memory entry gets the new path; currentFile
                                    // still points at the old name until the next page change or
                                    // detail view.
                                    mediaList.get(position).setMediaPath(newFilePath);
                                    DialogUtils.dismiss(dialog2);
                                } else {
                                    Toast.makeText(activity, "Try different name", Toast.LENGTH_SHORT).show();
                                }
                            } else {
                                txtRename.requestFocus();
                                txtRename.setError("Image name can not be empty!");
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
                dialog2.show();
                break;
            case R.id.menu_detail:
                final Dialog dialog3 = new Dialog(activity,
                        R.style.ios_sheet_style);
                dialog3.setContentView(R.layout.video_dialog_image_detail);
                try {
                    currentFile = new File(mediaList.get(position).getMediaPath());
                    // inJustDecodeBounds fills outWidth and outHeight without decoding pixels, so
                    // large images cost no bitmap memory here.
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inJustDecodeBounds = true;
                    BitmapFactory.decodeFile(mediaList.get(position).getMediaPath(), options);
                    ((TextView) dialog3.findViewById(R.id.tvTitleFinal)).setText(currentFile.getName());
                    ((TextView) dialog3.findViewById(R.id.tvTimeAns)).setText(dateFormat.format(new Date(mediaList.get(position).getMediaTakenMilli())));
                    ((TextView) dialog3.findViewById(R.id.tvSizeAns)).setText(FileUtils.formatSize(currentFile.length()));
                    ((TextView) dialog3.findViewById(R.id.tvWidthAns)).setText(options.outWidth + "");
                    ((TextView) dialog3.findViewById(R.id.tvHeightAns)).setText(options.outHeight + "");
                    ((TextView) dialog3.findViewById(R.id.tvPathAns)).setText(currentFile.getAbsolutePath());

                    // Media type 3 hides the width and height rows; the other values are still
                    // filled.
                    if (mediaList.get(position).getMediaType() == 3) {
                        dialog3.findViewById(R.id.rlWidth).setVisibility(View.GONE);
                        dialog3.findViewById(R.id.rlHeight).setVisibility(View.GONE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                dialog3.findViewById(R.id.tvInfoClose).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        DialogUtils.dismiss(dialog3);
                    }
                });
                dialog3.show();
                break;
            case R.id.menu_share:
                ArrayList<Uri> uris = new ArrayList<>();
                try {
                    // Builds a content URI through FileProvider with the authority packageName +
                    // ".provider". If that throws, for example when the path is outside the
                    // configured roots, a plain file URI is shared instead.
                    uris.add(FileProvider.getUriForFile(activity, getPackageName() + ".provider", currentFile));
                } catch (Exception e) {
                    e.printStackTrace();
                    uris.add(Uri.fromFile(currentFile));
                }
                FileUtils.shareFiles(activity, uris);
                break;
            default:
                break;
        }
        // Every handled case still falls through to the superclass and returns its result.
        return super.onOptionsItemSelected(item);
    }


    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onRestart() {
        super.onRestart();
    }

    @Override
    public void onResume() {
        super.onResume();
    }
    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * onPreExecute opens a fresh DbHelper and a non-cancelable progress dialog on the main thread.
     * doInBackground copies the file and records the private row. onPostExecute then deletes the
     * original and updates the pager. The dialog is dismissed and the helper closed whatever the
     * result.
     */
    public class HidePrivateTask extends AsyncTask<superCustomMedia, Void, String> {
        DbHelper dbHelper;
        Dialog dialog;

        @Override
        public String doInBackground(superCustomMedia... superCustomMedia) {
            // Stays "fail" unless the copy reports success and the copied file exists.
            String result = "fail";
            try {
                // copy under a random name in the same folder before recording it as private
                File originalFile = new File(superCustomMedia[0].getMediaPath());
                // The copy sits in the same folder as the original, under a generated name with no
                // extension.
                File copiedFile = new File(originalFile.getParent() + File.separator + new RandomNameGen(30).generate());
                if (FileUtils.copyFile(originalFile.getAbsolutePath(), copiedFile.getAbsolutePath())) {
                    if (copiedFile.exists()) {
                        dbHelper.addPrivateMedia(superCustomMedia[0], copiedFile.getAbsolutePath());
                        return "success";
                    }

                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return result;
        }

        @SuppressLint("WrongConstant")
        @Override
        public void onPostExecute(String result) {
            super.onPostExecute(result);
            if (result.equalsIgnoreCase("success")) {
                try {
                    // Reread from the pager because the user may have paged while the copy ran.
                    position = viewPager.getCurrentItem();
                    // Favourite row and list entry are removed only when the original is deleted;
                    // if that fails, the private copy and its row stay.
                    if (FileUtils.deleteMedia(activity, mediaList.get(position))) {
                        dbHelper.removeFavourite(mediaList.get(position).getMediaId());
                        mediaList.remove(position);
                        try {
                            adapter.notifyDataSetChanged();
                        } catch (Exception e) {
                            Log.d("superShowImage", e.getMessage());
                        }
                        FileUtils.loadVideos(Video_ShowImageActivity.this);
                        FileUtils.loadAlbums(activity);

                        adapter.notifyDataSetChanged();
                        counterText.setText(viewPager.getCurrentItem() + 1 + " of " + mediaList.size());
                        Toast.makeText(activity, "Added into private", Toast.LENGTH_SHORT).show();
                    }

                    // Closes the screen once the last entry is gone.
                    if (mediaList.size() <= 0) {
                        finish();
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
            DialogUtils.dismiss(dialog);
            dbHelper.close();
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            dbHelper = new DbHelper(activity);
            dialog = new Dialog(activity, R.style.ios_sheet_style);
            dialog.setContentView(R.layout.video_hide_video_progress);
            dialog.setCancelable(false);
            dialog.show();
        }
    }

    /**
     * Removes the current page's file and its favourite row, then its list entry on the main
     * thread, and reloads shared media data there.
     */
    private class DeleteImageTask extends AsyncTask<Void, Void, Void> {
        /**
         * Set only when deleteMedia returns true. It stays false on a false return or an
         * exception, so the entry is kept and the toast reports failure.
         */
        DbHelper dbHelper;
        Dialog dialog;
        boolean deleted;

        @Override
        public Void doInBackground(Void... voids) {
            try {
                // Pins the index in the shared field; onPostExecute removes that same index.
                position = viewPager.getCurrentItem();
                if (FileUtils.deleteMedia(activity, mediaList.get(position))) {
                    dbHelper.removeFavourite(mediaList.get(position).getMediaId());
                    deleted = true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @SuppressLint("WrongConstant")
        @Override
        public void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            dbHelper.close();
            // The pager reads the list on this thread, so the entry is removed here.
            if (deleted) {
                mediaList.remove(position);
            }
            // Runs even when nothing was deleted, to resync the pager.
            adapter.notifyDataSetChanged();
            // After a removal the pager shows the next entry at the same index, or the new last
            // one. Deleting page 3 of 5 shows "3 of 4".
            counterText.setText(viewPager.getCurrentItem() + 1 + " of " + mediaList.size());
            FileUtils.loadVideos(Video_ShowImageActivity.this);
            FileUtils.loadAlbums(Video_ShowImageActivity.this);
            try {
                // A failing library refresh is ignored so the toast and dialog cleanup still run.
                MediaLibrary.instance.refresh();
            } catch (Exception e) {
            }

            Toast.makeText(activity, deleted ? "Delete successful" : "Delete failed", Toast.LENGTH_SHORT).show();
            DialogUtils.dismiss(dialog);
            // Once the last item is deleted, the screen closes instead of showing an empty pager.
            if (mediaList.size() <= 0) {
                finish();
            }
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            dbHelper = new DbHelper(activity);
            dialog = new Dialog(activity, R.style.ios_sheet_style);
            dialog.setContentView(R.layout.video_dialog_delete);
            dialog.setCancelable(false);
            dialog.show();
        }
    }

    /**
     * Clears both shared caches and reloads videos and albums off the main thread. It then
     * refreshes the media library and finishes the activity once the progress dialog is dismissed.
     * onBackPressed starts it only when FavouriteHolder.changed is set.
     */
    public class ClearCacheTask extends AsyncTask<Void, Void, Void> {
        ProgressDialog progressDialog;

        @Override
        public Void doInBackground(Void... voids) {
            try {
                ExtraKeys.mediaCache.size();
                ExtraKeys.mediaCache.clear();
                ExtraKeys.itemCache.clear();
                FileUtils.loadVideos(Video_ShowImageActivity.this);
                FileUtils.loadAlbums(Video_ShowImageActivity.this);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        public void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            ExtraKeys.mediaCache.size();
            // Runs on the main thread after the reload, so the library sees the freshly loaded
            // data.
            MediaLibrary.instance.refresh();
            progressDialog.dismiss();
            finish();
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            // Shown without a cancel option so the user cannot leave while the reload runs;
            // onPostExecute dismisses it before finishing.
            progressDialog = new ProgressDialog(Video_ShowImageActivity.this);
            progressDialog.setMessage("Update Changes....");
            progressDialog.setCancelable(false);
            progressDialog.show();
        }
    }
}
