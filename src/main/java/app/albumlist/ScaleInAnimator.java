/*
 * Animates a view in. Both scale axes grow from 0.45 to 1 while alpha rises from 0 to 1, and all
 * three run together.
 */
package app.albumlist;

import android.animation.ObjectAnimator;
import android.view.View;

import com.daimajia.androidanimations.library.BaseViewAnimator;

public class ScaleInAnimator extends BaseViewAnimator {
    @Override
    public void prepare(View target) {
        // Starting at 0.45 rather than 0 makes the view grow from about half size.
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(target, "scaleX", 0.45f, 1f);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(target, "scaleY", 0.45f, 1f);
        ObjectAnimator alpha = ObjectAnimator.ofFloat(target, "alpha", 0f, 1f);

        getAnimatorAgent().playTogether(scaleX, scaleY, alpha);
    }
}
