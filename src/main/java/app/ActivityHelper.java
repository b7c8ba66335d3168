/*
 * Asks for a window without a title bar, which must happen before the content view is set.
 */
package app;

import android.app.Activity;
import android.view.Window;

/**
 * Window set-up of a full-screen activity; runs before its window is built.
 */
public class ActivityHelper {

    public static void init(Activity activity) {
        activity.requestWindowFeature(Window.FEATURE_NO_TITLE);
    }
}
