package app.albumlist;

import android.animation.ObjectAnimator;
import android.view.View;

public class FlipOutAnimator extends BaseViewAnimator {
    @Override
    public void animate(View view) {
        ObjectAnimator rotateX = ObjectAnimator.ofFloat(view, "rotationX", 0f, 90f);
        ObjectAnimator fadeOut = ObjectAnimator.ofFloat(view, "alpha", 1f, 0f);
        getAnimatorSet().playTogether(rotateX, fadeOut);
    }
}
