/*
 * Keeps the settings as mutable public statics that every screen reads directly. init copies the
 * stored values from the SettingsStore singleton; fields it doesn't set keep their declared
 * defaults until other code changes them. Changes are not written back here, so whatever edits a
 * setting must update both the store and the field.
 */
package app.gallery.action;

import android.text.TextUtils;

/**
 * The app-wide settings state: media modes, view constants and the values the screens read, taken
 * from SettingsStore once by {@link #init()} and updated by the settings dialogs as they change.
 */
public class AlbumCategory {
    /** Media modes (album category / data type). */
    public static final int ALL = 0;
    public static final int PHOTO = 1;
    public static final int VIDEO = 2;
    public static final int DEFAULT_DATA_TYPE = ALL;

    /** Date grouping of the timeline; the display-mode dialog offers day and month. */
    public static final int DATE_VIEW_DAY = 0;
    public static final int DATE_VIEW_MONTH = 1;
    public static final int DATE_VIEW_YEAR = 2;

    /** Vault view: list (off) or timeline (on). */
    public static int viewAsOff = 0;
    public static int viewAsOn = 1;
    public static final int DEFAULT_PRIVACY_VIEW_AS = 0;

    public static final int PICTURE_SPAN = 4;

    /**
     * init doesn't read the store for this, so it stays ALL until set elsewhere.
     */
    public static int mediaType = ALL;
    public static int mediaScanMode;

    /**
     * The defaults shown hold only until init runs.
     */
    public static int albumColumns = 3;
    public static int imageColumns = 4;
    public static int albumGroupColumns = 3;
    public static int dateViewType = DATE_VIEW_DAY;
    public static int autoSlideTime = 8;
    public static int slideTime = 3;
    /** Trash retention: -1 never purge, 0 delete at once, N days. */
    public static int trashTime = 30;

    public static boolean hidePic;
    public static boolean hidePrivacyTab;
    public static boolean hideTrash;
    public static boolean showSdLogo = true;
    public static boolean showPasswordTip = true;
    public static boolean showEncryptIcon;
    public static boolean showContent;
    public static boolean reverseOrder;
    public static boolean scrollToEnd;
    public static boolean insertAtEnd;
    public static boolean loadThumbnails = true;
    public static boolean privacyEnabled;
    /**
     * The privacy flags start false and init leaves them untouched.
     */
    public static boolean privacyTabLoaded;

    /**
     * Reads the stored settings; the app calls it once at start, before the first screen loads.
     */
    public static void init() {
        SettingsStore store = SettingsStore.getInstance();
        albumColumns = store.getAlbumColumn();
        // The album group columns have no stored value of their own; at init they always follow
        // the album column count.
        albumGroupColumns = albumColumns;
        imageColumns = store.getImageColumn();
        dateViewType = store.getDateViewType();
        autoSlideTime = store.getAutoSlideTime();
        slideTime = store.getSlideTime();
        trashTime = store.getTrashTime();
        hidePic = store.isHidePic();
        hidePrivacyTab = store.isHidePrivacyTab();
        hideTrash = store.isHideTrash();
        showSdLogo = store.isShowSdLogo();
        // The tip shows only while no password is stored: TextUtils.isEmpty treats both null and
        // "" as no password.
        showPasswordTip = TextUtils.isEmpty(store.getPassword());
    }
}
