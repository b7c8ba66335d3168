/*
 * Tests the settings screen as the main screen's menu opens it. After the screen is created, the
 * test instance registers itself on the shared EventBus; onEvent records every event posted, count
 * tallies them by type, and @After unregisters. openSettings returns the ActivityController so
 * tests can drive pause, stop, destroy and recreate, because the screen posts its change events
 * when it is left. halves draws two-tone PNGs that give the similar-photo scan a group of near
 * twins and one outsider.
 */
package com.prisario.gallery.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AppOpsManager;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.provider.Settings;
import android.view.View;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.prisario.gallery.R;
import com.prisario.privacy.PrivacyPolicyActivity;

import org.junit.After;
import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import app.gallery.action.AlbumCategory;
import app.gallery.action.ImageActions;
import app.gallery.action.SettingsStore;
import bus.PermissionChangeEvent;
import bus.PrivacyTabHideEvent;
import bus.Subscribe;
import data.AlbumDataManager;
import event.DataChangeEvent;
import event.DataSetChangeEvent;
import event.EventBus;
import event.SdLogoChangeEvent;
import events.AppEventBus;
import helper.PrivacyLock;
import repository.ImageRepository;

/** Jobs 68, 71, 73-78: the settings screen as the main screen's menu opens it (SettingActivity.start). */
public class SettingActivityTest extends MainScreenCase {
    /**
     * Filled in posting order; JUnit builds a new test instance per method, so each test starts
     * with an empty list.
     */
    private final List<Object> events = new ArrayList<>();
    private SettingActivity settings;

    @Subscribe
    public void onEvent(Object event) {
        events.add(event);
    }

    @After
    public void stopListening() {
        // Keeps the singleton bus from delivering to this test instance after its test has ended.
        EventBus.getInstance().unregister(this);
    }

    /** Opens the settings from the main screen's menu; a test can end the returned controller (leaving the screen). */
    private ActivityController<SettingActivity> openSettings() {
        tab(0);
        overflow("Settings");
        // A controller instead of launch, so the test keeps hold of the screen's lifecycle.
        ActivityController<SettingActivity> controller = controller(SettingActivity.class, started(main, SettingActivity.class));
        settings = controller.get();
        // Registering after creation means events posted while the screen opens are not counted,
        // only those from toggles and from leaving.
        EventBus.getInstance().register(this);
        return controller;
    }

    private String text(int id) {
        return ((TextView) settings.findViewById(id)).getText().toString();
    }

    private static boolean shown(Activity activity, int id) {
        return activity.findViewById(id).getVisibility() == View.VISIBLE;
    }

    private int count(Class<?> type) {
        int count = 0;
        for (Object event : events) {
            // isInstance also counts subclasses of the given type.
            count += type.isInstance(event) ? 1 : 0;
        }
        return count;
    }

    @Test
    public void retentionZeroAsksThenEmptiesTheTrash() {
        allFilesAccess();
        picture("DCIM/Camera/rose.jpg", Color.RED);
        openSettings();
        // The only picture is trashed through the main screen's dialog, so the trash holds one
        // real file before the retention changes.
        ImageActions.showTrashDialog(main, AlbumDataManager.getInstance().getAllImages(), null);
        tapInDialog(R.id.dialogConfirm);
        waitFor(() -> ImageRepository.getInstance().getTrashImages().size() == 1);
        File trashed = new File(ImageRepository.getInstance().getTrashImages().get(0).getPath());
        assertTrue(trashed.exists());

        // Retention starts at 30 days.
        assertEquals(settings.getString(R.string.trash_time_days, "30"), text(R.id.trash_time_text));
        tap(settings.findViewById(R.id.trash_time_layout));
        Dialog timer = dialog();
        tap(timer.findViewById(R.id.timer_off));
        tap(timer.findViewById(R.id.dialog_ok));
        // Choosing off asks for a second confirmation, and the stored value stays 30 until that is
        // accepted.
        assertTrue(dialog().isShowing());
        assertEquals(30, SettingsStore.getInstance().getTrashTime());
        tapInDialog(R.id.dialogConfirm);
        // Confirming sets retention to 0 and empties the trash, deleting the trashed file from
        // disk.
        waitFor(() -> ImageRepository.getInstance().getTrashImages().isEmpty());
        assertEquals(0, SettingsStore.getInstance().getTrashTime());
        assertEquals(settings.getString(R.string.trash_time_immediately), text(R.id.trash_time_text));
        assertFalse(trashed.exists());
    }

    @Test
    public void togglesAreSavedAndLeavingTellsTheScreens() {
        ActivityController<SettingActivity> controller = openSettings();
        // One storage volume here: no SD-card logo row.
        assertFalse(shown(settings, R.id.show_sd_logo_layout));
        assertFalse(shown(settings, R.id.video_count_layout));
        // Each tap flips one toggle; the checks after the loop show that all end on except
        // analytics, so those started off and analytics started on.
        for (int id : new int[]{R.id.hide_pic_toggle, R.id.hide_privacy_tab_toggle, R.id.hide_trash_toggle,
                R.id.auto_slide_toggle, R.id.slide_exclude_video_toggle, R.id.slide_exclude_gif_toggle,
                R.id.auto_play_video_toggle, R.id.privacy_toggle, R.id.analytics_toggle}) {
            boolean before = settings.findViewById(id).isSelected();
            tap(settings.findViewById(id));
            assertNotEquals(before, settings.findViewById(id).isSelected());
        }
        SettingsStore store = SettingsStore.getInstance();
        assertTrue(store.isHidePic() && store.isHidePrivacyTab() && store.isHideTrash() && store.isAutoSlide());
        assertTrue(store.isSlideExcludeVideo() && store.isSlideExcludeGif() && store.isAutoPlayVideo());
        assertTrue(PrivacyLock.getInstance().isEnabled());
        assertFalse(AppEventBus.getInstance().isEnabled());
        assertFalse(shown(settings, R.id.analytics_badge) || shown(settings, R.id.count_badge));
        // Two of the nine toggles post a DataChangeEvent at once; the rest wait until the screen
        // is left.
        assertEquals(2, count(DataChangeEvent.class));

        // the idle delay before the auto slideshow, shown with auto slide on
        assertTrue(shown(settings, R.id.video_count_layout));
        tap(settings.findViewById(R.id.video_count_layout));
        ((EditText) dialog().findViewById(R.id.count_custom_input)).setText("7");
        // OK saves 7 both in the store and in the static AlbumCategory.autoSlideTime, and the row
        // shows it through count_format.
        tapInDialog(R.id.dialog_ok);
        assertEquals(7, store.getAutoSlideTime());
        assertEquals(7, AlbumCategory.autoSlideTime);
        assertEquals(settings.getString(R.string.count_format, "7"), text(R.id.video_count_text));

        // Leaving posts one data-set event and one privacy-tab event, but no SD-logo event (the
        // row is hidden) and no permission event (unchanged).
        controller.pause().stop().destroy();
        assertEquals(0, count(SdLogoChangeEvent.class));
        assertEquals(1, count(DataSetChangeEvent.class));
        assertEquals(1, count(PrivacyTabHideEvent.class));
        assertEquals(0, count(PermissionChangeEvent.class));

        SettingActivity again = launch(SettingActivity.class);
        // The English toggle saves the choice and then destroys the screen.
        tap(again.findViewById(R.id.use_english_toggle));
        assertTrue(store.isUseEnglish());
        assertTrue(again.isDestroyed());
    }

    @Test
    public void allFilesAccessRowAsksTheSystemAndFollowsTheGrant() {
        // A denied grant shows the permission row and hides the trash rows.
        allFilesAccess(AppOpsManager.MODE_IGNORED);
        ActivityController<SettingActivity> controller = openSettings();
        assertTrue(shown(settings, R.id.storage_permission_layout));
        assertFalse(shown(settings, R.id.trash_time_layout));
        tap(settings.findViewById(R.id.storage_permission_toggle));
        ShadowActivity.IntentForResult request = shadowOf(settings).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION, request.intent.getAction());
        // The screen asks the system with request code 2001 and the all-files access action.
        assertEquals(2001, request.requestCode);

        allFilesAccess();
        // The grant is given before the result is delivered, because the screen checks the
        // permission again when the result arrives.
        shadowOf(settings).receiveResult(request.intent, Activity.RESULT_OK, null);
        assertFalse(shown(settings, R.id.storage_permission_layout));
        assertTrue(shown(settings, R.id.trash_time_layout) && shown(settings, R.id.hide_trash_layout));
        controller.pause().stop().destroy();
        // Leaving after the grant posts exactly one PermissionChangeEvent.
        assertEquals(1, count(PermissionChangeEvent.class));
    }

    @Test
    public void privacyPolicyOpensItsPage() {
        openSettings();
        tap(settings.findViewById(R.id.privacy_policy));
        View page = launch(PrivacyPolicyActivity.class, started(settings, PrivacyPolicyActivity.class)).getWindow().getDecorView();
        assertNotNull(text(page, "https://privacy.example/gallery/AppPrivacy.html"));
        assertNotNull(text(page, settings.getString(R.string.privacy_policy)));
    }

    @Test
    public void scrollSurvivesRecreationAndChromebookHidesTheBar() {
        // With this system feature present, the screen turns off its vertical scroll bar.
        shadowOf(app.getPackageManager()).setSystemFeature("org.chromium.arc.device_management", true);
        ActivityController<SettingActivity> controller = openSettings();
        ScrollView scroll = settings.findViewById(R.id.scroll_view);
        assertFalse(scroll.isVerticalScrollBarEnabled());
        scroll.scrollTo(0, 300);
        // Recreation builds a new screen instance, which restores the 300 px scroll from its saved
        // state.
        controller.recreate();
        idle();
        ScrollView restored = controller.get().findViewById(R.id.scroll_view);
        assertNotSame(scroll, restored);
        assertEquals(300, restored.getScrollY());
    }

    /** A picture dark on one half (left or top) and light on the other. */
    private static File halves(String path, boolean leftDark, int light) throws Exception {
        File file = file(path);
        file.getParentFile().mkdirs();
        Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(light);
        // A default Paint fills black: the rect covers the left half (0-32 by 0-48) or the top
        // half (0-64 by 0-24); a and b differ only in white or light gray on the light half, and c
        // is split the other way.
        new Canvas(bitmap).drawRect(0, 0, leftDark ? 32 : 64, leftDark ? 48 : 24, new Paint());
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void similarPhotosAreGroupedAndDeletable() throws Exception {
        File first = halves("DCIM/Camera/a.png", true, Color.WHITE);
        File second = halves("DCIM/Camera/b.png", true, Color.LTGRAY);
        File other = halves("DCIM/Camera/c.png", false, Color.WHITE);
        first.setLastModified(1700000060000L);
        // a is one minute newer than b, which puts b at grid position 2, after the group header at
        // 0 and a at 1.
        second.setLastModified(1700000000000L);
        openSettings();
        tap(settings.findViewById(R.id.similar_photo_layout));
        SimilarPhotoScanActivity scan = launch(SimilarPhotoScanActivity.class, started(settings, SimilarPhotoScanActivity.class));
        RecyclerView grid = scan.findViewById(R.id.recycler_view);
        // Three items: one header saying group 1 of 2 pictures, then a and b; c stays out of the
        // group.
        waitFor(() -> grid.getAdapter().getItemCount() == 3);
        assertNotNull(text(grid.getChildAt(0), scan.getString(R.string.similar_group, 1, 2)));

        // Checking b and deleting it leaves a with no twin, so the group disappears and the empty
        // view shows.
        tap(grid.getChildAt(2).findViewById(R.id.imageCheckArea));
        tap(scan.findViewById(R.id.bottom_delete));
        tapInDialog(R.id.dialogConfirm);
        waitFor(() -> grid.getAdapter().getItemCount() == 0);
        assertTrue(first.exists() && other.exists());
        assertFalse(second.exists());
        assertTrue(shown(scan, R.id.empty_view));
    }
}
