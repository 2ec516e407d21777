/*
 * Shows the app's private (vault) media one item per page in a swipeable pager, with actions to
 * view details, rename, share, delete, start a slideshow or move the current item back out of the
 * vault. The item list lives in the static ExtraKeys.privateMediaList. LoadMediaTask fills it from
 * the database, and ImagePagerAdapter and every action handler read it. Actions find their item
 * either by currentPosition, which page changes keep updated, or by the pager's current index read
 * at tap time. UnprivateTask copies the hidden file back to its original path and updates both
 * databases before the hidden copy is deleted. The adapter exists only after LoadMediaTask
 * finishes, so the delete and unprivate handlers depend on the load having completed.
 */
package com.belmevik.hdvideoplayer.player.video_activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.FileProvider;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.github.chrisbanes.photoview.PhotoView;
import com.belmevik.hdvideoplayer.R;
import com.belmevik.hdvideoplayer.player.video_model.superCustomMedia;
import com.belmevik.hdvideoplayer.player.video_model.superCustomMediaPrivate;
import com.belmevik.hdvideoplayer.player.video_widget.superHackyViewPager;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import app.albumlist.DbHelper;
import app.albumlist.DepthPageTransformer;
import app.albumlist.DialogUtils;
import app.albumlist.ExtraKeys;
import app.albumlist.FileUtils;
import app.albumlist.MediaColumns;

@SuppressLint("WrongConstant")
public class Video_superShowPrivateImageActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Created in LoadMediaTask.onPostExecute; the delete and unprivate handlers call
     * notifyDataSetChanged on it after removing an entry, so getCount sees the new size.
     */
    public ImagePagerAdapter adapter;
    /**
     * Set by the details, rename and share branches just before use. The rename OK handler reads
     * it again later to recover the original extension.
     */
    public File currentFile;
    public LinearLayout operationLayout;
    public Toolbar toolbar;
    public TextView titleText;
    /**
     * The delete handlers use this helper to remove the database row of a deleted item by its
     * media id.
     */
    public DbHelper database;
    public Activity activity = this;
    /**
     * Toggled by taps on a page's PhotoView.
     */
    public boolean uiVisible = true;
    /**
     * Index into ExtraKeys.privateMediaList. It starts at the "pos" extra, onPageSelected updates
     * it, and the delete and unprivate handlers reset it from the pager. The details, rename and
     * share menu branches read it to pick their item.
     */
    public int currentPosition = 0;
    public superHackyViewPager viewPager;
    public RelativeLayout mainBg;
    /**
     * Opened in onCreate and closed in onDestroy. UnprivateTask queries and updates it from its
     * background thread, so it must stay open while that task runs.
     */
    DbHelper mediaDb;
    int initialPosition;
    /**
     * Full month name, two-digit day, four-digit year, then 12-hour time with seconds and an AM/PM
     * marker. The English locale keeps the month names in English whatever the device language is.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("MMMM dd, yyyy hh:mm:ss a", Locale.ENGLISH);

    /**
     * Must run after setContentView. The operation bar starts hidden, and its three buttons share
     * this activity's onClick.
     */
    private void bindViews() {
        viewPager = (superHackyViewPager) findViewById(R.id.viewpager);
        operationLayout = (LinearLayout) findViewById(R.id.llOperation);
        operationLayout.setVisibility(View.GONE);
        findViewById(R.id.llPublic).setOnClickListener(this);
        findViewById(R.id.llEdit).setOnClickListener(this);
        findViewById(R.id.llDelete).setOnClickListener(this);
    }

    /**
     * The title is a placeholder here; LoadMediaTask replaces it with "x OF n" once the list is
     * loaded.
     */
    private void setupToolbar() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.video_icon_back);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        titleText = (TextView) toolbar.findViewById(R.id.tvTooltitle);
        titleText.setText("Private Image");
    }

    public void onBackPressed() {
        super.onBackPressed();
        // This closes the helper used by the delete handlers; onDestroy closes it again for the
        // other ways out.
        database.close();
        finish();
    }

    /**
     * Routes the operation-bar buttons by view id. Each branch first plays the bounce animation on
     * its button, then opens its own dialog.
     */
    public void onClick(View view) {
        final Dialog unprivateDialog;
        switch (view.getId()) {
            case R.id.llDelete:
                findViewById(R.id.llDelete).startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.video_bounce));
                final Dialog deleteDialog = new Dialog(activity, R.style.ios_sheet_style);
                deleteDialog.setContentView(R.layout.video_sdialog_delete);
                TextView txtDelete = (TextView) deleteDialog.findViewById(R.id.txtDialogConfirm);
                ((TextView) deleteDialog.findViewById(R.id.tvCopyCancel)).setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        DialogUtils.dismiss(deleteDialog);
                    }
                });
                // The confirm handler runs later, so it reads the pager's index at tap time rather
                // than any value captured when the dialog opened.
                txtDelete.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        try {
                            currentPosition = viewPager.getCurrentItem();
                            // Order matters. The database row is removed using the id of the entry
                            // still at this index, and only then is the entry removed from the
                            // list. If deleteMedia returns false, nothing changes and the dialog
                            // is simply dismissed. Example: with 5 items showing index 2, a delete
                            // leaves 4 items, and the title is rebuilt from the pager's new index
                            // as "x OF 4".
                            if (FileUtils.deleteMedia(activity, ExtraKeys.privateMediaList.get(currentPosition))) {
                                database.removeMedia(ExtraKeys.privateMediaList.get(currentPosition).getMediaId());
                                ExtraKeys.privateMediaList.remove(currentPosition);
                                adapter.notifyDataSetChanged();
                                titleText.setText((viewPager.getCurrentItem() + 1) + " OF " + ExtraKeys.privateMediaList.size());
                                Toast.makeText(activity, "Delete successful", Toast.LENGTH_SHORT).show();
                                // Once the last item is removed there is nothing left to page
                                // through, so the screen closes.
                                if (ExtraKeys.privateMediaList.size() <= 0) {
                                    finish();
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        DialogUtils.dismiss(deleteDialog);
                    }
                });
                deleteDialog.show();
                return;
            default:
                return;
            case R.id.llEdit:
                findViewById(R.id.llEdit).startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.video_bounce));
                // The media type stored with the entry decides this, not the file extension.
                if (ExtraKeys.privateMediaList.get(viewPager.getCurrentItem()).getMediaType() == MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO) {
                    Toast.makeText(activity, "video can not edit", Toast.LENGTH_SHORT).show();
                    return;
                }
                return;
            case R.id.llPublic:
                findViewById(R.id.llPublic).startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.video_bounce));
                // Not cancelable, so only the no or yes button closes it.
                unprivateDialog = new Dialog(this, R.style.ios_dialog_style);
                unprivateDialog.setContentView(R.layout.unprivate_video_dialog);
                unprivateDialog.setCancelable(false);
                unprivateDialog.show();
                TextView no = (TextView) unprivateDialog.findViewById(R.id.no);
                TextView yes = (TextView) unprivateDialog.findViewById(R.id.yes);
                no.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        unprivateDialog.dismiss();
                    }
                });
                yes.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                        unprivateDialog.dismiss();
                        // The media object at the pager's current index is passed to the task. The
                        // task's background step works on that object, not on an index.
                        new UnprivateTask().execute(new superCustomMediaPrivate[]{ExtraKeys.privateMediaList.get(viewPager.getCurrentItem())});
                    }
                });
                return;
        }
    }

    /**
     * The order of steps matters. The layout must be set before any findViewById. The toolbar and
     * views must be bound before LoadMediaTask starts, because its onPostExecute writes titleText
     * and sets the pager's adapter.
     */
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.video_activity_show_private_image);
        this.mainBg = (RelativeLayout) findViewById(R.id.main_bg);
        this.database = new DbHelper(this.activity);
        getIntent().getExtras().getInt("INT_mediaID");
        // Falls back to 0 when the "pos" extra is absent. The pager opens on this item once
        // loading finishes.
        this.initialPosition = getIntent().getIntExtra("pos", 0);
        this.currentPosition = this.initialPosition;
        this.mediaDb = new DbHelper(this);
        this.mediaDb.open();
        setupToolbar();
        bindViews();
        new LoadMediaTask().execute(new Void[0]);
    }

    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.video_menu_edt_private, menu);
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Both helpers are closed here for every way the screen ends; the back path has already closed
     * the first one once.
     */
    public void onDestroy() {
        super.onDestroy();
        this.database.close();
        this.mediaDb.close();
    }

    /**
     * Every branch ends in break, so each item, handled or not, also reaches the superclass
     * handler, whose result is returned.
     */
    public boolean onOptionsItemSelected(MenuItem item) {
        final Dialog dialog;
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;
            case R.id.menu_detail:
                dialog = new Dialog(this.activity, R.style.ios_sheet_style);
                dialog.setContentView(R.layout.video_dialog_image_detail);
                try {
                    BitmapFactory.Options options;
                    // Size, path and pixel bounds come from the hidden copy (getMediaNewPath). The
                    // displayed name comes from the original path. With inJustDecodeBounds set,
                    // decodeFile only reads the dimensions into options and allocates no bitmap.
                    this.currentFile = new File(ExtraKeys.privateMediaList.get(this.currentPosition).getMediaNewPath());
                    options = new BitmapFactory.Options();
                    options.inJustDecodeBounds = true;
                    BitmapFactory.decodeFile(ExtraKeys.privateMediaList.get(this.currentPosition).getMediaNewPath(), options);
                    ((TextView) dialog.findViewById(R.id.tvTitleFinal)).setText(new File(ExtraKeys.privateMediaList.get(this.currentPosition).getMediaPath()).getName());
                    ((TextView) dialog.findViewById(R.id.tvTimeAns)).setText(this.dateFormat.format(new Date(ExtraKeys.privateMediaList.get(this.currentPosition).getMediaTakenMilli())));
                    ((TextView) dialog.findViewById(R.id.tvSizeAns)).setText(FileUtils.formatSize(this.currentFile.length()));
                    ((TextView) dialog.findViewById(R.id.tvWidthAns)).setText("" + options.outWidth);
                    ((TextView) dialog.findViewById(R.id.tvHeightAns)).setText("" + options.outHeight);
                    ((TextView) dialog.findViewById(R.id.tvPathAns)).setText(this.currentFile.getAbsolutePath());
                    // Width and height rows are hidden for video entries, since the bounds decode
                    // targets image data.
                    if (ExtraKeys.privateMediaList.get(this.currentPosition).getMediaType() == MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO) {
                        // 8 is View.GONE, written as a literal; the class-level WrongConstant
                        // suppression covers this.
                        dialog.findViewById(R.id.rlWidth).setVisibility(8);
                        dialog.findViewById(R.id.rlHeight).setVisibility(8);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                dialog.findViewById(R.id.tvInfoClose).setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                        DialogUtils.dismiss(dialog);
                    }
                });
                dialog.show();
                break;
            case R.id.menu_rename:
                dialog = new Dialog(this.activity, R.style.ios_sheet_style);
                dialog.setContentView(R.layout.video_dialog_rename);
                final TextView txtCancel = (TextView) dialog.findViewById(R.id.tvCopyCancel);
                final TextView txtOk = (TextView) dialog.findViewById(R.id.txtDialogConfirm);
                final EditText txtRename = (EditText) dialog.findViewById(R.id.txtRename);
                try {
                    // The name is taken from the original path, not the hidden copy. Example:
                    // "clip.final.jpg" has its last dot at index 10, so the field shows
                    // "clip.final". A name with no dot makes substring throw; the catch then
                    // leaves the field empty.
                    this.currentFile = new File(ExtraKeys.privateMediaList.get(this.currentPosition).getMediaPath());
                    String fileName = this.currentFile.getName().substring(0, this.currentFile.getName().lastIndexOf("."));
                    txtRename.setText(fileName);
                    txtRename.setSelection(fileName.length());
                } catch (Exception e2) {
                    e2.printStackTrace();
                }
                txtCancel.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                        DialogUtils.dismiss(dialog);
                    }
                });
                txtOk.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                        try {
                            String Name = txtRename.getText().toString();
                            // An empty name keeps the dialog open and shows an inline error on the
                            // field.
                            if (Name.isEmpty()) {
                                txtRename.requestFocus();
                                txtRename.setError("Image name can not be empty!");
                                return;
                            }
                            // The extension, dot included, is cut from currentFile as it was when
                            // the dialog opened and appended to the typed name. Example: typing
                            // "holiday" for "clip.jpg" requests "holiday.jpg".
                            String newName = FileUtils.renameMedia(Video_superShowPrivateImageActivity.this.activity, ExtraKeys.privateMediaList.get(Video_superShowPrivateImageActivity.this.currentPosition), Name + Video_superShowPrivateImageActivity.this.currentFile.getName().substring(Video_superShowPrivateImageActivity.this.currentFile.getName().lastIndexOf("."), Video_superShowPrivateImageActivity.this.currentFile.getName().length()));
                            // A non-null result becomes the entry's new original path in the
                            // in-memory list. Null shows a toast, and the dialog stays open for
                            // another try.
                            if (newName != null) {
                                ExtraKeys.privateMediaList.get(Video_superShowPrivateImageActivity.this.currentPosition).setMediaPath(newName);
                                DialogUtils.dismiss(dialog);
                                return;
                            }
                            Toast.makeText(Video_superShowPrivateImageActivity.this.activity, "Try different name", Toast.LENGTH_SHORT).show();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
                dialog.show();
                break;
            case R.id.menu_share:
                // The hidden copy is what gets shared.
                this.currentFile = new File(ExtraKeys.privateMediaList.get(this.currentPosition).getMediaNewPath());
                try {
                    ArrayList<Uri> uris = new ArrayList<>();
                    // The authority is the package name plus ".provider" and has to match a
                    // FileProvider declared for this app, or getUriForFile throws and the catch
                    // only logs it.
                    uris.add(FileProvider.getUriForFile(this.activity, getPackageName() + ".provider", this.currentFile));
                    FileUtils.shareFiles(this.activity, uris);
                    break;
                } catch (Exception e3) {
                    e3.printStackTrace();
                    break;
                }
            case R.id.menu_slide:
                Intent i = new Intent(this.activity, Video_SlideShowActivity.class);
                // The slideshow shows Video_ShowImageActivity.mediaList from the current index:
                // here the vault's hidden copies.
                Video_ShowImageActivity.mediaList = new ArrayList<>();
                for (superCustomMediaPrivate media : ExtraKeys.privateMediaList) {
                    // Each entry is copied with its hidden path in the path slot, so the slideshow
                    // loads the vault files.
                    Video_ShowImageActivity.mediaList.add(new superCustomMedia(media.getMediaId(), media.getMediaType(), media.getMediaTakenMilli(),
                            media.getMediaTakenTime(), media.getMediaBucketId(), media.getMediaParent(), media.getMediaNewPath()));
                }
                // The slideshow starts at the page currently shown in the pager.
                i.putExtra(ExtraKeys.POSITION, this.viewPager.getCurrentItem());
                startActivity(i);
                break;
            // Same confirm-and-delete flow as the llDelete button in onClick, reached from the
            // menu.
            case R.id.delete:
                dialog = new Dialog(this.activity, R.style.ios_sheet_style);
                dialog.setContentView(R.layout.video_sdialog_delete);
                TextView txtDelete = (TextView) dialog.findViewById(R.id.txtDialogConfirm);
                ((TextView) dialog.findViewById(R.id.tvCopyCancel)).setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        DialogUtils.dismiss(dialog);
                    }
                });
                txtDelete.setOnClickListener(new View.OnClickListener() {
                    @SuppressLint("WrongConstant")
                    public void onClick(View v) {
                        try {
                            currentPosition = viewPager.getCurrentItem();
                            if (FileUtils.deleteMedia(activity, ExtraKeys.privateMediaList.get(currentPosition))) {
                                database.removeMedia(ExtraKeys.privateMediaList.get(currentPosition).getMediaId());
                                ExtraKeys.privateMediaList.remove(currentPosition);
                                adapter.notifyDataSetChanged();
                                titleText.setText((viewPager.getCurrentItem() + 1) + " OF " + ExtraKeys.privateMediaList.size());
                                Toast.makeText(activity, "Delete successful", Toast.LENGTH_SHORT).show();
                                if (ExtraKeys.privateMediaList.size() <= 0) {
                                    finish();
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        DialogUtils.dismiss(dialog);
                    }
                });
                dialog.show();
                break;
            // Same move-out-of-vault flow as the llPublic button, including the bounce on that
            // button.
            case R.id.lock:
                findViewById(R.id.llPublic).startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.video_bounce));
                final Dialog unprivateDialog = new Dialog(this, R.style.ios_dialog_style);
                unprivateDialog.setContentView(R.layout.unprivate_video_dialog);
                unprivateDialog.setCancelable(false);
                unprivateDialog.show();
                TextView no = (TextView) unprivateDialog.findViewById(R.id.no);
                TextView yes = (TextView) unprivateDialog.findViewById(R.id.yes);
                no.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        unprivateDialog.dismiss();
                    }
                });
                yes.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                        unprivateDialog.dismiss();
                        new UnprivateTask().execute(new superCustomMediaPrivate[]{ExtraKeys.privateMediaList.get(Video_superShowPrivateImageActivity.this.viewPager.getCurrentItem())});
                    }
                });
                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    public void onPause() {
        super.onPause();
    }

    public void onRestart() {
        super.onRestart();
    }

    public void onResume() {
        super.onResume();
    }

    public void onStart() {
        super.onStart();
    }

    /**
     * Restores one vault item: the background step copies it back and fixes both databases, then
     * onPostExecute deletes the hidden copy and updates the pager. Runs on the AsyncTask executor,
     * so each call to execute needs a new instance.
     */
    public class UnprivateTask extends AsyncTask<superCustomMediaPrivate, Void, String> {
        Dialog dialog;
        DbHelper dbHelper;

        /**
         * Returns "success" only when the copy reports true and the file exists at the original
         * path afterwards; every other case, including exceptions, returns null.
         */
        public String doInBackground(superCustomMediaPrivate... superCustomMediaArr) {
            try {
                File file = new File(superCustomMediaArr[0].getMediaNewPath());
                File file1 = new File(superCustomMediaArr[0].getMediaPath());
                if (FileUtils.copyFile(file.getAbsolutePath(), file1.getAbsolutePath())) {
                    if (file1.exists()) {
                        // The private row is removed with this task's own helper, created in
                        // onPreExecute. Then the activity's mediaDb is searched by the original
                        // path, and the first matching row, if any, is passed to updateMedia with
                        // its id and path columns.
                        this.dbHelper.removeMedia(superCustomMediaArr[0].getMediaId());
                        Cursor cursor = mediaDb.queryByPath(superCustomMediaArr[0].getMediaPath());
                        if (cursor.getCount() > 0) {
                            cursor.moveToFirst();
                            mediaDb.updateMedia(cursor.getString(cursor.getColumnIndex(MediaColumns.COLUMN_ID)), cursor.getString(cursor.getColumnIndex(MediaColumns.COLUMN_PATH)));
                        }
                        // The cursor is closed whether or not a row matched.
                        cursor.close();
                        // The restored file at the original path, not the hidden copy, is passed
                        // to scanFile.
                        FileUtils.scanFile(Video_superShowPrivateImageActivity.this.activity, file1);
                        return "success";
                    }
                }
                return null;
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }

        /**
         * Runs on the UI thread before doInBackground. The helper must exist before the background
         * step calls removeMedia on it. The progress dialog cannot be cancelled, so it stays up
         * until onPostExecute dismisses it.
         */
        public void onPreExecute() {
            super.onPreExecute();
            this.dbHelper = new DbHelper(Video_superShowPrivateImageActivity.this.activity);
            this.dialog = new Dialog(Video_superShowPrivateImageActivity.this.activity, R.style.ios_sheet_style);
            this.dialog.setContentView(R.layout.video_dialog_progress);
            this.dialog.setCancelable(false);
            this.dialog.show();
        }

        public void onPostExecute(String msg) {
            super.onPostExecute(msg);
            try {
                // The task's helper is closed first, whatever the outcome.
                this.dbHelper.close();
                if ("success".equalsIgnoreCase(msg)) {
                    try {
                        // The hidden copy deleted here is the entry at the pager's current index
                        // at completion time; the modal progress dialog has been over the pager
                        // for the whole task.
                        currentPosition = viewPager.getCurrentItem();
                        if (FileUtils.deleteMedia(activity, ExtraKeys.privateMediaList.get(currentPosition))) {
                            ExtraKeys.privateMediaList.remove(currentPosition);
                            adapter.notifyDataSetChanged();
                            titleText.setText((viewPager.getCurrentItem() + 1) + " OF " + ExtraKeys.privateMediaList.size());
                            Toast.makeText(activity, "Remove from private", Toast.LENGTH_SHORT).show();
                        }
                        // Checked even when deleteMedia fails, so an already empty list still
                        // closes the screen.
                        if (ExtraKeys.privateMediaList.size() <= 0) {
                            finish();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                DialogUtils.dismiss(this.dialog);
            } catch (Exception e2) {
            }
        }
    }

    /**
     * Builds pages on demand straight from the shared static list; nothing is cached in the
     * adapter.
     */
    public class ImagePagerAdapter extends PagerAdapter {

        public ImagePagerAdapter() {
        }

        // Removes the page view once the pager no longer needs it
        @Override
        public void destroyItem(ViewGroup viewGroup, int position, Object object) {
            viewGroup.removeView((View) object);
        }

        public int getCount() {
            return ExtraKeys.privateMediaList.size();
        }

        /**
         * The layout is inflated without a parent and added to the pager by hand. The returned
         * view is itself the page key, which isViewFromObject compares by identity.
         */
        public Object instantiateItem(ViewGroup viewGroup, final int position) {
            View mImageLayout = LayoutInflater.from(activity).inflate(R.layout.video_layout_show_image_item, null);
            PhotoView photoView = (PhotoView) mImageLayout.findViewById(R.id.photoView);
            ImageView videoIcon = (ImageView) mImageLayout.findViewById(R.id.imgVideo);
            // The video check uses the original path's extension. Only all-lowercase and
            // all-uppercase forms are listed, so a mixed-case extension such as ".Mp4" shows no
            // play icon.
            String path = ExtraKeys.privateMediaList.get(position).getMediaPath();
            if (path.endsWith(".mp4") || path.endsWith(".mkv") || path.endsWith(".wmv") || path.endsWith(".3gp") || path.endsWith(".MP4") || path.endsWith(".MKV") || path.endsWith(".WMV") || path.endsWith(".3GP") || path.endsWith(".m4a") ||
                    path.endsWith(".m4v") || path.endsWith(".f4v") || path.endsWith(".f4a") || path.endsWith(".M4A") || path.endsWith(".M4V") || path.endsWith(".F4V") || path.endsWith(".F4A") ||
                    path.endsWith(".m4b") || path.endsWith(".m4r") || path.endsWith(".f4b") || path.endsWith(".mov") || path.endsWith(".M4B") || path.endsWith(".M4R") || path.endsWith(".F4B") ||
                    path.endsWith(".MOV") || path.endsWith(".3gp2") || path.endsWith(".3g2") || path.endsWith(".3gpp") || path.endsWith(".3gpp2") || path.endsWith(".3GP2") || path.endsWith(".3G2") ||
                    path.endsWith(".3GPP") || path.endsWith(".3GPP2") || path.endsWith(".wma") || path.endsWith(".webm") || path.endsWith(".flv") || path.endsWith(".WMA") || path.endsWith(".WEBM") ||
                    path.endsWith(".FLV")) {
                videoIcon.setVisibility(View.VISIBLE);
                videoIcon.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        // The player gets the list index captured when this page was built, plus a
                        // "PRIVATE" marker in the FROM extra.
                        Intent intent = new Intent(Video_superShowPrivateImageActivity.this, Video_ActivityPlayer.class);
                        intent.putExtra("video_position", position);
                        intent.putExtra("FROM", "PRIVATE");
                        startActivity(intent);
                    }
                });
            } else {
                videoIcon.setVisibility(View.GONE);
            }
            // The image always comes from the hidden copy. The override asks Glide for an 800 by
            // 800 target instead of full size.
            Glide.with(viewGroup.getContext()).load(ExtraKeys.privateMediaList.get(position).getMediaNewPath()).override(800, 800).into(photoView);
            photoView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    // Each tap flips uiVisible and calls the matching hide or show method.
                    if (uiVisible) {
                        hideUi();
                        uiVisible = false;
                    } else {
                        showUi();
                        uiVisible = true;
                    }
                }
            });
            viewGroup.addView(mImageLayout);
            return mImageLayout;
        }

        public void hideUi() {
        }

        public void showUi() {
        }

        public boolean isViewFromObject(View view, Object o) {
            return view == o;
        }

        @Override
        public int getItemPosition(Object item) {
            if (ExtraKeys.privateMediaList.contains(item)) {
                return ExtraKeys.privateMediaList.indexOf(item);
            }
            return POSITION_NONE;
        }
    }

    /**
     * Loads the vault list in order. onPreExecute clears the shared list on the UI thread,
     * doInBackground reads the rows, and onPostExecute builds the adapter. The pager gets an
     * adapter only after the list is ready.
     */
    public class LoadMediaTask extends AsyncTask<Void, Void, Void> {
        DbHelper dbHelper;

        public void onPreExecute() {
            super.onPreExecute();
            ExtraKeys.privateMediaList.clear();
            this.dbHelper = new DbHelper(Video_superShowPrivateImageActivity.this.activity);
        }

        public Void doInBackground(Void... voids) {
            // Replaces the static reference with the list returned by getPrivateMedia rather than
            // filling the cleared one. Code holding the old list object keeps the empty one.
            ExtraKeys.privateMediaList = this.dbHelper.getPrivateMedia();
            return null;
        }

        public void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            this.dbHelper.close();
            adapter = new ImagePagerAdapter();
            // The adapter is created and attached only now, after the list has been read.
            viewPager.setAdapter(adapter);
            viewPager.setCurrentItem(currentPosition);
            // The true argument draws pages in reverse order so the depth effect layers correctly.
            viewPager.setPageTransformer(true, new DepthPageTransformer(DepthPageTransformer.TransformerType.DEPTH));
            // Uses the start index from the intent. Example: "pos" 2 with 7 items shows "3 OF 7".
            titleText.setText((currentPosition + 1) + " OF " + ExtraKeys.privateMediaList.size());
            viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int i, float v, int i1) {
                }

                @Override
                public void onPageScrollStateChanged(int state) {
                }

                // Keeps the current position and the "x OF n" title in step with the pager
                @Override
                public void onPageSelected(int position) {
                    // Keeps the index the menu branches read in step with the visible page.
                    currentPosition = position;
                    titleText.setText((position + 1) + " OF " + ExtraKeys.privateMediaList.size());
                }
            });
        }

    }
}
