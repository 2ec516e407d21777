package app.albumlist;

import android.animation.ObjectAnimator;
import android.view.View;

public class ScaleInAnimator extends BaseViewAnimator {
    @Override
    public void animate(View target) {
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(target, "scaleX", 0.45f, 1f);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(target, "scaleY", 0.45f, 1f);
        ObjectAnimator alpha = ObjectAnimator.ofFloat(target, "alpha", 0f, 1f);

        getAnimatorSet().playTogether(scaleX, scaleY, alpha);
    }
}
