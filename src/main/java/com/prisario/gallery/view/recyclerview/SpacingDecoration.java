/*
 * An ItemDecoration that gives every item the same offsets, with no regard to its position or the
 * layout manager.
 */
package com.prisario.gallery.view.recyclerview;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Even gaps around items: half the spacing on each side, so neighbours are a full spacing apart.
 */
public class SpacingDecoration extends RecyclerView.ItemDecoration {
    private final int horizontal;
    private final int vertical;

    public SpacingDecoration(int spacing) {
        this(spacing, spacing);
    }

    public SpacingDecoration(int horizontal, int vertical) {
        this.horizontal = horizontal;
        this.vertical = vertical;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Integer halves put the odd pixel on the right and bottom. Example: spacing 5 gives left
        // 2 and right 3, so neighbours are 3 + 2 = 5 apart. The list's outer edges get only the
        // half.
        outRect.set(horizontal / 2, vertical / 2, horizontal - horizontal / 2, vertical - vertical / 2);
    }
}
