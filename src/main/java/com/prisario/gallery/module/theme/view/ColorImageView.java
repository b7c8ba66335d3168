/*
 * Draws a check mark image whose colour filter follows the checked state and a themed flag, and
 * shows or hides an optional attached frame view to match. Checkable is mapped onto the view's
 * selected state, so setChecked, toggle and setSelected all end in the setSelected override, which
 * updates both tint and frame. setVisibility also updates the frame. The accent colour is read
 * from ConfigHolder each time the tint is applied, so a theme change shows only after the next
 * state change or setThemed call.
 */
package com.prisario.gallery.module.theme.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Checkable;
import android.widget.ImageView;

import com.prisario.gallery.R;

import theme.ConfigHolder;

/**
 * Check box of the grids and dialogs: a check mark image (by default the plain dialog_check
 * placeholder) tinted with the theme's accent colour when checked (= selected) and themed, grey
 * when checked and not themed, and the ring colour when unchecked. An attached frame view is shown
 * only while the box is visible and checked.
 */
public class ColorImageView extends ImageView implements Checkable {
    private static final int UNTHEMED_COLOR = 0xFF9E9E9E;
    private static final int RING_COLOR = 0xFFBDBDBD;

    private boolean themed = true;
    private View frame;

    public ColorImageView(Context context) {
        this(context, null);
    }

    public ColorImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Keeps a drawable given in the layout and falls back to dialog_check only when none was
        // set.
        if (getDrawable() == null) {
            setImageResource(R.drawable.dialog_check);
        }
        // The tint is set once here so a fresh, unchecked box already shows RING_COLOR.
        applyTint();
    }

    public void setThemed(boolean themed) {
        this.themed = themed;
        applyTint();
    }

    public void attachView(View frame) {
        this.frame = frame;
        updateFrame();
    }

    @Override
    public void setChecked(boolean checked) {
        // The checked state is stored as the selected state, so state-list drawables react to
        // checking too.
        setSelected(checked);
    }

    @Override
    public boolean isChecked() {
        return isSelected();
    }

    @Override
    public void toggle() {
        setSelected(!isSelected());
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        // Tint and frame both depend on the selected state, so each selection change refreshes
        // both.
        applyTint();
        updateFrame();
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        updateFrame();
    }

    private void updateFrame() {
        if (frame != null) {
            // The frame shows only when this view is VISIBLE and checked; INVISIBLE or GONE hides
            // it as GONE.
            frame.setVisibility(getVisibility() == View.VISIBLE && isSelected() ? View.VISIBLE : View.GONE);
        }
    }

    private int checkedColor() {
        return themed ? ConfigHolder.getInstance().getTheme().getAccentColor() : UNTHEMED_COLOR;
    }

    private void applyTint() {
        setColorFilter(isSelected() ? checkedColor() : RING_COLOR);
    }
}
