/*
 * Passes a message to ToastUtil and drops it silently when the activity is null, so callers need
 * no null check.
 */
package message;

import android.app.Activity;

import app.ToastUtil;

public class MessageHelper {

    /**
     * Shows a short message over the activity; nothing when there is none.
     */
    public static void show(Activity activity, String message) {
        if (activity != null) {
            ToastUtil.show(activity, message);
        }
    }
}
