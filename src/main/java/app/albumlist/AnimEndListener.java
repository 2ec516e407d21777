package app.albumlist;

/**
 * Called when a ViewAnim animation has finished.
 */
public interface AnimEndListener {

    void onAnimEnd();
}
