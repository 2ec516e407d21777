/*
 * Shows the user's favourite media in a one-column grid and lets the user unfavourite several
 * items at once. LoadFavouritesTask runs on every resume and on swipe refresh. It reads the
 * favourites from the database into the static FavouriteHolder.items, then builds a new adapter
 * and attaches the click and selection listeners. Tapping a row opens the image viewer for type 1
 * media or the player for type 3. A long press starts an action mode whose checks are kept in the
 * adapter's checkedItems. The unfavourite action runs DeleteFavouritesTask, which removes the
 * entries from the database in the background and from the list on the UI thread. The static
 * adapter, gridView and item list are shared by all these pieces.
 */
package com.belmevik.hdvideoplayer.player.video_activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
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
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bumptech.glide.RequestBuilder;
import com.belmevik.hdvideoplayer.R;
import com.belmevik.hdvideoplayer.player.video_model.superCustomMedia;

import java.io.File;
import java.util.ArrayList;

import app.albumlist.DbHelper;
import app.albumlist.DialogUtils;
import app.albumlist.ExtraKeys;
import app.albumlist.FavouriteHolder;

public class Video_FavouriteActivity extends AppCompatActivity {
    /**
     * Non-null only while a selection is open: set in onCreateActionMode and cleared in
     * onDestroyActionMode. getView shows the selection overlay only while it is set.
     */
    public ActionMode actionMode;

    public Activity activity;

    /**
     * Static and replaced on every load; the listeners and DeleteFavouritesTask reach the current
     * adapter through this field.
     */
    public static FavouriteAdapter adapter;

    public static GridView gridView;

    LinearLayout emptyLayout;

    int lastCheckedPosition;

    SwipeRefreshLayout swipeRefresh;

    private Toolbar toolbar;

    private void setupToolbar() {
        this.toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(this.toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.video_icon_back);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        ((TextView) this.toolbar.findViewById(R.id.tvTooltitle)).setText("Favourite");
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.video_activity_favourite);
        this.activity = this;
        setupToolbar();
        this.swipeRefresh = (SwipeRefreshLayout) findViewById(R.id.swipeFav);
        gridView = (GridView) findViewById(R.id.gridFav);
        this.emptyLayout = (LinearLayout) findViewById(R.id.llNomedia);
        gridView.setNumColumns(1);
        // In multiple-choice modal mode a long press starts an action mode. The real listener
        // is set only after the first load finishes.
        gridView.setChoiceMode(AbsListView.CHOICE_MODE_MULTIPLE_MODAL);
        gridView.setMultiChoiceModeListener(null);
        gridView.setTextFilterEnabled(true);
        // This first adapter is never set on the grid; each load replaces it with a fresh one
        // before attaching.
        adapter = new FavouriteAdapter(this.activity);
        this.swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A swipe refresh runs the same full reload as onResume, including rebuilding the
                // adapter and listeners.
                new LoadFavouritesTask().execute(new Void[0]);
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        // Only the toolbar's back arrow is handled; any other item returns false so it stays
        // unconsumed.
        if (menuItem.getItemId() != android.R.id.home) {
            return false;
        }
        onBackPressed();
        return true;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Loading here rather than only in onCreate reloads the list each time the activity comes
        // back to the foreground.
        new LoadFavouritesTask().execute(new Void[0]);
    }

    /**
     * Reloads favourites from the database. On success it ends any open selection and rebuilds the
     * adapter and grid listeners; on a null result it shows the empty layout.
     */
    private class LoadFavouritesTask extends AsyncTask<Void, Void, Void> {
        DbHelper jobDb;

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            Video_FavouriteActivity.this.swipeRefresh.setRefreshing(true);
            // The helper is opened on the UI thread and closed in onPostExecute, so each one
            // serves exactly one load.
            this.jobDb = new DbHelper(Video_FavouriteActivity.this.activity);
        }

        @Override
        public Void doInBackground(Void... params) {
            // The shared list reference is replaced off the UI thread; the grid is not handed a
            // new adapter until onPostExecute.
            FavouriteHolder.items = this.jobDb.getFavourites();
            return null;
        }

        @Override
        @SuppressLint("WrongConstant")
        public void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            this.jobDb.close();
            Video_FavouriteActivity.this.swipeRefresh.setRefreshing(false);
            // A null result skips the adapter rebuild and falls to the code after this block,
            // which shows the empty layout and leaves an empty list, so getCount returns 0.
            if (FavouriteHolder.items != null) {
                Video_FavouriteActivity.this.emptyLayout.setVisibility(FavouriteHolder.items.isEmpty() ? View.VISIBLE : View.GONE);
                // An open selection ends while the old adapter still holds it; the new adapter
                // starts with none.
                if (Video_FavouriteActivity.this.actionMode != null) {
                    Video_FavouriteActivity.this.actionMode.finish();
                }
                Video_FavouriteActivity.adapter = null;
                Video_FavouriteActivity.adapter = new FavouriteAdapter(Video_FavouriteActivity.this.activity);
                Video_FavouriteActivity.adapter.notifyDataSetChanged();
                Video_FavouriteActivity.gridView.setAdapter(Video_FavouriteActivity.adapter);
                Video_FavouriteActivity.this.swipeRefresh.setRefreshing(false);
                Video_FavouriteActivity.gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int i, long j) {
                        // The grid position is used directly as the list index, which matches
                        // because getItemId returns the position.
                        superCustomMedia media = FavouriteHolder.items.get(i);
                        Intent intent;
                        if (media.getMediaType() == 1) {
                            intent = new Intent(Video_FavouriteActivity.this, Video_ShowImageActivity.class);
                            // The image viewer receives only the position and the "fav" tag, not a
                            // path; types other than 1 and 3 open nothing.
                            intent.putExtra(ExtraKeys.POSITION, i);
                            intent.putExtra("image_type", "fav");
                            Video_FavouriteActivity.this.startActivity(intent);
                        } else if (media.getMediaType() == 3) {
                            intent = new Intent(Video_FavouriteActivity.this, Video_ActivityPlayer.class);
                            intent.putExtra("video_path", FavouriteHolder.items.get(i).getMediaPath());
                            intent.putExtra("FROM", "SINGAL");
                            Video_FavouriteActivity.this.startActivity(intent);
                        }
                    }
                });
                Video_FavouriteActivity.gridView.setMultiChoiceModeListener(new AbsListView.MultiChoiceModeListener() {
                    @Override
                    public boolean onActionItemClicked(ActionMode actionMode, MenuItem menuItem) {
                        if (menuItem.getItemId() == R.id.icon_unfav) {
                            new DeleteFavouritesTask().execute(new Void[0]);
                        }
                        // Returning false does not close the mode here; DeleteFavouritesTask
                        // finishes it once removal is done.
                        return false;
                    }

                    @Override
                    public boolean onCreateActionMode(ActionMode actionMode, Menu menu) {
                        Video_FavouriteActivity.this.actionMode = actionMode;
                        // Sizes checkedItems to the current list before any check arrives, so 5
                        // favourites give a 5-slot array with every slot false.
                        Video_FavouriteActivity.adapter.resetSelection();
                        actionMode.getMenuInflater().inflate(R.menu.video_menu_unfav, menu);
                        return true;
                    }

                    @Override
                    public void onDestroyActionMode(ActionMode actionMode) {
                        for (int i = 0; i < Video_FavouriteActivity.adapter.checkedItems.length; i++) {
                            Video_FavouriteActivity.adapter.checkedItems[i] = false;
                        }
                        Video_FavouriteActivity.adapter.clearSelection();
                        Video_FavouriteActivity.this.actionMode = null;
                    }

                    @Override
                    public boolean onPrepareActionMode(ActionMode actionMode, Menu menu) {
                        // False tells the framework the menu built in onCreateActionMode needs no
                        // update.
                        return false;
                    }

                    @Override
                    public void onItemCheckedStateChanged(ActionMode actionMode, int position, long id, boolean checked) {
                        StringBuilder stringBuilder = new StringBuilder();
                        // The title counts the grid's own checked items: checking rows 0 and 3
                        // gives "2 Selected".
                        stringBuilder.append(Video_FavouriteActivity.gridView.getCheckedItemCount());
                        stringBuilder.append(" Selected");
                        actionMode.setTitle(stringBuilder.toString());
                        Video_FavouriteActivity.adapter.setChecked(position, checked);
                        Video_FavouriteActivity.this.lastCheckedPosition = position;
                    }
                });
                return;
            }
            // Reached only when getFavourites returned null; the fresh list keeps later size calls
            // from failing.
            Video_FavouriteActivity.this.emptyLayout.setVisibility(0);
            FavouriteHolder.items = new ArrayList<>();
            FavouriteHolder.items.clear();
        }
    }

    /**
     * Draws each favourite from FavouriteHolder.items by position. It keeps two selection records:
     * checkedItems by index, which getView and the delete task read, and selectedItems, which
     * holds only the checked positions.
     */
    public class FavouriteAdapter extends BaseAdapter {
        public boolean[] checkedItems;

        public SparseBooleanArray selectedItems;

        Activity activity;

        public class ViewHolder {
            ImageView imageView;

            RelativeLayout selectedLayout;
        }

        public FavouriteAdapter(Activity activity) {
            this.activity = activity;
        }

        /**
         * Requires resetSelection to have created selectedItems; onDestroyActionMode calls this
         * only after onCreateActionMode has done so.
         */
        public void clearSelection() {
            this.selectedItems.clear();
            notifyDataSetChanged();
        }

        public void resetSelection() {
            this.checkedItems = new boolean[FavouriteHolder.items.size()];
            this.selectedItems = new SparseBooleanArray();
        }

        public void setChecked(int position, boolean isChecked) {
            // The position must be below the length that resetSelection gave the array, so the
            // list must not grow while a selection is open.
            this.checkedItems[position] = isChecked;
            if (isChecked) {
                this.selectedItems.put(position, isChecked);
            } else {
                this.selectedItems.delete(position);
            }
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            // If reading the size throws, as it would with a null list, the grid is told it has no
            // rows.
            int i = 0;
            try {
                return FavouriteHolder.items.size();
            } catch (Exception e) {
                return i;
            }
        }

        @Override
        public Object getItem(int position) {
            // Items are looked up in FavouriteHolder.items by position, so the boxed position
            // serves as the item.
            return Integer.valueOf(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        @SuppressLint("WrongConstant")
        public View getView(int position, View view, ViewGroup parent) {
            try {
                ViewHolder viewHolder;
                if (view == null) {
                    view = LayoutInflater.from(this.activity).inflate(R.layout.video_adapter_album_item, null);
                    viewHolder = new ViewHolder();
                    viewHolder.imageView = (ImageView) view.findViewById(R.id.imgView);
                    viewHolder.selectedLayout = (RelativeLayout) view.findViewById(R.id.llSelected);
                    view.setTag(viewHolder);
                } else {
                    viewHolder = (ViewHolder) view.getTag();
                }
                if (FavouriteHolder.items.size() > 0) {
                    // The overlay appears only while a selection is open and this row is checked;
                    // otherwise recycled rows could keep a stale overlay.
                    if (Video_FavouriteActivity.this.actionMode == null || !this.checkedItems[position]) {
                        viewHolder.selectedLayout.setVisibility(View.GONE);
                    } else {
                        viewHolder.selectedLayout.setVisibility(View.VISIBLE);
                    }
                    // Type 3 rows load their thumbnail the same way as other rows, then also open
                    // the file through MediaMetadataRetriever to read its duration.
                    if (FavouriteHolder.items.get(position).getMediaType() == 3) {
                        ((RequestBuilder) ((RequestBuilder) com.bumptech.glide.Glide.with(this.activity).load(FavouriteHolder.items.get(position).getMediaPath()).placeholder(R.drawable.video_placeholder)).override(250, 250)).into(viewHolder.imageView);
                        MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
                        try {
                            mediaMetadataRetriever.setDataSource(this.activity, Uri.fromFile(new File(FavouriteHolder.items.get(position).getMediaPath())));
                            Long.parseLong(mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
                        } catch (Exception e) {
                            // A missing file or one without a duration still gets its row.
                        }
                        // Release runs after the try block whether or not the duration could be
                        // read.
                        mediaMetadataRetriever.release();
                    } else {
                        ((RequestBuilder) ((RequestBuilder) com.bumptech.glide.Glide.with(this.activity).load(FavouriteHolder.items.get(position).getMediaPath()).placeholder(R.drawable.video_placeholder)).override(250, 250)).into(viewHolder.imageView);
                    }
                }
                return view;
            } catch (Throwable thrown) {
                throw sneakyThrow(thrown);
            }
        }

        // Rethrows checked exceptions (e.g. from MediaMetadataRetriever.release) without declaring them
        @SuppressWarnings("unchecked")
        private <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }

    /**
     * Removes the checked favourites. A non-cancelable progress sheet stays up from onPreExecute
     * until onPostExecute updates the list, ends the selection and shows a toast.
     */
    private class DeleteFavouritesTask extends AsyncTask<Void, Void, Void> {
        DbHelper jobDb;

        Dialog progressDialog;

        ArrayList<superCustomMedia> removed = new ArrayList<>();

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            this.jobDb = new DbHelper(Video_FavouriteActivity.this.activity);
            this.progressDialog = new Dialog(Video_FavouriteActivity.this.activity, R.style.ios_sheet_style);
            this.progressDialog.setContentView(R.layout.video_dialog_progress);
            // -1 and -2 are MATCH_PARENT and WRAP_CONTENT, so the sheet is full width and as tall
            // as its content; the transparent background leaves only the layout visible.
            this.progressDialog.getWindow().setLayout(-1, -2);
            this.progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
            this.progressDialog.setCancelable(false);
            this.progressDialog.show();
        }

        @Override
        public Void doInBackground(Void... params) {
            try {
                // The list entries are collected here and leave the list in onPostExecute, on the
                // UI thread that draws the grid from it.
                for (int i = Video_FavouriteActivity.adapter.checkedItems.length - 1; i >= 0; i--) {
                    // Indexes into the unchanged list: checks at 1 and 4 remove media 4 and then
                    // media 1 from the database and queue both for removal.
                    if (Video_FavouriteActivity.adapter.checkedItems[i]) {
                        this.jobDb.removeFavourite(FavouriteHolder.items.get(i).getMediaId());
                        this.removed.add(FavouriteHolder.items.get(i));
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        @SuppressLint("WrongConstant")
        public void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            this.jobDb.close();
            DialogUtils.dismiss(this.progressDialog);
            // Entries leave the list before the action mode ends, so the redraw from
            // clearSelection in onDestroyActionMode already shows the shorter list.
            FavouriteHolder.items.removeAll(this.removed);
            if (Video_FavouriteActivity.this.actionMode != null) {
                Video_FavouriteActivity.this.actionMode.finish();
            }
            try {
                // With items left the adapter redraws; with none, the empty layout is shown over
                // the grid.
                if (FavouriteHolder.items.size() > 0) {
                    if (Video_FavouriteActivity.adapter != null) {
                        Video_FavouriteActivity.adapter.notifyDataSetChanged();
                    }
                } else {
                    Video_FavouriteActivity.this.emptyLayout.setVisibility(0);
                }
                Toast.makeText(Video_FavouriteActivity.this, "Favourite Item removed", Toast.LENGTH_SHORT).show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
