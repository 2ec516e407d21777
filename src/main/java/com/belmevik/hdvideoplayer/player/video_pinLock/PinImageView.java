/*
 * ImageView for one PIN slot that fades in when it becomes selected and can be shaken on demand.
 */
package com.belmevik.hdvideoplayer.player.video_pinLock;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class PinImageView extends ImageView {

    public PinImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    
    public void shake() {
        PinAnimator.shake(this);
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        // Only selecting animates; deselecting just updates the state.
        if (selected) {
            PinAnimator.fadeIn(this);
        }
    }
}
