/*
 * Runs a full-screen, screen-kept-on slideshow over the media list held statically by
 * Video_ShowImageActivity, starting at the position passed in the launching intent. onCreate gives
 * the pager an ImagePagerAdapter that loads each item's path into a fresh image view. It then
 * posts a self-repeating runnable on the activity's Handler that advances the pager until the list
 * ends and then closes the activity. A touch on the pager, the back key and reaching the end all
 * go through onBackPressed, which clears the Handler's queue before finishing so no pending
 * advance runs afterwards.
 */
package com.belmevik.hdvideoplayer.player.video_activity;

import android.os.Bundle;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.Glide;
import com.belmevik.hdvideoplayer.R;
import com.belmevik.hdvideoplayer.player.video_widget.CustomViewPager;

import app.albumlist.ExtraKeys;
import app.albumlist.ScaleImageView;
import common.SlidePageTransformer;

public class Video_SlideShowActivity extends AppCompatActivity {

    public CustomViewPager viewPager;

    public Handler handler;

    public Runnable slideRunnable;

    public int currentIndex=0;

    @Override
    public void onBackPressed()
    {
        try{
            if (handler != null)
            {
                // Dropping every queued callback stops the pending slide advance, and the null
                // lets onDestroy skip a second clear.
                handler.removeCallbacksAndMessages(null);
                handler = null;
            }
            super.onBackPressed();
            System.gc();
        }catch (Exception e){

        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.video_activity_slide_show);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);


        Bundle	mBundle = this.getIntent().getExtras();
        // The index selects the first page and is also the counter that the runnable increments;
        // it defaults to 0 when the extra is absent.
        currentIndex = mBundle.getInt(ExtraKeys.POSITION, 0);

        viewPager = findViewById(R.id.viewpager);
        viewPager.setAdapter(new ImagePagerAdapter());

        // Jumps to the start page without animation; ViewPager clamps an out-of-range index to the
        // adapter's bounds.
        viewPager.setCurrentItem(currentIndex);

        viewPager.setPageTransformer(false,
                new SlidePageTransformer());

        handler = new Handler();
        // The first advance comes 1 second after creation. With 3 items starting at index 1: at 1
        // s the pager moves to index 2 and reposts; 2 s later 3 < 3 fails and the activity closes,
        // so the last image stays up for 2 seconds.
        handler.postDelayed(new Runnable()
        {
            @Override
            public void run()
            {
                // Advance every 2 seconds; leave once the last image has had its turn
                slideRunnable = this;
                if (currentIndex + 1 < Video_ShowImageActivity.mediaList
                        .size())
                {
                    viewPager.setCurrentItem(++currentIndex, true);
                    handler.postDelayed(slideRunnable,
                            2000);
                }else{
                    onBackPressed();
                }
            }
        }, 1000);


        // Any touch event ends the slideshow, not only a tap; returning false leaves the event to
        // the pager.
        viewPager.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                event.getAction();
                onBackPressed();
                return false;
            }
        });
    }

    public class ImagePagerAdapter extends PagerAdapter
    {

        @Override
        public int getCount()
        {
            return Video_ShowImageActivity.mediaList.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position)
        {

            ScaleImageView imageView = new ScaleImageView(container.getContext());
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);

            // override(800, 800) makes Glide decode at that size rather than at the image's full
            // size, which bounds memory for each page.
            Glide.with(container.getContext())
                    .load(Video_ShowImageActivity.mediaList.get(position)
                            .getMediaPath())
                    .override(800, 800).into(imageView);
            // The view must be added to the container here and the same object returned, since
            // isViewFromObject matches by identity and destroyItem removes that object.
            container.addView(imageView,
                    android.view.ViewGroup.LayoutParams.MATCH_PARENT,
                    android.view.ViewGroup.LayoutParams.MATCH_PARENT);
            return imageView;
        }

        @Override
        public boolean isViewFromObject(View view, Object object)
        {
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object)
        {
            container.removeView((View) object);
        }

        @Override
        public int getItemPosition(Object object)
        {
            // Returns the index when the list holds the given object, otherwise POSITION_NONE,
            // which makes the pager drop and re-create that page after a data-set change.
            if (Video_ShowImageActivity.mediaList.contains(object))
                return Video_ShowImageActivity.mediaList
                        .indexOf(object);
            else
                return POSITION_NONE;
        }

    }

    @Override
    public void onStart()
    {
        super.onStart();
    }

    @Override
    public void onResume()
    {
        super.onResume();
    }

    @Override
    public void onPause()
    {
        super.onPause();
    }

    @Override
    public void onRestart()
    {
        super.onRestart();
    }

    @Override
    public void onDestroy()
    {
        // Clears pending posts when the activity is destroyed by a route other than back, such as
        // the system finishing it.
        if (handler != null)
        {
            handler.removeCallbacksAndMessages(null);
        }
        super.onDestroy();
    }

}
