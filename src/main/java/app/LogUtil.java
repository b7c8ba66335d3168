/*
 * Writes debug-level messages to the Android log under the given tag.
 */
package app;

import android.util.Log;

public class LogUtil {
    /** Extra logging of failures; off in the shipped app. */
    public static boolean DEBUG = false;

    public static void log(String tag, String message) {
        Log.d(tag, message);
    }
}
