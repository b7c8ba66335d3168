/*
 * Settings screen for the gallery, where rows either flip a boolean setting, open a picker dialog,
 * or launch another screen. initContentView binds the views, sends their clicks to the single
 * onClick dispatcher, then calls bindValues. bindValues copies current values from AlbumCategory,
 * SettingsStore, PrivacyLock and AppEventBus into the toggles and labels and records three
 * starting values. Most toggles update both a static AlbumCategory field or SettingsStore entry
 * and the view. onDestroy compares the recorded starting values with the final ones and posts
 * change events only for those that differ. The activity also runs itself on TaskExecutor after a
 * trash-time change, and listens to CountManager to keep a count badge current.
 */
package com.prisario.gallery.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import dialog.ChoiceDialog;
import app.dialog.CountPickerDialog;
import app.dialog.MessageDialog;
import app.dialog.ThemeColorDialog2;
import app.dialog.ThemeColorDialog;
import app.dialog.TimerDialog;
import app.gallery.action.AlbumCategory;
import app.gallery.action.DateGroupFormatter;
import app.gallery.action.EmptyViewHelper;
import app.gallery.action.ImageActions;
import app.gallery.action.SettingsStore;
import app.resources.LayoutRes;
import resources.MenuRes;
import resources.StringIds;
import resources.ViewIds;

import base.BaseDialog;

import com.prisario.gallery.base.BaseGalleryActivity;
import com.prisario.gallery.entity.ImageEntity;
import com.prisario.gallery.module.video.play.view.VideoOverlayView;
import com.prisario.privacy.PrivacyPolicyActivity;
import com.lb.library.AndroidUtil;

import policy.PrivacyPolicyConfig;

import locale.LocaleUtils;

import events.AppEvent;
import events.AppEventBus;

import event.DataChangeEvent;
import event.DataSetChangeEvent;
import event.EventBus;
import bus.PermissionChangeEvent;
import bus.PrivacyTabHideEvent;
import event.SdLogoChangeEvent;

import repository.ImageRepository;

import theme.ConfigHolder;
import theme.ThemeBase;

import java.util.List;

import util.FileUtils;

import executor.TaskExecutor;

import counter.CountManager;

import styling.ThemeApplier;

import slide.SlidePanelController;

import theme.ColorTheme;
import palette.ThemeVariant;

import observer.Observer;

import permission.PermissionHelper;

import helper.PrivacyLock;

/**
 * Runnable backs the trash lookup started by setTrashTime, and the listener interface supplies
 * onDataChanged, which refreshes the count badge.
 */
public class SettingActivity extends BaseGalleryActivity implements View.OnClickListener, Runnable, Observer.Listener {
    private ImageView autoSlideToggle;
    private ImageView useEnglishToggle;
    private ImageView analyticsToggle;
    private ScrollView scrollView;
    private LinearLayout pictureCountLayout;
    private LinearLayout videoCountLayout;
    private TextView trashTimeLabel;
    private TextView lockTimeLabel;
    private TextView primaryLabel;
    private ImageView hidePicToggle;
    private ImageView showSdLogoToggle;
    private ImageView slideExcludeVideoToggle;
    private ImageView slideExcludeGifToggle;
    private TextView secondaryLabel;
    private TextView photoCountLabel;
    private TextView videoCountLabel;
    private ImageView hidePrivacyTabToggle;
    private ImageView dayNightToggle;
    private ImageView autoPlayVideoToggle;
    private ImageView privacyToggle;
    private LinearLayout similarPhotoLayout;
    private ImageView storagePermissionToggle;
    private ImageView hideTrashToggle;
    private ImageView badgeView;
    /**
     * Snapshots taken in bindValues; onDestroy posts an event only when the live AlbumCategory
     * value no longer matches them.
     */
    private boolean initialHidePrivacyTab;
    private boolean initialShowSdLogo;
    private boolean initialHidePic;
    private TextView badgeCount;
    /**
     * Set whenever a storage permission request returns with code 2001, whatever the outcome;
     * onDestroy then posts a PermissionChangeEvent.
     */
    private boolean storagePermissionChanged;

    private void refreshPermissionState() {
        // On API 30 and above without all-files access, only the permission row shows and both
        // trash rows are hidden; otherwise the trash rows show and the hide-trash toggle is
        // resynced from AlbumCategory. Runs on each onResume and when the permission request
        // returns.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && !PermissionHelper.hasManageStoragePermission()) {
            findViewById(ViewIds.storage_permission_layout).setVisibility(View.VISIBLE);
            findViewById(ViewIds.hide_trash_layout).setVisibility(View.GONE);
            findViewById(ViewIds.trash_time_layout).setVisibility(View.GONE);
        } else {
            findViewById(ViewIds.storage_permission_layout).setVisibility(View.GONE);
            findViewById(ViewIds.hide_trash_layout).setVisibility(View.VISIBLE);
            findViewById(ViewIds.trash_time_layout).setVisibility(View.VISIBLE);
            hideTrashToggle.setSelected(AlbumCategory.hideTrash);
        }
        // The lock time label is read again here, indexing the name array with PrivacyLock's
        // current lock time index.
        lockTimeLabel.setText(getString(VideoOverlayView.LOCK_TIME_NAMES[PrivacyLock.getInstance().getLockTimeIndex()]));
    }

    private String formatTrashTime(int value) {
        // Maps a trash time in days to its label: -1 gives never and 0 gives immediately. Values
        // below 2 use the singular day string and larger ones the plural, so 7 fills the days
        // string with "7".
        if (value == -1) {
            return getString(StringIds.trash_time_never);
        }
        if (value == 0) {
            return getString(StringIds.trash_time_immediately);
        }
        return getString(value < 2 ? StringIds.trash_time_day : StringIds.trash_time_days, String.valueOf(value));
    }

    /**
     * Needs every view field bound first, so initContentView calls it last. The initial snapshots
     * are taken here for onDestroy, and the slide mode and animation labels index name arrays with
     * the stored values.
     */
    private void bindValues() {
        initialHidePic = AlbumCategory.hidePic;
        initialHidePrivacyTab = AlbumCategory.hidePrivacyTab;
        initialShowSdLogo = AlbumCategory.showSdLogo;
        trashTimeLabel.setText(formatTrashTime(AlbumCategory.trashTime));
        lockTimeLabel.setText(getString(VideoOverlayView.LOCK_TIME_NAMES[PrivacyLock.getInstance().getLockTimeIndex()]));
        primaryLabel.setText(getString(SlidePanelController.SLIDE_MODE_NAMES[SettingsStore.getInstance().getSlideMode()]));
        secondaryLabel.setText(getString(SlidePanelController.SLIDE_ANIM_NAMES[SettingsStore.getInstance().getSlideAnimType()]));
        photoCountLabel.setText(String.format(getString(StringIds.count_format), "" + AlbumCategory.slideTime));
        videoCountLabel.setText(String.format(getString(StringIds.count_format), "" + AlbumCategory.autoSlideTime));
        dayNightToggle.setSelected(SettingsStore.getInstance().isDayNight());
        hidePicToggle.setSelected(AlbumCategory.hidePic);
        hidePrivacyTabToggle.setSelected(AlbumCategory.hidePrivacyTab);
        hideTrashToggle.setSelected(AlbumCategory.hideTrash);
        showSdLogoToggle.setSelected(AlbumCategory.showSdLogo);
        privacyToggle.setSelected(PrivacyLock.getInstance().isEnabled());
        autoPlayVideoToggle.setSelected(SettingsStore.getInstance().isAutoPlayVideo());
        slideExcludeVideoToggle.setSelected(SettingsStore.getInstance().isSlideExcludeVideo());
        slideExcludeGifToggle.setSelected(SettingsStore.getInstance().isSlideExcludeGif());
        autoSlideToggle.setSelected(SettingsStore.getInstance().isAutoSlide());
        useEnglishToggle.setSelected(SettingsStore.getInstance().isUseEnglish());
        analyticsToggle.setSelected(AppEventBus.getInstance().isEnabled());
        updateBadge();
        // onAppEvent is subscribed so the analytics badge follows whether an update is reported.
        AppEventBus.getInstance().observe(this, this::onAppEvent);
    }

    /**
     * Each row and toggle routes to the shared onClick. The CountManager registration made here is
     * undone in onDestroy.
     */
    private void setupClickListeners() {
        findViewById(ViewIds.secondary_option_layout).setOnClickListener(this);
        findViewById(ViewIds.trash_time_layout).setOnClickListener(this);
        findViewById(ViewIds.lock_time_layout).setOnClickListener(this);
        findViewById(ViewIds.primary_option_layout).setOnClickListener(this);
        similarPhotoLayout.setOnClickListener(this);
        pictureCountLayout.setOnClickListener(this);
        videoCountLayout.setOnClickListener(this);
        dayNightToggle.setOnClickListener(this);
        hidePicToggle.setOnClickListener(this);
        hidePrivacyTabToggle.setOnClickListener(this);
        autoPlayVideoToggle.setOnClickListener(this);
        showSdLogoToggle.setOnClickListener(this);
        privacyToggle.setOnClickListener(this);
        storagePermissionToggle.setOnClickListener(this);
        hideTrashToggle.setOnClickListener(this);
        autoSlideToggle.setOnClickListener(this);
        slideExcludeVideoToggle.setOnClickListener(this);
        slideExcludeGifToggle.setOnClickListener(this);
        useEnglishToggle.setOnClickListener(this);
        analyticsToggle.setOnClickListener(this);
        findViewById(ViewIds.analytics_entry).setOnClickListener(this);
        findViewById(ViewIds.count_entry).setOnClickListener(this);
        findViewById(ViewIds.privacy_policy).setOnClickListener(this);
        CountManager.getInstance().addListener(this);
    }

    /**
     * Detects a Chromebook through the ARC device-management system feature; a null context yields
     * false.
     */
    public static boolean isChromebook(Context context) {
        return context != null && context.getPackageManager()
                .hasSystemFeature("org.chromium.arc.device_management");
    }

    /**
     * Inverse of onSaveInstanceState: the saved fraction marks the viewport's bottom edge, so
     * viewport height is subtracted to get the top. With content 2000, viewport 500 and percent
     * 0.75, it scrolls to y = 1000.
     */
    private void scrollToPercent(float percent) {
        int viewHeight = scrollView.getHeight();
        int contentHeight = scrollView.getChildAt(0).getHeight();
        scrollView.scrollTo(0, (int) (contentHeight * percent - viewHeight));
    }

    /**
     * Shows the analytics badge only while the event reports an update.
     */
    private void onAppEvent(AppEvent event) {
        boolean hasUpdate = event.hasUpdate();
        badgeView.setVisibility(hasUpdate ? View.VISIBLE : View.GONE);
    }

    /**
     * Called when the clear-trash dialog is confirmed, applying the value that was held back.
     */
    private void handleTrashTimeConfirm(int value, View view) {
        setTrashTime(value);
    }

    private void onTrashTimeSelected(int time) {
        // A null or empty trash list means nothing would be cleared, so the value is applied with
        // no dialog.
        List<ImageEntity> expiredImages = ImageRepository.getInstance().getTrashImages();
        // Ask for confirmation before switching to 0 while the trash still holds images
        if (time != 0 || expiredImages == null || expiredImages.isEmpty()) {
            setTrashTime(time);
        } else {
            new MessageDialog(this, getString(StringIds.trash_clear_title), getString(StringIds.trash_clear_message),
                    view -> handleTrashTimeConfirm(time, view)).show();
        }
    }

    private void setLockTimeLabel(String text) {
        lockTimeLabel.setText(text);
    }

    private void setPrimaryLabel(String text) {
        primaryLabel.setText(text);
    }

    private void setSecondaryLabel(String text) {
        secondaryLabel.setText(text);
    }

    private void handleExpiredImages(List<ImageEntity> expiredImages) {
        trashExpired(expiredImages);
    }

    /**
     * Results that are empty or start with "0" are ignored, so "5" updates the label but "0" or
     * "05" leave it unchanged. Only the label is written here; the value itself is not stored by
     * this method.
     */
    private void setCountLabel(boolean isVideo, String value) {
        if (!TextUtils.isEmpty(value) && !value.startsWith("0")) {
            if (isVideo) {
                this.videoCountLabel.setText(String.format(getString(StringIds.count_format), value));
            } else {
                photoCountLabel.setText(String.format(getString(StringIds.count_format), value));
            }
        }
    }

    /**
     * Called on the UI thread from the callback that run posts, with the trash list run fetched.
     */
    private void trashExpired(List<ImageEntity> expiredImages) {
        ImageActions.trashExpiredImages(this, expiredImages, null);
    }

    public static void start(Context context) {
        context.startActivity(new Intent(context, SettingActivity.class));
    }

    /**
     * Updates the static field, the stored setting and the label. It then queues this activity on
     * TaskExecutor, whose run fetches the trash images and passes them back to trashExpired.
     */
    private void setTrashTime(int time) {
        AlbumCategory.trashTime = time;
        SettingsStore.getInstance().setTrashTime(time);
        trashTimeLabel.setText(formatTrashTime(time));
        TaskExecutor.getInstance().execute(this);
    }

    /**
     * The badge is hidden at a count of 0. The null check covers calls made before initContentView has
     * bound badgeCount.
     */
    private void updateBadge() {
        if (badgeCount != null) {
            int count = CountManager.getInstance().getCount();
            badgeCount.setVisibility(count == 0 ? View.GONE : View.VISIBLE);
            badgeCount.setText(String.valueOf(count));
        }
    }

    private void showCountPicker(boolean isVideo) {
        // The dialog's string result goes through setCountLabel, which filters it before display.
        new CountPickerDialog(this, isVideo, value -> setCountLabel(isVideo, value)).show();
    }

    @Override
    protected void initContentView(View view, Bundle savedInstanceState) {
        super.initContentView(view, savedInstanceState);
        this.toolbarLayout.setTitle(this.getString(StringIds.settings));
        this.scrollView = findViewById(ViewIds.scroll_view);
        // On a Chromebook the vertical scroll bar is turned off.
        if (isChromebook(this)) {
            this.scrollView.setVerticalScrollBarEnabled(false);
        }
        this.similarPhotoLayout = 
            this.findViewById(ViewIds.similar_photo_layout);
        this.dayNightToggle = this.findViewById(ViewIds.day_night_toggle);
        this.pictureCountLayout = 
            this.findViewById(ViewIds.photo_count_layout);
        this.videoCountLayout = this.findViewById(ViewIds.video_count_layout);
        this.hidePicToggle = this.findViewById(ViewIds.hide_pic_toggle);
        this.hidePrivacyTabToggle = this.findViewById(ViewIds.hide_privacy_tab_toggle);
        this.showSdLogoToggle = this.findViewById(ViewIds.show_sd_logo_toggle);
        // The SD logo row and its divider are hidden when fewer than two storage locations are
        // listed, or on a Chromebook.
        if (FileUtils.getStorageList(this).size() < 2 || isChromebook(this)) {
            this.findViewById(ViewIds.show_sd_logo_layout).setVisibility(View.GONE);
            this.findViewById(ViewIds.show_sd_logo_divider).setVisibility(View.GONE);
        }
        this.privacyToggle = this.findViewById(ViewIds.privacy_toggle);
        this.autoPlayVideoToggle = this.findViewById(ViewIds.auto_play_video_toggle);
        this.storagePermissionToggle = this.findViewById(ViewIds.storage_permission_toggle);
        // The storage permission toggle always starts unselected.
        this.storagePermissionToggle.setSelected(false);
        this.hideTrashToggle = this.findViewById(ViewIds.hide_trash_toggle);
        this.lockTimeLabel = this.findViewById(ViewIds.lock_time_text);
        this.primaryLabel = this.findViewById(ViewIds.primary_option_text);
        this.trashTimeLabel = this.findViewById(ViewIds.trash_time_text);
        this.autoSlideToggle = this.findViewById(ViewIds.auto_slide_toggle);
        this.slideExcludeVideoToggle = this.findViewById(ViewIds.slide_exclude_video_toggle);
        this.slideExcludeGifToggle = this.findViewById(ViewIds.slide_exclude_gif_toggle);
        this.useEnglishToggle = this.findViewById(ViewIds.use_english_toggle);
        this.analyticsToggle = this.findViewById(ViewIds.analytics_toggle);
        this.badgeView = this.findViewById(ViewIds.analytics_badge);
        this.secondaryLabel = this.findViewById(ViewIds.secondary_option_text);
        this.photoCountLabel = this.findViewById(ViewIds.photo_count_text);
        this.videoCountLabel = this.findViewById(ViewIds.video_count_text);
        // Only reveals the video count row here; when auto slide is off the row keeps whatever
        // visibility the layout gives it.
        if (SettingsStore.getInstance().isAutoSlide()) {
            this.videoCountLayout.setVisibility(View.VISIBLE);
            this.findViewById(ViewIds.video_count_divider).setVisibility(View.VISIBLE);
        }
        this.badgeCount = this.findViewById(ViewIds.count_badge);
        // Order matters: listeners and bindValues use every field bound above.
        this.setupClickListeners();
        this.bindValues();
        // Restored only after recreation. The scroll is posted so the ScrollView and its child
        // have measured heights when scrollToPercent reads them.
        if (savedInstanceState != null) {
            float savedPercent = savedInstanceState.getFloat("scrollPercent", 0.0F);
            this.scrollView.post(() -> this.scrollToPercent(savedPercent));
        }
    }

    @Override
    protected int getLayoutId() {
        return LayoutRes.activity_setting;
    }

    @Override
    public void onThemeChanged(ThemeBase themeBase) {
        super.onThemeChanged(themeBase);
        // The theme passed in must be a ColorTheme, or this cast throws ClassCastException.
        ColorTheme colorTheme = (ColorTheme) themeBase;
        ThemeApplier.getInstance().setTarget(EmptyViewHelper.getStyleTarget(this)).setTextColor(colorTheme.getTextColor()).setCardColor(colorTheme.getCardColor())
                .setDividerColor(colorTheme.getDividerColor()).setIconColor(colorTheme.getIconColor());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 2001 is the request code onClick passes to requestManageStoragePermission. The result
        // code is not checked, so any return counts as a change.
        if (requestCode == 2001) {
            refreshPermissionState();
            storagePermissionChanged = true;
        }
    }

    @Override
    public void onClick(View view) {
        SettingActivity activity;
        BaseDialog dialog;
        // Rapid repeat taps are dropped before any branch runs.
        if (EmptyViewHelper.isFastClick()) {
            return;
        }
        int id = view.getId();
        // Each branch handles one view id and returns; an id matching no branch does nothing.
        if (id == ViewIds.trash_time_layout) {
            dialog = new TimerDialog(this, trashTimeValue -> onTrashTimeSelected(trashTimeValue));
            dialog.show();
            return;
        }
        if (id == ViewIds.lock_time_layout) {
            dialog = new ChoiceDialog(this, displayText -> this.setLockTimeLabel(displayText));
            dialog.show();
            return;
        }
        if (id == ViewIds.primary_option_layout) {
            dialog = new ThemeColorDialog2(this, primaryColorText -> this.setPrimaryLabel(primaryColorText));
            dialog.show();
            return;
        }
        if (id == ViewIds.secondary_option_layout) {
            dialog = new ThemeColorDialog(this, secondaryColorText -> this.setSecondaryLabel(secondaryColorText));
            dialog.show();
            return;
        }
        if (id == ViewIds.similar_photo_layout) {
            AndroidUtil.start(this, SimilarPhotoScanActivity.class);
            return;
        }
        if (id == ViewIds.video_count_layout) {
            this.showCountPicker(true);
            return;
        }
        if (id == ViewIds.photo_count_layout) {
            this.showCountPicker(false);
            return;
        }
        if (id == ViewIds.day_night_toggle) {
            // The new selection picks the night or day theme of the current variant. ConfigHolder
            // is the only store this branch writes.
            boolean dayNightSelected = !this.dayNightToggle.isSelected();
            this.dayNightToggle.setSelected(dayNightSelected);
            ThemeVariant themeVariant = ConfigHolder.getInstance().getThemeVariant();
            ConfigHolder.getInstance().setTheme(dayNightSelected ? themeVariant.getNightTheme() : themeVariant.getDayTheme());
            return;
        }
        boolean selected;
        // The boolean toggles share a pattern: the new value is the inverse of the view's
        // selection, and if the stored value already equals it nothing happens. Otherwise the
        // field, SettingsStore and the view are updated together.
        if (id == ViewIds.hide_pic_toggle) {
            selected = !this.hidePicToggle.isSelected();
            if (AlbumCategory.hidePic == selected) {
                return;
            }
            AlbumCategory.hidePic = selected;
            SettingsStore.getInstance().setHidePic(selected);
            this.hidePicToggle.setSelected(selected);
            // A DataChangeEvent is posted at once; the DataSetChangeEvent for this setting follows
            // only in onDestroy, and only if the final value differs.
            EventBus.getInstance().post(DataChangeEvent.create(0));
            return;
        }
        if (id == ViewIds.hide_privacy_tab_toggle) {
            selected = !this.hidePrivacyTabToggle.isSelected();
            if (AlbumCategory.hidePrivacyTab == selected) {
                return;
            }
            // No event is posted here; onDestroy handles the change if the final value differs
            // from the snapshot.
            AlbumCategory.hidePrivacyTab = selected;
            SettingsStore.getInstance().setHidePrivacyTab(selected);
            this.hidePrivacyTabToggle.setSelected(selected);
            return;
        }
        if (id == ViewIds.show_sd_logo_toggle) {
            selected = !this.showSdLogoToggle.isSelected();
            if (AlbumCategory.showSdLogo == selected) {
                return;
            }
            // The SdLogoChangeEvent for this setting is likewise deferred to onDestroy.
            AlbumCategory.showSdLogo = selected;
            SettingsStore.getInstance().setShowSdLogo(selected);
            this.showSdLogoToggle.setSelected(selected);
            return;
        }
        if (id == ViewIds.privacy_toggle) {
            // No equality guard here: the view state and PrivacyLock are simply set to the flipped
            // value.
            selected = !this.privacyToggle.isSelected();
            this.privacyToggle.setSelected(selected);
            PrivacyLock.getInstance().setEnabled(selected);
            return;
        }
        if (id == ViewIds.auto_play_video_toggle) {
            selected = !this.autoPlayVideoToggle.isSelected();
            this.autoPlayVideoToggle.setSelected(selected);
            SettingsStore.getInstance().setAutoPlayVideo(selected);
            return;
        }
        if (id == ViewIds.storage_permission_toggle) {
            // The toggle is not flipped on tap; the outcome is picked up by onActivityResult and
            // refreshPermissionState. Below API 30 the tap does nothing.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                PermissionHelper.requestManageStoragePermission(this, 2001);
            }
            return;
        }
        if (id == ViewIds.hide_trash_toggle) {
            selected = !this.hideTrashToggle.isSelected();
            if (AlbumCategory.hideTrash == selected) {
                return;
            }
            AlbumCategory.hideTrash = selected;
            SettingsStore.getInstance().setHideTrash(selected);
            this.hideTrashToggle.setSelected(selected);
            // Like hiding pictures, this posts a DataChangeEvent at once, but no deferred event
            // exists for this setting.
            EventBus.getInstance().post(DataChangeEvent.create(0));
            return;
        }
        if (id == ViewIds.auto_slide_toggle) {
            selected = !this.autoSlideToggle.isSelected();
            if (SettingsStore.getInstance().isAutoSlide() == selected) {
                return;
            }
            SettingsStore.getInstance().setAutoSlide(selected);
            // The video count row and its divider are only shown while auto slide is on, as also
            // set in initContentView.
            this.videoCountLayout.setVisibility(selected ? View.VISIBLE : View.GONE);
            this.findViewById(ViewIds.video_count_divider).setVisibility(selected ? View.VISIBLE : View.GONE);
            this.autoSlideToggle.setSelected(selected);
            return;
        }
        if (id == ViewIds.slide_exclude_video_toggle) {
            selected = !this.slideExcludeVideoToggle.isSelected();
            if (SettingsStore.getInstance().isSlideExcludeVideo() == selected) {
                return;
            }
            SettingsStore.getInstance().setSlideExcludeVideo(selected);
            this.slideExcludeVideoToggle.setSelected(selected);
            return;
        }
        if (id == ViewIds.slide_exclude_gif_toggle) {
            selected = !this.slideExcludeGifToggle.isSelected();
            if (SettingsStore.getInstance().isSlideExcludeGif() == selected) {
                return;
            }
            SettingsStore.getInstance().setSlideExcludeGif(selected);
            this.slideExcludeGifToggle.setSelected(selected);
            return;
        }
        if (id == ViewIds.use_english_toggle) {
            selected = !this.useEnglishToggle.isSelected();
            // DateGroupFormatter is reset even when the value does not change; the locale is only
            // reapplied on a real change.
            DateGroupFormatter.reset();
            if (SettingsStore.getInstance().isUseEnglish() != selected) {
                SettingsStore.getInstance().setUseEnglish(selected);
                this.useEnglishToggle.setSelected(selected);
                LocaleUtils.applyLocale(this);
            }
            return;
        }
        if (id == ViewIds.analytics_toggle) {
            selected = !this.analyticsToggle.isSelected();
            this.analyticsToggle.setSelected(selected);
            AppEventBus.getInstance().setEnabled(selected);
            return;
        }
        if (id == ViewIds.analytics_entry) {
            AppEventBus.getInstance().open(this);
            return;
        }
        if (id == ViewIds.count_entry) {
            CountManager.getInstance().open(this);
            return;
        }
        // The privacy page takes its window, title, text, toolbar and accent colours from the
        // current theme, along with a localized title.
        if (id == ViewIds.privacy_policy) {
            activity = this;
            PrivacyPolicyActivity.start(activity, new PrivacyPolicyConfig()
                    .setUrl("https://privacy.example/gallery/AppPrivacy.html")
                    .setChineseUrl("https://privacy.example/gallery/AppPrivacy_cn.html")
                    .setBackground(new ColorDrawable(ConfigHolder.getInstance().getTheme().getWindowColor()))
                    .setTitleColor(ConfigHolder.getInstance().getTheme().getTitleColor()).setTextColor(ConfigHolder.getInstance().getTheme().getTextColor())
                    .setToolbarColor(ConfigHolder.getInstance().getTheme().getToolbarColor()).setAccentColor(ConfigHolder.getInstance().getTheme().getAccentColor())
                    .setTitle(activity.getString(StringIds.privacy_policy)));
            return;
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        this.getMenuInflater().inflate(MenuRes.menu_setting, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDataChanged() {
        updateBadge();
    }

    @Override
    protected void onDestroy() {
        // Deferred events fire only for settings whose final value differs from the bindValues
        // snapshot, so switching one on and back off posts nothing.
        if (initialShowSdLogo != AlbumCategory.showSdLogo) {
            EventBus.getInstance().post(SdLogoChangeEvent.create());
        }
        if (initialHidePic != AlbumCategory.hidePic) {
            EventBus.getInstance().post(DataSetChangeEvent.create());
        }
        if (storagePermissionChanged) {
            EventBus.getInstance().post(PermissionChangeEvent.create());
        }
        if (initialHidePrivacyTab != AlbumCategory.hidePrivacyTab) {
            // privacyTabLoaded is cleared before PrivacyTabHideEvent is posted, so handlers of
            // that event already see it false.
            AlbumCategory.privacyTabLoaded = false;
            EventBus.getInstance().post(new PrivacyTabHideEvent());
        }
        // Balances the addListener in setupClickListeners.
        CountManager.getInstance().removeListener(this);
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-checked on each resume, since all-files access can change while the activity is in
        // the background.
        refreshPermissionState();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the fraction of content scrolled to the bottom edge of the viewport, so scrollY
        // 1000, viewport 500 and content 2000 give 0.75. Nothing is saved when the content height
        // is 0.
        if (scrollView != null) {
            int scrollY = scrollView.getScrollY();
            int viewHeight = scrollView.getHeight();
            int contentHeight = scrollView.getChildAt(0).getHeight();
            if (contentHeight > 0) {
                float percent = (float) (scrollY + viewHeight) / contentHeight;
                outState.putFloat("scrollPercent", percent);
            }
        }
    }

    @Override
    public void run() {
        // Runs on a TaskExecutor thread after setTrashTime; the trash list fetched here is handed
        // to the UI thread for trashExpired.
        List<ImageEntity> expiredImages = ImageRepository.getInstance().getTrashImages();
        runOnUiThread(() -> handleExpiredImages(expiredImages));
    }
}
