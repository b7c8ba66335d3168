/*
 * Detects the device maker from Build.MANUFACTURER, ignoring case.
 */
package app;

import android.os.Build;

public class RomUtils {

    /**
     * True on Xiaomi's MIUI.
     */
    public static boolean isMiui() {
        return "Xiaomi".equalsIgnoreCase(Build.MANUFACTURER);
    }
}
