/*
 * Toggles how an activity's window sits under the system bars. Two private helpers either add or
 * clear bits, one on the decor view's system-UI flags and one on the window flags. Each call
 * changes only its own bits and leaves every other flag as it was.
 */
package helper;

import android.app.Activity;
import android.view.View;
import android.view.WindowManager;

public class WindowHelper {

    /**
     * Lets the layout run behind the status bar.
     */
    public static void setLayoutFullscreen(Activity activity, boolean on) {
        // LAYOUT_STABLE keeps the insets fixed while the bars show or hide, so the content does
        // not jump.
        setUiFlags(activity, View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE, on);
    }

    public static void setStatusBarTranslucent(Activity activity, boolean on) {
        setWindowFlag(activity, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, on);
    }

    public static void setNavigationBarTranslucent(Activity activity, boolean on) {
        setWindowFlag(activity, WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION, on);
    }

    /**
     * Lets the layout run behind the status and navigation bars (the bars themselves are hidden
     * separately).
     */
    public static void setImmersive(Activity activity, boolean on) {
        // Turning this off also clears LAYOUT_FULLSCREEN and LAYOUT_STABLE, even if
        // setLayoutFullscreen set them.
        setUiFlags(activity, View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE, on);
    }

    private static void setUiFlags(Activity activity, int flags, boolean on) {
        View decorView = activity.getWindow().getDecorView();
        int current = decorView.getSystemUiVisibility();
        // Read-modify-write: OR sets the bits, AND with the complement clears them. For example,
        // clearing LAYOUT_FULLSCREEN from FULLSCREEN|STABLE leaves STABLE.
        decorView.setSystemUiVisibility(on ? current | flags : current & ~flags);
    }

    private static void setWindowFlag(Activity activity, int flag, boolean on) {
        if (on) {
            activity.getWindow().addFlags(flag);
        } else {
            activity.getWindow().clearFlags(flag);
        }
    }
}
