/*
 * Loads the stored settings into AlbumCategory while App isn't marked initialized; after that,
 * further calls skip the reload.
 */
package app;

import android.app.Activity;

import app.gallery.action.AlbumCategory;

/**
 * App start-up work that runs before the first screen is built.
 */
public class AppUtil {

    /**
     * Until the first screen is up (App.isInitialized), loads the app-wide settings state.
     */
    public static void init(Activity activity) {
        if (!App.getInstance().isInitialized()) {
            AlbumCategory.init();
        }
    }
}
