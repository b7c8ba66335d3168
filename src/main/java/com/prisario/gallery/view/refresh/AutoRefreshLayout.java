/*
 * A FrameLayout that decides in onInterceptTouchEvent whether a downward drag becomes a pull. From
 * then on it handles the gesture in onTouchEvent. The spinner is a ProgressBar created in the
 * constructor and added as a child the first time it is shown. The refreshing flag blocks new
 * pulls until setRefreshing(false) is called.
 */
package com.prisario.gallery.view.refresh;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import data.DataChangeNotifier;

/**
 * Pull to refresh: pulling the target view down from its top and letting go past a threshold
 * shows a spinner and asks every page to reload (DataChangeNotifier). The page that reloads calls
 * setRefreshing(false) when its data is in.
 */
public class AutoRefreshLayout extends FrameLayout {
    private View target;
    private final ProgressBar progressBar;
    private final int touchSlop;
    /**
     * Pull distance (64dp in pixels) that a release must reach to refresh; half of it is where the
     * spinner rests while refreshing.
     */
    private final float threshold;
    private boolean refreshEnabled = true;
    private boolean refreshLocked;
    private boolean refreshing;
    private boolean pulling;
    private float downY;

    public AutoRefreshLayout(Context context) {
        this(context, null);
    }

    public AutoRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        threshold = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 64, getResources().getDisplayMetrics());
        progressBar = new ProgressBar(context);
        progressBar.setVisibility(View.GONE);
    }

    public void setTargetView(View view) {
        target = view;
    }

    public void setRefreshEnabled(boolean enabled) {
        refreshEnabled = enabled;
    }

    /**
     * A locked layout does not refresh, e.g. while items are being selected.
     */
    public void setRefreshLocked(boolean locked) {
        refreshLocked = locked;
    }

    public void setRefreshing(boolean refreshing) {
        this.refreshing = refreshing;
        // The spinner is shown or hidden at the resting offset, half the threshold.
        showProgress(refreshing, threshold / 2);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = event.getY();
                pulling = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // Without setTargetView, the first child decides whether the content can still
                // scroll up.
                View view = target != null ? target : getChildAt(0);
                // A pull starts only when refreshing is enabled, not locked and not already
                // running, and the finger has moved down more than the touch slop. The content
                // must also be unable to scroll further up, that is, it is at its top.
                if (!pulling && refreshEnabled && !refreshLocked && !refreshing && view != null
                        && event.getY() - downY > touchSlop && !view.canScrollVertically(-1)) {
                    pulling = true;
                }
                break;
        }
        // Once pulling, the rest of the gesture is taken from the children.
        return pulling;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!pulling) {
            return super.onTouchEvent(event);
        }
        // Half the finger's travel, capped at the threshold. Example: threshold 128px, travel
        // 300px gives min(150, 128) = 128, which refreshes on release. Travel 200px gives 100,
        // which does not.
        float pulled = Math.min((event.getY() - downY) / 2, threshold);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                // An upward drag gives pulled ≤ 0 and hides the spinner while it follows the
                // finger.
                showProgress(pulled > 0, pulled);
                break;
            case MotionEvent.ACTION_UP:
                pulling = false;
                if (pulled >= threshold) {
                    // The spinner jumps to its resting offset before every page is told to reload.
                    setRefreshing(true);
                    DataChangeNotifier.getInstance().notifyChanged();
                } else {
                    showProgress(false, 0);
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                pulling = false;
                // A cancelled pull puts the spinner back as the refreshing state says: parked if a
                // refresh is running, otherwise hidden.
                showProgress(refreshing, threshold / 2);
                break;
        }
        return true;
    }

    private void showProgress(boolean show, float offset) {
        if (progressBar.getParent() == null) {
            // Added last, so it is drawn over the content.
            int size = (int) (threshold * 0.6f);
            addView(progressBar, new LayoutParams(size, size, Gravity.TOP | Gravity.CENTER_HORIZONTAL));
        }
        progressBar.setTranslationY(offset);
        progressBar.setVisibility(show ? View.VISIBLE : View.GONE);
    }
}
