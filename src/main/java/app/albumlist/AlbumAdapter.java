/*
 * Lists video albums as RecyclerView rows, filled from ExtraKeys.albumList. Each row shows the
 * album name and video count, opens VideoItemActivity on a tap, and has a menu to move the album
 * to private storage, delete it after a confirmation, or show details. Moving and deleting run in
 * AsyncTasks that work off the UI thread over the shared ExtraKeys.mediaList, matching media by
 * bucket id. When a task finishes, it removes the media it handled from that shared list. It drops
 * the album row only when every file succeeded.
 */
package app.albumlist;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.PopupMenu;
import androidx.recyclerview.widget.RecyclerView;

import com.belmevik.hdvideoplayer.R;
import com.belmevik.hdvideoplayer.player.video_activity.VideoItemActivity;
import com.belmevik.hdvideoplayer.player.video_model.superAlbum;
import com.belmevik.hdvideoplayer.player.video_model.superCustomMedia;

import java.io.File;
import java.util.ArrayList;

public class AlbumAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public Activity activity;
    /**
     * Snapshot of ExtraKeys.albumList taken in the constructor; the tasks remove albums only from
     * this list, so the shared album list still holds them afterwards.
     */
    ArrayList<superAlbum> albums = new ArrayList<>();

    public AlbumAdapter(Activity activity) {
        this.activity = activity;
        for (int i = 0; i < ExtraKeys.albumList.size(); i++) {
            this.albums.add(ExtraKeys.albumList.get(i));
        }
    }

    // Only a single view type is used; the path is still read for every item.
    @Override
    public int getItemViewType(int i) {
        return this.albums.get(i).getMediaPath().equalsIgnoreCase("") ^ true ? 0 : 0;
    }

    @Override
    @SuppressLint("WrongConstant")
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int i) {
        if (holder instanceof AlbumAdapter.AlbumViewHolder) {
            final AlbumAdapter.AlbumViewHolder albumViewHolder = (AlbumAdapter.AlbumViewHolder) holder;
            try {
                // The bucket name is treated as a path and only its last segment is shown, e.g.
                // "/storage/Movies/Trips" displays "Trips"; a name without separators is shown
                // unchanged.
                File file = new File(this.albums.get(i).getMediaBucketName());
                albumViewHolder.albumName.setText(file.getName());
                // A count of 12 is shown as "12 Videos".
                albumViewHolder.albumCount.setText(this.albums.get(i).getCount() + " Videos");
            } catch (ArrayIndexOutOfBoundsException e) {
                e.printStackTrace();
            } catch (Exception ex) {
                try {
                    ex.printStackTrace();
                } catch (Exception ex2) {
                    return;
                }
            }
            // The menu actions read albums.get(i) at click time, using the position captured when
            // this row was bound.
            albumViewHolder.moreButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    PopupMenu popupMenu = new PopupMenu(AlbumAdapter.this.activity, albumViewHolder.moreButton);
                    popupMenu.getMenuInflater().inflate(R.menu.video_menu_album_adapter, popupMenu.getMenu());
                    popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                        public boolean onMenuItemClick(MenuItem menuItem) {
                            int itemId = menuItem.getItemId();
                            if (itemId == R.id.add_to_private) {
                                // The task reads only index 0 of the array it receives.
                                new PrivateMoveTask().execute(new superAlbum[]{albums.get(i)});
                            } else if (itemId == R.id.delete) {
                                final Dialog dialog = new Dialog(AlbumAdapter.this.activity, R.style.ios_sheet_style);
                                dialog.setContentView(R.layout.video_sdialog_delete);
                                final TextView textView = (TextView) dialog.findViewById(R.id.tvCopyCancel);
                                final TextView textView2 = (TextView) dialog.findViewById(R.id.txtDialogConfirm);
                                TextView textView3 = (TextView) dialog.findViewById(R.id.txtWarning);
                                // The warning quotes the album's count, e.g. "Are you sure to
                                // delete 5 files?"; Cancel only closes the sheet, while Confirm
                                // closes it and then starts the delete task.
                                textView3.setText("Are you sure to delete " + albums.get(i).getCount() + " files?");
                                textView.setOnClickListener(new View.OnClickListener() {
                                    public void onClick(View view) {
                                        DialogUtils.dismiss(dialog);
                                    }
                                });
                                textView2.setOnClickListener(new View.OnClickListener() {
                                    public void onClick(View view) {
                                        DialogUtils.dismiss(dialog);
                                        new DeleteAlbumTask().execute(new superAlbum[]{albums.get(i)});
                                    }
                                });
                                dialog.show();
                            } else if (itemId == R.id.detail) {
                                FileUtils.showDetails(activity, albums.get(i), ExtraKeys.mediaList);
                            }
                            return true;
                        }
                    });
                    popupMenu.show();
                }
            });
            // Passes the album's bucket name and bucket id under the ExtraKeys keys. Any exception
            // while building or starting the intent is caught and ignored, so the tap then does
            // nothing.
            albumViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    try {
                        Intent intent = new Intent(AlbumAdapter.this.activity, VideoItemActivity.class);
                        intent.putExtra(ExtraKeys.bucketNameKey, albums.get(i).getMediaBucketName());
                        intent.putExtra(ExtraKeys.bucketIdKey, albums.get(i).getMediaBucketId());
                        AlbumAdapter.this.activity.startActivity(intent);
                    } catch (Exception e) {
                    }
                }
            });
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // attachToRoot is false because RecyclerView attaches the row itself.
        return new AlbumViewHolder(LayoutInflater.from(this.activity).inflate(R.layout.video_adapter_album_list2, viewGroup, false));
    }

    @Override
    public int getItemCount() {
        return this.albums.size();
    }

    static class AlbumViewHolder extends RecyclerView.ViewHolder {
        ImageView albumImage;
        TextView albumCount;
        TextView albumName;
        ImageView moreButton;

        public AlbumViewHolder(View view) {
            super(view);
            this.albumImage = view.findViewById(R.id.imgAlbum);
            this.albumName = view.findViewById(R.id.txtAlbum);
            this.albumCount = view.findViewById(R.id.txtCount);
            this.moreButton = view.findViewById(R.id.imgMore);
        }
    }

    /**
     * Moves every media item of one album into private storage. onPreExecute runs on the UI thread
     * and opens the database and a dialog the user cannot dismiss. doInBackground copies and
     * deletes the files, and onPostExecute closes both and updates the lists.
     */
    class PrivateMoveTask extends AsyncTask<superAlbum, Void, String> {
        Dialog progressDialog;
        DbHelper database;
        // The lists that the screen reads change in onPostExecute, on the UI thread.
        superAlbum album;
        ArrayList<superCustomMedia> moved = new ArrayList<>();

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            this.database = new DbHelper(AlbumAdapter.this.activity);
            this.progressDialog = new Dialog(AlbumAdapter.this.activity, R.style.ios_sheet_style);
            this.progressDialog.setContentView(R.layout.video_dialog_progress);
            this.progressDialog.setCancelable(false);
            this.progressDialog.show();
        }

        @Override
        public String doInBackground(superAlbum... albumArr) {
            String str = "success";
            try {
                // Visits mediaList from last to first, checking each item's bucket id against the
                // album's.
                for (int size = ExtraKeys.mediaList.size() - 1; size >= 0; size--) {
                    if (ExtraKeys.mediaList.get(size).getMediaBucketId().equals(albumArr[0].getMediaBucketId())) {
                        File file = new File(ExtraKeys.mediaList.get(size).getMediaPath());
                        File file2 = new File(file.getParent() + File.separator + new RandomNameGen(30).generate());
                        // The checks short-circuit, so deleteMedia runs only after copyFile
                        // returned true and the copy exists on disk. The private record then
                        // stores the copy's path, which sits in the same folder under a name from
                        // RandomNameGen(30).
                        if (FileUtils.copyFile(file.getAbsolutePath(), file2.getAbsolutePath()) && file2.exists()
                                && FileUtils.deleteMedia(AlbumAdapter.this.activity, ExtraKeys.mediaList.get(size))) {
                            this.database.addPrivateMedia(ExtraKeys.mediaList.get(size), file2.getAbsolutePath());
                            this.database.removeFavourite(ExtraKeys.mediaList.get(size).getMediaId());
                            this.moved.add(ExtraKeys.mediaList.get(size));
                        } else {
                            // One failed file marks the whole result as failed, but the loop keeps
                            // going; files already moved stay moved.
                            str = null;
                        }
                    }
                }
                // Set only when the loop ends without an exception. On an exception, album stays
                // null and the result is null.
                this.album = albumArr[0];
            } catch (Exception e) {
                e.printStackTrace();
                str = null;
            }
            return str;
        }

        @Override
        @SuppressLint("WrongConstant")
        public void onPostExecute(String str) {
            super.onPostExecute(str);
            DialogUtils.dismiss(this.progressDialog);
            // Runs whatever the result was, so media moved before a failure leave the shared list
            // even though the album row stays.
            ExtraKeys.mediaList.removeAll(this.moved);
            try {
                this.database.close();
                if (str != null && str.equals("success")) {
                    // The row is removed only when every file succeeded. notifyDataSetChanged then
                    // rebinds all rows, which refreshes the positions the click listeners capture.
                    AlbumAdapter.this.albums.remove(this.album);
                    AlbumAdapter.this.notifyDataSetChanged();
                    Toast.makeText(AlbumAdapter.this.activity, "Added to private", Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Deletes every media item of one album. It follows the same flow as PrivateMoveTask: a
     * progress dialog and database opened on the UI thread, file work in the background, and list
     * updates when the task finishes.
     */
    class DeleteAlbumTask extends AsyncTask<superAlbum, Void, String> {
        Dialog progressDialog;
        DbHelper database;
        // The lists that the screen reads change in onPostExecute, on the UI thread.
        superAlbum album;
        ArrayList<superCustomMedia> deleted = new ArrayList<>();

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            this.database = new DbHelper(AlbumAdapter.this.activity);
            this.progressDialog = new Dialog(AlbumAdapter.this.activity, R.style.ios_sheet_style);
            this.progressDialog.setContentView(R.layout.video_dialog_progress);
            this.progressDialog.setCancelable(false);
            this.progressDialog.show();
        }

        @Override
        public String doInBackground(superAlbum... albumArr) {
            String str = "success";
            try {
                for (int size = ExtraKeys.mediaList.size() - 1; size >= 0; size--) {
                    if (ExtraKeys.mediaList.get(size).getMediaBucketId().equals(albumArr[0].getMediaBucketId())) {
                        // The favourite is cleared and the item recorded as deleted only when
                        // deleteMedia returns true. A false result marks the whole task as failed,
                        // and the loop continues with the remaining files.
                        if (FileUtils.deleteMedia(AlbumAdapter.this.activity, ExtraKeys.mediaList.get(size))) {
                            this.database.removeFavourite(ExtraKeys.mediaList.get(size).getMediaId());
                            this.deleted.add(ExtraKeys.mediaList.get(size));
                        } else {
                            str = null;
                        }
                    }
                }
                this.album = albumArr[0];
            } catch (Exception e) {
                e.printStackTrace();
                str = null;
            }
            return str;
        }

        @Override
        @SuppressLint("WrongConstant")
        public void onPostExecute(String str) {
            super.onPostExecute(str);
            DialogUtils.dismiss(this.progressDialog);
            // As in the move task, deleted media leave the shared list even when some deletions
            // failed and the album row is kept.
            ExtraKeys.mediaList.removeAll(this.deleted);
            try {
                this.database.close();
                if (str != null && str.equals("success")) {
                    AlbumAdapter.this.albums.remove(this.album);
                    AlbumAdapter.this.notifyDataSetChanged();
                    Toast.makeText(AlbumAdapter.this.activity, "Delete successful", Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
