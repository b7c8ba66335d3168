/*
 * Wraps the platform permission flow in three steps. hasPermissions checks. request asks, showing
 * a themed rationale dialog first when the system says one is due and the request carries dialog
 * params. onRequestPermissionsResult, which the activity calls with the system's answer, sorts the
 * denials into ordinary and permanent ones. The outcome reaches the caller through
 * PermissionCallback; the dialog's cancel path reports only when the activity itself implements
 * it.
 */
package permissions;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.widget.Button;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.prisario.gallery.R;

import java.util.ArrayList;
import java.util.List;

import app.commondialog.CommonDialog;

/**
 * Runtime permissions through the system's permission dialog, with a rationale dialog first when
 * the user has already said no once.
 */
public class PermissionUtils {

    /**
     * Told when a request ends, with the permissions that were not granted (none when all were).
     */
    public interface PermissionCallback {
        void onPermissionsDenied(int requestCode, List permissions);

        /** Denied with "don't ask again": only the app's system settings can grant them now. */
        void onPermissionsPermanentlyDenied(int requestCode, List permissions);
    }

    /**
     * True for an empty array; stops at the first permission not granted.
     */
    public static boolean hasPermissions(Context context, String[] permissions) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * Declining the rationale counts as a denial.
     */
    public static void request(PermissionRequest request) {
        Activity activity = request.activity;
        boolean explain = false;
        for (String permission : request.permissions) {
            // One permission needing a rationale is enough to show the dialog for the whole set.
            explain |= ActivityCompat.shouldShowRequestPermissionRationale(activity, permission);
        }
        // Without params there is nothing to draw the dialog with, so the system dialog opens
        // straight away.
        if (!explain || request.dialogParams == null) {
            ActivityCompat.requestPermissions(activity, request.permissions, request.requestCode);
            return;
        }
        // Accept starts the system request; cancel reports every requested permission as denied,
        // and nothing hears of it when the activity is not a callback.
        createDialog(activity, request.dialogParams, R.string.permission_rationale, android.R.string.ok,
                (dialog, which) -> ActivityCompat.requestPermissions(activity, request.permissions, request.requestCode),
                (dialog, which) -> {
                    if (activity instanceof PermissionCallback) {
                        List<String> denied = new ArrayList<>();
                        for (String permission : request.permissions) {
                            denied.add(permission);
                        }
                        ((PermissionCallback) activity).onPermissionsDenied(request.requestCode, denied);
                    }
                }).show();
    }

    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults, PermissionCallback callback) {
        List<String> denied = new ArrayList<>();
        boolean permanently = false;
        // grantResults is empty when the system cancelled the request, which gives an empty denied
        // list.
        for (int i = 0; i < grantResults.length; i++) {
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                denied.add(permissions[i]);
                // A denial for which the system no longer wants a rationale was refused with don't
                // ask again, and one such permission marks the whole result permanent. The check
                // needs an activity, so a callback that is not one never gets a permanent denial.
                permanently |= callback instanceof Activity
                        && !ActivityCompat.shouldShowRequestPermissionRationale((Activity) callback, permissions[i]);
            }
        }
        // With nothing denied the callback still hears of the request's end, with an empty list:
        // it checks what is granted now (a granted camera request opens the camera there).
        if (permanently) {
            callback.onPermissionsPermanentlyDenied(requestCode, denied);
        } else {
            callback.onPermissionsDenied(requestCode, denied);
        }
    }

    /**
     * A message dialog drawn with the params (the message falls back to defaultMessage), with an
     * accept button and a cancel button.
     */
    public static AlertDialog createDialog(Activity activity, CommonDialog.Params params, int defaultMessage, int positiveText,
                                           DialogInterface.OnClickListener onPositive, DialogInterface.OnClickListener onNegative) {
        // Message, cancellable flag and buttons are set at build time; the colours wait until the
        // window and its views exist.
        AlertDialog dialog = new AlertDialog.Builder(activity)
                .setMessage(params.message != null ? params.message : activity.getString(defaultMessage))
                .setPositiveButton(positiveText, onPositive)
                .setNegativeButton(android.R.string.cancel, onNegative)
                .setCancelable(params.cancelable)
                .create();
        // Runs at show time because the message view and buttons exist only then; getButton
        // returns null before.
        dialog.setOnShowListener(shown -> {
            // 0 means no colour was given, so the window keeps its default background.
            if (params.backgroundColor != 0) {
                GradientDrawable background = new GradientDrawable();
                background.setColor(params.backgroundColor);
                background.setCornerRadius(params.cornerRadius);
                dialog.getWindow().setBackgroundDrawable(background);
            }
            TextView message = dialog.findViewById(android.R.id.message);
            // A zero colour keeps the default text colour.
            if (message != null && params.messageColor != 0) {
                message.setTextColor(params.messageColor);
            }
            styleButton(dialog.getButton(DialogInterface.BUTTON_POSITIVE), params.positiveTextColor, params.positiveBackground);
            styleButton(dialog.getButton(DialogInterface.BUTTON_NEGATIVE), params.negativeTextColor, params.negativeBackground);
        });
        return dialog;
    }

    /**
     * The text colour is meant for the button background, so both change or neither.
     */
    private static void styleButton(Button button, int textColor, Drawable background) {
        // A missing button, a zero colour or no background leaves the button in its default look.
        if (button != null && textColor != 0 && background != null) {
            button.setTextColor(textColor);
            button.setBackground(background);
        }
    }
}
