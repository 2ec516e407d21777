/*
 * Animates a view out by rotating it about X from 0 to 90 degrees while fading it from opaque to
 * transparent, both at once.
 */
package app.albumlist;

import android.animation.ObjectAnimator;
import android.view.View;

import com.daimajia.androidanimations.library.BaseViewAnimator;

public class FlipOutAnimator extends BaseViewAnimator {
    @Override
    public void prepare(View view) {
        ObjectAnimator rotateX = ObjectAnimator.ofFloat(view, "rotationX", 0f, 90f);
        ObjectAnimator fadeOut = ObjectAnimator.ofFloat(view, "alpha", 1f, 0f);
        getAnimatorAgent().playTogether(rotateX, fadeOut);
    }
}
