/*
 * Helpers for the package manager and for intents: checks whether a package is installed, opens a
 * link in whatever app handles it and builds a store link for a package.
 */
package app;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

public class PackageUtil {

    public static boolean isInstalled(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Opens the link in whatever app handles it; false when none does.
     */
    public static boolean openLink(Context context, String link) {
        try {
            // NEW_TASK lets a non-activity context such as the application start it; any
            // exception, such as no app handling the link, gives false.
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(link)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    public static String getMarketLink(String packageName) {
        // A market-scheme link, meant to be opened through openLink.
        return "market://details?id=" + packageName;
    }
}
