/*
 * Watches touches over the preview, takes over a one-finger vertical drag once it is clearly
 * vertical and the pager is idle, and moves the resize view and fades the drag views with the
 * finger. When the finger lifts past a sixth of the height, the Callback gets onDetail for upward
 * and onClose for downward; a cancel or shorter drag only snaps everything back. attach,
 * setCallback and addDragView are optional wiring; with none of it the drag still tracks but
 * nothing moves or gets called.
 */
package com.prisario.gallery.view.dragview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import androidx.viewpager2.widget.ViewPager2;

import java.util.ArrayList;
import java.util.List;

/**
 * Lets the preview be dragged up or down with one finger while its pager rests. The resize view
 * follows the finger and the drag views fade; let go past a sixth of the height, an upward drag
 * opens the details and a downward one closes the preview.
 */
public class SlideUpLayout extends FrameLayout {
    private final List<View> dragViews = new ArrayList<>();
    /**
     * The system's scaled touch slop, the distance a finger must travel before a move counts as a
     * drag.
     */
    private final int touchSlop;
    private Callback callback;
    private View resizeView;
    private ViewPager2 viewPager;
    /**
     * Where the gesture started; every later offset is measured from here.
     */
    private float downX;
    private float downY;
    /**
     * Set once a gesture counts as a vertical drag and cleared on down, up and cancel.
     */
    private boolean dragging;

    public interface Callback {
        void onDetail();

        void onClose();
    }

    public SlideUpLayout(Context context) {
        this(context, null);
    }

    public SlideUpLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    public void attach(View resizeView, ViewPager2 viewPager) {
        this.resizeView = resizeView;
        this.viewPager = viewPager;
    }

    public void addDragView(View view) {
        dragViews.add(view);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // A new gesture resets the start point and drops any earlier drag.
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = ev.getX();
            downY = ev.getY();
            dragging = false;
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE) {
            // Re-evaluated on each move; the first true steals the gesture from the children, and
            // later events come straight to onTouchEvent.
            dragging = isVerticalDrag(ev);
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // The offset from the start point, negative upward; a 400 pixel lift gives -400.
        float dy = ev.getY() - downY;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                // onTouchEvent also runs when no child took the down, so the drag can start here
                // too; once set, it stays set for the rest of the gesture.
                dragging = dragging || isVerticalDrag(ev);
                if (dragging) {
                    follow(dy);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    // The resize view and faded views snap back whatever the outcome.
                    follow(0);
                    // For a 1800 pixel tall layout the threshold is 300, so -400 opens the details
                    // and 250 does nothing.
                    float threshold = getHeight() / 6f;
                    // A cancelled gesture never triggers a callback.
                    if (ev.getActionMasked() == MotionEvent.ACTION_UP && callback != null) {
                        if (dy < -threshold) {
                            callback.onDetail();
                        } else if (dy > threshold) {
                            callback.onClose();
                        }
                    }
                }
                dragging = false;
                break;
            default:
                break;
        }
        // Always consuming keeps the rest of the gesture coming here after a down that no child
        // took.
        return true;
    }

    private boolean isVerticalDrag(MotionEvent ev) {
        float dx = Math.abs(ev.getX() - downX);
        float dy = Math.abs(ev.getY() - downY);
        // Needs one finger, movement past the slop and a path more than twice as steep as wide:
        // with slop 24, a 10 pixel sideways and 30 pixel vertical move qualifies, but 20 sideways
        // and 30 vertical does not.
        return ev.getPointerCount() == 1 && dy > touchSlop && dy > dx * 2
                && (viewPager == null || viewPager.getScrollState() == ViewPager2.SCROLL_STATE_IDLE);
    }

    private void follow(float dy) {
        if (resizeView != null) {
            resizeView.setTranslationY(dy);
        }
        // Fades to fully transparent at a third of the height; for 1800 pixels the divisor is 601,
        // so 300 pixels gives alpha about 0.5, and the +1 keeps the divisor above zero when the
        // height is 0.
        float alpha = 1f - Math.min(1f, Math.abs(dy) / (getHeight() / 3f + 1f));
        for (View view : dragViews) {
            view.setAlpha(alpha);
        }
    }
}
