/*
 * Copies R.dimen ids into static fields at class initialisation, for code that refers to them by
 * these names.
 */
package app.resources;

import com.prisario.gallery.R;

/**
 * Dimension ids that the code reads by name.
 */
public abstract class DimenIds {
    public static int actionbar_height = R.dimen.actionbar_height;
    public static int bottom_bar_height = R.dimen.bottom_bar_height;
    public static int dialog_corner_radius = R.dimen.dialog_corner_radius;
    public static int sectionHeaderHeight = R.dimen.sectionHeaderHeight;
}
