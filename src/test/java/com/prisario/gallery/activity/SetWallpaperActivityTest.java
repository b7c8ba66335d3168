/*
 * Checks that each of the three wallpaper entry points opens SetWallpaperActivity with the
 * matching apply label and hands the cropped bitmap to WallpaperManager with the matching screen
 * flags. A Robolectric shadow replaces WallpaperManager.setBitmap and appends "flags widthxheight"
 * strings to a static list. The test clears that list first, because static state outlives a
 * single test. Native graphics mode is needed so real bitmaps are decoded and cropped.
 */
package com.prisario.gallery.activity;

import static org.junit.Assert.*;

import android.app.WallpaperManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.widget.TextView;

import com.prisario.gallery.R;
import com.prisario.gallery.entity.ImageEntity;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import data.AlbumDataManager;

/** Job 79: setting a picture as wallpaper, as the wallpaper menu's three entries open the crop screen. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = SetWallpaperActivityTest.RecordingWallpaperManager.class)
public class SetWallpaperActivityTest extends MainScreenCase {

    /** The wallpaper service's part: records which screens got a bitmap of what size. */
    @Implements(WallpaperManager.class)
    public static class RecordingWallpaperManager {
        /**
         * Static and shared across every test in the same JVM, so each test clears it before use.
         */
        static final List<String> calls = new ArrayList<>();

        @Implementation
        protected int setBitmap(Bitmap bitmap, Rect visibleCropHint, boolean allowBackup, int which) {
            // The flags are recorded as a number: FLAG_SYSTEM, FLAG_LOCK or both ORed together,
            // which is what the final assertion compares against.
            calls.add(which + " " + bitmap.getWidth() + "x" + bitmap.getHeight());
            // Returns a positive id, as a successful call would, so the screen goes on to its
            // success toast.
            return 1;
        }
    }

    /**
     * Lets the three static openers of SetWallpaperActivity sit in one array as method references.
     */
    private interface Starter {
        void open(MainActivity activity, ImageEntity image);
    }

    @Test
    public void cropIsSetOnTheChosenScreens() {
        RecordingWallpaperManager.calls.clear();
        picture("DCIM/Camera/sea.jpg", Color.BLUE);
        tab(0);
        ImageEntity image = AlbumDataManager.getInstance().getAllImages().get(0);
        // The order of starters matches labels and the expected calls: home, lock, then both.
        Starter[] starters = {SetWallpaperActivity::openHomeScreen, SetWallpaperActivity::openLockScreen, SetWallpaperActivity::openBothScreens};
        int[] labels = {R.string.set_home_screen, R.string.set_lock_screen, R.string.set_home_and_lock_screen};
        for (int i = 0; i < starters.length; i++) {
            starters[i].open(main, image);
            SetWallpaperActivity screen = launch(SetWallpaperActivity.class, started(main, SetWallpaperActivity.class));
            // The apply button appears only once the crop screen has loaded the picture
            // asynchronously, so the label is checked after that.
            waitFor(() -> screen.findViewById(R.id.wallpaper_apply).isShown());
            assertEquals(screen.getString(labels[i]), ((TextView) screen.findViewById(R.id.wallpaper_apply_text)).getText().toString());
            tap(screen.findViewById(R.id.wallpaper_apply));
            // Applying sets the wallpaper and finishes the screen; the success toast is checked
            // once it is finishing.
            waitFor(screen::isFinishing);
            assertEquals(screen.getString(R.string.operation_succeed), ShadowToast.getTextOfLatestToast());
        }
        // The part of the 64x48 picture that covers the portrait screen.
        assertEquals(Arrays.asList(WallpaperManager.FLAG_SYSTEM + " 32x48", WallpaperManager.FLAG_LOCK + " 32x48",
                (WallpaperManager.FLAG_LOCK | WallpaperManager.FLAG_SYSTEM) + " 32x48"), RecordingWallpaperManager.calls);
    }
}
