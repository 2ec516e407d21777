/*
 * Turns a list of superAlbum into list rows, inflating a row only when no convertView is given and
 * reusing it otherwise. The adapter keeps the caller's list, so changes to that list appear after
 * notifyDataSetChanged.
 */
package app.albumlist;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.belmevik.hdvideoplayer.R;
import com.belmevik.hdvideoplayer.player.video_model.superAlbum;

import java.io.File;
import java.util.List;

/**
 * The folder list of the "Copy To" dialog: one row per folder, showing its name.
 */
public class FolderAdapter extends BaseAdapter {
    Activity activity;
    List<superAlbum> folders;

    public FolderAdapter(Activity activity, List<superAlbum> folders) {
        this.activity = activity;
        this.folders = folders;
    }

    @Override
    public int getCount() {
        return folders.size();
    }

    @Override
    public Object getItem(int position) {
        return folders.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so ids follow the current order and are not stable.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = activity.getLayoutInflater().inflate(R.layout.video_adapter_folder, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.txtFolderName)).setText(new File(folders.get(position).getMediaBucketName()).getName());
        return convertView;
    }
}
