package app.albumlist;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.belmevik.hdvideoplayer.R;
import com.belmevik.hdvideoplayer.player.video_activity.Video_WhatsappShowImageActivity;
import com.belmevik.hdvideoplayer.player.video_activity.Wa_Status;
import com.belmevik.hdvideoplayer.player.video_model.WhatsappModel;
import com.bumptech.glide.Glide;

import java.io.File;
import java.util.ArrayList;

/**
 * The CREATION tab of the status saver: the statuses saved to /<app_name>/WDownload under
 * external storage. The static lists are shared with Wa_Status and the status viewer.
 */
public class MediaCache extends Fragment {
    /**
     * The saved statuses. Wa_Status fills it, and the status viewer refills it after a download or
     * delete.
     */
    public static ArrayList<WhatsappModel> downloadList = new ArrayList<>();
    public static StatusAdapter downloadAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.video_fragment_status, container, false);
        GridView gridView = rootView.findViewById(R.id.gvStatus);
        gridView.setEmptyView(rootView.findViewById(R.id.tvNoStatus));
        // Saved items are not offered for download again, so the viewer opens with "wtype" false.
        downloadAdapter = new StatusAdapter(getActivity(), downloadList, false);
        gridView.setAdapter(downloadAdapter);
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Picks up files saved or deleted while the viewer was open.
        ((Wa_Status) getActivity()).loadStatuses();
        downloadAdapter.notifyDataSetChanged();
    }

    /**
     * True for the suffixes the status viewer treats as video.
     */
    public static boolean isVideo(String path) {
        return path.endsWith(".mp4") || path.endsWith(".mkv") || path.endsWith(".wmv") || path.endsWith(".3gp");
    }

    /**
     * Refills the list with the videos (true) or the images (false) of the folder. A missing
     * folder leaves the list empty.
     */
    public static void listFiles(File folder, ArrayList<WhatsappModel> list, boolean video) {
        list.clear();
        File[] files = folder.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            String path = file.getAbsolutePath();
            // Hidden files such as .nomedia are not statuses.
            if (!file.isFile() || file.getName().startsWith(".")) {
                continue;
            }
            if (video ? isVideo(path) : isImage(path)) {
                list.add(new WhatsappModel(path, false));
            }
        }
    }

    static boolean isImage(String path) {
        return path.endsWith(".jpg") || path.endsWith(".jpeg") || path.endsWith(".png") || path.endsWith(".gif") || path.endsWith(".webp");
    }

    /**
     * Grid cells of a status list; a tap opens the status viewer on that list at the cell's
     * position.
     */
    public static class StatusAdapter extends BaseAdapter {
        Activity activity;
        ArrayList<WhatsappModel> items;
        boolean showDownload;

        public StatusAdapter(Activity activity, ArrayList<WhatsappModel> items, boolean showDownload) {
            this.activity = activity;
            this.items = items;
            this.showDownload = showDownload;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View view, ViewGroup parent) {
            if (view == null) {
                view = LayoutInflater.from(activity).inflate(R.layout.video_item_status, parent, false);
            }
            ImageView thumb = view.findViewById(R.id.ivStatus);
            ImageView play = view.findViewById(R.id.ivStatusPlay);
            String path = items.get(position).getPath();
            play.setVisibility(isVideo(path) ? View.VISIBLE : View.GONE);
            Glide.with(activity).load(path).into(thumb);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(activity, Video_WhatsappShowImageActivity.class);
                    intent.putParcelableArrayListExtra("array", items);
                    intent.putExtra("wposition", position);
                    intent.putExtra("wtype", showDownload);
                    activity.startActivity(intent);
                }
            });
            return view;
        }
    }
}
