/*
 * Checks what the main screen does as host: asking for media and camera permissions, sending the
 * user to the app's settings page when refused, and reloading the albums after a returned result.
 * Each test fixes the permission state on the shadow application before the main screen first
 * shows. It then feeds permission results or activity results straight into main and waits for
 * dialogs, started intents or the album grid to change.
 */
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

import androidx.recyclerview.widget.RecyclerView;

import com.prisario.gallery.R;
import com.prisario.gallery.base.BaseActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Arrays;

/** What the main screen does as the app's host: permissions, camera and results (jobs 83, 84, 88). */
public class MainHostTest extends MainScreenCase {

    /** The media permissions not given, nor all-files access; with the rationale due if the user said no before. */
    private void mediaDenied(boolean saidNoBefore) {
        // All five media permissions are denied together, so whichever of them the screen asks for
        // is refused.
        String[] media = {Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.ACCESS_MEDIA_LOCATION};
        shadowOf(app).denyPermissions(media);
        for (String permission : media) {
            // Every permission gets the same rationale flag.
            shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(permission, saidNoBefore);
        }
        // All-files access is switched off too, so that route cannot grant the media either.
        allFilesAccess(AppOpsManager.MODE_ERRORED);
    }

    /** Job 83: the first screen asks for the media; refused for good, the settings dialog leads to the app's page. */
    @Test
    public void mediaPermission() {
        mediaDenied(false);
        tab(0);
        // The test expects request code 2000 for the media request.
        ShadowActivity.PermissionsRequest request = shadowOf(main).getLastRequestedPermission();
        assertEquals(2000, request.requestCode);
        // Drains any activity started for a result so far, so the later read returns the one the
        // settings dialog starts.
        shadowOf(main).getNextStartedActivityForResult();
        // Every requested permission is answered as denied, with an array as long as the request.
        int[] refused = new int[request.requestedPermissions.length];
        Arrays.fill(refused, PackageManager.PERMISSION_DENIED);
        main.onRequestPermissionsResult(2000, request.requestedPermissions, refused);
        idle();
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // The dialog's positive button opens the app details settings page.
        Intent settings = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
    }

    /** Job 83: granted in the system's dialog on first start, the albums tab lists the media. */
    @Test
    public void mediaPermissionGranted() {
        picture("DCIM/Camera/a.jpg", Color.RED);
        mediaDenied(false);
        RecyclerView grid = find(tab(0), RecyclerView.class);
        // Before the grant, the Camera album is not listed.
        assertNull(text(grid, "Camera"));
        ShadowActivity.PermissionsRequest request = shadowOf(main).getLastRequestedPermission();
        // The grant is made on the shadow application before the result is delivered, so the
        // reload finds the permissions held.
        shadowOf(app).grantPermissions(request.requestedPermissions);
        int[] granted = new int[request.requestedPermissions.length];
        Arrays.fill(granted, PackageManager.PERMISSION_GRANTED);
        main.onRequestPermissionsResult(2000, request.requestedPermissions, granted);
        waitFor(() -> text(grid, "Camera") != null);
    }

    /** Job 83: said no before, the first screen explains first: accepted, it asks the system; declined, the settings dialog. */
    @Test
    public void mediaPermissionRationale() {
        // With the rationale due, each new MainActivity shows the rationale dialog before it asks
        // the system.
        mediaDenied(true);
        MainActivity accepting = launch(MainActivity.class);
        rationale().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        ShadowActivity.PermissionsRequest request = shadowOf(accepting).getLastRequestedPermission();
        assertEquals(2000, request.requestCode);
        // Accepting asks the system with code 2000 for exactly the list from
        // BaseActivity.getMediaPermissions().
        assertArrayEquals(BaseActivity.getMediaPermissions(), request.requestedPermissions);

        // A second screen is launched so that its own rationale dialog becomes the latest one.
        launch(MainActivity.class);
        // Declining leads to the dialog that shows permission_settings_message.
        rationale().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertEquals(app.getString(R.string.permission_settings_message),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    private AlertDialog rationale() {
        // The latest dialog must carry permission_rationale; otherwise the test fails before any
        // button is tapped.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app.getString(R.string.permission_rationale), shadowOf(dialog).getMessage().toString());
        return dialog;
    }

    /** Job 84: camera allowed on asking, the camera app opens; its photo shows on return. */
    @Test
    public void camera() {
        picture("DCIM/Camera/a.jpg", Color.RED);
        RecyclerView grid = find(tab(0), RecyclerView.class);
        // The overflow item titled Camera asks for the camera permission, and the test expects
        // request code 1999.
        overflow("Camera");
        assertEquals(1999, shadowOf(main).getLastRequestedPermission().requestCode);
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        main.onRequestPermissionsResult(1999, new String[]{Manifest.permission.CAMERA}, new int[]{PackageManager.PERMISSION_GRANTED});
        // Once the permission is granted, the camera app is started for a result with the
        // still-image camera action.
        Intent camera = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals("android.media.action.STILL_IMAGE_CAMERA", camera.getAction());
        // A new picture is written before the result comes back, so the reloaded Camera cell shows
        // a count of 2.
        picture("DCIM/Camera/b.jpg", Color.BLUE);
        shadowOf(main).receiveResult(camera, Activity.RESULT_OK, null);
        waitFor(() -> text(cell(grid, "Camera"), "2") != null);
    }

    /** Job 88 (the theme: SettingDialogsTest): a result of another screen reloads the albums. */
    @Test
    public void resultReloadsTheAlbums() {
        picture("DCIM/Camera/a.jpg", Color.RED);
        RecyclerView grid = find(tab(0), RecyclerView.class);
        picture("Pictures/Edited/e.jpg", Color.GREEN);
        // A result with request code 4 and RESULT_OK makes the albums reload, so the Edited
        // folder, written after the first load, appears.
        shadowOf(main).callOnActivityResult(4, Activity.RESULT_OK, null);
        waitFor(() -> text(grid, "Edited") != null);
    }
}
