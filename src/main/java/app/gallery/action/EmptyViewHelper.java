/*
 * Static helpers for gallery screens: a group's name in an empty-state view, click debouncing,
 * keyboard hiding, a themed progress drawable and a screen's layout root. Only isFastClick keeps
 * state, in lastClickTime; the other methods are independent and can be called in any order.
 */
package app.gallery.action;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.prisario.gallery.entity.GroupEntity;

import app.DisplayUtil;
import theme.ConfigHolder;
import util.KeyboardUtil;

public class EmptyViewHelper {
    /**
     * Time of the last accepted click, shared by every caller of isFastClick; 0 means no click was
     * accepted yet.
     */
    private static long lastClickTime;

    /**
     * Shows the group's name in the empty-state view (the view itself or its first text).
     */
    public static void bindEmptyView(View view, GroupEntity group) {
        TextView text = findText(view);
        if (text != null) {
            text.setText(group.getBucketName());
        }
    }

    /**
     * True for a click within 500 ms of the last accepted one, which is then ignored.
     */
    public static boolean isFastClick() {
        long now = SystemClock.elapsedRealtime();
        // Example: with a click accepted at 10000, a click at 10300 is rejected without moving the
        // time, so rapid taps can't stretch the window; one at 10600 is accepted.
        if (lastClickTime != 0 && now - lastClickTime < 500) {
            return true;
        }
        lastClickTime = now;
        return false;
    }

    public static void hideKeyboard(Activity activity) {
        // Without a focused view the window's decor view is passed instead, so KeyboardUtil always
        // gets a view to work from.
        View focus = activity.getCurrentFocus();
        KeyboardUtil.hideKeyboard(focus != null ? focus : activity.getWindow().getDecorView(), activity);
    }

    /**
     * A horizontal progress bar in the theme's accent colour.
     */
    public static Drawable getProgressDrawable(Context context) {
        float radius = DisplayUtil.dpToPx(context, 2);
        GradientDrawable track = new GradientDrawable();
        track.setColor(0x33888888);
        track.setCornerRadius(radius);
        GradientDrawable bar = new GradientDrawable();
        bar.setColor(ConfigHolder.getInstance().getTheme().getAccentColor());
        bar.setCornerRadius(radius);
        LayerDrawable drawable = new LayerDrawable(new Drawable[]{track, new ClipDrawable(bar, Gravity.START, ClipDrawable.HORIZONTAL)});
        // The ids let a ProgressBar find the track and the bar; the ClipDrawable reveals the
        // accent bar from the start edge as its level grows.
        drawable.setId(0, android.R.id.background);
        drawable.setId(1, android.R.id.progress);
        return drawable;
    }

    /**
     * The root of the screen's own layout, which ThemeApplier colours.
     */
    public static View getStyleTarget(Activity activity) {
        ViewGroup content = activity.findViewById(android.R.id.content);
        // Before any layout has been set, the content frame itself is returned.
        return content.getChildCount() > 0 ? content.getChildAt(0) : content;
    }

    /**
     * Depth-first in child order: the view itself if it is a TextView, else the first TextView
     * found below it, or null when there is none.
     */
    private static TextView findText(View view) {
        if (view instanceof TextView) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                TextView text = findText(group.getChildAt(i));
                if (text != null) {
                    return text;
                }
            }
        }
        return null;
    }
}
