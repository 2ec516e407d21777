/*
 * Adds no behavior of its own; the two constructors let it be created in code or inflated from XML
 * with attributes.
 */
package app.albumlist;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * The picture of a slideshow page.
 */
public class ScaleImageView extends ImageView {

    public ScaleImageView(Context context) {
        super(context);
    }

    public ScaleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
