package app.albumlist;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Calls onHide once the list has scrolled down past a small threshold, and onShow once it has
 * scrolled back up past it.
 */
public abstract class ScrollListener extends RecyclerView.OnScrollListener {
    private static final int HIDE_THRESHOLD = 20;
    private int scrolledDistance = 0;
    private boolean visible = true;

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        if (visible && scrolledDistance > HIDE_THRESHOLD) {
            onHide();
            visible = false;
            scrolledDistance = 0;
        } else if (!visible && scrolledDistance < -HIDE_THRESHOLD) {
            onShow();
            visible = true;
            scrolledDistance = 0;
        }
        // Only movement in the direction that would change the state is counted.
        if ((visible && dy > 0) || (!visible && dy < 0)) {
            scrolledDistance += dy;
        }
    }

    public abstract void onHide();

    public abstract void onShow();
}
