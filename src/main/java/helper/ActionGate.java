/*
 * runWhenReady runs the action synchronously on the calling thread. When the activity is finishing
 * or destroyed, the action is dropped, not queued or retried.
 */
package helper;

import com.prisario.gallery.base.BaseActivity;

/**
 * Guards the hand-over to another screen (editor, collage, video cutter).
 */
public class ActionGate {
    /**
     * Runs the action now, unless the activity is already going away.
     */
    public static void runWhenReady(BaseActivity activity, Runnable action) {
        // Both checks are needed: isFinishing turns true once finish() is called, while
        // isDestroyed turns true only after onDestroy.
        if (!activity.isFinishing() && !activity.isDestroyed()) {
            action.run();
        }
    }

    /**
     * Whether the collage screen was opened from the main screen; nothing reads it.
     */
    public static void setLaunchedFromMain(boolean fromMain) {
    }
}
