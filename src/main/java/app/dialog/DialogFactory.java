/*
 * Builds a CommonDialog.Params preset from the theme currently held by ConfigHolder. Dialogs made
 * from it share the dialog, title, message and button colors, the corner radius and the button
 * backgrounds. The caller receives the filled params object and can change any field before using
 * it.
 */
package app.dialog;

import android.app.Activity;

import app.commondialog.CommonDialog;
import app.resources.DimenIds;
import app.resources.ResourceIds;

import drawable.DrawableHelper;

import theme.ConfigHolder;
import theme.ThemeBase;

public abstract class DialogFactory {
    public static CommonDialog.Params buildStyledDialog(Activity activity) {
        ThemeBase themeBase = ConfigHolder.getInstance().getTheme();
        CommonDialog.Params builder = CommonDialog.Params.create(activity);
        builder.backgroundColor = themeBase.getDialogColor();
        builder.titleColor = themeBase.getTitleColor();
        // The preset is non-cancelable and auto-dismissing, so callers that need other behavior
        // must overwrite these two fields.
        builder.cancelable = false;
        builder.cornerRadius = activity.getResources().getDimension(DimenIds.dialog_corner_radius);
        builder.autoDismiss = true;
        // One theme color is read once and shared by all three buttons.
        int buttonTextColor = themeBase.getButtonTextColor();
        builder.positiveTextColor = buttonTextColor;
        builder.negativeTextColor = buttonTextColor;
        builder.neutralTextColor = buttonTextColor;
        builder.messageColor = themeBase.getMessageColor();
        // The same background resource is fetched separately for each of the three buttons.
        builder.positiveBackground = DrawableHelper.getDrawable(activity, ResourceIds.dialog_button_background);
        builder.negativeBackground = DrawableHelper.getDrawable(activity, ResourceIds.dialog_button_background);
        builder.neutralBackground = DrawableHelper.getDrawable(activity, ResourceIds.dialog_button_background);
        return builder;
    }
}
