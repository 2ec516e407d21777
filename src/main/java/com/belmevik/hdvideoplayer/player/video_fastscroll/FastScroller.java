/*
 * Draws a draggable, fading scroll thumb over a host view and turns thumb drags into scrolling.
 * The host forwards onDraw, touch and visibility calls; updateThumbPosition maps the host's
 * offset, extent and range onto thumbBounds and, during a drag, maps the thumb's movement back
 * into a scroll amount. A FadeRunnable posted on the view holds the hidden, waiting or fading
 * state that drawThumb, onTouchEvent and scheduleHide all read and change. Instances come only
 * from Builder, and the optional ThumbCallback and ScrollListener are told of drag start, end and
 * movement.
 */
package com.belmevik.hdvideoplayer.player.video_fastscroll;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Interpolator;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.InsetDrawable;
import android.graphics.drawable.StateListDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;

import app.albumlist.ViewHelper;

public class FastScroller {
  /**
   * State sets for the StateListDrawable; setDragging switches between them to pick the pressed or
   * normal thumb.
   */
  public static final int[] EMPTY_STATE = {};
  public static final int[] PRESSED_STATE = {android.R.attr.state_pressed};

  /**
   * True only from an ACTION_DOWN inside the thumb until the next action that is neither down nor
   * move.
   */
  private boolean dragging = false;
  /**
   * Y of the last applied move, so each move scrolls by the change since then.
   */
  private float dragStartY;

  /**
   * Floor for the thumb height when scaling, and the fixed height otherwise.
   */
  private int minThumbSize;

  private final View view;
  private final float density;

  private boolean scaleThumb;

  /**
   * Kept in unscrolled view coordinates; drawThumb shifts it by the scroll offset before drawing.
   */
  private final Rect thumbBounds;
  private Drawable thumbDrawable;

  private final FadeRunnable fadeTask;

  private ThumbCallback callback;
  private ScrollListener listener;
  private final FastScrollable host;

  /**
   * Turns off the view's own vertical scrollbar so only this thumb is shown.
   */
  private FastScroller(FastScrollable host, int width, int height, Drawable thumbDrawable,
      boolean scaleThumb) {
    view = host.getFastScrollableView();
    view.setVerticalScrollBarEnabled(false);

    Context context = view.getContext();
    density = context.getResources().getDisplayMetrics().density;
    minThumbSize = dpToPx(thumbHeightDp);
    thumbBounds = new Rect(0, 0, width, height);

    this.thumbDrawable = thumbDrawable;
    this.host = host;

    ViewConfiguration config = ViewConfiguration.get(context);
    fadeTask = new FadeRunnable(config, view);
    this.scaleThumb = scaleThumb;
  }

  /**
   * Rounds to the nearest pixel, e.g. 20dp at density 2.625 gives 52.5 + 0.5 = 53.
   */
  private int dpToPx(float dp) {
    return (int) (dp * density + 0.5f);
  }

  /**
   * Static defaults read when a Builder or scroller is created; changing them affects only later
   * builds.
   */
  public static int defaultColor = 0x80808080;
  public static int pressedColor = 0xFF03A9F4;

  /**
   * Milliseconds hide() waits before the fade starts.
   */
  public static long fadeDelay = 1500;
  public static int thumbHeightDp = 32;
  public static int insetSmallDp = 4;
  public static int insetLargeDp = 4;
  public static int thumbWidthDp = 20;

  /**
   * Shows the thumb by putting it in the waiting state, with the fade four scroll-default-delays
   * away.
   */
  private boolean flash() {
    return scheduleHide(fadeTask.defaultDelay * 4);
  }

  /**
   * Hidden draws nothing, fading draws with an interpolated alpha, and waiting or dragging draws
   * fully opaque.
   */
  private void drawThumb(Canvas canvas) {
    if (!dragging) {
      switch(fadeTask.state) {
        case FadeRunnable.STATE_HIDDEN:
          return;
        case FadeRunnable.STATE_FADING:
          // One value per key frame, matching the interpolator built with one value.
          if (fadeTask.alphas == null) {
            fadeTask.alphas = new float[1];
          }
          float[] opacity = fadeTask.alphas;
          Interpolator.Result result = fadeTask.interpolator.timeToValues(opacity);
          // FREEZE_END means the last key frame has passed: the thumb is gone, and switching to
          // HIDDEN makes later draws return early.
          if (result == Interpolator.Result.FREEZE_END) {
            fadeTask.state = FadeRunnable.STATE_HIDDEN;
            return;
          } else {
            thumbDrawable.setAlpha(Math.round(opacity[0]));
          }

          // Returns false when the content cannot scroll, so no thumb is drawn then.
          if (updateThumb(0)) {
            int translateY = view.getScrollY();
            int translateX = view.getScrollX();

            thumbDrawable.setBounds(thumbBounds.left + translateX,
                thumbBounds.top + translateY,
                thumbBounds.right + translateX,
                thumbBounds.bottom + translateY
            );
            thumbDrawable.draw(canvas);
          }
          // Asks for another frame so the fade keeps advancing until FREEZE_END.
          view.invalidate();
          return;
      }
    }
    // Waiting to fade, or held: the thumb is drawn fully opaque.
    thumbDrawable.setAlpha(255);
    if (updateThumb(0)) {
      thumbDrawable.setBounds(thumbBounds.left + view.getScrollX(), thumbBounds.top + view.getScrollY(),
          thumbBounds.right + view.getScrollX(), thumbBounds.bottom + view.getScrollY());
      thumbDrawable.draw(canvas);
    }
  }

  private boolean onInterceptTouch(MotionEvent event) {
    // Only a down can be intercepted; later events of the gesture reach handleTouchEvent.
    return (event.getActionMasked() == MotionEvent.ACTION_DOWN) && onTouchEvent(event);
  }

  private boolean onTouchEvent(MotionEvent event) {
    switch (event.getActionMasked()) {
      case MotionEvent.ACTION_DOWN:
        // A hidden thumb cannot be grabbed, so the touch goes to the host.
        if (fadeTask.state == FadeRunnable.STATE_HIDDEN) {
          dragging = false;
          return false;
        }

        // Refreshes thumbBounds before the hit test, since the content may have scrolled since the
        // last draw.
        if (!dragging) updateThumb(0);
        float y = event.getY();

        if (!dragging
            && y >= thumbBounds.top && y <= thumbBounds.bottom
            && event.getX() >= thumbBounds.left && event.getX() <= thumbBounds.right) {
          dragging = true;
          dragStartY = y;

          // Passes the down and then a cancel to the host, so it drops its own gesture before the
          // scroller takes over.
          host.dispatchTouchEvent(event);
          MotionEvent cancelEvent = MotionEvent.obtain(event);
          cancelEvent.setAction(MotionEvent.ACTION_CANCEL);
          host.dispatchTouchEvent(cancelEvent);
          cancelEvent.recycle();

          setDragging(true);
          // A zero thrust with eventSource true only reports onScrolled with the current fraction.
          updateThumbPosition(0, true);
          // A pending fade is removed while the thumb is held.
          view.removeCallbacks(fadeTask);
        }
        break;

      case MotionEvent.ACTION_MOVE:
        float y1 = event.getY();
        if (dragging) {
          int delta = Math.round(y1 - dragStartY);
          // dragStartY moves only when a whole-pixel step is applied, so smaller moves add up
          // until they round to one.
          if (delta != 0) {
            updateThumb(delta);
            dragStartY = y1;
          }
        }
        break;

      default:
        // any other action ends the drag
        if (dragging) {
          // dragging must be false before hide(), because scheduleHide returns without posting
          // while a drag is on.
          setDragging(false);
          dragging = false;
          hide();
        }
        break;
    }
    if (!dragging) {
      return false;
    }
    // While dragging, the event is consumed and the parent is asked not to steal the gesture.
    view.invalidate();
    view.getParent().requestDisallowInterceptTouchEvent(true);
    return true;
  }

  /**
   * The parameter shadows the field; this changes only the drawable state and the notifications.
   */
  private void setDragging(boolean dragging) {
    thumbDrawable.setState(dragging ? PRESSED_STATE : EMPTY_STATE);
    view.invalidate();

    if (callback != null) {
      if (dragging) {
        callback.onThumbShown();
      } else {
        callback.onThumbHidden();
      }
    }

    if (listener != null) {
      if (dragging) {
        listener.onScrollStart(view, this);
      } else {
        listener.onScrollEnd(view, this);
      }
    }
  }

  private boolean updateThumb(int thrust) {
    return updateThumbPosition(thrust, false);
  }

  /**
   * Example: range 1000, extent 200, offset 400, view height 1000 give scrollRange 800, percentage
   * 0.5 and a scaled thumb height of 200 (or the minimum if larger), so scrollableSize is 800 and
   * the thumb top is 400. A thrust of +50 moves it to 450, fraction 0.5625, so scrollAmount is
   * round(800 × 0.5625) - 400 = 50.
   */
  private boolean updateThumbPosition(int thrust, boolean eventSource) {
    int width, right;
    width = thumbBounds.width();
    right = view.getWidth();

    // Pins the thumb to the view's right edge while keeping its width.
    thumbBounds.right = right;
    thumbBounds.left = right - width;

    int range = host.getScrollRange();
    if (range <= 0) {
      return false;
    }

    int offset = host.getOffset();
    int extent = host.getExtent();
    int scrollRange = range - extent;
    // No scrolling is possible when everything fits, so no thumb position exists.
    if (scrollRange <= 0) {
      return false;
    }
    float percentage = offset * 1f / scrollRange;
    float visibleFraction = extent * 1f / range;

    int bottom = view.getHeight();
    int thumbHeight = scaleThumb ? Math.max(minThumbSize, Math.round(visibleFraction * bottom)) : minThumbSize;
    thumbBounds.bottom = thumbBounds.top + thumbHeight;

    int scrollAmount;
    int scrollableSize = bottom - thumbHeight;
    int calculatedThumbPos = Math.round(scrollableSize * percentage);

    thumbBounds.offsetTo(thumbBounds.left, calculatedThumbPos);

    if (callback != null) {
      // Places the indicator left of the thumb, vertically relative to the thumb center.
      callback.setIndicatorPosition(
          view.getWidth() - callback.getIndicatorWidth() - thumbBounds.width(),
          -bottom + thumbBounds.centerY() - callback.getIndicatorWidth());
    }

    if (thrust != 0) {
      // Clamps the dragged position to [0, scrollableSize] before turning it back into a fraction.
      if (scrollableSize < calculatedThumbPos + thrust) {
        calculatedThumbPos = scrollableSize;
      } else if ((calculatedThumbPos + thrust) < 0) {
        calculatedThumbPos = 0;
      } else {
        calculatedThumbPos = calculatedThumbPos + thrust;
      }
      float thumbFraction = calculatedThumbPos * 1f / scrollableSize;
      scrollAmount = Math.round(scrollRange * thumbFraction) - offset;
      // Lists scroll through smoothScrollBy; any other view scrolls immediately with scrollBy.
      if (view instanceof AbsListView) {
        ((AbsListView) view).smoothScrollBy(scrollAmount, 0);
      } else {
        view.scrollBy(0, scrollAmount);
      }
      if (listener != null)
        listener.onScrolled(view, this, thrust, scrollAmount, thumbFraction);
    } else {
      if (eventSource && listener != null)
        listener.onScrolled(view, this, 0, 0, percentage);
    }

    return true;
  }

  public boolean hide() {
    return scheduleHide(fadeDelay);
  }

  /**
   * Always returns false. Does nothing while dragging; from the hidden state the wait is at least
   * 750 ms.
   */
  public boolean scheduleHide(long delay) {
    ViewHelper.refresh(view);
    if (dragging) {
      return false;
    }
    if (fadeTask.state == FadeRunnable.STATE_HIDDEN) {
      delay = Math.max(750, delay);
    }

    long target = AnimationUtils.currentAnimationTimeMillis() + delay;
    // fadeAt lets run() skip a post that fires early, and a later call replaces both the time and
    // the post.
    fadeTask.fadeAt = target;
    fadeTask.state = FadeRunnable.STATE_WAITING;

    view.removeCallbacks(fadeTask);
    view.postDelayed(fadeTask, target - AnimationUtils.currentAnimationTimeMillis());
    return false;
  }

  public void onDraw(Canvas canvas) {
    drawThumb(canvas);
  }

  public void show() {
    flash();
  }

  public void notifyHidden() {
    if (this.callback != null) {
      this.callback.onThumbHidden();
    }
  }

  public boolean interceptTouchEvent(MotionEvent event) {
    return onInterceptTouch(event);
  }

  public boolean handleTouchEvent(MotionEvent event) {
    return onTouchEvent(event);
  }

  public void onVisibilityChanged(View changedView, int visibility) {
    // 0 is View.VISIBLE; the flash also waits for ViewHelper.isReady.
    if (visibility == 0 && ViewHelper.isReady(view)) {
      flash();
    }
  }

  public void onWindowVisibilityChanged(int visibility) {
    if (visibility == 0) {
      flash();
    }
  }

  public interface ScrollListener {
    void onScrollStart(View view, FastScroller scroller);
    void onScrolled(View view, FastScroller scroller, int thrust, int amount, float percentage);
    void onScrollEnd(View view, FastScroller scroller);
  }

  /**
   * Range is the total content size, extent the visible part, and offset the position within range
   * minus extent.
   */
  public interface FastScrollable {
    View getFastScrollableView();
    void dispatchTouchEvent(MotionEvent event);
    int getScrollRange();
    int getOffset();
    int getExtent();
  }

  /**
   * Posted on the view by scheduleHide; when its time has come it sets a one-value fade from 255
   * to 0 over fadeDuration and switches to STATE_FADING, which drawThumb then plays.
   */
  private static class FadeRunnable implements Runnable {
    private static final int STATE_HIDDEN = 0;
    private static final int STATE_WAITING = 1;
    private static final int STATE_FADING = 2;
    private static final float[] OPAQUE_ALPHA = new float[] {255};
    private static final float[] TRANSPARENT_ALPHA = new float[] {0};
    public final int defaultDelay;
    public long fadeAt;
    public float[] alphas;
    public View view;
    public final int fadeDuration;
    public final Interpolator interpolator;
    public int state = STATE_HIDDEN;

    public FadeRunnable(ViewConfiguration config, View view) {
      defaultDelay = ViewConfiguration.getScrollDefaultDelay();
      fadeDuration = ViewConfiguration.getScrollBarFadeDuration();
      // One value per frame and two key frames: opaque at start and transparent at the end.
      interpolator = new Interpolator(1, 2);
      this.view = view;
    }

    @Override
    public void run() {
      long currentTime = AnimationUtils.currentAnimationTimeMillis();
      if (currentTime >= fadeAt) {
        int t = (int) currentTime;
        interpolator.setKeyFrame(0, t, OPAQUE_ALPHA);
        interpolator.setKeyFrame(1, t + fadeDuration, TRANSPARENT_ALPHA);
        state = STATE_FADING;
        view.invalidate();
      }
    }
  }

  /**
   * Told when a drag starts or ends, and given a position for an indicator beside the thumb on
   * each thumb update.
   */
  public static abstract class ThumbCallback {
    public abstract void onThumbShown();
    public abstract void onThumbHidden();
    public abstract void setIndicatorPosition(int i, int y);
    public abstract int getIndicatorWidth();
  }

  /**
   * Collects the host, the pixel size of the thumb and its colors; build() makes a default
   * two-state thumb when none was set.
   */
  public static class Builder {
    private final FastScrollable host;
    private int thumbWidth;
    private int thumbHeight;
    private Drawable thumbDrawable;
    private boolean scaleThumb = true;
    private int normalColor = defaultColor;
    private int pressedColor = FastScroller.pressedColor;

    private final float density;

    public Builder(FastScrollable host) {
      this.host = host;
      density = host.getFastScrollableView().getContext().getResources().getDisplayMetrics().density;
      thumbWidth = dpToPx(thumbWidthDp);
      thumbHeight = dpToPx(thumbHeightDp);
    }

    public int dpToPx(float dp) {
      return (int) (dp * density + 0.5f);
    }

    /**
     * The left inset is thumbWidth minus both insets, so the visible bar is largeInset wide: at
     * density 2 a 40px thumb with 8px insets has left 24 and shows 8px. Pressed and normal shapes
     * differ only in color.
     */
    private Drawable createThumbDrawable() {
      final int smallInset = dpToPx(insetSmallDp);
      final int largeInset = dpToPx(insetLargeDp);

      StateListDrawable stateListDrawable = new StateListDrawable();

      GradientDrawable thumbPressed = new GradientDrawable();
      thumbPressed.setColor(pressedColor);
      int left = thumbWidth - smallInset - largeInset;
      float cornerRadius = thumbWidth / 2f;
      thumbPressed.setCornerRadius(cornerRadius);
      stateListDrawable.addState(PRESSED_STATE, new InsetDrawable(thumbPressed, left, smallInset, smallInset, smallInset));

      GradientDrawable thumbNormal = new GradientDrawable();
      thumbNormal.setColor(normalColor);
      thumbNormal.setCornerRadius(cornerRadius);
      stateListDrawable.addState(EMPTY_STATE, new InsetDrawable(thumbNormal, left, smallInset, smallInset, smallInset));

      return stateListDrawable;
    }

    public FastScroller build() {
      if (thumbDrawable == null) {
        thumbDrawable = createThumbDrawable();
      }
      return new FastScroller(host, thumbWidth, thumbHeight, thumbDrawable, scaleThumb);
    }
  }
}
