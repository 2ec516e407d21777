/*
 * Makes a RecyclerView carry a FastScroller, built once in the constructor around a FastScrollable
 * callback that hands it this view and its vertical scroll range, offset and extent. The scroller
 * gets the first chance at every intercept and touch event, draws after the list's children, is
 * told to show on each scroll, and receives both visibility callbacks.
 */
package com.belmevik.hdvideoplayer.player.video_fastscroll;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * A RecyclerView with a FastScroller thumb: the thumb shows while the list scrolls, fades out
 * after a delay, and dragging it scrolls the list.
 */
public class Video_FastScrollRecyclerView extends RecyclerView {
    private final FastScroller fastScroller;

    public Video_FastScrollRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // These three measures are all the scroller is given about the list; its thumb position
        // and size can only come from them.
        fastScroller = new FastScroller.Builder(new FastScroller.FastScrollable() {
            @Override
            public View getFastScrollableView() {
                return Video_FastScrollRecyclerView.this;
            }

            // Goes to the list's own touch handling, past the thumb.
            @Override
            public void dispatchTouchEvent(MotionEvent event) {
                // Calling the super method skips this class's own onTouchEvent override, so a
                // forwarded event is not handed back to fastScroller.handleTouchEvent in a loop.
                Video_FastScrollRecyclerView.super.onTouchEvent(event);
            }

            @Override
            public int getScrollRange() {
                return computeVerticalScrollRange();
            }

            @Override
            public int getOffset() {
                return computeVerticalScrollOffset();
            }

            @Override
            public int getExtent() {
                return computeVerticalScrollExtent();
            }
        }).build();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        // Drawing after super.dispatchDraw puts the thumb on top of every child item.
        fastScroller.onDraw(canvas);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // The scroller is asked first; when it claims the gesture, the short-circuit skips
        // RecyclerView's own interception.
        return fastScroller.interceptTouchEvent(event) || super.onInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Same order as interception: RecyclerView handles the touch only when the scroller
        // declines it.
        return fastScroller.handleTouchEvent(event) || super.onTouchEvent(event);
    }

    @Override
    public void onScrolled(int dx, int dy) {
        super.onScrolled(dx, dy);
        // Runs for every scroll that reaches onScrolled, whether from a fling, a drag of the list
        // or code.
        fastScroller.show();
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // May come while the view is still being built, before the scroller exists.
        if (fastScroller != null) {
            fastScroller.onVisibilityChanged(changedView, visibility);
        }
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        fastScroller.onWindowVisibilityChanged(visibility);
    }
}
