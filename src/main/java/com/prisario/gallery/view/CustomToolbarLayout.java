/*
 * Wraps a Toolbar it creates itself in a frame and hooks it up to an activity. setup must come
 * first: it remembers the activity, makes the toolbar its action bar when it is an
 * AppCompatActivity, applies the theme's toolbar and title colours from ConfigHolder and sets the
 * title. Later setTitle calls update both the toolbar and the activity, and custom views go into
 * the toolbar itself.
 */
package com.prisario.gallery.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import theme.ConfigHolder;
import theme.ThemeBase;

/**
 * The screens' title bar: a Toolbar that becomes the activity's action bar, in the theme's
 * toolbar colours, and that can hold custom views (a search field, selection buttons).
 */
public class CustomToolbarLayout extends FrameLayout {
    private final Toolbar toolbar;
    /**
     * Stays null until setup, so setTitle before setup changes only the toolbar.
     */
    private Activity activity;

    public CustomToolbarLayout(Context context) {
        this(context, null);
    }

    public CustomToolbarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The toolbar is built in code and fills the whole frame, so the frame's background colour
        // sits behind it.
        toolbar = new Toolbar(context);
        addView(toolbar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setup(Activity activity, String title) {
        this.activity = activity;
        // Other activity types keep the toolbar only as a plain view, without action bar menus.
        if (activity instanceof AppCompatActivity) {
            ((AppCompatActivity) activity).setSupportActionBar(toolbar);
        }
        // Colours are read once, at setup; a later theme change needs setup again.
        ThemeBase theme = ConfigHolder.getInstance().getTheme();
        setBackgroundColor(theme.getToolbarColor());
        toolbar.setTitleTextColor(theme.getTitleColor());
        setTitle(title);
    }

    public void setTitle(String title) {
        toolbar.setTitle(title);
        // The activity's title is what the action bar shows again after onPostCreate.
        if (activity != null) {
            activity.setTitle(title);
        }
    }

    public void addCustomView(View view, ViewGroup.LayoutParams params) {
        // Views go into the toolbar, not the frame, so they lay out alongside its title.
        toolbar.addView(view, params);
    }
}
