package app.albumlist;

import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import androidx.fragment.app.Fragment;

import com.belmevik.hdvideoplayer.player.video_model.WhatsappModel;
import com.belmevik.hdvideoplayer.R;

import java.io.File;
import java.util.ArrayList;

/**
 * The PHOTO tab of the status saver: the images in WhatsApp's status folder under external
 * storage. Its items open the status viewer with the download button.
 */
public class PhotoFragment extends Fragment {
    ArrayList<WhatsappModel> statuses = new ArrayList<>();
    MediaCache.StatusAdapter adapter;
    /** False lists the images; VideoFragment sets it to list the videos. */
    boolean videos;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.video_fragment_status, container, false);
        GridView gridView = rootView.findViewById(R.id.gvStatus);
        gridView.setEmptyView(rootView.findViewById(R.id.tvNoStatus));
        adapter = new MediaCache.StatusAdapter(getActivity(), statuses, true);
        gridView.setAdapter(adapter);
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Read again on each resume, so a status deleted in the viewer is gone from the grid.
        MediaCache.listFiles(new File(Environment.getExternalStorageDirectory(), "WhatsApp/Media/.Statuses"), statuses, videos);
        adapter.notifyDataSetChanged();
    }
}
