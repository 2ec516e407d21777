package app.albumlist;

import android.view.View;

import androidx.core.view.ViewCompat;

/**
 * View helpers for FastScroller.
 */
public class ViewHelper {

    /** Asks for a redraw on the next animation frame. */
    public static void refresh(View view) {
        ViewCompat.postInvalidateOnAnimation(view);
    }

    /** True when the view is attached to a window, so it can draw and post. */
    public static boolean isReady(View view) {
        return ViewCompat.isAttachedToWindow(view);
    }
}
