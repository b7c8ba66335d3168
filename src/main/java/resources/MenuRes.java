/*
 * The settings menu id, copied from R when the class loads.
 */
package resources;

import com.prisario.gallery.R;

/**
 * Menu ids that the code reads by name.
 */
public abstract class MenuRes {
    public static int menu_setting = R.menu.menu_setting;
}
