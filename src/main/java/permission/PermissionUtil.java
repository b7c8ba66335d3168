/*
 * Asks the launcher through the compat library whether it can pin a shortcut, so callers can hide
 * the option otherwise.
 */
package permission;

import android.content.Context;

import androidx.core.content.pm.ShortcutManagerCompat;

/**
 * Whether the launcher takes pinned shortcuts (album shortcuts on the home screen).
 */
public class PermissionUtil {

    public static boolean isSupported(Context context) {
        return ShortcutManagerCompat.isRequestPinShortcutSupported(context);
    }
}
