/*
 * SectionHeaderDecoration calls the three methods here on every draw, so they should be cheap.
 */
package com.prisario.gallery.view.recyclerview;

import androidx.recyclerview.widget.RecyclerView;

/**
 * What SectionHeaderDecoration asks of a sectioned adapter.
 */
public interface StickyHeaderCallback {
    /**
     * Height of the row at the position; for a header row, the height the sticky header takes.
     */
    int getStickyHeaderHeight(RecyclerView recyclerView, int position);

    /**
     * Title of the section that holds the position ("" when there is none).
     */
    String getHeaderText(int position);

    /**
     * True for section header rows. The decoration walks backwards through positions with this to
     * find a section's header.
     */
    boolean isHeader(int position);
}
