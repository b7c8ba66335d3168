/*
 * Bottom-in and bottom-out animation ids, copied from R when the class loads.
 */
package res;

import com.prisario.gallery.R;

/**
 * Animation ids that the code reads by name.
 */
public abstract class Anims {
    public static int bottom_in = R.anim.bottom_in;
    public static int bottom_out = R.anim.bottom_out;
}
