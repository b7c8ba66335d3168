/*
 * Reads the screen's pixel size and orientation from the context's current resources, so width and
 * height swap when the screen rotates.
 */
package app;

import android.content.Context;
import android.content.res.Configuration;

public class DisplayUtils {

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static boolean isLandscape(Context context) {
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }
}
