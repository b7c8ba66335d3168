/*
 * Stores the gallery's user settings in one private SharedPreferences file named "app_sp", fetched
 * again through App.getInstance().getContext() on every call rather than cached. Each getter reads
 * a single key and falls back to a hard-coded default when the key is absent. Each setter writes
 * that key with apply(), which updates the in-memory copy at once and saves to disk in the
 * background without reporting failure. Only the two column setters also push their value into
 * AlbumCategory's static fields, and the toggle methods work out the new value from the current
 * one.
 */
package app.gallery.action;

import android.content.Context;
import android.content.SharedPreferences;

import app.App;

/**
 * A getter and its setter must use the identical key string; if one key changes, the getter falls
 * back to its default and values saved earlier are silently ignored.
 */
public class SettingsStore {
    /**
     * volatile makes the fully built instance visible to threads that pass the first null check
     * without taking the lock.
     */
    private static volatile SettingsStore instance;

    /**
     * Double-checked locking: the unlocked check avoids synchronizing after the first call, and
     * the second check inside the lock stops two racing threads from each creating an instance.
     */
    public static SettingsStore getInstance() {
        if (instance == null) {
            synchronized (SettingsStore.class) {
                if (instance == null) {
                    instance = new SettingsStore();
                }
            }
        }
        return instance;
    }

    /**
     * Default 2 when no slide mode has been saved; setSlideMode writes the same key.
     */
    public int getSlideMode() {
        return App.getInstance().getContext().getSharedPreferences(
                "app_sp", Context.MODE_PRIVATE).getInt("key_slide_mode", 2);
    }

    /**
     * The key is spelled "key_lock_sytle" here and in getLockStyle; both must keep that exact
     * spelling or stored styles are no longer found.
     */
    public void setLockStyle(int style) {
        App.getInstance().getContext().getSharedPreferences(
                "app_sp", Context.MODE_PRIVATE).edit().putInt("key_lock_sytle", style).apply();
    }

    /**
     * Default 1 when no style has been saved.
     */
    public int getLockStyle() {
        return App.getInstance().getContext().getSharedPreferences(
                "app_sp", Context.MODE_PRIVATE).getInt("key_lock_sytle", 1);
    }

    /**
     * Default 0; setSlideAnimType writes the same key.
     */
    public int getSlideAnimType() {
        return App.getInstance().getContext().getSharedPreferences(
                "app_sp", Context.MODE_PRIVATE).getInt("key_slide_anim_type", 0);
    }

    /**
     * Reads "album_sort_type", a key separate from "new_album_sort_type" and
     * "all_album_sort_type", with default 0.
     */
    public int getAlbumSortType() {
        return App.getInstance().getContext().getSharedPreferences("app_sp", Context.MODE_PRIVATE).getInt(
                "album_sort_type", 0);
    }

    /**
     * Any int is stored as given; no range check happens here.
     */
    public void setSlideMode(int mode) {
        App.getInstance().getContext().getSharedPreferences(
                "app_sp", Context.MODE_PRIVATE).edit().putInt("key_slide_mode", mode).apply();
    }

    public void setSlideAnimType(int anim) {
        App.getInstance().getContext().getSharedPreferences(
                "app_sp", Context.MODE_PRIVATE).edit().putInt("key_slide_anim_type", anim).apply();
    }

    /**
     * Updating AlbumCategory.albumColumns first lets code that reads the static field see the new
     * count at once, while the preference keeps it for getAlbumColumn and later launches.
     */
    public void setAlbumColumn(int column) {
        AlbumCategory.albumColumns = column;
        App.getInstance().getContext().getSharedPreferences("app_sp", Context.MODE_PRIVATE)
                .edit().putInt("key_album_column", column).apply();
    }

    /**
     * Besides copying the count into AlbumCategory.imageColumns, an explicit column choice clears
     * the auto column value.
     */
    public void setImageColumn(int column) {
        AlbumCategory.imageColumns = column;
        App.getInstance().getContext().getSharedPreferences("app_sp", Context.MODE_PRIVATE)
                .edit().putInt("key_image_column", column).apply();
        // Writing 0 makes getImageAutoColumn report the same value it returns when the key was
        // never set.
        setImageAutoColumn(0);
    }

    /**
     * Default 4. This reads only the preference, not AlbumCategory.imageColumns, so the two agree
     * only after setImageColumn has run.
     */
    public int getImageColumn() {
        return App.getInstance().getContext().getSharedPreferences("app_sp", Context.MODE_PRIVATE)
                .getInt("key_image_column", 4);
    }

    public void setImageAutoColumn(int column) {
        App.getInstance().getContext().getSharedPreferences("app_sp", Context.MODE_PRIVATE)
                .edit().putInt("key_image_auto_column", column).apply();
    }

    /**
     * Default 0, the same value setImageColumn writes.
     */
    public int getImageAutoColumn() {
        return App.getInstance().getContext().getSharedPreferences("app_sp", Context.MODE_PRIVATE)
                .getInt("key_image_auto_column", 0);
    }

    /**
     * Default 3; like getImageColumn, it ignores the static copy in AlbumCategory.
     */
    public int getAlbumColumn() {
        return App.getInstance().getContext().getSharedPreferences("app_sp", Context.MODE_PRIVATE)
                .getInt("key_album_column", 3);
    }

    /**
     * Default 1.
     */
    public int getNewAlbumSortType() {
        return App.getInstance().getContext().getSharedPreferences("app_sp", Context.MODE_PRIVATE).getInt(
                "new_album_sort_type", 1);
    }

    public void setNewAlbumSortType(int sortType) {
        App.getInstance().getContext().getSharedPreferences(
                "app_sp", Context.MODE_PRIVATE).edit().putInt("new_album_sort_type", sortType).apply();
    }

    /**
     * Default 0.
     */
    public int getAllAlbumSortType() {
        return App.getInstance().getContext().getSharedPreferences("app_sp", Context.MODE_PRIVATE).getInt(
                "all_album_sort_type", 0);
    }

    public void setAllAlbumSortType(int sortType) {
        App.getInstance().getContext().getSharedPreferences(
                "app_sp", Context.MODE_PRIVATE).edit().putInt("all_album_sort_type", sortType).apply();
    }

    /**
     * Default 3; the sort direction is kept apart under "is_grid_image_sort_desc".
     */
    public int getGridImageSortType() {
        return App.getInstance().getContext().getSharedPreferences("app_sp", Context.MODE_PRIVATE)
                .getInt("grid_image_sort_type", 3);
    }

    public void setGridImageSortType(int sortType) {
        App.getInstance().getContext().getSharedPreferences(
                "app_sp", Context.MODE_PRIVATE).edit().putInt("grid_image_sort_type", sortType).apply();
    }

    /**
     * The separate editor steps have the same effect as the chained edit().put...().apply() form
     * used elsewhere.
     */
    public void setHidePic(boolean hide) {
        SharedPreferences sp = App.getInstance().getContext().getSharedPreferences("app_sp", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean("is_hide_pic", hide);
        editor.apply();
    }

    /**
     * False until setHidePic(true) has been stored.
     */
    public boolean isHidePic() {
        SharedPreferences sp = App.getInstance().getContext().getSharedPreferences("app_sp", Context.MODE_PRIVATE);
        return sp.getBoolean("is_hide_pic", false);
    }

    /**
     * Default 8. The value is whatever setAutoSlideTime stored, kept apart from "slide_time".
     */
    public int getAutoSlideTime() {
        SharedPreferences sp = App.getInstance().getContext().getSharedPreferences("app_sp", Context.MODE_PRIVATE);
        return sp.getInt("auto_slide_time", 8);
    }

    /**
     * Stored as given, with no range check.
     */
    public void setAutoSlideTime(int second) {
        SharedPreferences sp = App.getInstance().getContext().getSharedPreferences("app_sp", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putInt("auto_slide_time", second);
        editor.apply();
    }

    /**
     * Default 3.
     */
    public int getSlideTime() {
        SharedPreferences sp = App.getInstance().getContext().getSharedPreferences("app_sp", Context.MODE_PRIVATE);
        return sp.getInt("slide_time", 3);
    }

    /**
     * Stored as given; getSlideTime returns it unchanged.
     */
    public void setSlideTime(int second) {
        SharedPreferences sp = App.getInstance().getContext().getSharedPreferences("app_sp", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putInt("slide_time", second);
        editor.apply();
    }

    /**
     * Only the preference changes. AlbumCategory.dateViewType, which DateLabelFormatter reads, is
     * not updated here, unlike the column setters that update their static fields.
     */
    public void setDateViewType(int type) {
        App.getInstance().getContext().getSharedPreferences("app_sp", Context.MODE_PRIVATE)
                .edit().putInt("key_date_view_type", type).apply();
    }

    /**
     * Defaults to AlbumCategory.DATE_VIEW_DAY, the mode in which DateLabelFormatter shows today
     * and yesterday labels.
     */
    public int getDateViewType() {
        return App.getInstance().getContext().getSharedPreferences("app_sp", Context.MODE_PRIVATE)
                .getInt("key_date_view_type", AlbumCategory.DATE_VIEW_DAY);
    }

    /**
     * Default 0, stored under the bare key "type".
     */
    public int getType() {
        SharedPreferences sp = App.getInstance().getContext().getSharedPreferences("app_sp", Context.MODE_PRIVATE);
        return sp.getInt("type", 0);
    }

    public void setType(int type) {
        App.getInstance().getContext().getSharedPreferences("app_sp", Context.MODE_PRIVATE).edit().putInt("type", type).apply();
    }

    /**
     * Null when no question has been saved, so callers must handle null.
     */
    public String getQuestion() {
        SharedPreferences sp = App.getInstance().getContext().getSharedPreferences("app_sp", Context.MODE_PRIVATE);
        return sp.getString("question", null);
    }

    /**
     * Null when unset, as with getQuestion.
     */
    public String getAnswer() {
        SharedPreferences sp = App.getInstance().getContext().getSharedPreferences("app_sp", Context.MODE_PRIVATE);
        return sp.getString("answer", null);
    }

    public void setQuestion(String question) {
        App.getInstance().getContext().getSharedPreferences("app_sp", Context.MODE_PRIVATE)
                .edit().putString("question", question).apply();
    }

    public void setAnswer(String answer) {
        App.getInstance().getContext().getSharedPreferences("app_sp", Context.MODE_PRIVATE)
                .edit().putString("answer", answer).apply();
    }

    /**
     * Returns the string exactly as passed to setPassword, or null when none has been saved.
     */
    public String getPassword() {
        SharedPreferences sp = App.getInstance().getContext().getSharedPreferences("app_sp", Context.MODE_PRIVATE);
        return sp.getString("password", null);
    }

    public void setPassword(String password) {
        App.getInstance().getContext().getSharedPreferences("app_sp", Context.MODE_PRIVATE)
                .edit().putString("password", password).apply();
    }

    /**
     * Null when "key_pattern_password" is absent.
     */
    public String getPatternPassword() {
        return App.getInstance().getContext().getSharedPreferences("app_sp", Context.MODE_PRIVATE)
                .getString("key_pattern_password", null);
    }

    /**
     * Null when unset; setSafeNumberPassword writes this key.
     */
    public String getSafeNumberPassword() {
        SharedPreferences sp = App.getInstance().getContext().getSharedPreferences("app_sp", Context.MODE_PRIVATE);
        return sp.getString("key_safe_number_password", null);
    }

    public void setSafeNumberPassword(String safeNumberPassword) {
        App.getInstance().getContext().getSharedPreferences("app_sp", Context.MODE_PRIVATE)
                .edit().putString("key_safe_number_password", safeNumberPassword).apply();
    }

    /**
     * Default 0.
     */
    public int getCloseTip() {
        return App.getInstance().getContext().getSharedPreferences("app_sp", Context.MODE_PRIVATE)
                .getInt("key_close_tip", 0);
    }

    public void setCloseTip(int closeTip) {
        App.getInstance().getContext().getSharedPreferences("app_sp", Context.MODE_PRIVATE)
                .edit().putInt("key_close_tip", closeTip).apply();
    }

    /**
     * False unless set.
     */
    public boolean isLockImmediately() {
        return App.getInstance().getContext().getSharedPreferences("app_sp", Context.MODE_PRIVATE)
                .getBoolean("key_lock_immediately", false);
    }

    public void setLockImmediately(boolean state) {
        App.getInstance().getContext().getSharedPreferences("app_sp", Context.MODE_PRIVATE)
                .edit().putBoolean("key_lock_immediately", state).apply();
    }

    public void setLockWhenLeaveFolder(boolean state) {
        App.getInstance().getContext().getSharedPreferences("app_sp", Context.MODE_PRIVATE)
                .edit().putBoolean("key_lock_when_leave_folder", state).apply();
    }

    /**
     * False unless set.
     */
    public boolean isLockWhenLeaveFolder() {
        return App.getInstance().getContext().getSharedPreferences("app_sp", Context.MODE_PRIVATE)
                .getBoolean("key_lock_when_leave_folder", false);
    }

    public void setDisplayFileName(boolean displayFileName) {
        SharedPreferences sp = App.getInstance().getContext().getSharedPreferences("app_sp", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean("key_display_file_name", displayFileName);
        editor.apply();
    }

    /**
     * False unless set.
     */
    public boolean isDisplayFileName() {
        SharedPreferences sp = App.getInstance().getContext().getSharedPreferences("app_sp", Context.MODE_PRIVATE);
        return sp.getBoolean("key_display_file_name", false);
    }

    public void setFirstSetSecurity(boolean isFirstSet) {
        App.getInstance().getContext().getSharedPreferences("app_sp", Context.MODE_PRIVATE)
                .edit().putBoolean("key_first_set_security", isFirstSet).apply();
    }

    /**
     * Default true, so a fresh install reports true until setFirstSetSecurity(false) is stored.
     */
    public boolean isFirstSetSecurity() {
        return App.getInstance().getContext().getSharedPreferences("app_sp", Context.MODE_PRIVATE)
                .getBoolean("key_first_set_security", true);
    }

    public void setMiuiShortcutPermission(boolean isSetMiuiShortcutPermission) {
        App.getInstance().getContext().getSharedPreferences("app_sp", Context.MODE_PRIVATE)
                .edit().putBoolean("key_miui_shortcut_permission", isSetMiuiShortcutPermission).apply();
    }

    /**
     * False unless set.
     */
    public boolean isMiuiShortcutPermission() {
        return App.getInstance().getContext().getSharedPreferences("app_sp", Context.MODE_PRIVATE)
                .getBoolean("key_miui_shortcut_permission", false);
    }

    public void setAlbumImageTimeline(boolean isTimeLine) {
        SharedPreferences sp = App.getInstance().getContext().getSharedPreferences("app_sp", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean("key_is_album_image_timeline", isTimeLine);
        editor.apply();
    }

    /**
     * Default true, while isPhotoTimeline defaults to false and isVideoTimeline to true.
     */
    public boolean isAlbumImageTimeline() {
        SharedPreferences sp = App.getInstance().getContext().getSharedPreferences("app_sp", Context.MODE_PRIVATE);
        return sp.getBoolean("key_is_album_image_timeline", true);
    }

    public void setPhotoTimeline(boolean isPhotoTimeline) {
        SharedPreferences sp = App.getInstance().getContext().getSharedPreferences("app_sp", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean("is_photo_timeline", isPhotoTimeline);
        editor.apply();
    }

    /**
     * Default false.
     */
    public boolean isPhotoTimeline() {
        SharedPreferences sp = App.getInstance().getContext().getSharedPreferences("app_sp", Context.MODE_PRIVATE);
        return sp.getBoolean("is_photo_timeline", false);
    }

    public void setVideoTimeline(boolean isVideoTimeline) {
        SharedPreferences sp = App.getInstance().getContext().getSharedPreferences("app_sp", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean("is_video_timeline", isVideoTimeline);
        editor.apply();
    }

    /**
     * Default true.
     */
    public boolean isVideoTimeline() {
        SharedPreferences sp = App.getInstance().getContext().getSharedPreferences("app_sp", Context.MODE_PRIVATE);
        return sp.getBoolean("is_video_timeline", true);
    }

    /**
     * Default false.
     */
    public boolean isHidePrivacyTab() {
        SharedPreferences sp = App.getInstance().getContext().getSharedPreferences("app_sp", Context.MODE_PRIVATE);
        return sp.getBoolean("is_hide_privacy_tab", false);
    }

    public void setHidePrivacyTab(boolean isHidePrivacyTab) {
        SharedPreferences sp = App.getInstance().getContext().getSharedPreferences("app_sp", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean("is_hide_privacy_tab", isHidePrivacyTab);
        editor.apply();
    }


    /**
     * Default true, so descending order applies until set otherwise; the album and all-album flags
     * below share this default.
     */
    public boolean isGridImageSortDesc() {
        SharedPreferences sp = App.getInstance().getContext().getSharedPreferences("app_sp", Context.MODE_PRIVATE);
        return sp.getBoolean("is_grid_image_sort_desc", true);
    }

    public void setGridImageSortDesc(boolean isGridImageSortDesc) {
        SharedPreferences sp = App.getInstance().getContext().getSharedPreferences("app_sp", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean("is_grid_image_sort_desc", isGridImageSortDesc);
        editor.apply();
    }

    /**
     * Default true.
     */
    public boolean isAlbumSortDesc() {
        SharedPreferences sp = App.getInstance().getContext().getSharedPreferences("app_sp", Context.MODE_PRIVATE);
        return sp.getBoolean("is_album_sort_desc", true);
    }

    public void setAlbumSortDesc(boolean isAlbumSortDesc) {
        SharedPreferences sp = App.getInstance().getContext().getSharedPreferences("app_sp", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean("is_album_sort_desc", isAlbumSortDesc);
        editor.apply();
    }

    /**
     * Default true.
     */
    public boolean isAllAlbumSortDesc() {
        SharedPreferences sp = App.getInstance().getContext().getSharedPreferences("app_sp", Context.MODE_PRIVATE);
        return sp.getBoolean("is_all_album_sort_desc", true);
    }

    public void setAllAlbumSortDesc(boolean isAllAlbumSortDesc) {
        SharedPreferences sp = App.getInstance().getContext().getSharedPreferences("app_sp", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean("is_all_album_sort_desc", isAllAlbumSortDesc);
        editor.apply();
    }

    public void setDayNight(boolean isSupportDayNight) {
        App.getInstance().getContext().getSharedPreferences("app_sp", Context.MODE_PRIVATE)
                .edit().putBoolean("key_day_night", isSupportDayNight).apply();
    }

    /**
     * Default false.
     */
    public boolean isDayNight() {
        return App.getInstance().getContext().getSharedPreferences("app_sp", Context.MODE_PRIVATE)
                .getBoolean("key_day_night", false);
    }

    /**
     * Stored as given, with no check that the value is positive.
     */
    public void setTrashTime(int trashTime) {
        SharedPreferences sp = App.getInstance().getContext().getSharedPreferences("app_sp", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putInt("trash_time", trashTime);
        editor.apply();
    }

    /**
     * Default 30 when never set.
     */
    public int getTrashTime() {
        return App.getInstance().getContext().getSharedPreferences("app_sp", Context.MODE_PRIVATE).getInt("trash_time", 30);
    }

    public void setHideTrash(boolean isHideTrash) {
        App.getInstance().getContext().getSharedPreferences("app_sp", Context.MODE_PRIVATE)
                .edit().putBoolean("is_hide_trash", isHideTrash).apply();

    }

    /**
     * Default false.
     */
    public boolean isHideTrash() {
        return App.getInstance().getContext().getSharedPreferences("app_sp", Context.MODE_PRIVATE)
                .getBoolean("is_hide_trash", false);
    }

    public void setAutoSlide(boolean isAutoSlide) {
        SharedPreferences sp = App.getInstance().getContext().getSharedPreferences("app_sp", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean("is_auto_slide", isAutoSlide);
        editor.apply();
    }

    /**
     * Default false; the interval comes from getAutoSlideTime.
     */
    public boolean isAutoSlide() {
        SharedPreferences sp = App.getInstance().getContext().getSharedPreferences("app_sp", Context.MODE_PRIVATE);
        return sp.getBoolean("is_auto_slide", false);
    }

    /**
     * Any int is stored as given, with no range check.
     */
    public void setAppSkin(int index) {
        App.getInstance().getContext().getSharedPreferences("app_sp", Context.MODE_PRIVATE)
                .edit().putInt("key_app_skin", index).apply();
    }

    public void setUseEnglish(boolean isUseEnglish) {
        App.getInstance().getContext().getSharedPreferences("app_sp", Context.MODE_PRIVATE)
                .edit().putBoolean("key_is_use_english", isUseEnglish).apply();
    }

    /**
     * Default false.
     */
    public boolean isUseEnglish() {
        return App.getInstance().getContext().getSharedPreferences("app_sp", Context.MODE_PRIVATE)
                .getBoolean("key_is_use_english", false);
    }

    public void setAutoPlayVideo(boolean autoPlayVideo) {
        App.getInstance().getContext().getSharedPreferences("app_sp", Context.MODE_PRIVATE)
                .edit().putBoolean("key_auto_play_video", autoPlayVideo).apply();
    }

    /**
     * Default false.
     */
    public boolean isAutoPlayVideo() {
        return App.getInstance().getContext().getSharedPreferences("app_sp", Context.MODE_PRIVATE)
                .getBoolean("key_auto_play_video", false);
    }

     /**
      * Default 2.
      */
     public int getPrivateSortType() {
        SharedPreferences sp = App.getInstance().getContext().getSharedPreferences("app_sp", Context.MODE_PRIVATE);
        return sp.getInt("private_sort_type", 2);
    }

    public void setPrivateSortType(int sortType) {
        SharedPreferences sp = App.getInstance().getContext().getSharedPreferences("app_sp", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putInt("private_sort_type", sortType);
        editor.apply();
    }

    /**
     * Default 3.
     */
    public int getPrivateFolderSortType() {
        SharedPreferences sp = App.getInstance().getContext().getSharedPreferences("app_sp", Context.MODE_PRIVATE);
        return sp.getInt("private_folder_sort_type", 3);
    }

    public void setPrivateFolderSortType(int sortType) {
        SharedPreferences sp = App.getInstance().getContext().getSharedPreferences("app_sp", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putInt("private_folder_sort_type", sortType);
        editor.apply();
    }

    /**
     * Default 2, the same as getPrivateSortType but under its own key.
     */
    public int getPrivateGridSortType() {
        SharedPreferences sp = App.getInstance().getContext().getSharedPreferences("app_sp", Context.MODE_PRIVATE);
        return sp.getInt("private_grid_sort_type", 2);
    }

    public void setPrivateGridSortType(int sortType) {
        SharedPreferences sp = App.getInstance().getContext().getSharedPreferences("app_sp", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putInt("private_grid_sort_type", sortType);
        editor.apply();
    }

    /**
     * The default is the empty string, not null, so callers get a non-null value before anything
     * is saved. The string's format is set by whoever calls setSearchHistory.
     */
    public String getSearchHistory() {
        return App.getInstance().getContext().getSharedPreferences("app_sp", Context.MODE_PRIVATE)
                .getString("key_search_history", "");
    }

    public void setSearchHistory(String searchHistory) {
        App.getInstance().getContext().getSharedPreferences("app_sp", Context.MODE_PRIVATE)
                .edit().putString("key_search_history", searchHistory).apply();
    }

    /**
     * Default 0 when no time has been saved; setPrivacyLockTime stores the long unchanged.
     */
    public long getPrivacyLockTime() {
        return App.getInstance().getContext().getSharedPreferences("app_sp", Context.MODE_PRIVATE)
                .getLong("key_privacy_lock_time", 0);
    }

    public void setPrivacyLockTime(long time) {
        SharedPreferences sp = App.getInstance().getContext().getSharedPreferences("app_sp", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putLong("key_privacy_lock_time", time);
        editor.apply();
    }

    /**
     * Default false.
     */
    public boolean isPrivacyLockEnabled() {
        return App.getInstance().getContext().getSharedPreferences("app_sp", Context.MODE_PRIVATE)
                .getBoolean("key_privacy_lock_enabled", false);
    }

    public void setPrivacyLockEnabled(boolean enabled) {
        App.getInstance().getContext().getSharedPreferences("app_sp", Context.MODE_PRIVATE)
                .edit().putBoolean("key_privacy_lock_enabled", enabled).apply();
    }

    /**
     * The default comes from AlbumCategory.DEFAULT_PRIVACY_VIEW_AS.
     */
    public int getPrivacyViewAs() {
        return App.getInstance().getContext().getSharedPreferences("app_sp", Context.MODE_PRIVATE)
                .getInt("key_privacy_view_as", AlbumCategory.DEFAULT_PRIVACY_VIEW_AS);
    }

    public void setPrivacyViewAs(int viewAs) {
        App.getInstance().getContext().getSharedPreferences("app_sp", Context.MODE_PRIVATE)
                .edit().putInt("key_privacy_view_as", viewAs).apply();
    }

    public void setReplaceCollagePathVersion(boolean replace) {
        App.getInstance().getContext().getSharedPreferences("app_sp", Context.MODE_PRIVATE)
                .edit().putBoolean("key_replace_collage_path_version", replace).apply();
    }

    /**
     * Default false.
     */
    public boolean isReplaceCollagePathVersion() {
        return App.getInstance().getContext().getSharedPreferences("app_sp", Context.MODE_PRIVATE)
                .getBoolean("key_replace_collage_path_version", false);
    }

    /**
     * Reads "key_is_show_pictures_folder", default false.
     */
    public boolean isPicturesFolderShown() {
        return App.getInstance().getContext().getSharedPreferences("app_sp", Context.MODE_PRIVATE)
                .getBoolean("key_is_show_pictures_folder", false);
    }

    public void setShowSdLogo(boolean showSdLogo) {
        App.getInstance().getContext().getSharedPreferences("app_sp", Context.MODE_PRIVATE)
                .edit().putBoolean("key_is_show_sd_logo", showSdLogo).apply();
    }

    /**
     * Default true, so the flag stays on until setShowSdLogo(false) is stored.
     */
    public boolean isShowSdLogo() {
        return App.getInstance().getContext().getSharedPreferences("app_sp", Context.MODE_PRIVATE)
                .getBoolean("key_is_show_sd_logo", true);
    }

    /**
     * Reads the current flag and stores its negation. With the default false, the first call
     * stores true and a second call restores false. Because apply() updates the in-memory value at
     * once, a call made right after sees the new flag.
     */
    public void togglePrivacyFolderSortReverse() {
        boolean isSortReverse = !isPrivacyFolderSortReverse();
        SharedPreferences sp = App.getInstance().getContext().getSharedPreferences("app_sp", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean("key_privacy_folder_sort_reverse", isSortReverse);
        editor.apply();
    }

    public boolean isPrivacyFolderSortReverse() {
        return App.getInstance().getContext().getSharedPreferences("app_sp", Context.MODE_PRIVATE)
                .getBoolean("key_privacy_folder_sort_reverse", false);
    }

    /**
     * The default here is true, so on fresh preferences the first toggle stores false.
     */
    public void togglePrivacyGridSortReverse() {
        boolean isSortReverse = !isPrivacyGridSortReverse();
        App.getInstance().getContext().getSharedPreferences("app_sp", Context.MODE_PRIVATE)
                .edit().putBoolean("key_privacy_grid_sort_reverse", isSortReverse).apply();
    }

    /**
     * Default true, unlike the folder flag's default of false.
     */
    public boolean isPrivacyGridSortReverse() {
        return App.getInstance().getContext().getSharedPreferences("app_sp", Context.MODE_PRIVATE)
                .getBoolean("key_privacy_grid_sort_reverse", true);
    }

    public void setEnableFingerprint(boolean enable) {
        SharedPreferences sp = App.getInstance().getContext().getSharedPreferences("app_sp", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean("key_enable_fingerprint", enable);
        editor.apply();
    }

    /**
     * Default false.
     */
    public boolean isEnableFingerprint() {
        return App.getInstance().getContext().getSharedPreferences("app_sp", Context.MODE_PRIVATE)
                .getBoolean("key_enable_fingerprint", false);
    }

    public void setSlideExcludeVideo(boolean slideExcludeVideo) {
        App.getInstance().getContext().getSharedPreferences("app_sp", Context.MODE_PRIVATE)
                .edit().putBoolean("key_slide_exclude_video", slideExcludeVideo).apply();
    }

    /**
     * Default false.
     */
    public boolean isSlideExcludeVideo() {
        return App.getInstance().getContext().getSharedPreferences("app_sp", Context.MODE_PRIVATE)
                .getBoolean("key_slide_exclude_video", false);
    }

    public void setSlideExcludeGif(boolean slideExcludeGif) {
        App.getInstance().getContext().getSharedPreferences("app_sp", Context.MODE_PRIVATE)
                .edit().putBoolean("key_slide_exclude_gif", slideExcludeGif).apply();
    }

    /**
     * Default false.
     */
    public boolean isSlideExcludeGif() {
        return App.getInstance().getContext().getSharedPreferences("app_sp", Context.MODE_PRIVATE)
                .getBoolean("key_slide_exclude_gif", false);
    }

    /**
     * Private, so getInstance is the only way to obtain the object.
     */
    private SettingsStore() {

    }
}
