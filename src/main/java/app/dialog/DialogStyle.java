/*
 * Holds look-and-feel values and helpers shared by the dialogs. The public static colour, gravity
 * and text-size fields can be read or reassigned by any caller. The static methods build
 * backgrounds, size a dialog and open the privacy screen. Each helper reaches resources through
 * App.getInstance().getCurrentContext(), so its result depends on whichever context App reports at
 * that moment.
 */
package app.dialog;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;

import app.App;
import app.DisplayUtils;
import app.resources.DimenIds;
import app.resources.ResourceIds;

import com.prisario.gallery.activity.MainActivity;
import com.prisario.gallery.base.BaseActivity;

import drawable.DrawableHelper;

public abstract class DialogStyle {
    public static int primaryColor = ResourceIds.dialogPrimary;
    public static int accentColor = ResourceIds.dialogAccent;
    public static int buttonColor = ResourceIds.dialogButton;
    public static int buttonTextColor = ResourceIds.dialogButtonText;
    public static int contentGravity = Gravity.CENTER;
    public static int backgroundColor = Color.WHITE;
    public static int shadowColor = 0xFF242527;
    public static float textSize = 24;
    /**
     * These copy the values of primaryColor and accentColor when the class loads; reassigning
     * those fields later does not change these two.
     */
    public static int title_color = primaryColor;
    public static int subtitle_color = accentColor;
    public static int gravity = Gravity.CENTER;

    /**
     * darkMode picks the dark or the light background resource; DisplayModeDialog uses this as its
     * whole dialog background.
     */
    public static Drawable getButtonBackground(boolean darkMode) {
        if (darkMode) {
            return DrawableHelper.getDrawable(App.getInstance().getCurrentContext().getApplicationContext(), ResourceIds.dialogBackgroundDark);
        } else {
            return DrawableHelper.getDrawable(App.getInstance().getCurrentContext().getApplicationContext(), ResourceIds.dialogBackgroundLight);
        }
    }

    /**
     * A rounded solid background of the given colour, with the dialogs' corner radius.
     */
    public static Drawable createBackground(int color) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(color);
        // getDimension returns the radius already converted to pixels.
        drawable.setCornerRadius(App.getInstance().getCurrentContext().getResources().getDimension(DimenIds.dialog_corner_radius));
        return drawable;
    }

    public static int getDialogWidth() {
        // Eighty percent of the screen width, truncated toward zero; for example, a 1080 px screen
        // gives 864.
        return (int) (DisplayUtils.getScreenWidth(App.getInstance().getCurrentContext().getApplicationContext()) * 0.8f);
    }

    /**
     * Starts MainActivity with the action "open_privacy"; any exception is caught and printed, so
     * the caller gets no sign that the launch failed.
     */
    public static void openPrivacyPolicy(BaseActivity activity) {
        try {
            Intent intent = new Intent(activity, MainActivity.class);
            intent.setAction("open_privacy");
            activity.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
