package com.belmevik.hdvideoplayer.player.video_widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * ViewPager for zoomable pages: a pinch on a PhotoView can hand the pager a pointer index it no
 * longer tracks, which ViewPager answers with IllegalArgumentException. Such events are dropped.
 */
public class superHackyViewPager extends ViewPager {

    public superHackyViewPager(Context context) {
        super(context);
    }

    public superHackyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        try {
            return super.onInterceptTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            return false;
        }
    }
}
