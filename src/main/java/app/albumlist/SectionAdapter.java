package app.albumlist;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

/**
 * A RecyclerView adapter of sections, each a header row followed by its items. Adapter positions
 * count the header rows; the position given to onBindItem counts items only, across all sections
 * in order (section 0's items first).
 */
public abstract class SectionAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {
    public static final int VIEW_TYPE_HEADER = -2;
    public static final int VIEW_TYPE_ITEM = -1;

    public abstract int getSectionCount();

    public abstract int getItemCountInSection(int section);

    public abstract void onBindHeader(VH holder, int section);

    public abstract void onBindItem(VH holder, int section, int row, int absolutePosition);

    /** viewType is VIEW_TYPE_HEADER for a header row, VIEW_TYPE_ITEM for an item. */
    public abstract VH onCreateItemViewHolder(ViewGroup parent, int viewType);

    /**
     * Maps an adapter position to {section, row, item index}. row is -1 for the section's header.
     */
    public int[] getPositionInfo(int position) {
        int start = 0;
        int itemsBefore = 0;
        int sections = getSectionCount();
        for (int section = 0; section < sections; section++) {
            int count = getItemCountInSection(section);
            if (position == start) {
                return new int[]{section, -1, -1};
            }
            if (position <= start + count) {
                int row = position - start - 1;
                return new int[]{section, row, itemsBefore + row};
            }
            start += count + 1;
            itemsBefore += count;
        }
        return new int[]{-1, -1, -1};
    }

    public boolean isHeader(int position) {
        return getPositionInfo(position)[1] == -1;
    }

    @Override
    public int getItemCount() {
        int count = 0;
        int sections = getSectionCount();
        for (int section = 0; section < sections; section++) {
            count += getItemCountInSection(section) + 1;
        }
        return count;
    }

    @Override
    public int getItemViewType(int position) {
        return isHeader(position) ? VIEW_TYPE_HEADER : VIEW_TYPE_ITEM;
    }

    @Override
    public VH onCreateViewHolder(ViewGroup parent, int viewType) {
        return onCreateItemViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(VH holder, int position) {
        int[] info = getPositionInfo(position);
        if (info[1] == -1) {
            onBindHeader(holder, info[0]);
        } else {
            onBindItem(holder, info[0], info[1], info[2]);
        }
    }
}
