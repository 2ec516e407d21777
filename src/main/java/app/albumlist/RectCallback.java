/*
 * Declares one callback taking a width, a height and a Rect.
 */
package app.albumlist;

import android.graphics.Rect;

public interface RectCallback {
    public void onRectChanged(int width, int height, Rect rect);
}
