/*
 * Tracks one gesture at a time in shared fields. A down records the pressed position and posts the
 * arm runnable. Moves either cancel it (past the touch slop) or, once armed and enabled, switch to
 * sliding. Sliding steals the stream from the child list, so the later moves reach onTouchEvent,
 * which edge-scrolls and reports positions. Up or cancel ends it through finish().
 */
package com.prisario.gallery.view.recyclerview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Holds a RecyclerView and, while enabled (in select mode), turns a long press followed by a drag
 * into a range selection: the listener hears the position pressed (on every touch), each position
 * the finger reaches, the range from the pressed position to it, and the end.
 */
public class SlidingSelectLayout extends FrameLayout {
    private SelectListener selectListener;
    private RecyclerView recyclerView;
    /**
     * Adapter position under the down event; the range reported to onRangeChanged always starts
     * here.
     */
    private int startPosition = RecyclerView.NO_POSITION;
    /**
     * Last position reported, so that moves within the same row do not fire the listener again.
     */
    private int lastPosition = RecyclerView.NO_POSITION;
    /**
     * Set by the delayed arm runnable once the finger has stayed within the touch slop for the
     * long-press timeout.
     */
    private boolean armed;
    /**
     * True from the first armed move while enabled until finish(); it routes events to the range
     * logic in onTouchEvent.
     */
    private boolean sliding;
    private float downX;
    private float downY;
    private final int touchSlop;
    private final Runnable arm = () -> armed = true;

    public interface SelectListener {
        void onSelectStart(int position);

        void onSelectMove(int position);

        void onRangeChanged(int start, int end);

        void onSelectEnd();
    }

    public SlidingSelectLayout(Context context) {
        this(context, null);
    }

    public SlidingSelectLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setSelectListener(SelectListener listener) {
        selectListener = listener;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Every gesture starts unarmed and not sliding, whatever the previous gesture left
                // behind.
                armed = false;
                sliding = false;
                downX = event.getX();
                downY = event.getY();
                startPosition = positionAt(event);
                lastPosition = startPosition;
                // onSelectStart fires on every down over a row, even while the layout is disabled.
                // The arm is posted only when there is a row and a listener.
                if (startPosition != RecyclerView.NO_POSITION && selectListener != null) {
                    selectListener.onSelectStart(startPosition);
                    // Holding still as long as a long press arms the drag selection.
                    postDelayed(arm, ViewConfiguration.getLongPressTimeout());
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (armed && isEnabled()) {
                    sliding = true;
                    // A pull-to-refresh parent must not take the drag over.
                    getParent().requestDisallowInterceptTouchEvent(true);
                } else if (Math.hypot(event.getX() - downX, event.getY() - downY) > touchSlop) {
                    removeCallbacks(arm);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                removeCallbacks(arm);
                finish();
                break;
        }
        // Intercepting only sliding moves makes the child RecyclerView get a cancel and sends the
        // rest of the gesture to onTouchEvent. Downs and ups are never intercepted.
        return sliding && event.getActionMasked() == MotionEvent.ACTION_MOVE;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Outside a slide, this acts as a plain FrameLayout.
        if (!sliding) {
            return super.onTouchEvent(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                // Near the top or bottom edge the list scrolls on, so the range can grow past
                // the screen.
                int edge = getHeight() / 8;
                // Each move inside an edge band scrolls by one touch slop. Example: a height of
                // 800 gives a 100px band, so a move at y = 60 scrolls up by touchSlop pixels.
                if (recyclerView != null && event.getY() < edge) {
                    recyclerView.scrollBy(0, -touchSlop);
                } else if (recyclerView != null && event.getY() > getHeight() - edge) {
                    recyclerView.scrollBy(0, touchSlop);
                }
                int position = positionAt(event);
                // Gaps between rows (NO_POSITION) and repeats of the last row are ignored, so the
                // listener hears each change of row once.
                if (position != RecyclerView.NO_POSITION && position != lastPosition) {
                    lastPosition = position;
                    selectListener.onSelectMove(position);
                    selectListener.onRangeChanged(startPosition, position);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                finish();
                break;
        }
        return true;
    }

    private void finish() {
        // onSelectEnd is sent only for a gesture that really slid; a plain tap or an unarmed
        // scroll just resets the flags.
        if (sliding && selectListener != null) {
            selectListener.onSelectEnd();
        }
        armed = false;
        sliding = false;
    }

    private int positionAt(MotionEvent event) {
        RecyclerView list = findRecyclerView(this);
        if (list == null) {
            return RecyclerView.NO_POSITION;
        }
        // The event is in this layout's coordinates; the list may sit deeper inside it.
        float x = event.getX();
        float y = event.getY();
        // Walks up from the list to this layout, moving the point into each child's coordinates
        // (add the parent's scroll, subtract the child's offset). This needs the list to be a
        // descendant of this layout.
        for (View view = list; view != this; view = (View) view.getParent()) {
            View parent = (View) view.getParent();
            x += parent.getScrollX() - view.getLeft();
            y += parent.getScrollY() - view.getTop();
        }
        View child = list.findChildViewUnder(x, y);
        return child == null ? RecyclerView.NO_POSITION : list.getChildAdapterPosition(child);
    }

    /**
     * Depth-first search in child order. The first RecyclerView found is cached in the field and
     * never searched for again.
     */
    private RecyclerView findRecyclerView(ViewGroup group) {
        if (recyclerView != null) {
            return recyclerView;
        }
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof RecyclerView) {
                recyclerView = (RecyclerView) child;
            } else if (child instanceof ViewGroup) {
                recyclerView = findRecyclerView((ViewGroup) child);
            }
            if (recyclerView != null) {
                break;
            }
        }
        return recyclerView;
    }
}
