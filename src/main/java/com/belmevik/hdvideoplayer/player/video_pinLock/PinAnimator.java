/*
 * Static helpers that run short ObjectAnimator effects on a PinImageView: a 200 ms alpha fade-in
 * and a horizontal jiggle.
 */
package com.belmevik.hdvideoplayer.player.video_pinLock;

import android.animation.ObjectAnimator;

public class PinAnimator {

    public static void fadeIn(PinImageView view) {
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, "alpha", 0.2f, 0.4f, 0.8f, 1.0f);
        animator.setDuration(200);
        animator.start();
    }

    public static void shake(PinImageView view) {
        ObjectAnimator animator = ObjectAnimator.ofFloat(view,
                "translationX", -2, -4, -6, -8, -6, -4, -2, 0, 2, 4, 6, 8, 6, 4, 2, 0);
        animator.setDuration(200);
        // A repeat count of 2 plays the 200 ms sweep three times, about 600 ms in all.
        animator.setRepeatCount(2);
        animator.start();
    }

}
