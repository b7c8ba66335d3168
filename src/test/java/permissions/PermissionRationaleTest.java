package permissions;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.AppOpsManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;

import com.prisario.gallery.GalleryTestCase;
import com.prisario.gallery.R;
import com.prisario.gallery.activity.MainActivity;
import com.prisario.gallery.base.BaseActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

/** The first screen asks for the media permissions, explaining why first when the user said no before. */
public class PermissionRationaleTest extends GalleryTestCase {

    @Before
    public void deniedOnceBefore() {
        String[] media = {Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.ACCESS_MEDIA_LOCATION};
        shadowOf(app).denyPermissions(media);
        for (String permission : media) {
            shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(permission, true);
        }
        allFilesAccess(AppOpsManager.MODE_IGNORED);
    }

    private static AlertDialog rationale(MainActivity activity) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.permission_rationale), shadowOf(dialog).getMessage().toString());
        return dialog;
    }

    @Test
    public void acceptingTheRationaleAsksTheSystem() {
        MainActivity activity = launch(MainActivity.class);
        rationale(activity).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();

        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(2000, request.requestCode);
        assertArrayEquals(BaseActivity.getMediaPermissions(), request.requestedPermissions);
    }

    @Test
    public void decliningTheRationaleLeadsToTheAppSettings() {
        MainActivity activity = launch(MainActivity.class);
        rationale(activity).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        AlertDialog settings = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.permission_settings_message), shadowOf(settings).getMessage().toString());
        settings.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();

        Intent started = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, started.getAction());
        assertEquals("package:" + app.getPackageName(), started.getDataString());
    }
}
