/*
 * Covers the preview during a slideshow and takes every touch away from the views it holds. The
 * end-of-slideshow action is set from outside; a finger lifting and the controller's own endSlide
 * call both run it, and without one set nothing happens.
 */
package com.prisario.gallery.module.slide.viewpager;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

/**
 * The slideshow's stage over the preview. It shows the slides and takes every touch: a tap ends
 * the slideshow.
 */
public class SlideTouchLayout extends FrameLayout {
    private Runnable onSlideEnd;

    public SlideTouchLayout(Context context) {
        this(context, null);
    }

    public SlideTouchLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnSlideEnd(Runnable onSlideEnd) {
        this.onSlideEnd = onSlideEnd;
    }

    /**
     * Ends the slideshow as a tap does; the controller calls it when the slides run out.
     */
    public void endSlide() {
        if (onSlideEnd != null) {
            onSlideEnd.run();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Intercepting every event keeps all touches away from the slides and sends them to
        // onTouchEvent.
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Only the finger lifting counts, so a drag that ends on this view also ends the
        // slideshow.
        if (ev.getActionMasked() == MotionEvent.ACTION_UP) {
            endSlide();
        }
        // Consuming the down event is what makes the later ACTION_UP arrive here.
        return true;
    }
}
