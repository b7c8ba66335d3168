/*
 * Builds colour lists for views that show a selected or checked state.
 */
package app;

import android.content.res.ColorStateList;

/**
 * Colour lists for views that show a selected (or checked) state.
 */
public class ColorUtil {

    public static ColorStateList createColorStateList(int normal, int selected) {
        // States are matched in order, so the empty set last catches every other state: selected
        // or checked takes the selected colour and anything else the normal one.
        return new ColorStateList(new int[][]{
                {android.R.attr.state_selected},
                {android.R.attr.state_checked},
                {}
        }, new int[]{selected, selected, normal});
    }
}
