/*
 * Holds colour resource ids in mutable static fields so other code can refer to them by these
 * names; each copies its R.color value at class initialisation.
 */
package app.resources;

import com.prisario.gallery.R;

/**
 * Colour ids that the code reads by name.
 */
public abstract class ColorIds {
    public static int highlightDark = R.color.highlightDark;
    public static int highlightLight = R.color.highlightLight;
    public static int highlight_dark = R.color.highlight_dark;
    public static int highlight_light = R.color.highlight_light;
    public static int text_highlight_dark = R.color.text_highlight_dark;
    public static int text_highlight_light = R.color.text_highlight_light;
    public static int transparent = R.color.transparent;
}
