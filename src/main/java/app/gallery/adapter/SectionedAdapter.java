/*
 * Flattens sections into adapter positions through a table built by notifySectionsChanged, so
 * every RecyclerView callback becomes an array lookup. Subclasses supply counts and create and
 * bind holders; this class only picks the header or child path from the table. Until
 * notifySectionsChanged runs the table is empty and the list shows nothing, even if the subclass
 * already has sections.
 */
package app.gallery.adapter;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * Adapter of sections, each shown as a header row followed by its child rows. Subclasses call
 * notifySectionsChanged() whenever their sections change.
 */
public abstract class SectionedAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int TYPE_HEADER = 0;
    private static final int TYPE_CHILD = 1;

    /**
     * For each adapter position: {section, child index}; the child index is -1 on a header row.
     */
    private int[][] positions = new int[0][];

    public abstract int getSectionCount();

    public abstract int getSectionItemCount(int section);

    public abstract RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent, int viewType);

    public abstract RecyclerView.ViewHolder onCreateChildViewHolder(ViewGroup parent, int viewType);

    public abstract void onBindHeaderViewHolder(RecyclerView.ViewHolder holder, int section, List payloads);

    public abstract void onBindChildViewHolder(RecyclerView.ViewHolder holder, int section, int position, List payloads);

    /**
     * Rebuilds the position table from the sections and redraws the list.
     */
    public void notifySectionsChanged() {
        // Example: sections of 2 and 0 items give (2+1) + (0+1) = 4 rows: header 0, {0,0}, {0,1},
        // header 1; an empty section still gets its header.
        int count = 0;
        int sectionCount = getSectionCount();
        for (int s = 0; s < sectionCount; s++) {
            count += getSectionItemCount(s) + 1;
        }
        int[][] table = new int[count][];
        int position = 0;
        for (int s = 0; s < sectionCount; s++) {
            table[position++] = new int[]{s, -1};
            // Asked a second time here, so getSectionItemCount must return the same counts in both
            // loops; a larger count overruns the array and a smaller one leaves null rows at the
            // end.
            int items = getSectionItemCount(s);
            for (int i = 0; i < items; i++) {
                table[position++] = new int[]{s, i};
            }
        }
        positions = table;
        notifyDataSetChanged();
    }

    /**
     * {section, child index} of a position (child index -1 for a header), or an empty array for a
     * position outside the list.
     */
    public int[] getPositionInfo(int position) {
        // Out-of-range positions give an empty array instead of throwing, which isHeader reads as
        // not a header.
        return position >= 0 && position < positions.length ? positions[position] : new int[0];
    }

    public boolean isHeader(int position) {
        int[] info = getPositionInfo(position);
        return info.length > 0 && info[1] < 0;
    }

    @Override
    public int getItemCount() {
        return positions.length;
    }

    @Override
    public int getItemViewType(int position) {
        return isHeader(position) ? TYPE_HEADER : TYPE_CHILD;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return viewType == TYPE_HEADER ? onCreateHeaderViewHolder(parent, viewType) : onCreateChildViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The null payload list is passed on unchanged to the subclass binders.
        onBindViewHolder(holder, position, null);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List<Object> payloads) {
        // Unlike getPositionInfo this does no range check; it relies on RecyclerView binding only
        // positions below getItemCount.
        int[] info = positions[position];
        if (info[1] < 0) {
            onBindHeaderViewHolder(holder, info[0], payloads);
        } else {
            onBindChildViewHolder(holder, info[0], info[1], payloads);
        }
    }
}
