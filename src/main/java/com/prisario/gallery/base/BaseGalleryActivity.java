/*
 * Adds the custom toolbar to gallery screens. Once the content view exists, it sets the toolbar up
 * with an empty title if the subclass shows it, initializes date grouping, and refreshes the
 * options menu on every theme change.
 */
package com.prisario.gallery.base;

import android.os.Bundle;
import android.view.View;

import app.gallery.action.DateGroupFormatter;

import com.prisario.gallery.view.CustomToolbarLayout;

import res.Ids;

import theme.ThemeBase;

/**
 * Base activity for gallery screens with toolbar support.
 */
public abstract class BaseGalleryActivity extends BaseActivity {

    protected CustomToolbarLayout toolbarLayout;

    @Override
    protected void initContentView(View view, Bundle savedInstanceState) {
        toolbarLayout = rootView.findViewById(Ids.custom_toolbar);
        if (toolbarLayout != null && isToolbarShown()) {
            toolbarLayout.setup(this, "");
        }
        DateGroupFormatter.init();
    }

    @Override
    public void onThemeChanged(ThemeBase theme) {
        super.onThemeChanged(theme);
        invalidateOptionsMenu();
    }
}
