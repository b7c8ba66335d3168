/*
 * Tests that each ImageActions hand-off starts the expected intent or result. View and share go
 * through a chooser whose inner intent carries a content URI; the pick result carries the
 * media-store URI and finishes the host. Printing asks for a job named after the file, and the
 * slideshow entry opens a store page until a launcher activity exists for that package. The Config
 * annotation swaps PrintManager for the recording class.
 */
package app.gallery.action;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintJob;
import android.print.PrintManager;
import android.provider.MediaStore;

import com.prisario.gallery.GalleryTestCase;
import com.prisario.gallery.activity.SecuritySettingActivity;
import com.prisario.gallery.base.BaseActivity;
import com.prisario.gallery.entity.ImageEntity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The ImageActions entries that hand the item over to another app or the system (GAPS jobs 90-94):
 * the intent started, the result returned, the print job asked for.
 */
@Config(shadows = ImageActionsHandOffTest.ShadowPrintManager.class)
public class ImageActionsHandOffTest extends GalleryTestCase {
    /**
     * Package id that the slideshow entry either launches or opens in the store.
     */
    private static final String SLIDESHOW_APP = "photo.video.maker.music.slideshow";
    private BaseActivity host;
    private ImageEntity picture;

    @Before
    public void setUp() {
        // A red JPEG written into the emulated storage together with its entity, made fresh for
        // each test; the host activity receives the started intents.
        picture = entity(picture("DCIM/Camera/a.jpg", Color.RED));
        host = launch(SecuritySettingActivity.class);
    }

    @Test
    public void openWithChooser() {
        ImageActions.viewImage(host, picture);
        Intent view = chosen();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("image/*", view.getType());
        assertEquals(shareUri(), view.getData());
        // The receiving app needs the read grant to open the content URI.
        assertTrue((view.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
    }

    @Test
    public void shareOne() {
        ImageActions.shareImage(host, picture);
        Intent send = chosen();
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/*", send.getType());
        assertEquals(shareUri(), send.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void returnPickedItem() {
        ImageActions.returnImageResult(host, picture);
        assertEquals(Activity.RESULT_OK, shadowOf(host).getResultCode());
        long id;
        // Looks the file's row up by its DATA path to learn the id that the result URI must end
        // with.
        try (Cursor row = app.getContentResolver().query(MediaStore.Files.getContentUri("external"), null,
                MediaStore.MediaColumns.DATA + "=?", new String[]{picture.getPath()}, null)) {
            row.moveToFirst();
            id = row.getLong(row.getColumnIndexOrThrow(MediaStore.MediaColumns._ID));
        }
        assertEquals("content://media/external/images/media/" + id, shadowOf(host).getResultIntent().getData().toString());
        assertTrue(host.isFinishing());
    }

    @Test
    public void printNamedAfterTheFile() {
        // The field is static, so it is cleared here to stop a job left over from another test
        // from satisfying the wait.
        ShadowPrintManager.jobName = null;
        ImageActions.printImageAsync(host, picture);
        // Printing runs asynchronously, so the test polls until the print call has happened.
        waitFor(() -> ShadowPrintManager.jobName != null);
        // "a.jpg" gives the job name "a", which is the file name without its extension.
        assertEquals("a", ShadowPrintManager.jobName);
    }

    @Test
    public void slideshowAppFromStoreOrLauncher() {
        // With no such activity installed, the entry falls back to a store link for the package.
        ImageActions.openSlideshowApp(host);
        Intent store = shadowOf(host).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals(Uri.parse("market://details?id=" + SLIDESHOW_APP), store.getData());

        ComponentName main = new ComponentName(SLIDESHOW_APP, SLIDESHOW_APP + ".Main");
        // Registering a MAIN/LAUNCHER activity for the package makes the same call start that
        // activity instead.
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(main);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(main, filter);
        ImageActions.openSlideshowApp(host);
        assertEquals(main, shadowOf(host).getNextStartedActivity().getComponent());
    }

    /** The intent inside the chooser the action started. */
    private Intent chosen() {
        // The chooser wraps the real intent in EXTRA_INTENT; getNextStartedActivity also removes
        // the chooser from the recorded queue.
        Intent chooser = shadowOf(host).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    private Uri shareUri() {
        return Uri.parse("content://com.prisario.gallery.fileprovider/external/DCIM/Camera/a.jpg");
    }

    /** The print service: records the job it is asked to print. */
    @Implements(PrintManager.class)
    public static class ShadowPrintManager {
        /**
         * volatile because print may run on a different thread from the one polling in
         * printNamedAfterTheFile.
         */
        static volatile String jobName;

        @Implementation
        protected PrintJob print(String printJobName, PrintDocumentAdapter documentAdapter, PrintAttributes attributes) {
            jobName = printJobName;
            return null;
        }
    }
}
