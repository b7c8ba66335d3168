/*
 * Shows an image in a crop view and sets the cropped result as the device wallpaper. The static
 * open methods put home and lock flags into an intent, and startWithIntent adds the file URI and
 * rotation before launching. onPreCreate reads these values back and ends early when no URI is
 * present. initContentView loads the image and swaps the progress view for the controls once
 * loading finishes. The apply button then crops, applyBitmap hands the bitmap to a TaskExecutor
 * worker, and applyWallpaper writes it and finishes the activity, with the volatile applying flag
 * shared between the UI thread and that worker.
 */
package com.prisario.gallery.activity;

import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.prisario.gallery.base.BaseActivity;
import com.prisario.gallery.entity.ImageEntity;
import com.prisario.gallery.module.crop.MaxImageView;
import com.lb.library.AndroidUtil;

import app.ActivityHelper;
import app.App;
import app.ToastUtil;
import app.resources.LayoutRes;
import resources.StringIds;
import resources.ViewIds;

import callback.CropCallback;
import callback.ImageLoadListener;

import executor.TaskExecutor;

import java.io.File;

import helper.WindowHelper;

public class SetWallpaperActivity extends BaseActivity {
    private MaxImageView cropView;
    private View controlsView;
    private View progressView;

    private Uri imageUri;
    private int imageOrientation;
    private boolean homeScreen;
    private boolean lockScreen;
    /**
     * Set on the UI thread in applyBitmap and cleared on the worker thread in applyWallpaper;
     * volatile so each thread reads the other's latest write.
     */
    private volatile boolean applying;

    private void onBackClick(View view) {
        onBackPressed();
    }

    private void onApplyClick(View view) {
        cropImage();
    }

    /**
     * Runs on a TaskExecutor thread, started from applyBitmap, which sets the applying flag.
     * Success and failure both end the same way: a toast, the bitmap recycled, the applying flag
     * cleared and the activity finished.
     * The caller never sees the bitmap again.
     */
    private void applyWallpaper(WallpaperManager wallpaperManager, Bitmap bitmap) {
        try {
            // From API 24 the flags pick the target: both set gives FLAG_LOCK | FLAG_SYSTEM, only
            // lockScreen gives FLAG_LOCK, and anything else, including both false, gives
            // FLAG_SYSTEM. Older releases use the one-argument call, which takes no flags.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                wallpaperManager.setBitmap(bitmap, null,
                        true, homeScreen && lockScreen ? WallpaperManager.FLAG_LOCK | WallpaperManager.FLAG_SYSTEM : (lockScreen ? WallpaperManager.FLAG_LOCK : WallpaperManager.FLAG_SYSTEM));
            } else {
                wallpaperManager.setBitmap(bitmap);
            }
            ToastUtil.show(App.getInstance().getContext(), StringIds.operation_succeed);
        } catch (Exception e) {
            ToastUtil.show(App.getInstance().getContext(), StringIds.operation_failed);
        } finally {
            if (!bitmap.isRecycled()) {
                bitmap.recycle();
            }
            applying = false;
            // finish has to run on the UI thread, so it is posted from the worker rather than
            // called directly.
            runOnUiThread(this::finish);
        }
    }

    public static void openBothScreens(BaseActivity activity, ImageEntity imageEntity) {
        Intent intent = new Intent();
        intent.putExtra("home_screen", true);
        intent.putExtra("lock_screen", true);
        startWithIntent(activity, imageEntity, intent);
    }

    public static void openHomeScreen(BaseActivity activity, ImageEntity imageEntity) {
        Intent intent = new Intent();
        intent.putExtra("home_screen", true);
        intent.putExtra("lock_screen", false);
        startWithIntent(activity, imageEntity, intent);
    }

    public static void openLockScreen(BaseActivity activity, ImageEntity imageEntity) {
        Intent intent = new Intent();
        intent.putExtra("home_screen", false);
        intent.putExtra("lock_screen", true);
        startWithIntent(activity, imageEntity, intent);
    }

    public static void startWithIntent(BaseActivity activity, ImageEntity imageEntity, Intent intent) {
        // A null intent is replaced by a fresh one with no flags, which onPreCreate then reads as
        // both screens.
        Intent target = intent != null ? intent : new Intent();
        target.setComponent(new ComponentName(activity, SetWallpaperActivity.class));
        // The entity's path becomes a file URI in the intent data, which onPreCreate reads back as
        // imageUri; the rotation travels as an extra beside it.
        target.setData(Uri.fromFile(new File(imageEntity.getPath())));
        target.putExtra("image_orientation", imageEntity.getRotation());
        activity.startActivity(target);
    }

    @Override
    protected void initContentView(View view, Bundle bundle) {
        findViewById(ViewIds.wallpaper_back).setOnClickListener(this::onBackClick);
        // The apply view doubles as the button, and its label, set just below, follows the same
        // flag choice as applyWallpaper but always names the home screen below API 24.
        controlsView = findViewById(ViewIds.wallpaper_apply);
        controlsView.setOnClickListener(this::onApplyClick);
        ((TextView) findViewById(ViewIds.wallpaper_apply_text)).setText(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ? (homeScreen && lockScreen ? StringIds.set_home_and_lock_screen :
                (lockScreen ? StringIds.set_lock_screen : StringIds.set_home_screen)) : StringIds.set_home_screen);
        progressView = findViewById(ViewIds.wallpaper_progress);
        cropView = findViewById(ViewIds.wallpaper_crop_view);
        // The controls are only made visible from onLoaded, so apply cannot be tapped before the
        // image has loaded through this path; a failed load closes the activity.
        cropView.load(this, imageUri, imageOrientation, new ImageLoadListener() {
            @Override
            public void onLoaded() {
                progressView.setVisibility(View.GONE);
                controlsView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onFailed() {
                ToastUtil.show(SetWallpaperActivity.this, StringIds.operation_failed);
                finish();
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return LayoutRes.activity_set_wallpaper;
    }

    @Override
    protected boolean onPreCreate(Bundle bundle) {
        Intent intent = getIntent();
        imageUri = intent.getData();
        // With no image there is nothing to crop: the activity ends and true is returned without
        // reading any extras or calling the base onPreCreate.
        if (imageUri == null) {
            ToastUtil.show(this, StringIds.operation_failed);
            AndroidUtil.end(this);
            return true;
        }
        // Missing extras default to true, so an intent carrying neither flag targets both screens.
        homeScreen = intent.getBooleanExtra("home_screen", true);
        lockScreen = intent.getBooleanExtra("lock_screen", true);
        imageOrientation = intent.getIntExtra("image_orientation", 0);
        ActivityHelper.init(this);
        WindowHelper.setLayoutFullscreen(this, true);
        WindowHelper.setStatusBarTranslucent(this, true);
        WindowHelper.setNavigationBarTranslucent(this, true);
        return super.onPreCreate(bundle);
    }

    protected void cropImage() {
        // The progress view stays up through the crop and the apply; it is hidden again only when
        // applyBitmap rejects the bitmap, since every other outcome finishes the activity.
        progressView.setVisibility(View.VISIBLE);
        cropView.crop(new CropCallback() {
            @Override
            public void onCropFailed() {
                ToastUtil.show(SetWallpaperActivity.this, StringIds.operation_failed);
                finish();
            }

            @Override
            public void onCropped(Bitmap bitmap) {
                applyBitmap(bitmap);
            }
        });
    }

    public void applyBitmap(Bitmap bitmap) {
        // A crop that arrives while an apply is running is rejected and only hides the progress,
        // as is a null bitmap. The flag is set here, before the worker starts.
        if (applying || bitmap == null) {
            ToastUtil.show(this, StringIds.operation_failed);
            progressView.setVisibility(View.GONE);
            return;
        }
        final WallpaperManager wallpaperManager = (WallpaperManager) getSystemService(Context.WALLPAPER_SERVICE);
        applying = true;
        TaskExecutor.getInstance().execute(() -> applyWallpaper(wallpaperManager, bitmap));
    }
}
