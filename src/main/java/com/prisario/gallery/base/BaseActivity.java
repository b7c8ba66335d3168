/*
 * Base for the app's screens. It sets up locale, app-wide helpers, theme observation and media
 * permissions while the activity is created, and undoes those registrations in onDestroy with the
 * same flag methods. Moving images into the private vault goes through ImageActions.moveToPrivate
 * from several entry points: the album picker, the name dialog, a pending selection resumed in
 * onResume, and whole albums. In each case albums reach PrivacyAlbumManager only after a
 * successful move. Permission request codes 1999 (camera) and 2000 (media) link openCamera and
 * checkStoragePermission to the denied-permission handlers. Dialogs registered by callers are
 * dismissed on destroy.
 */
package com.prisario.gallery.base;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import app.gallery.action.ImageActions;

import d5.AlbumHelper;

import app.App;
import app.AppUtil;
import helper.PrivacyLock;
import util.KeyboardUtil;
import app.StatusBarUtil;
import app.ToastUtil;

import base.BaseDialog;
import base.PopupDialog;

import com.prisario.base.activity.BActivity;
import com.prisario.gallery.activity.AddPrivacyActivity;
import com.prisario.gallery.activity.LockActivity;
import com.prisario.gallery.entity.ImageEntity;
import com.lb.library.permission.SettingsDialog;

import app.commondialog.CommonDialog;

import data.AlbumDataManager;
import data.DataChangeNotifier;

import app.dialog.DialogFactory;
import app.dialog.GroupPickerDialog;
import app.dialog.RenameDialog2;

import event.ConfigurationEvent;
import event.EventBus;

import locale.LocaleUtils;

import permissions.PermissionRequest;
import permissions.PermissionUtils;

import privacy.PrivacyAlbumManager;

import res.Ids;
import res.Strings;

import theme.ColorTheme;

import permission.PermissionHelper;

import theme.ConfigHolder;
import theme.ThemeBase;
import theme.ThemeObserver;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Base activity with permission handling and theme observation capabilities.
 * Provides dialog management, navigation bar customization, and theme switching support.
 */
public abstract class BaseActivity extends BActivity implements PermissionUtils.PermissionCallback, ThemeObserver {

    /** Permissions required for camera operations */
    public static final String[] CAMERA_PERMISSIONS = {Manifest.permission.CAMERA};

    /** Permissions for storage access on API 29 and below */
    private static final String[] STORAGE_PERMISSIONS = {Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE};

    /** Permissions for storage access on API 30+ */
    private static final String[] STORAGE_PERMISSIONS_30 = {Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.ACCESS_MEDIA_LOCATION};

    /** Permissions for media access on Android 13+ (API 33) */
    private static final String[] MEDIA_PERMISSIONS = {Manifest.permission.READ_MEDIA_IMAGES,
            Manifest.permission.READ_MEDIA_VIDEO, Manifest.permission.ACCESS_MEDIA_LOCATION};

    /**
     * Static and filled in onPreCreate from the application info. While it is still 0,
     * getMediaPermissions never returns the READ_MEDIA set, even on API 33.
     */
    private static int targetSdkVersion;
    public int imagePosition;
    /**
     * The unwrapped context given to attachBaseContext, kept before LocaleUtils wraps it.
     */
    public Context baseContext;
    /**
     * Holds only the most recently built album picker; onConfigurationChanged dismisses this one.
     */
    protected GroupPickerDialog groupDialog;

    private boolean layoutEnabled = true;
    /**
     * These three fields are set together by setPendingSelection and consumed by the next
     * onResume.
     */
    private List pendingImages;
    private String pendingAlbumName;
    private ImageActions.FinishListener pendingResultListener;
    /**
     * Read when a move finishes, not when it starts. Each call to moveImagesToAlbum or
     * moveOrSelectAlbum overwrites it, so the value at finish time is the one notified.
     */
    private CompletionCallback resultCallback;
    /**
     * Also written by AlbumPickerCallback through the static accessors at the end, so
     * dismissNameDialog closes whichever name dialog was shown last.
     */
    private RenameDialog2 nameDialog;
    /**
     * Both dialog lists are created on the first add and stay null until then, which is why every
     * reader checks for null first.
     */
    private List popupDialogs;
    private List secondaryDialogs;

    /**
     * Callback for completion notification
     */
    public interface CompletionCallback {
        void onComplete();
    }

    public void showAlbumPicker(List selectedImages, CompletionCallback completionCallback) {
        // The picker gets the shared AlbumHelper.albums list. AlbumPickerCallback holds the
        // selection and callback until the user confirms or clears.
        groupDialog = new GroupPickerDialog(this, AlbumHelper.albums, new AlbumPickerCallback(this, selectedImages, completionCallback));
        groupDialog.show();
    }

    protected void checkStoragePermission() {
        // On API 30+, all-files access makes any further check unnecessary. Otherwise the method
        // returns when every media permission for this API level is held. Only after both checks,
        // and only if the subclass allows it, is code 2000 requested.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && PermissionHelper.hasManageStoragePermission()) {
            return;
        }

        if (PermissionUtils.hasPermissions(this, getMediaPermissions())) {
            return;
        }

        if (shouldRequestPermission()) {
            PermissionUtils.request(new PermissionRequest.Builder(this, 2000, getMediaPermissions()).setDialogParams(DialogFactory.buildStyledDialog(this)).build());
        }
    }

    /**
     * The selection waits for the next onResume. It is moved, into the given private album, only
     * if a privacy password is set by then.
     */
    public void setPendingSelection(List images, String albumName, ImageActions.FinishListener listener) {
        pendingImages = images;
        pendingAlbumName = albumName;
        pendingResultListener = listener;
    }

    public void onImageChanged(ImageEntity entity) {
    }

    public List getMenuItems() {
        return null;
    }

    public void setNavigationBar(int color, boolean isLight) {
        // Below API 26 the call does nothing. Only the light-navigation bit is changed; every
        // other bit in the decor view's visibility is kept.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            getWindow().setNavigationBarColor(color);
            View decorView = getWindow().getDecorView();
            int flags = decorView.getSystemUiVisibility();
            if (isLight) {
                flags |= View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR;
            } else {
                flags &= ~View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR;
            }
            decorView.setSystemUiVisibility(flags);
        }
    }

    public void dismissDialogs() {
        // Each tracked dialog is dismissed in place; this method itself removes nothing from the
        // lists.
        if (popupDialogs != null) {
            for (Iterator iterator = popupDialogs.iterator(); iterator.hasNext(); ) {
                ((PopupDialog) iterator.next()).dismiss();
            }
        }
        if (secondaryDialogs != null) {
            for (Iterator iterator = secondaryDialogs.iterator(); iterator.hasNext(); ) {
                ((BaseDialog) iterator.next()).dismiss();
            }
        }
    }

    public List getExtraItems() {
        return null;
    }

    public void moveImagesToAlbum(String albumName, List images, boolean createIfNeeded, CompletionCallback completionCallback) {
        // A null albumName is passed straight to moveToPrivate, as AlbumPickerCallback and
        // moveOrSelectAlbum do. With createIfNeeded true the name is added to PrivacyAlbumManager
        // only after a successful move, so a failed move leaves no new album behind.
        resultCallback = completionCallback;
        ImageActions.moveToPrivate(this, images, albumName, (success) -> onNameInputResult(createIfNeeded, albumName, success));
    }

    private void onNameInputResult(boolean createIfNeeded, String albumName, boolean success) {
        // A failed move does nothing here: no album is added and the callback is not called.
        if (success) {
            if (createIfNeeded) {
                PrivacyAlbumManager.getInstance().addAlbum(albumName);
            }
            if (resultCallback != null) {
                resultCallback.onComplete();
            }
        }
    }

    public void showNameInputDialog() {
        // Validates names the same way as AlbumNameInputListener, but a valid name opens
        // AddPrivacyActivity instead of moving a selection.
        nameDialog = new RenameDialog2(this, 2, new RenameDialog2.Callback() {
            public void onPathChosen(Dialog dialog, String name) {
                // AddPrivacyActivity receives the trimmed name that was validated.
                String input = name.trim();
                if (TextUtils.isEmpty(input)) {
                    ToastUtil.show(BaseActivity.this, Strings.input_album_name);
                    return;
                }
                boolean exists = AlbumHelper.isAlbumNameUsed(input, AlbumHelper.albums);
                // A taken name only shows a toast and leaves the dialog open, so the user can edit
                // the name and confirm again.
                if (exists) {
                    ToastUtil.show(BaseActivity.this, Strings.album_name_exists);
                } else {
                    dialog.dismiss();
                    AddPrivacyActivity.start(BaseActivity.this, input);
                }
            }

            public void onInputReady(EditText editText) {
                // The suggested name is prefilled and fully selected, so the first keystroke
                // replaces it.
                String defaultName = AlbumHelper.getDefaultAlbumName(BaseActivity.this, AlbumHelper.albums);
                editText.setText(defaultName);
                editText.setSelectAllOnFocus(true);
                editText.setHint(Strings.input_album_name);
                KeyboardUtil.showKeyboard(editText, BaseActivity.this);
            }
        });
        try {
            nameDialog.show();
        } catch (Exception ignored) {

        }
    }

    public View getContentView() {
        return rootView;
    }

    public List getFooterItems() {
        return null;
    }

    public boolean isLayoutEnabled() {
        return layoutEnabled;
    }

    public void setLayoutEnabled(boolean layoutEnabled) {
        this.layoutEnabled = layoutEnabled;
    }

    /**
     * Adds a popup dialog to track for cleanup.
     * Initializes the dialog list if needed.
     */
    public void addPopupDialog(PopupDialog dialog) {
        if (popupDialogs == null) {
            popupDialogs = new ArrayList();
        }
        popupDialogs.add(dialog);
    }

    public void addSecondaryDialog(BaseDialog dialog) {
        if (secondaryDialogs == null) {
            secondaryDialogs = new ArrayList();
        }
        secondaryDialogs.add(dialog);
    }

    protected boolean shouldRequestPermission() {
        return true;
    }

    protected boolean shouldApplyTheme() {
        return true;
    }

    public void lockIfNeeded() {
        // Only the activity that App reports as top launches the lock screen, so a stack of these
        // screens opens it once; without a privacy password nothing happens.
        if (isTopActivity() && ImageActions.isPrivacyPasswordSet()) {
            LockActivity.launch(this);
        }
    }

    protected boolean isToolbarShown() {
        return true;
    }

    protected boolean isTopActivity() {
        return App.getInstance().getTopActivity() == this;
    }

    protected boolean shouldRegisterEvents() {
        return true;
    }

    protected boolean usesEventBus() {
        return false;
    }

    protected void afterCreate() {
        super.afterCreate();
        // The status bar spacer is optional in a layout and gets padding only when present.
        if (rootView != null) {
            View headerView = rootView.findViewById(Ids.status_bar_space);
            if (headerView != null) {
                StatusBarUtil.applyStatusBarPadding(headerView);
            }
        }
        if (!App.getInstance().isInitialized()) {
            App.getInstance().setInitialized(true);
        }
        // Request media permissions if they are not granted yet
        checkStoragePermission();
        if (shouldRegisterEvents()) {
            ConfigHolder.getInstance().register(this);
        }
        onThemeChanged(ConfigHolder.getInstance().getTheme());
    }

    public static String[] getMediaPermissions() {
        // Example: API 33 with targetSdkVersion 33 gives the READ_MEDIA set. API 33 with
        // targetSdkVersion 30, or any device on API 30 to 32, gives the three-entry storage set.
        // API 29 and below gives the two storage permissions.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU && targetSdkVersion >= Build.VERSION_CODES.TIRAMISU) {
            return MEDIA_PERMISSIONS;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            return STORAGE_PERMISSIONS_30;
        }
        return STORAGE_PERMISSIONS;
    }

    public static boolean isTestMode() {
        return false;
    }

    protected boolean onPreCreate(Bundle savedInstanceState) {
        // Records targetSdkVersion for getMediaPermissions and sets up locale and app-wide
        // helpers. It registers with EventBus only when usesEventBus is true; onDestroy
        // unregisters under the same check.
        targetSdkVersion = getApplicationInfo().targetSdkVersion;
        LocaleUtils.onCreate(this, savedInstanceState);
        App.getInstance().init(getApplication());
        PrivacyLock.getInstance();
        AppUtil.init(this);
        if (usesEventBus()) {
            EventBus.getInstance().register(this);
        }
        return super.onPreCreate(savedInstanceState);
    }

    protected void attachBaseContext(Context context) {
        this.baseContext = context;
        // The activity itself runs on the locale-wrapped context; the raw one stays in
        // baseContext.
        super.attachBaseContext(LocaleUtils.wrap(context));
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Codes 1, 2 and 3 notify a data change whatever the result; code 4 does so only with
        // RESULT_OK; any other code does nothing.
        if (requestCode == 3 || requestCode == 2) {
            DataChangeNotifier.getInstance().notifyChanged();
            return;
        }
        // Example: code 4 with RESULT_CANCELED enters this block, is not 1, and returns without
        // notifying.
        if (requestCode != 4 || resultCode != RESULT_OK) {
            if (requestCode == 1) {
                DataChangeNotifier.getInstance().notifyChanged();
                return;
            }
            return;
        }
        DataChangeNotifier.getInstance().notifyChanged();
    }

    public void onConfigurationChanged(Configuration newConfig) {
        // The event is posted and the locale updated before the superclass handles the change.
        // After that, the album picker is dismissed if one was ever created.
        EventBus.getInstance().post(ConfigurationEvent.of(newConfig));
        LocaleUtils.onConfigurationChanged(this, newConfig);
        super.onConfigurationChanged(newConfig);
        if (groupDialog != null) {
            try {
                groupDialog.dismiss();
            } catch (Exception e) {
            }
        }
    }

    public void onThemeChanged(ThemeBase theme) {
        applyTheme();
    }

    protected void onDestroy() {
        // Mirrors onPreCreate and afterCreate using the same flag methods, so an override of
        // usesEventBus or shouldRegisterEvents must return the same value for the whole life of
        // the activity.
        LocaleUtils.onDestroy(this);
        if (usesEventBus()) {
            EventBus.getInstance().unregister(this);
        }
        if (shouldRegisterEvents()) {
            ConfigHolder.getInstance().unregister(this);
        }
        dismissDialogs();
        super.onDestroy();
    }

    /**
     * For the camera code 1999, a permission found granted here still opens the camera. A missing
     * camera grant, or media code 2000 with permissions still missing, falls through to the
     * settings dialog; with them held, the pages load the media again. Other codes are ignored.
     */
    public void onPermissionsDenied(int requestCode, List permissions) {
        // The camera permission can be held by now even though this denial callback ran; in that
        // case the camera opens instead of the settings dialog.
        if (requestCode == 1999) {
            if (PermissionUtils.hasPermissions(this, CAMERA_PERMISSIONS)) {
                ImageActions.openCamera(this);
                return;
            }
        } else if (requestCode != 2000 || PermissionUtils.hasPermissions(this, getMediaPermissions())) {
            if (requestCode == 2000) {
                DataChangeNotifier.getInstance().notifyChanged();
            }
            return;
        }
        onPermissionsPermanentlyDenied(requestCode, permissions);
    }

    public void onPermissionsPermanentlyDenied(int requestCode, List permissions) {
        // Only the camera code gets its own message; other codes keep the styled dialog's default
        // text. The request code is passed on to the settings dialog.
        CommonDialog.Params builder = DialogFactory.buildStyledDialog(this);
        if (requestCode == 1999) {
            builder.message = getString(Strings.camera_permission_denied);
        }
        new SettingsDialog.Builder(this).setParams(builder).setRequestCode(requestCode).build().show();
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Results are handed to PermissionUtils with this activity as the callback, which leads to
        // onPermissionsDenied or onPermissionsPermanentlyDenied.
        PermissionUtils.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    /**
     * When the selection is non-empty and a password is set, a copy of the list is moved into the
     * pending album. Otherwise the listener is dropped. pendingImages is cleared either way.
     */
    protected void onResume() {
        LocaleUtils.onResume(this);
        super.onResume();
        if (pendingImages != null && !pendingImages.isEmpty() && ImageActions.isPrivacyPasswordSet()) {
            // The move gets a new list built from pendingImages, because pendingImages is set to
            // null right after.
            ImageActions.moveToPrivate(this, new ArrayList(pendingImages), pendingAlbumName, pendingResultListener);
        } else {
            pendingResultListener = null;
        }
        pendingImages = null;
    }

    /**
     * Asks for the camera permission with code 1999, or opens the camera at once if it is already
     * held.
     */
    public void openCamera() {
        if (!PermissionUtils.hasPermissions(this, CAMERA_PERMISSIONS)) {
            CommonDialog.Params builder = DialogFactory.buildStyledDialog(this);
            // The rationale text replaces the styled dialog's default message for this request
            // only.
            builder.message = getString(Strings.camera_permission_rationale);
            PermissionUtils.request(new PermissionRequest.Builder(this, 1999, CAMERA_PERMISSIONS)
                    .setDialogParams(builder)
                    .build());
            return;
        }
        ImageActions.openCamera(this);
    }

    public void showSystemBars() {
        // Clears the three flags that hideSystemBars sets and keeps every other visibility bit.
        View decorView = getWindow().getDecorView();
        int flags = decorView.getSystemUiVisibility();
        flags &= ~View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
        flags &= ~View.SYSTEM_UI_FLAG_FULLSCREEN;
        flags &= ~View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        decorView.setSystemUiVisibility(flags);
    }

    public void hideSystemBars() {
        View decorView = getWindow().getDecorView();
        int flags = decorView.getSystemUiVisibility();
        // Hidden navigation, fullscreen and sticky immersive are set together; with sticky
        // immersive, a swipe shows the bars only for a moment without clearing these flags.
        flags |= View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
        flags |= View.SYSTEM_UI_FLAG_FULLSCREEN;
        flags |= View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        decorView.setSystemUiVisibility(flags);
    }

    public void moveOrSelectAlbum(List selectedImages, CompletionCallback completionCallback) {
        // Only a non-empty album list opens the picker. With a null or empty list, the images are
        // moved at once with a null album name and no album is created.
        resultCallback = completionCallback;

        List albums = AlbumHelper.albums;

        if (albums != null && !albums.isEmpty()) {
            showAlbumPicker(selectedImages, completionCallback);
        } else {
            moveImagesToAlbum(null, selectedImages, false, completionCallback);
        }
    }

    public void moveImages(List images) {
        // No callback is given, so resultCallback becomes null and a finished move notifies
        // nothing.
        moveOrSelectAlbum(images, null);
    }

    /**
     * The preview closes by itself once its list is empty, so nothing is kept here.
     */
    public void setKeepPreview(boolean keep) {
    }

    /**
     * The tip after a move into the vault is a dialog over this screen; a closing screen gets the
     * toast instead.
     */
    public boolean isMoveTipEnabled() {
        return !isFinishing();
    }

    protected void dismissNameDialog() {
        // Closes the last name dialog, whether it came from showNameInputDialog or from
        // AlbumPickerCallback. Exceptions from dismiss are ignored.
        if (nameDialog != null) {
            try {
                nameDialog.dismiss();
            } catch (Exception e) {
            }
        }
    }

    /**
     * images must hold the albums' ImageEntity items. Default-type entries get the localized
     * default album name before the move. albums are registered as private albums only after a
     * successful move.
     */
    public void moveAlbumsToPrivate(List albums, List images, CompletionCallback completionCallback) {
        // Each entity gets its private album name before the move, while the album name argument
        // to moveToPrivate is null.
        for (ImageEntity entity : (List<ImageEntity>) images) {
            String displayName = entity.getType() == AlbumDataManager.TYPE_DEFAULT ?
                    getString(Strings.default_album) : entity.getName();
            entity.setPrivateAlbum(displayName);
        }
        ImageActions.moveToPrivate(this, images, null, (success) -> onAlbumsMoved(albums, completionCallback, success));
    }

    private static void onAlbumsMoved(List albums, CompletionCallback completionCallback, boolean success) {
        // A failed move adds no albums and calls nothing.
        if (success) {
            PrivacyAlbumManager.getInstance().addAlbums(albums);
            if (completionCallback != null) {
                completionCallback.onComplete();
            }
        }
    }

    public void applyTheme() {
        if (shouldApplyTheme()) {
            StatusBarUtil.applyStatusBarStyle(this, ConfigHolder.getInstance().getTheme().getStatusBarStyle());
            // The current theme is cast to ColorTheme, so whenever shouldApplyTheme returns true,
            // ConfigHolder must hold a ColorTheme.
            ColorTheme theme = (ColorTheme) ConfigHolder.getInstance().getTheme();
            setNavigationBar(theme.getNavigationBarColor(), theme.isLightNavigationBar());
        }
    }

    public void removePopupDialog(PopupDialog dialog) {
        if (popupDialogs != null) {
            popupDialogs.remove(dialog);
        }
    }

    public void removeSecondaryDialog(BaseDialog dialog) {
        if (secondaryDialogs != null) {
            secondaryDialogs.remove(dialog);
        }
    }

    /**
     * These package-level accessors let AlbumPickerCallback store its name dialog in this activity
     * and show it.
     */
    static RenameDialog2 getNameDialog(BaseActivity activity) {
        return activity.nameDialog;
    }

    static void setNameDialog(BaseActivity activity, RenameDialog2 dialog) {
        activity.nameDialog = dialog;
    }
}
