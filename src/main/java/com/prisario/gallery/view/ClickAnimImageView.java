/*
 * An ImageView that can run the shared ClickAnimator press animation on itself.
 */
package com.prisario.gallery.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import anim.ClickAnimator;

/**
 * Thumbnail that plays the app's short press animation when tapped.
 */
public class ClickAnimImageView extends ImageView {

    public ClickAnimImageView(Context context) {
        super(context);
    }

    public ClickAnimImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The animation runs only when this is called; ClickAnimator plays it on this view.
     */
    public void playClickAnim() {
        ClickAnimator.getInstance().play(this);
    }
}
