/*
 * A RecyclerView decoration that draws a header band over the top of the list after the rows are
 * drawn. It asks a StickyHeaderCallback which rows are headers, what they say and how tall they
 * are. It reads the theme's colours on every draw.
 */
package com.prisario.gallery.view.recyclerview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import theme.ConfigHolder;
import theme.ThemeBase;

/**
 * Keeps the header of the section at the top of the list drawn over it; the next section's header
 * pushes it up as it arrives.
 */
public class SectionHeaderDecoration extends RecyclerView.ItemDecoration {
    private final StickyHeaderCallback callback;
    private final Paint backgroundPaint = new Paint();
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float padding;

    public SectionHeaderDecoration(Context context, StickyHeaderCallback callback) {
        this.callback = callback;
        // Text size is 14sp and the left inset is 16dp, both turned into pixels once for this
        // display.
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14, context.getResources().getDisplayMetrics()));
        padding = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, context.getResources().getDisplayMetrics());
    }

    @Override
    public void onDrawOver(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        if (parent.getChildCount() == 0) {
            return;
        }
        // Child 0 is the topmost laid-out row, so its adapter position decides which section is at
        // the top.
        View first = parent.getChildAt(0);
        int position = parent.getChildAdapterPosition(first);
        // A header row that is fully in sight shows itself (with its check box).
        if (position == RecyclerView.NO_POSITION || callback.isHeader(position) && first.getTop() >= 0) {
            return;
        }
        // The text comes from the top row's position, but the band height comes from the header
        // found by walking back.
        String text = callback.getHeaderText(position);
        int headerPosition = position;
        // Walks back to the section's header row. The loop stops at 0, so when row 0 is not a
        // header, the check below draws nothing.
        while (headerPosition > 0 && !callback.isHeader(headerPosition)) {
            headerPosition--;
        }
        if (TextUtils.isEmpty(text) || !callback.isHeader(headerPosition)) {
            return;
        }
        int height = callback.getStickyHeaderHeight(parent, headerPosition);
        int top = 0;
        // Searches the visible rows below the top one for the next section's header. Example:
        // height 48 and that header's top at 30 give top = min(0, 30 - 48) = -18, so the band
        // slides 18px up. A top at 100 gives min(0, 52) = 0, and the band stays put.
        for (int i = 1; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int childPosition = parent.getChildAdapterPosition(child);
            if (childPosition > headerPosition && callback.isHeader(childPosition)) {
                top = Math.min(0, child.getTop() - height);
                break;
            }
        }
        ThemeBase theme = ConfigHolder.getInstance().getTheme();
        backgroundPaint.setColor(theme.getWindowColor());
        textPaint.setColor(theme.getTextColor());
        canvas.drawRect(0, top, parent.getWidth(), top + height, backgroundPaint);
        // Centres the text in the band, since ascent is negative. Example: height 48, ascent -13
        // and descent 4 give a baseline of top + (48 + 13 - 4) / 2 = top + 28.5.
        float baseline = top + (height - textPaint.ascent() - textPaint.descent()) / 2f;
        canvas.drawText(text, padding, baseline, textPaint);
    }
}
