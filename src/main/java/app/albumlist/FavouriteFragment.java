/*
 * Shows the favourites stored through DbHelper in a one-column grid and lets the user unfavourite
 * several at once. LoadTask runs on resume and on swipe-to-refresh. It replaces the shared static
 * FavouriteHolder.items off the UI thread, then builds a fresh adapter and attaches the click and
 * multi-select listeners. The adapter builds each row's thumbnail, size label and name from that
 * list and starts a DurationTask when a duration is needed. Checked rows are held in the adapter's
 * arrays, which are created when the action mode opens. RemoveTask deletes the checked ids from
 * the database in the background, then drops those entries from the list on the UI thread.
 */
package app.albumlist;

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
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.belmevik.hdvideoplayer.R;
import com.belmevik.hdvideoplayer.player.video_activity.Video_ActivityPlayer;
import com.belmevik.hdvideoplayer.player.video_activity.Video_ShowImageActivity;
import com.belmevik.hdvideoplayer.player.video_model.superCustomMedia;

import java.io.File;
import java.io.IOException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

public class FavouriteFragment extends Fragment {
    /**
     * Replaced by a new instance on every completed load. The listeners and RemoveTask reach the
     * current adapter through this field.
     */
    public static FavouriteAdapter adapter;
    public static GridView gridView;
    /**
     * Non-null only while the multi-select mode is open. getView shows a row's selection overlay
     * only in that state.
     */
    public ActionMode actionMode;
    public Activity activity;
    int lastCheckedPosition;
    LinearLayout emptyLayout;
    SwipeRefreshLayout swipeRefresh;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootview = inflater.inflate(R.layout.video_fragment_fav_frag, container, false);
        this.activity = getActivity();
        this.swipeRefresh = (SwipeRefreshLayout) rootview.findViewById(R.id.swipeFav);
        gridView = (GridView) rootview.findViewById(R.id.gridFav);
        this.emptyLayout = (LinearLayout) rootview.findViewById(R.id.llNomedia);

        gridView.setNumColumns(1);
        gridView.setChoiceMode(AbsListView.CHOICE_MODE_MULTIPLE_MODAL);
        // The grid has no selection callbacks until the first LoadTask finishes and installs them.
        gridView.setMultiChoiceModeListener(null);
        gridView.setTextFilterEnabled(true);
        // This adapter is not attached to the grid. LoadTask builds a new one and attaches that
        // one.
        adapter = new FavouriteAdapter(this.activity);
        this.swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                new LoadTask().execute(new Void[0]);
            }
        });
        return rootview;
    }

    /**
     * Reloads every time the fragment returns to the foreground, so the list matches the database
     * again.
     */
    public void onResume() {
        super.onResume();
        new LoadTask().execute(new Void[0]);
    }

    /**
     * Rows are indexed straight into FavouriteHolder.items, and getItem returns the position
     * itself. Selection is kept twice: checkedItems is a flag per position, sized by
     * initSelection, and checkedPositions holds only the checked positions.
     */
    public class FavouriteAdapter extends BaseAdapter {
        public boolean[] checkedItems;
        public SparseBooleanArray checkedPositions;
        Activity context;

        public FavouriteAdapter(Activity context) {
            this.context = context;
        }

        /**
         * Clears only the sparse map; the caller must reset checkedItems itself. Throws
         * NullPointerException if initSelection has not run yet.
         */
        public void clearSelection() {
            this.checkedPositions.clear();
            notifyDataSetChanged();
        }

        /**
         * Must run before setChecked or clearSelection. Positions passed later must be below the
         * item count at this moment.
         */
        public void initSelection() {
            this.checkedItems = new boolean[FavouriteHolder.items.size()];
            this.checkedPositions = new SparseBooleanArray();
        }

        /**
         * For example, setChecked(2, true) sets checkedItems[2] and adds key 2. setChecked(2,
         * false) clears the flag and deletes the key. The redraw lets getView show or hide the
         * overlay.
         */
        public void setChecked(int position, boolean value) {
            this.checkedItems[position] = value;
            if (value) {
                this.checkedPositions.put(position, value);
            } else {
                this.checkedPositions.delete(position);
            }
            notifyDataSetChanged();
        }

        /**
         * Before the first load, items is null. The resulting exception is caught, so the grid
         * reports 0 rows.
         */
        public int getCount() {
            try {
                return FavouriteHolder.items.size();
            } catch (Exception e) {
                return 0;
            }
        }

        public Object getItem(int position) {
            return Integer.valueOf(position);
        }

        public long getItemId(int position) {
            return position;
        }

        @SuppressLint("WrongConstant")
        public View getView(int position, View convertView, ViewGroup parent) {
            // A fresh row is inflated on every call and convertView is not reused, so no state
            // from an earlier row carries over.
            View v = LayoutInflater.from(this.context).inflate(R.layout.video_adapter_album_item_new, null);
            ViewHolder holder = new ViewHolder();
            holder.thumbnail = (ImageView) v.findViewById(R.id.imgView);
            holder.selectedLayout = (RelativeLayout) v.findViewById(R.id.llSelected);
            holder.sizeText = (TextView) v.findViewById(R.id.vsize);
            holder.nameText = (TextView) v.findViewById(R.id.vname);
            holder.durationText = (TextView) v.findViewById(R.id.v_duration);
            holder.more = (ImageView) v.findViewById(R.id.more);
            v.setTag(holder);
            double result;
            // twoDForm always prints two decimals (1.5 becomes "1.50"); oneZForm prints a whole
            // number.
            DecimalFormat twoDForm = new DecimalFormat("#.00");
            DecimalFormat oneZForm = new DecimalFormat("#");
            // With an empty list the row is returned without any content.
            if (FavouriteHolder.items.size() > 0) {
                // actionMode is tested first. This keeps checkedItems, which is null before
                // initSelection, from being read outside a selection.
                if (FavouriteFragment.this.actionMode == null || !this.checkedItems[position]) {
                    holder.selectedLayout.setVisibility(View.GONE);
                } else {
                    holder.selectedLayout.setVisibility(View.VISIBLE);
                }
                // Type 3 is the type the click listener opens in the video player. Both branches
                // load the same 250x250 thumbnail.
                if (FavouriteHolder.items.get(position).getMediaType() == 3) {
                    com.bumptech.glide.Glide.with(this.context).load(FavouriteHolder.items.get(position).getMediaPath()).placeholder(R.drawable.video_placeholder).override(250, 250).into(holder.thumbnail);
                    MediaMetadataRetriever mmr = new MediaMetadataRetriever();
                    try {
                        mmr.setDataSource(this.context, Uri.fromFile(new File(FavouriteHolder.items.get(position).getMediaPath())));
                        Long.parseLong(mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
                    } catch (Exception e) {
                        // A missing file or one without a duration still gets its row.
                    }
                    try {
                        // release() declares IOException on newer platforms.
                        mmr.release();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                } else {
                    com.bumptech.glide.Glide.with(this.context).load(FavouriteHolder.items.get(position).getMediaPath()).placeholder(R.drawable.video_placeholder).override(250, 250).into(holder.thumbnail);
                }
                // The overflow icon is hidden on every row.
                holder.more.setVisibility(View.GONE);
                // File.length() returns 0 for a file that does not exist, so such a row is
                // labelled "0 B".
                long fileSize = new File(FavouriteHolder.items.get(position).getMediaPath()).length();
                // Each step is an integer division and truncates. For example, 1,610,612,736 bytes
                // gives 1,572,864 KB, then 1536 MB, then 1.5 GB. GB is derived from the truncated
                // MB.
                long fileSizeInKB = fileSize / 1024;
                long fileSizeInMB = fileSizeInKB / 1024;
                double fileSizeInGB = ((double) fileSizeInMB) / 1024.0d;
                // 1 above 1 KB, 0 at exactly 1 KB, -1 below that. File lengths are never negative,
                // so -1 means 0 KB, which is labelled in bytes.
                if (fileSizeInKB > 1) {
                    result = 1;
                } else if (fileSizeInKB == 1) {
                    result = 0;
                } else {
                    result = -1;
                }
                if (result >= 0) {
                    // Taken when KB is at least 1024. A size from 1 to 1023 KB is labelled in KB.
                    if (result < 0 || fileSizeInKB >= 1024) {
                        // Taken when MB is at least 1024. Otherwise the size is labelled in MB.
                        if (fileSizeInKB < 1024 || fileSizeInMB >= 1024) {
                            if (fileSizeInMB >= 1024) {
                                // A whole number of GB has no fraction: 2048 MB gives 2.0,
                                // labelled "2 GB". 1536 MB gives "1.50 GB".
                                if (fileSizeInGB % 1.0d == 0.0d) {
                                    holder.sizeText.setText(oneZForm.format(fileSizeInGB) + " GB");
                                } else {
                                    holder.sizeText.setText(twoDForm.format(fileSizeInGB) + " GB");
                                }
                            }
                            try {
                                // lastIndexOf returns -1 when there is no slash, so the whole path
                                // is shown as the name.
                                holder.nameText.setText(FavouriteHolder.items.get(position).getMediaPath().substring(FavouriteHolder.items.get(position).getMediaPath().lastIndexOf("/") + 1));
                            } catch (Exception e) {
                            }
                            // A duration already cached on the item is shown directly, and the
                            // early return skips the background lookup. Otherwise the view stays
                            // hidden until DurationTask fills it.
                            if (FavouriteHolder.items.get(position).getDuration() != null && !FavouriteHolder.items.get(position).getDuration().equalsIgnoreCase("")) {
                                holder.durationText.setText(FavouriteHolder.items.get(position).getDuration());
                                return v;
                            }
                            holder.durationText.setVisibility(View.GONE);
                            new DurationTask(holder.durationText, position).execute(new Void[0]);
                            // Returning here keeps the row from starting a second DurationTask at
                            // the end of the method.
                            return v;
                        }
                        // The MB value is a whole number in this branch, from 1 to 1023. For
                        // example, 5,000,000 bytes gives 4882 KB, then 4 MB, labelled "4 MB".
                        if (((double) fileSizeInMB) % 1.0d == 0.0d) {
                            holder.sizeText.setText(oneZForm.format((double) fileSizeInMB) + " MB");
                        } else {
                            holder.sizeText.setText(twoDForm.format((double) fileSizeInMB) + " MB");
                        }
                        holder.nameText.setText(FavouriteHolder.items.get(position).getMediaPath().substring(FavouriteHolder.items.get(position).getMediaPath().lastIndexOf("/") + 1));
                        FavouriteHolder.items.get(position).getDuration();
                    } else {
                        // Sizes from 1 to 1023 KB land here; 20,000 bytes is labelled "19 KB".
                        holder.sizeText.setText(fileSizeInKB + " KB");
                        holder.nameText.setText(FavouriteHolder.items.get(position).getMediaPath().substring(FavouriteHolder.items.get(position).getMediaPath().lastIndexOf("/") + 1));
                        FavouriteHolder.items.get(position).getDuration();
                    }
                } else {
                    // For example, 500 bytes gives 0 KB and is labelled "500 B".
                    holder.sizeText.setText(fileSize + " B");
                    holder.nameText.setText(FavouriteHolder.items.get(position).getMediaPath().substring(FavouriteHolder.items.get(position).getMediaPath().lastIndexOf("/") + 1));
                    FavouriteHolder.items.get(position).getDuration();
                }
                // In the B, KB and MB branches the view is hidden and a new DurationTask fills it,
                // whether or not the item already has a duration.
                holder.durationText.setVisibility(View.GONE);
                new DurationTask(holder.durationText, position).execute(new Void[0]);
            }
            return v;
        }

        /**
         * Writes its result to the item that was at the position when the task was made, even if
         * the list changes meanwhile.
         */
        public final class DurationTask extends AsyncTask<Void, Void, String> {
            TextView durationView;
            int position;
            superCustomMedia item;

            public DurationTask(TextView durationView, int position) {
                this.durationView = durationView;
                this.position = position;
                this.item = FavouriteHolder.items.get(position);
            }

            /**
             * Reads the duration in milliseconds and formats it as hh:mm:ss from one hour up,
             * otherwise as mm:ss. For example, 3,725,000 ms gives 1 h, 62 - 60 = 2 min and 3725 -
             * 3720 = 5 s, shown as "01:02:05"; 125,000 ms gives "02:05". A missing file, missing
             * metadata or a value above Integer.MAX_VALUE throws. The catch then releases the
             * retriever and the method returns "00:00".
             */
            public String doInBackground(Void... params) {
                MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                long milliSeconds;
                try {
                    retriever.setDataSource(this.item.getMediaPath());
                    String time = String.valueOf(Long.parseLong(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)));
                    if (time != null) {
                        milliSeconds = Integer.parseInt(time);
                        if (TimeUnit.MILLISECONDS.toHours(milliSeconds) > 0) {
                            String hms = String.format(Locale.getDefault(), "%02d:%02d:%02d", new Object[]{Long.valueOf(TimeUnit.MILLISECONDS.toHours(milliSeconds)), Long.valueOf(TimeUnit.MILLISECONDS.toMinutes(milliSeconds) - TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(milliSeconds))), Long.valueOf(TimeUnit.MILLISECONDS.toSeconds(milliSeconds) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(milliSeconds)))});
                            retriever.release();
                            return hms;
                        }
                        String ms = String.format(Locale.getDefault(), "%02d:%02d", new Object[]{Long.valueOf(TimeUnit.MILLISECONDS.toMinutes(milliSeconds)), Long.valueOf(TimeUnit.MILLISECONDS.toSeconds(milliSeconds) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(milliSeconds)))});
                        retriever.release();
                        return ms;
                    }
                    retriever.release();
                } catch (Exception e) {
                    try {
                        retriever.release();
                    } catch (Exception e2) {
                    }
                }
                return "00:00";
            }

            /**
             * Runs on the UI thread and stores the text on the item, the fallback "00:00"
             * included. A later getView in the GB branch then shows it without a lookup.
             */
            @SuppressLint("WrongConstant")
            public void onPostExecute(String time) {
                this.item.setDuration(time);
                this.durationView.setVisibility(View.VISIBLE);
                this.durationView.setText(time);
            }

            /**
             * Blanks any text left in the view before the background lookup starts.
             */
            public void onPreExecute() {
                this.durationView.setText("");
                super.onPreExecute();
            }
        }

        /**
         * Filled in getView and set as the row's tag.
         */
        public class ViewHolder {
            public ImageView more;
            ImageView thumbnail;
            RelativeLayout selectedLayout;
            TextView durationText;
            TextView nameText;
            TextView sizeText;

            public ViewHolder() {
            }
        }
    }

    /**
     * Loads the favourites. onPreExecute opens the helper and the spinner on the UI thread,
     * doInBackground queries, and onPostExecute closes the helper and rebuilds the grid.
     */
    private class LoadTask extends AsyncTask<Void, Void, Void> {
        DbHelper dbHelper;

        private LoadTask() {
        }

        public void onPreExecute() {
            super.onPreExecute();
            FavouriteFragment.this.swipeRefresh.setRefreshing(true);
            this.dbHelper = new DbHelper(FavouriteFragment.this.activity);
        }

        public Void doInBackground(Void... params) {
            // Assigns a whole new list. A DurationTask that is still running keeps a reference to
            // its item from the old list.
            FavouriteHolder.items = this.dbHelper.getFavourites();
            return null;
        }

        @SuppressLint("WrongConstant")
        public void onPostExecute(Void result) {
            super.onPostExecute(result);
            this.dbHelper.close();
            FavouriteFragment.this.swipeRefresh.setRefreshing(false);
            // A null result shows the empty view and leaves an empty list, so later size() calls
            // do not throw. An empty result also shows the empty view.
            if (FavouriteHolder.items != null) {
                FavouriteFragment.this.emptyLayout.setVisibility(FavouriteHolder.items.isEmpty() ? View.VISIBLE : View.GONE);
                // Each load builds a new adapter, so earlier check state is dropped and an open
                // selection ends while the old adapter still holds it.
                if (FavouriteFragment.this.actionMode != null) {
                    FavouriteFragment.this.actionMode.finish();
                }
                FavouriteFragment.adapter = null;
                FavouriteFragment.adapter = FavouriteFragment.this.new FavouriteAdapter(FavouriteFragment.this.activity);
                FavouriteFragment.adapter.notifyDataSetChanged();
                FavouriteFragment.gridView.setAdapter(FavouriteFragment.adapter);
                FavouriteFragment.this.swipeRefresh.setRefreshing(false);
                // The click position indexes the list as it is at click time. Type 1 opens the
                // image viewer with the position and "fav" as image_type, type 3 opens the player
                // with the file path, and any other type does nothing.
                FavouriteFragment.gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        Intent intent;
                        superCustomMedia item = FavouriteHolder.items.get(position);
                        if (item.getMediaType() == 1) {
                            intent = new Intent(FavouriteFragment.this.requireContext(), Video_ShowImageActivity.class);
                            intent.putExtra(ExtraKeys.POSITION, position);
                            intent.putExtra("image_type", "fav");
                        } else if (item.getMediaType() == 3) {
                            intent = new Intent(FavouriteFragment.this.requireContext(), Video_ActivityPlayer.class);
                            intent.putExtra("video_path", FavouriteHolder.items.get(position).getMediaPath());
                            intent.putExtra("FROM", "SINGAL");
                        } else {
                            return;
                        }
                        FavouriteFragment.this.startActivity(intent);
                    }
                });
                FavouriteFragment.gridView.setMultiChoiceModeListener(new AbsListView.MultiChoiceModeListener() {
                    // Only the unfavourite item does anything. RemoveTask ends the mode itself
                    // after removing.
                    public boolean onActionItemClicked(ActionMode mode, MenuItem menuItem) {
                        switch (menuItem.getItemId()) {
                            case R.id.icon_unfav:
                                new RemoveTask().execute(new Void[0]);
                                break;
                        }
                        return false;
                    }

                    // Each new mode starts with fresh selection arrays sized to the current list.
                    public boolean onCreateActionMode(ActionMode mode, Menu menu) {
                        FavouriteFragment.this.actionMode = mode;
                        FavouriteFragment.adapter.initSelection();
                        mode.getMenuInflater().inflate(R.menu.video_menu_unfav, menu);
                        return true;
                    }

                    public void onDestroyActionMode(ActionMode mode) {
                        // Every flag is reset before clearSelection redraws. So even though
                        // actionMode is still set during that redraw, no overlay is shown.
                        for (int i = 0; i < FavouriteFragment.adapter.checkedItems.length; i++) {
                            FavouriteFragment.adapter.checkedItems[i] = false;
                        }
                        FavouriteFragment.adapter.clearSelection();
                        FavouriteFragment.this.actionMode = null;
                    }

                    public void onItemCheckedStateChanged(ActionMode mode, int position, long id, boolean checked) {
                        // The title uses the grid's own checked count, for example "3 Selected".
                        mode.setTitle(FavouriteFragment.gridView.getCheckedItemCount() + " Selected");
                        FavouriteFragment.adapter.setChecked(position, checked);
                        FavouriteFragment.this.lastCheckedPosition = position;
                    }

                    // The menu is not changed after it is created.
                    public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
                        return false;
                    }
                });
                return;
            }
            FavouriteFragment.this.emptyLayout.setVisibility(View.VISIBLE);
            FavouriteHolder.items = new ArrayList();
            FavouriteHolder.items.clear();
        }
    }

    /**
     * Removes the checked favourites behind a progress dialog that cannot be cancelled. Database
     * rows go in the background; list entries go on the UI thread.
     */
    private class RemoveTask extends AsyncTask<Void, Void, Void> {
        DbHelper dbHelper;
        Dialog progressDialog;
        ArrayList<superCustomMedia> removed = new ArrayList<>();

        private RemoveTask() {
        }

        public void onPreExecute() {
            super.onPreExecute();
            this.dbHelper = new DbHelper(FavouriteFragment.this.activity);
            this.progressDialog = new Dialog(FavouriteFragment.this.activity, R.style.ios_sheet_style);
            this.progressDialog.setContentView(R.layout.video_dialog_progress);
            // The dialog is as wide as the window and as tall as its content (-1 and -2), on a
            // transparent background.
            this.progressDialog.getWindow().setLayout(-1, -2);
            this.progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
            this.progressDialog.setCancelable(false);
            this.progressDialog.show();
        }

        public Void doInBackground(Void... params) {
            try {
                // The list entries are collected here and leave the list in onPostExecute, on the
                // UI thread that draws the grid from it.
                for (int i = FavouriteFragment.adapter.checkedItems.length - 1; i >= 0; i--) {
                    // If an exception stops the loop, the deletions made before it still stand.
                    // The entries collected so far are still removed from the list.
                    if (FavouriteFragment.adapter.checkedItems[i]) {
                        this.dbHelper.removeFavourite(FavouriteHolder.items.get(i).getMediaId());
                        this.removed.add(FavouriteHolder.items.get(i));
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @SuppressLint("WrongConstant")
        public void onPostExecute(Void result) {
            super.onPostExecute(result);
            this.dbHelper.close();
            DialogUtils.dismiss(this.progressDialog);
            FavouriteHolder.items.removeAll(this.removed);
            // Finishing the mode resets every check flag and hides the overlays.
            if (FavouriteFragment.this.actionMode != null) {
                FavouriteFragment.this.actionMode.finish();
            }
            try {
                // The empty view is shown once nothing remains. Otherwise the grid redraws the
                // shortened list.
                if (FavouriteHolder.items.size() <= 0) {
                    FavouriteFragment.this.emptyLayout.setVisibility(View.VISIBLE);
                } else if (FavouriteFragment.adapter != null) {
                    FavouriteFragment.adapter.notifyDataSetChanged();
                }
                // requireContext throws if the fragment is no longer attached. The catch covers
                // that case, and no toast is shown.
                Toast.makeText(FavouriteFragment.this.requireContext(), "Favourite Item removed", Toast.LENGTH_SHORT).show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
