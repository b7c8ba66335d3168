/*
 * Holds Params, a plain bag of colours, backgrounds, a corner radius, flags and a message for one
 * dialog; CommonDialog itself is never instantiated.
 */
package app.commondialog;

import android.app.Activity;
import android.graphics.drawable.Drawable;

/**
 * Look and behaviour of the app's system-style dialogs (permission rationale, settings link):
 * the dialogs that take a Params draw themselves with these values.
 */
public final class CommonDialog {

    /**
     * The private constructor keeps the class a namespace for Params.
     */
    private CommonDialog() {
    }

    public static class Params {
        public int backgroundColor;
        public int titleColor;
        public int positiveTextColor;
        public int negativeTextColor;
        public int neutralTextColor;
        public int messageColor;
        /**
         * cancelable and autoDismiss start true; the colours start at 0, the drawables and message
         * at null, until the caller sets them.
         */
        public boolean cancelable = true;
        public boolean autoDismiss = true;
        public float cornerRadius;
        public Drawable positiveBackground;
        public Drawable negativeBackground;
        public Drawable neutralBackground;
        /**
         * Null keeps the dialog's own message.
         */
        public String message;

        /**
         * Fresh params for a dialog shown over the activity; the caller fills in the rest.
         */
        public static Params create(Activity activity) {
            // Returns a new instance on every call, so params are never shared between dialogs.
            return new Params();
        }
    }
}
