package com.prisario.gallery.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.AppOpsManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.provider.Settings;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.prisario.gallery.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import theme.ConfigHolder;

/** What the main screen does as the app's host: permissions, camera, theme and results (jobs 83, 84, 88). */
public class MainHostTest extends MainScreenCase {

    /** Job 83: the first screen asks for the media; refused for good, the settings dialog leads to the app's page. */
    @Test
    public void mediaPermission() {
        shadowOf(app).denyPermissions(Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.ACCESS_MEDIA_LOCATION);
        allFilesAccess(AppOpsManager.MODE_ERRORED);
        tab(0);
        ShadowActivity.PermissionsRequest request = shadowOf(main).getLastRequestedPermission();
        assertEquals(2000, request.requestCode);
        shadowOf(main).getNextStartedActivityForResult();
        int[] refused = new int[request.requestedPermissions.length];
        java.util.Arrays.fill(refused, PackageManager.PERMISSION_DENIED);
        main.onRequestPermissionsResult(2000, request.requestedPermissions, refused);
        idle();
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        Intent settings = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
    }

    /** Job 84: camera allowed on asking, the camera app opens; its photo shows on return. */
    @Test
    public void camera() {
        picture("DCIM/Camera/a.jpg", Color.RED);
        RecyclerView grid = find(tab(0), RecyclerView.class);
        overflow("Camera");
        assertEquals(1999, shadowOf(main).getLastRequestedPermission().requestCode);
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        main.onRequestPermissionsResult(1999, new String[]{Manifest.permission.CAMERA}, new int[]{PackageManager.PERMISSION_GRANTED});
        Intent camera = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals("android.media.action.STILL_IMAGE_CAMERA", camera.getAction());
        picture("DCIM/Camera/b.jpg", Color.BLUE);
        shadowOf(main).receiveResult(camera, Activity.RESULT_OK, null);
        waitFor(() -> text(cell(grid, "Camera"), "2") != null);
    }

    /** Job 88: the bars follow the theme; the tab titles show on the bar; a result of another screen reloads the albums. */
    @Test
    public void themeBarsAndResults() {
        picture("DCIM/Camera/a.jpg", Color.RED);
        RecyclerView grid = find(tab(0), RecyclerView.class);
        ConfigHolder.getInstance().setTheme(ConfigHolder.getInstance().getThemeFactory().getNightTheme());
        assertEquals(0xFF121212, main.getWindow().getNavigationBarColor());
        LinearLayout tabs = (LinearLayout) ((android.view.ViewGroup) main.findViewById(R.id.main_tabs)).getChildAt(0);
        assertEquals(Color.WHITE, ((TextView) tabs.getChildAt(0)).getCurrentTextColor());
        picture("Pictures/Edited/e.jpg", Color.GREEN);
        shadowOf(main).callOnActivityResult(4, Activity.RESULT_OK, null);
        waitFor(() -> text(grid, "Edited") != null);
    }
}
