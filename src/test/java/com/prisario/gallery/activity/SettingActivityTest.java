package com.prisario.gallery.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AppOpsManager;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Environment;
import android.os.Process;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

import androidx.recyclerview.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import com.prisario.gallery.GalleryTestCase;
import com.prisario.gallery.R;
import com.prisario.privacy.PrivacyPolicyActivity;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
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

/** The settings screen as SettingActivity.start opens it: its rows, what they store and what leaving it tells. */
public class SettingActivityTest extends GalleryTestCase {
    private final List<Object> events = new ArrayList<>();

    @Subscribe
    public void onEvent(Object event) {
        events.add(event);
    }

    @After
    public void stopListening() {
        EventBus.getInstance().unregister(this);
    }

    private static void tap(View view) {
        ShadowSystemClock.advanceBy(Duration.ofMillis(500));
        click(view);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private void setAllFilesAccess(boolean granted) {
        shadowOf(app.getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE,
                Process.myUid(), app.getPackageName(), granted ? AppOpsManager.MODE_ALLOWED : AppOpsManager.MODE_IGNORED);
    }

    private static boolean shown(Activity activity, int id) {
        return activity.findViewById(id).getVisibility() == View.VISIBLE;
    }

    @Test
    public void retentionZeroAsksThenEmptiesTheTrash() {
        picture("DCIM/Camera/rose.jpg", Color.RED);
        MainActivity main = launch(MainActivity.class);
        ImageActions.showTrashDialog(main, AlbumDataManager.getInstance().getAllImages(), null);
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.dialogConfirm));
        waitFor(() -> ImageRepository.getInstance().getTrashImages().size() == 1);
        File trashed = new File(ImageRepository.getInstance().getTrashImages().get(0).getPath());
        assertTrue(trashed.exists());

        SettingActivity settings = launch(SettingActivity.class);
        assertEquals(settings.getString(R.string.trash_time_days, "30"), text(settings, R.id.trash_time_text));
        tap(settings.findViewById(R.id.trash_time_layout));
        Dialog timer = ShadowDialog.getLatestDialog();
        tap(timer.findViewById(R.id.timer_off));
        tap(timer.findViewById(R.id.dialog_ok));
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertTrue(confirm.isShowing());
        assertEquals(30, SettingsStore.getInstance().getTrashTime());
        tap(confirm.findViewById(R.id.dialogConfirm));
        waitFor(() -> ImageRepository.getInstance().getTrashImages().isEmpty());
        assertEquals(0, SettingsStore.getInstance().getTrashTime());
        assertEquals(settings.getString(R.string.trash_time_immediately), text(settings, R.id.trash_time_text));
        assertFalse(trashed.exists());
    }

    @Test
    public void togglesAreSavedAndLeavingTellsTheScreens() {
        ActivityController<SettingActivity> controller = Robolectric.buildActivity(SettingActivity.class,
                new Intent(app, SettingActivity.class)).setup();
        SettingActivity settings = controller.get();
        EventBus.getInstance().register(this);
        // One storage volume here: no SD-card logo row.
        assertFalse(shown(settings, R.id.show_sd_logo_layout));
        assertFalse(shown(settings, R.id.video_count_layout));
        for (int id : new int[]{R.id.hide_pic_toggle, R.id.hide_privacy_tab_toggle,
                R.id.hide_trash_toggle, R.id.auto_slide_toggle, R.id.slide_exclude_video_toggle,
                R.id.slide_exclude_gif_toggle, R.id.auto_play_video_toggle, R.id.privacy_toggle, R.id.analytics_toggle}) {
            boolean before = settings.findViewById(id).isSelected();
            tap(settings.findViewById(id));
            assertNotEquals(before, settings.findViewById(id).isSelected());
        }
        SettingsStore store = SettingsStore.getInstance();
        assertTrue(store.isHidePic() && store.isHidePrivacyTab() && store.isHideTrash());
        assertTrue(store.isAutoSlide() && store.isSlideExcludeVideo() && store.isSlideExcludeGif());
        assertTrue(PrivacyLock.getInstance().isEnabled());
        assertTrue(store.isAutoPlayVideo());
        assertFalse(AppEventBus.getInstance().isEnabled());
        assertEquals(2, count(DataChangeEvent.class));

        assertTrue(shown(settings, R.id.video_count_layout));
        tap(settings.findViewById(R.id.video_count_layout));
        Dialog picker = ShadowDialog.getLatestDialog();
        ((EditText) picker.findViewById(R.id.count_custom_input)).setText("7");
        tap(picker.findViewById(R.id.dialog_ok));
        assertEquals(7, store.getAutoSlideTime());
        assertEquals(7, AlbumCategory.autoSlideTime);

        controller.pause().stop().destroy();
        assertEquals(0, count(SdLogoChangeEvent.class));
        assertEquals(1, count(DataSetChangeEvent.class));
        assertEquals(1, count(PrivacyTabHideEvent.class));
        assertEquals(0, count(PermissionChangeEvent.class));

        SettingActivity again = launch(SettingActivity.class);
        tap(again.findViewById(R.id.use_english_toggle));
        assertTrue(SettingsStore.getInstance().isUseEnglish());
        assertTrue(again.isDestroyed());
    }

    @Test
    public void allFilesAccessRowAsksTheSystemAndFollowsTheGrant() {
        setAllFilesAccess(false);
        ActivityController<SettingActivity> controller = Robolectric.buildActivity(SettingActivity.class,
                new Intent(app, SettingActivity.class)).setup();
        SettingActivity settings = controller.get();
        EventBus.getInstance().register(this);
        assertTrue(shown(settings, R.id.storage_permission_layout));
        assertFalse(shown(settings, R.id.trash_time_layout));
        tap(settings.findViewById(R.id.storage_permission_toggle));
        ShadowActivity.IntentForResult request = shadowOf(settings).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION, request.intent.getAction());
        assertEquals(2001, request.requestCode);

        setAllFilesAccess(true);
        shadowOf(settings).receiveResult(request.intent, Activity.RESULT_OK, null);
        assertFalse(shown(settings, R.id.storage_permission_layout));
        assertTrue(shown(settings, R.id.trash_time_layout) && shown(settings, R.id.hide_trash_layout));
        controller.pause().stop().destroy();
        assertEquals(1, count(PermissionChangeEvent.class));
    }

    @Test
    public void privacyPolicyOpensItsPage() {
        SettingActivity settings = launch(SettingActivity.class);
        tap(settings.findViewById(R.id.privacy_policy));
        Intent intent = shadowOf(settings).getNextStartedActivity();
        Activity page = launch(PrivacyPolicyActivity.class, intent);
        assertNotNull(find(page.getWindow().getDecorView(), "https://privacy.example/gallery/AppPrivacy.html"));
        assertNotNull(find(page.getWindow().getDecorView(), settings.getString(R.string.privacy_policy)));
    }

    @Test
    public void scrollSurvivesRecreationAndChromebookHidesTheBar() {
        shadowOf(app.getPackageManager()).setSystemFeature("org.chromium.arc.device_management", true);
        ActivityController<SettingActivity> controller = Robolectric.buildActivity(SettingActivity.class,
                new Intent(app, SettingActivity.class)).setup();
        ScrollView scroll = controller.get().findViewById(R.id.scroll_view);
        assertFalse(scroll.isVerticalScrollBarEnabled());
        scroll.scrollTo(0, 300);
        controller.recreate();
        idle();
        ScrollView restored = controller.get().findViewById(R.id.scroll_view);
        assertNotSame(scroll, restored);
        assertEquals(300, restored.getScrollY());
        controller.pause().stop().destroy();
    }

    /** A picture dark on one half (left or top) and light on the other. */
    private static File halves(String path, boolean leftDark, int light) throws Exception {
        File file = new File(Environment.getExternalStorageDirectory(), path);
        file.getParentFile().mkdirs();
        Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(light);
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
        second.setLastModified(1700000000000L);
        SettingActivity settings = launch(SettingActivity.class);
        tap(settings.findViewById(R.id.similar_photo_layout));
        SimilarPhotoScanActivity scan = launch(SimilarPhotoScanActivity.class, shadowOf(settings).getNextStartedActivity());
        RecyclerView grid = scan.findViewById(R.id.recycler_view);
        waitFor(() -> grid.getAdapter().getItemCount() == 3);
        assertEquals(scan.getString(R.string.similar_group, 1, 2), ((TextView) grid.getChildAt(0).findViewById(R.id.sectionTitle)).getText().toString());

        tap(grid.getChildAt(2).findViewById(R.id.imageCheckArea));
        tap(scan.findViewById(R.id.bottom_delete));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.dialogConfirm));
        waitFor(() -> grid.getAdapter().getItemCount() == 0);
        assertTrue(first.exists() && other.exists());
        assertFalse(second.exists());
        assertTrue(shown(scan, R.id.empty_view));
    }

    private static View find(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = find(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private int count(Class<?> type) {
        int count = 0;
        for (Object event : events) {
            count += type.isInstance(event) ? 1 : 0;
        }
        return count;
    }
}
