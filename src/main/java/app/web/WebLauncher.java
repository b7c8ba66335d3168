/*
 * Opens a web address by handing the activity and the address to PackageUtil.openLink.
 */
package app.web;

import android.app.Activity;

import app.PackageUtil;

public class WebLauncher {

    /**
     * Opens the page in the browser.
     */
    public static void open(Activity activity, String url) {
        PackageUtil.openLink(activity, url);
    }
}
