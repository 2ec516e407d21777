/*
 * Lists video files found through MediaStore in a three-column grid, lets the user multi-select
 * them, and copies the chosen files into a folder named by the "folderName" intent extra under the
 * external storage root. onCreate builds the toolbar and grid, fills mediaList synchronously
 * through loadMediaFiles, then attaches the adapter, an item-click listener and a multi-choice
 * listener. The MediaAdapter's selectedFlags array, indexed by mediaList position, is the shared
 * selection state: the action-mode callbacks write it, getView reads it for overlays, and
 * CopyMediaTask walks it on a background thread. After copying, the task reloads the shared album
 * and video lists held by FileUtils and ExtraKeys and returns to Video_MainActivity.
 */
package com.belmevik.hdvideoplayer.player.video_activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.format.DateFormat;
import android.util.SparseBooleanArray;
import android.view.ActionMode;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.github.chrisbanes.photoview.PhotoView;
import com.github.silvestrpredko.dotprogressbar.DotProgressBar;
import com.belmevik.hdvideoplayer.R;
import com.belmevik.hdvideoplayer.player.video_model.superCustomMedia;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;

import app.albumlist.VideoAlbumFragment;
import app.albumlist.FileUtils;
import app.albumlist.ExtraKeys;
import app.albumlist.DialogUtils;

public class Video_PhotoSelectActivity extends AppCompatActivity {
    /**
     * Non-null only while the contextual selection bar is open; getView shows selection overlays
     * only in that state, and CopyMediaTask finishes it when copying ends.
     */
    public ActionMode actionMode;
    /**
     * Built in onCreate from the folderName extra; for example "Trip" gives "<external
     * root>/Trip", because File.getPath drops the trailing slash.
     */
    public String destinationFolder;

    /**
     * Set to true when selection mode starts.
     */
    public boolean inSelectionMode;

    /**
     * Created only when mediaList is non-empty, so it stays null on the empty-list path.
     */
    public MediaAdapter mAdapter;
    public GridView gridView;

    DotProgressBar progressBar;
    private Toolbar toolbar;
    private void initGridView() {
        gridView = findViewById(R.id.gvAlbumItem);
        // 8 is View.GONE; the empty-state text starts hidden until onCreate finds the list empty.
        findViewById(R.id.tvNodata).setVisibility(8);
        // The real listener is attached in onCreate, and only when the list has items.
        gridView.setChoiceMode(AbsListView.CHOICE_MODE_MULTIPLE_MODAL);
        gridView.setMultiChoiceModeListener(null);
        gridView.setTextFilterEnabled(true);
        gridView.setNumColumns(3);
    }

    private void initToolbar() {
        this.toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(this.toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.video_icon_back);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        ((TextView) this.toolbar.findViewById(R.id.tvTooltitle)).setText("Select Media");
    }

    /**
     * Checked in array order, so each call to hasStoragePermissions can ask for at most one of
     * these.
     */
    static String[] permissions = {"android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"};

    // Requests the first missing permission and reports whether all are granted.
    public static boolean hasStoragePermissions(Activity activity) {
        String[] strArr = permissions;
        int length = strArr.length;
        for (int i = 0; i < length; i++) {
            // checkSelfPermission returns 0 for granted. For example, with read granted and write
            // denied, only write is requested and false is returned; request code 0 is the one
            // onRequestPermissionsResult matches.
            if (ContextCompat.checkSelfPermission(activity, strArr[i]) != 0) {
                ActivityCompat.requestPermissions(activity, new String[]{strArr[i]}, 0);
                return false;
            }
        }
        return true;
    }




    /**
     * Positions here are grid positions; the adapter, the click listener and CopyMediaTask all
     * index this list directly.
     */
    public ArrayList<superCustomMedia> mediaList = new ArrayList();


    /**
     * Runs on the calling thread; onCreate calls it on the UI thread, so the grid is filled only
     * after the whole query finishes.
     */
    @SuppressLint("WrongConstant")
    public void loadMediaFiles(Activity activity) {
        if (hasStoragePermissions(activity)) {
            Cursor query = null;
            try {
                // Matches image (1) and video (3) rows, newest modified first.
                query = activity.getContentResolver().query(MediaStore.Files.getContentUri("external"), new String[]{"_id", "_data", "media_type", "datetaken", "bucket_id", "bucket_display_name"}, "media_type=1 OR media_type=3", null, "date_modified DESC");
                // An empty cursor skips the clear and leaves the list as it was; onCreate empties
                // it beforehand.
                if (query.moveToFirst()) {
                    this.mediaList.clear();
                    Calendar calendar = Calendar.getInstance();
                    while (!query.isAfterLast()) {
                        // Rows whose file is no longer on disk are skipped, so the list can be
                        // shorter than the cursor.
                        if (new File(query.getString(query.getColumnIndex("_data"))).exists()) {
                            long dateTaken = query.getLong(query.getColumnIndex("datetaken"));
                            // One Calendar is reused for every row; only its time changes before
                            // the "dd MMM yyyy" label is formatted.
                            calendar.setTimeInMillis(dateTaken);

                            // Only media_type 3 rows are kept, so images matched by the query are
                            // dropped here.
                            if (query.getInt(query.getColumnIndex("media_type")) == 3) {
                                this.mediaList.add(new superCustomMedia(query.getInt(query.getColumnIndex("_id")), query.getInt(query.getColumnIndex("media_type")), dateTaken, DateFormat.format("dd MMM yyyy", calendar).toString(), query.getString(query.getColumnIndex("bucket_id")), query.getString(query.getColumnIndex("bucket_display_name")), query.getString(query.getColumnIndex("_data"))));
                            }
                        }
                        query.moveToNext();
                    }

                }
            } catch (Exception e) {
                // An exception stops the walk and keeps the rows added so far; the finally block
                // still closes the cursor.
                e.printStackTrace();
            } finally {
                if (query != null) {
                    try {
                        query.close();
                    } catch (Exception e) {
                    }
                }
            }
        } else {
            // Without permission the list stays empty, so onCreate shows the no-data text.
            Toast.makeText(activity, "Grant Permission", Toast.LENGTH_SHORT).show();
        }
    }

    // Once the requested permission is granted the screen is built again, which loads the list.
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] requested, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, requested, grantResults);
        // A result of 0 means granted. recreate reruns onCreate, which checks again and may
        // request the next missing permission.
        if (requestCode == 0 && grantResults.length > 0 && grantResults[0] == 0) {
            recreate();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The default handling finishes this screen first, then Video_MainActivity is opened.
        startActivity(new Intent(this, Video_MainActivity.class));
    }

    /**
     * Position of the last tapped item; the click listener stores it and reads it back.
     */
    int selectedIndex;

    @SuppressLint("WrongConstant")
    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Window features must be requested before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.video__album_item);

        final String folderName = getIntent().getStringExtra("folderName");
        String path = Environment.getExternalStorageDirectory().getAbsolutePath();
        // The folder is not created here; CopyMediaTask creates it before copying.
        destinationFolder = new File(path + "/" + folderName + "/").getPath();
        initToolbar();



        initGridView();
        progressBar = findViewById(R.id.progress);

        progressBar.setVisibility(View.VISIBLE);


        if (progressBar.getVisibility() == View.GONE) {
            progressBar.setVisibility(View.VISIBLE);
        }

        try {
            // Ensures a recreated screen starts from an empty list before loading.
            mediaList.clear();
        } catch (Exception e) {
        }
        loadMediaFiles(this);

        if (progressBar.getVisibility() == View.VISIBLE) {
            progressBar.setVisibility(View.GONE);
        }
        // 0 is View.VISIBLE. On this path no adapter or listeners are attached, so selection mode
        // cannot start.
        if (mediaList.isEmpty()) {
            findViewById(R.id.tvNodata).setVisibility(0);
        } else if (mediaList.size() > 0) {
            mAdapter = null;
            mAdapter = new MediaAdapter(this);
            gridView.setAdapter(mAdapter);


            gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long j) {
                    selectedIndex = i;
                    // Videos are handed to FileUtils.openMedia; any other type is shown in a
                    // zoomable PhotoView dialog instead.
                    if (mediaList.get(selectedIndex).getMediaType() == 3) {
                        FileUtils.openMedia(Video_PhotoSelectActivity.this, mediaList.get(selectedIndex).getMediaPath());
                        return;
                    }

                    final Dialog dialog = new Dialog(Video_PhotoSelectActivity.this);
                    dialog.setContentView(R.layout.video_dialog_photoselect);
                    // A transparent window background lets the dialog layout supply its own shape.
                    dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
                    dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
                    dialog.show();


                    PhotoView imageView = (PhotoView) dialog.findViewById(R.id.ivPhoto);
                    Glide.with(Video_PhotoSelectActivity.this).load(mediaList.get(selectedIndex).getMediaPath()).into(imageView);
                    dialog.findViewById(R.id.ivClose).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dialog.dismiss();
                        }


                    });
                }
            });


            this.gridView.setMultiChoiceModeListener(new AbsListView.MultiChoiceModeListener() {
                @Override
                public boolean onActionItemClicked(ActionMode actionMode, MenuItem menuItem) {
                    int itemId = menuItem.getItemId();
                    if (itemId != R.id.menu_done) {
                        return false;
                    }
                    // The copy runs asynchronously. Returning false leaves the action mode open
                    // until the task's onPostExecute finishes it.
                    new CopyMediaTask().execute(new Void[0]);
                    return false;
                }

                @Override
                public boolean onCreateActionMode(ActionMode actionMode, Menu menu) {
                    Video_PhotoSelectActivity.this.actionMode = actionMode;
                    Video_PhotoSelectActivity.this.inSelectionMode = true;
                    // Allocates selectedFlags sized to the current list. It must run before
                    // onItemCheckedStateChanged writes into that array, or setItemChecked would
                    // fail.
                    Video_PhotoSelectActivity.this.mAdapter.resetSelection();
                    actionMode.getMenuInflater().inflate(R.menu.video_menu_done, menu);
                    return true;
                }

                @Override
                public void onDestroyActionMode(ActionMode actionMode) {
                    // Clears every flag and then the sparse set, so a later selection session
                    // starts with nothing checked.
                    int i = 0;
                    MediaAdapter mediaAdapter;
                    while (true) {
                        mediaAdapter = Video_PhotoSelectActivity.this.mAdapter;
                        if (i >= mediaAdapter.selectedFlags.length) {
                            break;
                        }
                        mediaAdapter.selectedFlags[i] = false;
                        i++;
                    }
                    mediaAdapter.clearSelection();
                    Video_PhotoSelectActivity.this.actionMode = null;
                }

                @Override
                public boolean onPrepareActionMode(ActionMode actionMode, Menu menu) {
                    // False tells the framework the menu needs no refresh.
                    return false;
                }

                @Override
                public void onItemCheckedStateChanged(ActionMode actionMode, int position, long id, boolean checked) {
                    // The title shows the grid's own checked count, for example "2 Selected".
                    actionMode.setTitle(Video_PhotoSelectActivity.this.gridView.getCheckedItemCount() + " Selected");
                    // Mirrors the grid's checked state into the adapter so overlays and the copy
                    // task see the same selection.
                    Video_PhotoSelectActivity.this.mAdapter.setItemChecked(position, checked);
                }
            });


        }


    }


    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        // Only the home arrow is handled; other items return false without reaching the
        // superclass.
        if (menuItem.getItemId() != android.R.id.home) {
            return false;
        }
        startActivity(new Intent(this, Video_MainActivity.class));
        return true;
    }

    /**
     * Keeps selection twice: selectedFlags is indexed by position for lookups and copying, and
     * selectedPositions holds only checked positions.
     */
    private class MediaAdapter
            extends BaseAdapter {
        public boolean[] selectedFlags;
        private SparseBooleanArray selectedPositions;
        Context context;

        public MediaAdapter(Context context) {
            this.context = context;

        }

        /**
         * Called from onDestroyActionMode after the flags are cleared; selectedPositions must
         * already exist, which resetSelection ensures.
         */
        public void clearSelection() {
            this.selectedPositions.clear();
            notifyDataSetChanged();
        }

        public void resetSelection() {
            this.selectedFlags = new boolean[Video_PhotoSelectActivity.this.mediaList.size()];
            this.selectedPositions = new SparseBooleanArray();
        }

        /**
         * Updates both stores; unchecking removes the key rather than storing false. The redraw
         * then shows or hides the overlay.
         */
        public void setItemChecked(int position, boolean checked) {
            this.selectedFlags[position] = checked;
            if (checked) {
                this.selectedPositions.put(position, checked);
            } else {
                this.selectedPositions.delete(position);
            }
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return Video_PhotoSelectActivity.this.mediaList.size();
        }

        @Override
        public Object getItem(int position) {
            // Items are identified only by position, which matches getItemId.
            return Integer.valueOf(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @SuppressLint("WrongConstant")
        @Override
        public View getView(int position, View view, ViewGroup viewGroup) {
            superCustomMedia media;

            media = Video_PhotoSelectActivity.this.mediaList.get(position);

            ViewHolder viewHolder;
            // Inflates a cell only when no recycled view is given; otherwise the ViewHolder tag
            // saves the findViewById lookups.
            if (view == null) {
                view = LayoutInflater.from(Video_PhotoSelectActivity.this).inflate(R.layout.video_adapter_photoselect_item, null);
                viewHolder = new ViewHolder();
                viewHolder.thumbnail = (ImageView) view.findViewById(R.id.imgView);
                viewHolder.videoIcon = (ImageView) view.findViewById(R.id.imgVideo);
                viewHolder.selectionOverlay = (RelativeLayout) view.findViewById(R.id.llSelected);
                view.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) view.getTag();
            }
            if (Video_PhotoSelectActivity.this.mediaList.size() > 0) {

                // The actionMode null check comes first, so selectedFlags is not read before
                // resetSelection has allocated it.
                if (Video_PhotoSelectActivity.this.actionMode == null || !this.selectedFlags[position]) {
                    viewHolder.selectionOverlay.setVisibility(8);
                } else {
                    viewHolder.selectionOverlay.setVisibility(0);
                }
                if (media.getMediaType() == 3) {
                    viewHolder.videoIcon.setVisibility(0);
                } else {
                    viewHolder.videoIcon.setVisibility(8);
                }
                // Thumbnails are requested at 300x300, with a placeholder shown while loading.
                Glide.with(this.context).load(mediaList.get(position).getMediaPath()).placeholder(R.drawable.video_placeholder).override(300, 300).into(viewHolder.thumbnail);


            }
            return view;
        }

        public class ViewHolder {
            ImageView videoIcon;
            ImageView thumbnail;

            RelativeLayout selectionOverlay;
        }
    }

    /**
     * onPreExecute shows a blocking dialog, doInBackground copies the selected files off the UI
     * thread, and onPostExecute refreshes shared state, reports the result and navigates away.
     */
    class CopyMediaTask extends AsyncTask<Void, Void, Void> {
        Dialog progressDialog;
        /**
         * Set by any single failure, so one failed file makes the toast say "Copy failed" even if
         * the others were copied.
         */
        boolean failed;

        CopyMediaTask() {
        }

        @Override
        public Void doInBackground(Void... voidArr) {
            try {
                // mkdir creates only the last path level and its result is ignored; an existing
                // folder is left as is.
                new File(Video_PhotoSelectActivity.this.destinationFolder).mkdir();
                // Walks from the last position to the first. For example, with flags of length 5
                // and positions 1 and 3 set, 3 is copied before 1.
                for (int i = Video_PhotoSelectActivity.this.mAdapter.selectedFlags.length - 1; i >= 0; i--) {
                    if (Video_PhotoSelectActivity.this.mAdapter.selectedFlags[i]) {
                        File source = new File(mediaList.get(i).getMediaPath());
                        // The copy keeps the source file name inside destinationFolder.
                        File target = new File(Video_PhotoSelectActivity.this.destinationFolder, source.getName());
                        // Success needs both a true result from copyFile and the target existing.
                        // The file is then scanned so media queries can find it.
                        if (FileUtils.copyFile(source.getAbsolutePath(), target.getAbsolutePath()) && target.exists()) {
                            FileUtils.scanFile(Video_PhotoSelectActivity.this, target);
                        } else {
                            failed = true;
                        }
                    }
                }
            } catch (Exception e) {
                // An exception ends the loop, so any remaining selected items are not attempted.
                e.printStackTrace();
                failed = true;
            }
            return null;
        }

        @SuppressLint("WrongConstant")
        @Override
        public void onPostExecute(Void voidR) {
            super.onPostExecute(voidR);
            if (Video_PhotoSelectActivity.this.actionMode != null) {
                // Finishing the action mode triggers onDestroyActionMode, which clears the
                // adapter's selection.
                Video_PhotoSelectActivity.this.actionMode.finish();
            }
            // Clears the shared path lists in ExtraKeys and reloads albums and videos through
            // FileUtils, so other screens see the newly copied files.
            ExtraKeys.selectedPaths.clear();
            ExtraKeys.copyPaths.clear();
            FileUtils.loadAlbums(Video_PhotoSelectActivity.this);
            FileUtils.loadVideos(Video_PhotoSelectActivity.this);
            ExtraKeys.recentPaths.clear();
            ExtraKeys.hiddenPaths.clear();
            FileUtils.loadAllVideos(Video_PhotoSelectActivity.this);
            FileUtils.loadFolderVideos(Video_PhotoSelectActivity.this);
            // Refreshes the album list through the static adapter held by VideoAlbumFragment.
            VideoAlbumFragment.adapter.notifyDataSetChanged();
            Video_PhotoSelectActivity.this.mAdapter.notifyDataSetChanged();
            Toast.makeText(Video_PhotoSelectActivity.this, failed ? "Copy failed" : "Copy successful", Toast.LENGTH_SHORT).show();
            DialogUtils.dismiss(this.progressDialog);
            // The progress dialog is dismissed before leaving for the main screen.
            Video_PhotoSelectActivity.this.startActivity(new Intent(Video_PhotoSelectActivity.this, Video_MainActivity.class));
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            this.progressDialog = new Dialog(Video_PhotoSelectActivity.this, R.style.ios_sheet_style);
            this.progressDialog.setContentView(R.layout.video_dialog_progress);
            // The dialog cannot be cancelled, which keeps the user from interacting while files
            // are copied.
            this.progressDialog.setCancelable(false);
            this.progressDialog.show();
        }
    }
}
