/*
 * Status bar helpers: an insets listener that keeps a view sized or padded to the status bar, and
 * setters for the bar colour and icon style.
 */
package app;

import android.app.Activity;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.graphics.ColorUtils;
import androidx.core.view.ViewCompat;

public class StatusBarUtil {

    /**
     * Gives the view the height (fixed-size views) or top padding of the status bar whenever the
     * window draws behind it; the inset is 0 otherwise.
     */
    public static void applyStatusBarPadding(View view) {
        // The listener runs on every insets dispatch, so the view follows changes such as rotation
        // or the window leaving full screen.
        ViewCompat.setOnApplyWindowInsetsListener(view, (v, insets) -> {
            int top = insets.getSystemWindowInsetTop();
            ViewGroup.LayoutParams params = v.getLayoutParams();
            // A fixed height (0 or more; MATCH_PARENT and WRAP_CONTENT are negative) is replaced
            // by the inset, making the view a spacer; any other view gets top padding and keeps
            // its other padding.
            if (params != null && params.height >= 0) {
                params.height = top;
                v.setLayoutParams(params);
            } else {
                v.setPadding(v.getPaddingLeft(), top, v.getPaddingRight(), v.getPaddingBottom());
            }
            // The insets are returned unconsumed, so dispatch goes on past this view.
            return insets;
        });
        // Asks for a new dispatch so the listener runs even if insets were already applied.
        ViewCompat.requestApplyInsets(view);
    }

    /**
     * style is the theme's status bar colour; the icons turn dark on a light colour.
     */
    public static void applyStatusBarStyle(Activity activity, int style) {
        // Luminance above 0.5 counts as light: white (1.0) gets dark icons and black (0) light
        // ones.
        setStatusBarColor(activity, ColorUtils.calculateLuminance(style) > 0.5, style);
    }

    public static void setLightStatusBar(Activity activity, boolean light) {
        // The light-icon flag exists only from API 23; older versions keep the default icons.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            View decorView = activity.getWindow().getDecorView();
            int flags = decorView.getSystemUiVisibility();
            // Only this one flag changes; the other system UI flags are kept.
            if (light) {
                flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            } else {
                flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            }
            decorView.setSystemUiVisibility(flags);
        }
    }

    public static void setStatusBarColor(Activity activity, boolean light, int color) {
        activity.getWindow().setStatusBarColor(color);
        setLightStatusBar(activity, light);
    }
}
