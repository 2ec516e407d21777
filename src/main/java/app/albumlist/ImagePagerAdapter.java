package app.albumlist;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import com.belmevik.hdvideoplayer.R;
import com.belmevik.hdvideoplayer.player.video_model.superCustomMedia;
import com.bumptech.glide.Glide;
import com.github.chrisbanes.photoview.PhotoView;

import java.util.ArrayList;

/**
 * Pages of the image viewer, one per item of the given list (the list itself, not a copy).
 * Clicks on the picture and on the play icon go to the given listener.
 */
public class ImagePagerAdapter extends PagerAdapter {
    Activity activity;
    ArrayList<superCustomMedia> items;
    View.OnClickListener listener;

    public ImagePagerAdapter(Activity activity, ArrayList<superCustomMedia> items, View.OnClickListener listener) {
        this.activity = activity;
        this.items = items;
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View page = LayoutInflater.from(activity).inflate(R.layout.item_slide_pager, container, false);
        PhotoView photoView = page.findViewById(R.id.image);
        ImageView videoIcon = page.findViewById(R.id.ivVideo);
        // Media type 3 is a video: its page shows the play icon.
        videoIcon.setVisibility(items.get(position).getMediaType() == 3 ? View.VISIBLE : View.GONE);
        Glide.with(activity).load(items.get(position).getMediaPath()).into(photoView);
        photoView.setOnClickListener(listener);
        videoIcon.setOnClickListener(listener);
        container.addView(page);
        return page;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    /**
     * Every page is rebuilt on notifyDataSetChanged, so a removed item never stays on screen.
     */
    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }
}
