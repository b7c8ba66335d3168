/*
 * A HorizontalScrollView holding one LinearLayout of TextView tabs. setViewPager builds the tabs
 * and hooks a page-change listener. The listener keeps position and offset current while swiping,
 * and select() fixes them when a page settles. dispatchDraw reads those two fields to draw the
 * indicator over the tabs.
 */
package com.prisario.gallery.view.viewpager;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

/**
 * One tab per page of a ViewPager, titled by the adapter's page titles. Tapping a tab shows its
 * page; on the primary-coloured bar, the current tab is drawn white with a line under it that
 * follows swipes, the others dimmed.
 */
public class PagerSlidingTabStrip extends HorizontalScrollView {
    private final LinearLayout tabs;
    private final Paint indicatorPaint = new Paint();
    private final float indicatorHeight;
    /**
     * Index of the page at the left of the swipe, and how far (0 to 1) the swipe has moved toward
     * the next one.
     */
    private int position;
    private float offset;

    public PagerSlidingTabStrip(Context context) {
        this(context, null);
    }

    public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Fill-viewport with equal-weight tabs spreads them across the full width when they fit,
        // and lets them scroll when they do not.
        setFillViewport(true);
        setHorizontalScrollBarEnabled(false);
        indicatorHeight = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, getResources().getDisplayMetrics());
        tabs = new LinearLayout(context);
        addView(tabs, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setViewPager(ViewPager pager) {
        // The pager must already have an adapter. Each call rebuilds the tabs and registers one
        // more page-change listener on the pager.
        tabs.removeAllViews();
        PagerAdapter adapter = pager.getAdapter();
        // Side padding is twice the indicator height, that is 4dp.
        int padding = (int) (indicatorHeight * 2);
        for (int i = 0; i < adapter.getCount(); i++) {
            TextView tab = new TextView(getContext());
            tab.setText(adapter.getPageTitle(i));
            tab.setGravity(Gravity.CENTER);
            tab.setSingleLine(true);
            tab.setPadding(padding, 0, padding, 0);
            // A copy of i, since the lambda needs a value that does not change.
            int index = i;
            tab.setOnClickListener(v -> pager.setCurrentItem(index));
            tabs.addView(tab, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));
        }
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageScrolled(int page, float pageOffset, int pixels) {
                // During a swipe, only the indicator moves; tab colours change in onPageSelected.
                position = page;
                offset = pageOffset;
                invalidate();
            }

            @Override
            public void onPageSelected(int page) {
                select(page);
            }
        });
        // Syncs the tabs with the pager's current page right away, since onPageSelected fires only
        // on later changes.
        select(pager.getCurrentItem());
    }

    private void select(int page) {
        position = page;
        offset = 0;
        for (int i = 0; i < tabs.getChildCount(); i++) {
            TextView tab = (TextView) tabs.getChildAt(i);
            // setSelected drives any state-based drawables; the colours here mark the current tab.
            tab.setSelected(i == page);
            tab.setTextColor(i == page ? Color.WHITE : 0xB3FFFFFF);
        }
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Drawn after the children, so the line lies over the tabs.
        super.dispatchDraw(canvas);
        View tab = tabs.getChildAt(position);
        if (tab == null) {
            return;
        }
        float left = tab.getLeft();
        float right = tab.getRight();
        // Moves each edge from this tab toward the next by the offset. Example: tab 0 at 0..200,
        // tab 1 at 200..400 and offset 0.25 give 50..250. The last tab has no next one and keeps
        // its own bounds.
        View next = tabs.getChildAt(position + 1);
        if (next != null) {
            left += (next.getLeft() - left) * offset;
            right += (next.getRight() - right) * offset;
        }
        indicatorPaint.setColor(Color.WHITE);
        canvas.drawRect(left, getHeight() - indicatorHeight, right, getHeight(), indicatorPaint);
    }
}
