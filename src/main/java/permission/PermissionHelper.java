/*
 * Checks and requests Android 11's all-files access, which no runtime permission dialog can grant.
 * The check names the primary storage volume explicitly. The request only sends the user to
 * Settings; the caller checks again when its activity gets the result back.
 */
package permission;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;

/**
 * All-files access (Android 11+), granted by the user on the system Settings screen.
 */
public class PermissionHelper {

    /**
     * Always true below Android 11, where the storage permissions cover all files.
     */
    public static boolean hasManageStoragePermission() {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.R
                || Environment.isExternalStorageManager(Environment.getExternalStorageDirectory());
    }

    /**
     * Opens the app's all-files access page; the result comes back to the activity with the code.
     */
    public static void requestManageStoragePermission(Activity activity, int requestCode) {
        Intent intent = new Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION,
                Uri.parse("package:" + activity.getPackageName()));
        try {
            activity.startActivityForResult(intent, requestCode);
        } catch (Exception e) {
            // No such settings page (before Android 11).
            e.printStackTrace();
        }
    }
}
