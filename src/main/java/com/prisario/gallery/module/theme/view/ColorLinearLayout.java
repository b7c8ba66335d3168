/*
 * Gives a LinearLayout a background with rounded corners whose fill comes from the theme's accent
 * colour or a fixed colour. The constructor sets up the drawable and applies the themed colour,
 * and setThemed can switch it later. The accent is read from ConfigHolder on every setThemed call,
 * so a theme change needs another call to show.
 */
package com.prisario.gallery.module.theme.view;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.LinearLayout;

import theme.ConfigHolder;

/**
 * LinearLayout on a rounded background: a light wash of the theme's accent colour when themed,
 * neutral grey when not.
 */
public class ColorLinearLayout extends LinearLayout {
    private static final int UNTHEMED_COLOR = 0x1F808080;

    /**
     * One drawable is kept and its colour changed in place, so setThemed never replaces the
     * background.
     */
    private final GradientDrawable background = new GradientDrawable();

    public ColorLinearLayout(Context context) {
        this(context, null);
    }

    public ColorLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The 8 dp corner radius is converted to pixels for this display's density.
        background.setCornerRadius(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, getResources().getDisplayMetrics()));
        setBackground(background);
        setThemed(true);
    }

    public void setThemed(boolean themed) {
        // 0x33 alpha over the accent colour.
        int accent = ConfigHolder.getInstance().getTheme().getAccentColor();
        // Masking with 0x00FFFFFF keeps the accent's red, green and blue and drops its alpha, then
        // 0x33000000 sets the new alpha, so any accent alpha is replaced.
        background.setColor(themed ? (accent & 0x00FFFFFF) | 0x33000000 : UNTHEMED_COLOR);
    }
}
