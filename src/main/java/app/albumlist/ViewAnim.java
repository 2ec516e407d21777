/*
 * of wraps a view and animate takes its ViewPropertyAnimator; each Animation method sets that
 * animator up and returns itself for chaining.
 */
package app.albumlist;

import android.view.View;
import android.view.ViewPropertyAnimator;

/**
 * A small wrapper over View.animate(). The animation starts by itself on the next frame, so the
 * calls only describe it: ViewAnim.of(view).animate().alpha(0f).duration(200).onEnd(listener).
 */
public class ViewAnim {

    private final View view;

    private ViewAnim(View view) {
        this.view = view;
    }

    public static ViewAnim of(View view) {
        return new ViewAnim(view);
    }

    public Animation animate() {
        // view.animate() returns the view's one animator, so two Animation objects for the same
        // view set up the same animation.
        return new Animation(view.animate());
    }

    public static class Animation {

        private final ViewPropertyAnimator animator;

        Animation(ViewPropertyAnimator animator) {
            this.animator = animator;
        }

        public Animation alpha(float alpha) {
            animator.alpha(alpha);
            return this;
        }

        public Animation duration(long durationMs) {
            animator.setDuration(durationMs);
            return this;
        }

        public Animation onEnd(final AnimEndListener listener) {
            // withEndAction runs on the UI thread and only when the animation ends normally, not
            // when it is cancelled.
            animator.withEndAction(new Runnable() {
                @Override
                public void run() {
                    listener.onAnimEnd();
                }
            });
            return this;
        }
    }
}
