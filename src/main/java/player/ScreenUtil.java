/*
 * Switches one activity between sensor-driven and locked orientation through its requested
 * orientation; SCREEN_ORIENTATION_LOCKED needs Android 4.3 or later.
 */
package player;

import android.app.Activity;
import android.content.pm.ActivityInfo;

public class ScreenUtil {
    /**
     * Off locks the screen in its current orientation; on lets the sensor and the user turn it.
     */
    public static void setAutoRotate(Activity activity, boolean enabled) {
        activity.setRequestedOrientation(enabled ? ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED : ActivityInfo.SCREEN_ORIENTATION_LOCKED);
    }
}
