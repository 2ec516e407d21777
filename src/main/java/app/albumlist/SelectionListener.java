package app.albumlist;

/**
 * Row callbacks of MomentFragment.MomentAdapter. Each position is an index into
 * ExtraKeys.momentVideos.
 */
public interface SelectionListener {
    void onItemClick(int position);

    void onMoreClick(int position);

    void onItemLongClick(int position);
}
