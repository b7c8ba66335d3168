/*
 * Shows short or long toasts from text or a string resource, always building them with the
 * application context so a toast doesn't hold the caller's activity.
 */
package app;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * Toasts; safe to call from any thread (shown on the main thread).
 */
public class ToastUtil {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public static void show(Context context, int resId) {
        // The resource is resolved with the caller's context on the calling thread.
        show(context, context.getString(resId));
    }

    public static void show(Context context, String text) {
        post(context, text, Toast.LENGTH_SHORT);
    }

    public static void showLong(Context context, int resId) {
        post(context, context.getString(resId), Toast.LENGTH_LONG);
    }

    private static void post(Context context, String text, int duration) {
        Context appContext = context.getApplicationContext();
        Runnable toast = () -> Toast.makeText(appContext, text, duration).show();
        // On the main thread the toast is shown at once; from any other thread it is posted to the
        // main looper, where toasts must be made.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            toast.run();
        } else {
            MAIN.post(toast);
        }
    }
}
