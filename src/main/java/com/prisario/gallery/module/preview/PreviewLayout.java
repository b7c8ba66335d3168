/*
 * Shows a full-screen preview overlay that pages through a list of media entities in a ViewPager2,
 * with top and bottom control panels, an optional selection mode and a slideshow. Each public
 * entry point goes through open, which copies the list, binds the views once, builds the pager
 * adapter, makes the layout visible and registers it on the event bus; close undoes the window
 * changes and unregisters. The entities list and currentIndex are shared by every path and are
 * kept in step with the pager by the page callback and by getCurrentEntity, while the event
 * handlers edit the list in place and then notify the adapter. A main-thread handler runs an idle
 * timer that starts the slideshow once the auto-slide delay passes without a touch, unless
 * suppressAutoHide is set.
 */
package com.prisario.gallery.module.preview;

import app.gallery.adapter.PreviewPagerAdapter;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowInsets;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager2.widget.ViewPager2;

import anim.ClickAnimator;

import bucket.EditBucketCompat;

import bus.Subscribe;

import com.prisario.gallery.activity.DetailActivity;
import com.prisario.gallery.activity.MoveToAlbumActivity;
import com.prisario.gallery.activity.MoveToPrivacyAlbumActivity;
import com.prisario.gallery.activity.SearchActivity;
import com.prisario.gallery.activity.ShareActivity;
import com.prisario.gallery.activity.VideoPlayActivity;
import com.prisario.gallery.base.BaseActivity;
import com.prisario.gallery.entity.GroupEntity;
import com.prisario.gallery.entity.ImageEntity;
import com.prisario.gallery.module.slide.viewpager.SlideTouchLayout;
import com.prisario.gallery.view.dragview.SlideUpLayout;

import app.dialog.RenameDialog2;

import app.event.subtitle.SubtitleDownloadEvent;

import edit.EditRecord;

import event.CancelLockEvent;
import event.DataChangeEvent;
import event.DataDeleteEvent;
import event.DataInsertEvent;
import event.EditDataSyncEvent;
import event.EditInsertEvent;
import event.EventBus;
import event.ListRefreshEvent;
import event.LockPrivateEvent;
import event.PrivacyChangeEvent;
import event.RotateImageEvent;
import event.SearchInsertEvent;

import java.util.ArrayList;
import java.util.List;

import helper.WindowHelper;

import permission.PermissionHelper;

import player.PlayerManager;

import popup.ActionPopup;
import popup.MorePopup;
import popup.PopupItem;
import popup.PopupItemProvider;

import privacy.PrivacyManager;

import app.gallery.action.AlbumCategory;
import app.gallery.action.DateGroupFormatter;
import app.gallery.action.EmptyViewHelper;
import app.gallery.action.EntityTypeUtil;
import app.gallery.action.ImageActions;
import app.gallery.action.SettingsStore;

import res.R;

import d5.SelectionManager2;

import slide.SlidePanelController;

import subtitle.VideoSubtitleChangeEvent;

import theme.ColorTheme;
import theme.ConfigHolder;

import base.BaseDialog;

import app.StatusBarUtil;
import app.ToastUtil;

import util.FileUtils;
import util.KeyboardUtil;

/**
 * Acts as the click listener for every toolbar and bottom button and as the listener for the
 * more-menu popup, so both kinds of action are handled in this one class.
 */
public class PreviewLayout extends FrameLayout implements View.OnClickListener, ActionPopup.Listener {
    private BaseActivity activity;
    /**
     * This is a private copy filled by open and changed in place by the event handlers.
     * getEntities hands out this same list.
     */
    private final ArrayList<ImageEntity> entities = new ArrayList<>();
    /**
     * Can fall behind the pager between events. getCurrentEntity and onPageSelected bring it back
     * in line with viewPager.getCurrentItem().
     */
    private int currentIndex;
    private GroupEntity group;
    /**
     * Set only by showSlideShow. It starts the slideshow on open, keeps the screen on and stops
     * videos from auto-playing.
     */
    private boolean standaloneMode;
    private boolean autoPlay;
    /**
     * Once true, the idle runnable does nothing. Only show sets it back to false, so the idle
     * slideshow starts at most once per opening.
     */
    private boolean suppressAutoHide;
    /**
     * Milliseconds. Replaced by the system screen-off timeout in applyKeepScreenOn, and used as
     * the upper limit of the idle delay.
     */
    private int screenTimeout = 15000;
    /**
     * Bound to the main looper so the idle runnable touches views on the UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    private PreviewPagerAdapter pagerAdapter;
    /**
     * Non-null means selection mode. The select button is shown, the bottom panel and edit buttons
     * stay hidden, and the idle timer is never scheduled.
     */
    private SelectionManager2 selectionCallback;
    /**
     * Taken from the first entity when the pager is built. It picks delete instead of the privacy
     * button and lets lock events close or lock the preview.
     */
    private boolean privacyMode;
    /**
     * The last horizontal system insets applied as padding. onApplyInsets compares against them so
     * it only re-pads when they change.
     */
    private int insetLeft;
    private int insetRight = 0;


    private ActionPopup popupMenu;
    private SlidePanelController slideController;

    private ViewPager2 viewPager;
    private View rotateButton;
    private ImageView favoriteView;
    private View nameAltView;
    private TextView nameText;
    private TextView dateText;
    private TextView timeText;
    private TextView pathText;
    private ViewGroup controlsPanel;
    private View toolbarView;
    private ViewGroup bottomPanel;
    private ImageView selectButton;

    public PreviewLayout(Context context) {
        this(context, null);
    }

    public PreviewLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Inflates the layout into this view right away. The child views are looked up later, in
     * bindViews, on the first open.
     */
    public PreviewLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflate(getContext(), R.layout.preview, this);
    }

    /**
     * Builds the pager for the list passed to open, using activity and selectionCallback, so it
     * must run after those fields are set. An empty list closes the preview instead.
     */
    private void setupPager() {
        if (entities == null || entities.isEmpty()) {
            close();
            return;
        }
        // Read again on every open, so a changed setting takes effect the next time the preview
        // opens.
        autoPlay = SettingsStore.getInstance().isAutoPlayVideo();
        applyKeepScreenOn();
        pagerAdapter = new PreviewPagerAdapter(activity, entities);
        // The callback is taken off while the new adapter is set, so it stays registered once and
        // does not report the jump to the opening page.
        viewPager.unregisterOnPageChangeCallback(pageChangeCallback);
        viewPager.setAdapter(pagerAdapter);
        // Jumping without smooth scroll avoids paging through every item between the first one and
        // the opening index.
        viewPager.setCurrentItem(currentIndex, false);
        viewPager.registerOnPageChangeCallback(pageChangeCallback);
        if (entities.size() > 0) {
            // A list is treated as private when its first entity is private. A private list shows
            // delete instead of move-to-privacy and hides the favorite star.
            privacyMode = entities.get(0).isPrivate();
            findViewById(R.id.bottom_privacy).setVisibility(privacyMode ? View.GONE : VISIBLE);
            findViewById(R.id.bottom_delete).setVisibility(privacyMode ? View.VISIBLE : GONE);
            favoriteView.setVisibility(privacyMode ? View.GONE : View.VISIBLE);
        }
        // In selection mode the top bar keeps only back and select, and the bottom panel is
        // removed.
        if (selectionCallback != null) {
            controlsPanel.setVisibility(VISIBLE);
            bottomPanel.setVisibility(GONE);
            rotateButton.setVisibility(GONE);
            favoriteView.setVisibility(GONE);
            nameAltView.setVisibility(GONE);
            selectButton.setVisibility(VISIBLE);
            activity.showSystemBars();
        } else {
            controlsPanel.setVisibility(VISIBLE);
            rotateButton.setVisibility(VISIBLE);
            nameAltView.setVisibility(VISIBLE);
            selectButton.setVisibility(GONE);
            // In normal mode the bars and panels are shown first, and then the opening item may
            // start video playback.
            showSystemBarsAndUi();
            playVideoIfNeeded();
        }
        // Fills the name, date, location and button states for the opening item.
        updateInfo();
    }

    /**
     * Keeps currentIndex, the activity and the info views in step with the page the user lands on.
     */
    private final ViewPager2.OnPageChangeCallback pageChangeCallback = new ViewPager2.OnPageChangeCallback() {
        @Override
        public void onPageSelected(int position) {
            int lastIndex = currentIndex;
            // The old index is captured before currentIndex is overwritten. The adapter's unselect
            // call is posted, so it runs after the selection change has finished.
            viewPager.post(() -> notifyPageUnselected(lastIndex));
            currentIndex = position;
            activity.onImageChanged(entities.get(position));
            updateInfo();
            playVideoIfNeeded();
        }

        private void notifyPageUnselected(int index) {
            pagerAdapter.onPageUnselected(index);
        }
    };

    /**
     * Created lazily on the first slideshow. close sets slideController to null, so the next
     * slideshow builds a new one. Each entity the controller reports is passed to showEntity, and
     * the end of a slide gesture suspends the slideshow.
     */
    private void setupSlidePanel() {
        if (slideController == null) {
            SlideTouchLayout touchLayout = findViewById(R.id.preview_slide_touch_layout);
            touchLayout.setOnSlideEnd(this::suspendSlide);
            slideController = new SlidePanelController(activity, touchLayout, entity -> showEntity(entity));
        }
    }

    /**
     * viewPager is null only before the first bind, so the lookups and listeners are attached once
     * per layout. The title mode is reapplied on every open because the setting can change in
     * between.
     */
    private void bindViews() {
        if (viewPager == null) {
            findViewById(R.id.top_back).setOnClickListener(this);
            rotateButton = findViewById(R.id.top_video_edit);
            rotateButton.setOnClickListener(this);
            favoriteView = findViewById(R.id.top_favorite);
            favoriteView.setOnClickListener(this);
            nameAltView = findViewById(R.id.preview_name_alt);
            nameAltView.setOnClickListener(this);
            selectButton = findViewById(R.id.top_select);
            selectButton.setOnClickListener(this);
            toolbarView = findViewById(R.id.top_toolbar);
            nameText = findViewById(R.id.top_name);
            dateText = findViewById(R.id.img_date);
            timeText = findViewById(R.id.img_time);
            pathText = findViewById(R.id.top_path);
            viewPager = findViewById(R.id.preview_vp);
            SlideUpLayout slideUpLayout = findViewById(R.id.preview_slide_up_layout);
            // An upward drag opens the details screen for the item on display, and the close
            // gesture hides the preview.
            slideUpLayout.setCallback(new SlideUpLayout.Callback() {
                @Override
                public void onDetail() {
                    DetailActivity.open(activity, getCurrentEntity());
                }

                @Override
                public void onClose() {
                    close();
                }
            });
            slideUpLayout.attach(findViewById(R.id.resize_view), viewPager);
            controlsPanel = findViewById(R.id.top_controls);
            bottomPanel = findViewById(R.id.preview_bottom_control_layout);
            slideUpLayout.addDragView(controlsPanel);
            slideUpLayout.addDragView(bottomPanel);
            findViewById(R.id.bottom_privacy).setOnClickListener(this);
            findViewById(R.id.bottom_delete).setOnClickListener(this);
            findViewById(R.id.bottom_to_album).setOnClickListener(this);
            findViewById(R.id.bottom_to_privacy_album).setOnClickListener(this);
            findViewById(R.id.bottom_rename).setOnClickListener(this);
            findViewById(R.id.bottom_share).setOnClickListener(this);
            findViewById(R.id.top_more).setOnClickListener(this);
        }
        // Chooses between the file-name text and the toolbar from the current display setting.
        updateTitleMode();
    }

    private void showEntity(ImageEntity entity) {
        // A slideshow stopped by close() lands nowhere.
        if (getVisibility() != VISIBLE) {
            return;
        }
        // Keeps the idle timer from starting another slideshow after the controller has moved the
        // pager.
        suppressAutoHide = true;
        // Looks the entity up by equals in the current list, then moves the pager to it without
        // animation.
        currentIndex = entities.indexOf(entity);
        viewPager.setCurrentItem(currentIndex, false);
        showSystemBarsAndUi();
    }


    /**
     * Only tells the activity which entity is current. The pager position is not changed here.
     */
    private void showEntityDetail(ImageEntity entity) {
        activity.onImageChanged(entity);
    }

    /**
     * Used after an edited item has been put at the front, once the pager has settled on it.
     */
    private void refreshAfterInsert(ImageEntity entity) {
        activity.onImageChanged(entity);
        updateInfo();
    }

    /**
     * Pads the top controls by the left and right system insets so the buttons stay clear of side
     * system bars. It does nothing until controlsPanel is bound. The insets are returned
     * unconsumed, so child views still receive them.
     */
    private WindowInsets onApplyInsets(View view, WindowInsets windowInsets) {
        if (controlsPanel != null && (windowInsets.getSystemWindowInsetLeft() != insetLeft || windowInsets.getSystemWindowInsetRight() != insetRight)) {
            insetLeft = windowInsets.getSystemWindowInsetLeft();
            insetRight = windowInsets.getSystemWindowInsetRight();
            controlsPanel.setPadding(insetLeft, 0, insetRight, 0);
        }
        return windowInsets;
    }


    /**
     * The first back press while a slideshow plays only stops the slideshow. The next press closes
     * the preview. Returning false lets the activity handle back when the preview is hidden.
     */
    public boolean handleBackPressed() {
        if (slideController != null && slideController.isPlaying()) {
            suspendSlide();
            return true;
        }
        if (getVisibility() == VISIBLE) {
            close();
            return true;
        }
        return false;
    }

    /**
     * Returns a blank ImageEntity for an empty list, so callers need no null check. Otherwise it
     * reads the pager position, clamps it into range and writes it back to currentIndex. For
     * example, if the list has shrunk to 3 while the pager still reports 4, index 2 is used.
     */
    private ImageEntity getCurrentEntity() {
        if (entities == null || entities.isEmpty()) {
            return new ImageEntity();
        }
        currentIndex = viewPager.getCurrentItem();
        if (currentIndex < 0) {
            currentIndex = 0;
        } else if (currentIndex >= entities.size()) {
            currentIndex = entities.size() - 1;
        }
        return entities.get(currentIndex);
    }

    /**
     * Opens the video player for the current item when auto-play is on, the preview is not a
     * slideshow, no slideshow is playing, the item is not an image and the player's play mode
     * value is not 2. The whole adapter list is handed to the player along with the entity.
     */
    private void playVideoIfNeeded() {
        if (!autoPlay || standaloneMode) {
            return;
        }
        try {
            ImageEntity entity = entities.get(currentIndex);
            if (slideController == null || !slideController.isPlaying()) {
                if (!entity.isImage()) {
                    if (PlayerManager.getInstance().getPlayMode().getValue() != 2) {
                        PlayerManager.getInstance().play(pagerAdapter.getItems(), entity, 0);
                        VideoPlayActivity.open(activity, true);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Called on every touch and on gaining focus. It removes any pending run first, so each call
     * restarts the countdown instead of stacking runs.
     */
    private void scheduleAutoHide() {
        if (getVisibility() != View.VISIBLE || selectionCallback != null || !SettingsStore.getInstance().isAutoSlide()) {
            return;
        }
        handler.removeCallbacks(autoHideRunnable);
        // The slide interval is in seconds and never waits longer than the screen-off timeout.
        long delay = AlbumCategory.autoSlideTime * 1000L;
        if (delay > screenTimeout) {
            delay = screenTimeout;
        }
        // For example, an auto-slide time of 3 gives 3000 ms. A time of 60 with a 15000 ms screen
        // timeout is cut down to 15000 ms.
        handler.postDelayed(autoHideRunnable, delay);
    }

    /**
     * Runs when the idle delay ends. It starts the slideshow unless suppressed or already playing,
     * then sets suppressAutoHide so it does not start again until the next show.
     */
    private final Runnable autoHideRunnable = new Runnable() {
        @Override
        public void run() {
            if (suppressAutoHide) {
                return;
            }
            if (slideController == null || !slideController.isPlaying()) {
                enterSlideMode();
                suppressAutoHide = true;
            }
        }
    };

    public void onPermissionGranted(int requestCode) {
        // These codes must match the ones passed to PermissionHelper.request in onClick, so the
        // action interrupted by the permission request is resumed.
        if (requestCode == 2006) {
            ImageActions.cutVideo(activity, entities.get(viewPager.getCurrentItem()));
        } else if (requestCode == 2007) {
            ImageActions.editImage(activity, getCurrentEntity());
        }
    }

    /**
     * The entity is captured when the dialog opens, so the rename applies to that item even if the
     * pager moves while the dialog is up.
     */
    private void showRenameDialog() {
        ImageEntity entity = getCurrentEntity();
        BaseDialog dialog = new RenameDialog2(activity, new RenameDialog2.Callback() {
            @Override
            public void onInputReady(EditText editText) {
                // Prefills the current file name with everything selected, so typing replaces it
                // at once.
                editText.setText(FileUtils.getFileName(entity.getPath()));
                editText.setHint(entity.isImage() ? R.string.photo_name : R.string.video_name);
                editText.setSelectAllOnFocus(true);
                KeyboardUtil.showKeyboard(editText, getContext());
            }

            @Override
            public void onPathChosen(Dialog dialog, String name) {
                // A name that is blank after trimming is rejected with a toast, and the dialog
                // stays open.
                if (TextUtils.isEmpty(name.trim())) {
                    ToastUtil.show(activity, activity.getString(R.string.tip_name_null));
                    return;
                }
                // The dialog is dismissed only when renameImage returns true. The result callback
                // then refreshes the displayed name and info.
                if (ImageActions.renameImage(activity, entity, name, success -> onRenameFinished(success))) {
                    dialog.dismiss();
                }
            }

            private void onRenameFinished(boolean success) {
                updateInfo();
            }
        });
        try {
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only slideshows and auto-slide keep the screen on. In those modes the system screen-off
     * timeout replaces the 15000 ms default used to cap the idle delay. If the setting is missing,
     * the previous value is kept.
     */
    private void applyKeepScreenOn() {
        if (standaloneMode || SettingsStore.getInstance().isAutoSlide()) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            try {
                screenTimeout = Settings.System.getInt(activity.getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT);
            } catch (Settings.SettingNotFoundException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Order matters: the fields must be set before bindViews and setupPager read them, and show
     * registers on the event bus only after the pager and adapter exist for the handlers to use.
     */
    private void open(BaseActivity activity, List<ImageEntity> entities, int index, SelectionManager2 selectionCallback, GroupEntity group, boolean standalone) {
        this.activity = activity;
        this.entities.clear();
        this.entities.addAll(entities);
        this.currentIndex = index;
        this.selectionCallback = selectionCallback;
        this.group = group;
        this.standaloneMode = standalone;
        bindViews();
        setupPager();
        show();
        // A slideshow starts from the current entity, which is index 0 for showSlideShow.
        if (standaloneMode) {
            enterSlideMode();
        }
        // Window insets listeners need API 20, so older devices keep the controls without side
        // padding.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH) {
            setOnApplyWindowInsetsListener((v, insets) -> onApplyInsets(v, insets));
        }
    }

    /**
     * Normal browsing of a group, with no selection callback and no slideshow.
     */
    public void showPreview(BaseActivity activity, List<ImageEntity> entities, int index, GroupEntity group) {
        open(activity, entities, index, null, group, false);
    }

    /**
     * Selection preview. It has no group, so group-dependent event branches treat it as ungrouped.
     */
    public void showSelectPreview(BaseActivity activity, List<ImageEntity> entities, int index, SelectionManager2 selectionCallback) {
        open(activity, entities, index, selectionCallback, null, false);
    }

    /**
     * Starts at the first entity and goes straight into the slideshow.
     */
    public void showSlideShow(BaseActivity activity, List<ImageEntity> entities, GroupEntity group) {
        open(activity, entities, 0, null, group, true);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Any touch restarts the idle countdown, even one that children go on to consume.
        scheduleAutoHide();
        try {
            return super.dispatchTouchEvent(ev);
        } catch (Exception e) {
            return false;
        }
    }

    @Override
    public void onClick(View v) {
        // Rapid repeat clicks are dropped before any action runs.
        if (EmptyViewHelper.isFastClick()) {
            return;
        }
        // The list may have been emptied by events, so any button press closes the preview with a
        // has-been-deleted toast.
        if (entities.isEmpty()) {
            ToastUtil.show(activity, R.string.has_delete);
            close();
            return;
        }
        int index = viewPager.getCurrentItem();
        // A pager position outside the list is treated the same way, except that the preview stays
        // open.
        if (index >= entities.size() || index < 0) {
            ToastUtil.show(activity, R.string.has_delete);
            return;
        }
        int id = v.getId();
        if (id == R.id.top_back) {
            close();
        } else if (id == R.id.top_video_edit) {
            // Rotates the entity on display by 90 degrees through ImageActions.
            ImageActions.rotateImage(entities.get(index), 90);
        } else if (id == R.id.top_favorite) {
            ClickAnimator.getInstance().play(v);
            List<ImageEntity> list = new ArrayList<>(1);
            ImageEntity entity = entities.get(index);
            list.add(entity);
            // The star is flipped at once using the new value, and that same value is saved
            // asynchronously for this single item.
            boolean favorite = !entity.isFavorite();
            favoriteView.setSelected(favorite);
            ImageActions.setFavoriteAsync(list, favorite);
        } else if (id == R.id.preview_name_alt) {
            DetailActivity.open(activity, getCurrentEntity());
        } else if (id == R.id.bottom_privacy) {
            List<ImageEntity> list = new ArrayList<>(1);
            list.add(entities.get(index));
            // When the last remaining item is being moved, false is passed to the activity's
            // setKeepPreview before moveImages runs.
            if (entities.size() == 1) {
                activity.setKeepPreview(false);
            }
            activity.moveImages(list);
        } else if (id == R.id.bottom_delete) {
            List<ImageEntity> list = new ArrayList<>(1);
            list.add(entities.get(index));
            // The trash dialog gets a one-item list and a null third argument.
            ImageActions.showTrashDialog(activity, list, null);
        } else if (id == R.id.bottom_to_album) {
            if (!PermissionHelper.hasManageStoragePermission()) {
                // Request code 2006 is resumed by onPermissionGranted into the same cutVideo call
                // once the permission is granted.
                PermissionHelper.requestManageStoragePermission(activity, 2006);
                return;
            }
            ImageActions.cutVideo(activity, entities.get(index));
        } else if (id == R.id.bottom_to_privacy_album) {
            if (!PermissionHelper.hasManageStoragePermission()) {
                // Request code 2007 is resumed by onPermissionGranted into editImage.
                PermissionHelper.requestManageStoragePermission(activity, 2007);
                return;
            }
            ImageActions.editImage(activity, getCurrentEntity());
        } else if (id == R.id.bottom_share) {
            // The share screen receives the whole preview list as well as the current entity.
            ShareActivity.open(activity, entities, null, getCurrentEntity());
        } else if (id == R.id.bottom_rename) {
            showRenameDialog();
        } else if (id == R.id.top_select) {
            // Toggles the button and reports the new state for the current entity to the selection
            // callback. updateInfo resets the button from the callback on each page change.
            boolean selected = !selectButton.isSelected();
            if (selectionCallback != null) {
                selectionCallback.setSelected(getCurrentEntity(), selected);
            }
            selectButton.setSelected(selected);
        } else if (id == R.id.top_more) {
            // The more menu opens only while the top controls are visible. The popup is kept so
            // close can dismiss it.
            if (controlsPanel.getVisibility() == VISIBLE) {
                popupMenu = new MorePopup(activity, menuItemProvider, this);
                popupMenu.show(v);
            }
        }
    }

    /**
     * Matches the menu by title string id. The items on offer come from menuItemProvider, so every
     * id built there needs a branch here.
     */
    @Override
    public void onMenuClick(PopupItem item, View view) {
        if (item.getTitleId() == R.string.video_edit) {
            ImageActions.editImage(activity, getCurrentEntity());
        } else if (item.getTitleId() == R.string.file_move) {
            List<ImageEntity> entities = new ArrayList<>(1);
            entities.add(getCurrentEntity());
            MoveToAlbumActivity.start(activity, entities, true);
        } else if (item.getTitleId() == R.string.menu_privacy) {
            ImageEntity entity = getCurrentEntity();
            List<ImageEntity> entities = new ArrayList<>(1);
            entities.add(entity);
            if (entity.isPrivate()) {
                MoveToPrivacyAlbumActivity.open(activity, entities);
            } else {
                MoveToAlbumActivity.start(activity, entities, false);
            }
        } else if (item.getTitleId() == R.string.slide_play) {
            enterSlideMode();
        } else if (item.getTitleId() == R.string.rename) {
            showRenameDialog();
        } else if (item.getTitleId() == R.string.cut) {
            ImageActions.editImage(activity, getCurrentEntity());
        } else if (item.getTitleId() == R.string.as_wallpaper) {
            ImageActions.setAsMiuiWallpaper(activity, getCurrentEntity());
        } else if (item.getTitleId() == R.string.menu_details) {
            DetailActivity.open(activity, getCurrentEntity());
        } else if (item.getTitleId() == R.string.menu_full_screen) {
            // The two display-mode items flip the saved setting, and updateTitleMode swaps the
            // name text and the toolbar to match.
            SettingsStore.getInstance().setDisplayFileName(false);
            updateTitleMode();
        } else if (item.getTitleId() == R.string.menu_title_mode) {
            SettingsStore.getInstance().setDisplayFileName(true);
            updateTitleMode();
        } else if (item.getTitleId() == R.string.menu_from_privacy) {
            List<ImageEntity> entities = new ArrayList<>(1);
            entities.add(getCurrentEntity());
            // On success it shows a toast for one item and posts PrivacyChangeEvent.
            // onPrivacyChange then drops the current item from this list.
            if (PrivacyManager.getInstance().unlock(entities, "")) {
                ToastUtil.show(activity, activity.getString(R.string.cancel_lock_success, 1));
                EventBus.getInstance().post(new PrivacyChangeEvent());
            }
        } else if (item.getTitleId() == R.string.menu_to_privacy) {
            List<ImageEntity> entities = new ArrayList<>(1);
            entities.add(getCurrentEntity());
            MoveToPrivacyAlbumActivity.open(activity, entities);
        }
    }

    /**
     * Builds the more-menu items for the entity on display each time the popup asks. For example,
     * a non-private still image that is not a GIF gets move, privacy, edit, slideshow, rename,
     * cut, wallpaper, details and one display-mode item, in that order.
     */
    private final PopupItemProvider menuItemProvider = new PopupItemProvider() {
        @Override
        public List getItems() {
            ImageEntity entity = getCurrentEntity();
            List<PopupItem> items = new ArrayList<>();
            if (!entity.isPrivate()) {
                items.add(PopupItem.of(R.string.file_move));
                items.add(PopupItem.of(R.string.menu_privacy));
            }
            PopupItem videoEditItem = PopupItem.of(R.string.video_edit);
            if (entity.isImage() && !EntityTypeUtil.isGif(entity)) {
                items.add(videoEditItem);
            }
            items.add(PopupItem.of(R.string.slide_play));
            if (!entity.isPrivate()) {
                items.add(PopupItem.of(R.string.rename));
            }
            PopupItem cutItem = PopupItem.of(R.string.cut);
            PopupItem setItem = PopupItem.of(R.string.as_wallpaper);
            if (entity.isImage() && !EntityTypeUtil.isGif(entity)) {
                items.add(cutItem);
                items.add(setItem);
            }
            items.add(PopupItem.of(R.string.menu_details));
            // Offers only the display mode that is not currently active.
            items.add(PopupItem.of(SettingsStore.getInstance().isDisplayFileName() ? R.string.menu_full_screen : R.string.menu_title_mode));
            // A private entity with no original path only offers moving to privacy. One with an
            // original path offers the privacy item and restoring out of privacy.
            if (entity.isPrivate()) {
                if (TextUtils.isEmpty(entity.getOriginalPath())) {
                    items.add(PopupItem.of(R.string.menu_to_privacy));
                } else {
                    items.add(PopupItem.of(R.string.menu_privacy));
                    items.add(PopupItem.of(R.string.menu_from_privacy));
                }
            }
            return items;
        }
    };

    /**
     * Refreshes the top bar and bottom buttons for the entity getCurrentEntity resolves. It does
     * nothing on an empty list.
     */
    private void updateInfo() {
        if (entities.size() == 0) {
            return;
        }
        ImageEntity entity = getCurrentEntity();
        nameText.setText(FileUtils.getFileName(entity.getPath()));
        // Rotation is offered only for still images that are not GIFs.
        rotateButton.setVisibility(entity.isImage() && !EntityTypeUtil.isGif(entity) ? VISIBLE : GONE);
        favoriteView.setSelected(entity.isFavorite());
        // A date taken of 0 is treated as unknown, and the date and time fields are cleared.
        if (entity.getDateTaken() != 0) {
            dateText.setText(DateGroupFormatter.formatDate(entity.getDateTaken()));
            timeText.setText(DateGroupFormatter.formatTime(entity.getDateTaken()));
        } else {
            dateText.setText("");
            timeText.setText("");
        }
        if (!TextUtils.isEmpty(entity.getLocation())) {
            pathText.setText(entity.getLocation());
        } else {
            pathText.setText("");
        }
        // In selection mode the select button mirrors the callback's state for this entity, so it
        // stays right after paging.
        if (selectionCallback != null) {
            boolean selected = selectionCallback.isSelected(entity);
            selectButton.setSelected(selected);
        }
        // The to-album button appears only for non-private videos, and the to-privacy-album button
        // only for still images that are not GIFs.
        bottomPanel.findViewById(R.id.bottom_to_album).setVisibility((entity.isImage() || entity.isPrivate()) ? GONE : VISIBLE);
        bottomPanel.findViewById(R.id.bottom_to_privacy_album).setVisibility((!entity.isImage() || EntityTypeUtil.isGif(entity)) ? GONE : VISIBLE);
    }

    /**
     * Exactly one of the file-name text and the toolbar is visible at a time.
     */
    private void updateTitleMode() {
        if (SettingsStore.getInstance().isDisplayFileName()) {
            nameText.setVisibility(VISIBLE);
            toolbarView.setVisibility(View.GONE);
        } else {
            nameText.setVisibility(View.GONE);
            toolbarView.setVisibility(VISIBLE);
        }
    }

    /**
     * Hides the controls and the system bars. The bottom panel is made INVISIBLE so it keeps its
     * layout space, and in selection mode it is left as it was.
     */
    private void enterImmersive() {
        if (selectionCallback == null) {
            bottomPanel.setVisibility(INVISIBLE);
        }
        controlsPanel.setVisibility(GONE);
        ColorTheme theme = (ColorTheme) ConfigHolder.getInstance().getTheme();
        StatusBarUtil.setLightStatusBar(activity, theme.isLight());
        activity.hideSystemBars();
    }

    /**
     * Switches between the shown and hidden controls. Hiding happens only while the window has
     * focus, but showing always happens.
     */
    public void toggleControls() {
        if (controlsPanel.getVisibility() == VISIBLE) {
            if (hasWindowFocus()) {
                enterImmersive();
            }
        } else {
            showSystemBarsAndUi();
        }
    }

    private void showSystemBarsAndUi() {
        // In selection mode the bottom panel stays hidden.
        if (selectionCallback == null) {
            bottomPanel.setVisibility(VISIBLE);
        }
        controlsPanel.setVisibility(VISIBLE);
        StatusBarUtil.setStatusBarColor(activity, false, activity.getResources().getColor(R.color.transparent));
        activity.showSystemBars();
    }

    /**
     * Losing focus cancels the idle timer. On regaining focus it restarts only when a slide
     * controller already exists and is not playing, so before the first slideshow focus changes do
     * not restart it.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            if (slideController != null && !slideController.isPlaying()) {
                scheduleAutoHide();
            }
        } else {
            handler.removeCallbacks(autoHideRunnable);
        }
    }

    /**
     * Creates the slide panel if needed before using it, hands it the whole list starting from the
     * current entity, keeps the screen on and cancels the idle timer so a second start is not
     * queued.
     */
    private void enterSlideMode() {
        setupSlidePanel();
        activity.hideSystemBars();
        activity.getWindow().addFlags(android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        slideController.setData(entities, getCurrentEntity());
        slideController.start();
        controlsPanel.setVisibility(GONE);
        bottomPanel.setVisibility(GONE);
        handler.removeCallbacks(autoHideRunnable);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Only a running slideshow needs its layout rebuilt after rotation or a size change.
        if (slideController != null && slideController.isPlaying()) {
            slideController.refreshLayout();
        }
    }

    /**
     * Makes the preview visible with transparent, immersive bars and re-arms the idle slideshow
     * for this opening.
     */
    protected void show() {
        setVisibility(VISIBLE);
        suppressAutoHide = false;
        int color = activity.getResources().getColor(R.color.transparent);
        StatusBarUtil.setStatusBarColor(activity, false, color);
        WindowHelper.setImmersive(activity, true);
        activity.setNavigationBar(color, false);
        if (!standaloneMode) {
            scheduleAutoHide();
        }
        // In the search screen, focus is moved here and the keyboard is hidden so it does not stay
        // over the preview.
        if (activity instanceof SearchActivity) {
            requestFocus();
            KeyboardUtil.hideKeyboard(this, activity);
        }
        try {
            // Starts delivery of the @Subscribe handlers below. A failure to register is printed.
            EventBus.getInstance().register(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Needs slideController to be set. Back only calls it while a slideshow plays, and the slide
     * touch layout only after setupSlidePanel. The controller is kept, so the slideshow can be
     * started again.
     */
    public void suspendSlide() {
        activity.getWindow().clearFlags(android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        slideController.stop();
        suppressAutoHide = true;
    }

    public void close() {
        setVisibility(GONE);
        // activity is null when the layout was never opened, and then only hiding is done. A
        // running slideshow is stopped, and the slide panel is dropped so the next slideshow
        // builds a new one.
        if (activity != null) {
            handler.removeCallbacks(autoHideRunnable);
            if (slideController != null) {
                slideController.stop();
            }
            if (popupMenu != null) {
                popupMenu.onDismiss();
            }
            try {
                EventBus.getInstance().unregister(this);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Restores the bars, the theme's status and navigation bar colours and non-immersive
            // mode that show changed.
            activity.showSystemBars();
            activity.getWindow().clearFlags(android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            ColorTheme theme = (ColorTheme) ConfigHolder.getInstance().getTheme();
            StatusBarUtil.setLightStatusBar(activity, theme.isLight());
            activity.setNavigationBar(theme.getNavigationBarColor(), theme.isLight());
            WindowHelper.setImmersive(activity, false);
            slideController = null;
            activity.applyTheme();
        }
    }

    /**
     * Leaving the privacy area closes a private preview. Normal previews ignore the event.
     */
    @Subscribe
    public void onCancelLock(CancelLockEvent event) {
        if (privacyMode) {
            close();
        }
    }

    @Subscribe
    public void onDataChange(DataChangeEvent event) {
        // Type 3 only redraws the pages. The list itself is not changed.
        if (event.type == 3) {
            pagerAdapter.notifyDataSetChanged();
        }
        // These change types take the current item out of this preview
        if (event.type == 8
                || event.type == 10
                || event.type == 7
                || event.type == 6
                || (event.type == 4 && group != null)
                || (event.type == 1 && group != null && group.getId() == 2)) {
            // For type 4 the item stays in the list when the group id is 2, 6, 3 or 8. For
            // example, type 4 in a group with id 5 removes the item, while in group id 2 it is
            // kept. The type 4 branch above already ensures that group is not null.
            if (event.type != 4 || (group.getId() != 2 && group.getId() != 6 && group.getId() != 3 && group.getId() != 8)) {
                entities.remove(viewPager.getCurrentItem());
            }
            // Once the list is empty, ungrouped previews ask the list screen to refresh, and then
            // the preview closes.
            if (entities.size() == 0) {
                if (group == null) {
                    EventBus.getInstance().post(new ListRefreshEvent());
                }
                close();
                return;
            }
            // At index 0 no jump is needed, and the adapter notify below redraws the pages.
            if (currentIndex > 0) {
                viewPager.setCurrentItem(currentIndex, false);
            }
            pagerAdapter.notifyDataSetChanged();
            updateInfo();
        }
        ImageEntity entity = event.getEntity();
        // Type 5 in an ungrouped preview inserts the event's entity at the current position,
        // clamped to the list bounds, and moves the index up by one so the item on display stays
        // on display. For example, at index 2 in a list of 4 the new entity goes to 2 and the
        // index becomes 3.
        if (event.type == 5 && group == null && entity != null) {
            if (currentIndex < 0) {
                currentIndex = 0;
            }
            if (currentIndex > entities.size()) {
                currentIndex = entities.size();
            }
            entities.add(currentIndex, entity);
            currentIndex += 1;
            pagerAdapter.notifyDataSetChanged();
            viewPager.setCurrentItem(currentIndex, false);
        }
    }

    /**
     * Remembers the entity on display, removes all deleted entities and finds it again. For A B C
     * D showing C, deleting A moves the index to 1. If C itself is deleted, the index stays at 2
     * and D is shown.
     */
    @Subscribe
    public void onDataDelete(DataDeleteEvent event) {
        List<ImageEntity> entityList = event.getEntities();
        if (entities != null) {
            ImageEntity entity = entities.get(currentIndex);
            entities.removeAll(entityList);
            if (entities.size() == 0) {
                close();
                return;
            }
            int index = entities.indexOf(entity);
            if (index >= 0) {
                currentIndex = index;
            }
            if (currentIndex > 0) {
                viewPager.setCurrentItem(currentIndex, false);
            }
            pagerAdapter.notifyDataSetChanged();
            updateInfo();
        }
    }

    @Subscribe
    public void onDataInsert(DataInsertEvent event) {
        // Only inserts whose first entity belongs to the open group's bucket are handled.
        // Ungrouped previews ignore this event.
        boolean isFromCurrentAlbum = group != null && !event.getEntities().isEmpty() && event.getEntities().get(0).getBucketId() == group.getBucketId();
        ImageEntity highlightEntity = null;
        if (isFromCurrentAlbum && entities != null) {
            // An inserted entity whose path matches the edit record's source path is brought to
            // the front and shown.
            String originalLocalPath = EditRecord.getInstance().getSourcePath();
            for (ImageEntity entity : event.getEntities()) {
                if (entity.getPath().equals(originalLocalPath)) {
                    highlightEntity = entity;
                }
            }
            if (highlightEntity != null) {
                // Each placement removes the inserted entities first, so entities already in the
                // list are not duplicated.
                entities.removeAll(event.getEntities());
                entities.addAll(0, event.getEntities());
                currentIndex = 0;
            } else if (AlbumCategory.insertAtEnd) {
                entities.addAll(event.getEntities());
            } else {
                // When prepending, the index follows the entity that was on display to its new
                // position.
                ImageEntity currentEntity = entities.get(currentIndex);
                entities.removeAll(event.getEntities());
                entities.addAll(0, event.getEntities());
                int index = entities.indexOf(currentEntity);
                if (index >= 0) {
                    currentIndex = index;
                }
            }
            pagerAdapter.notifyDataSetChanged();
            viewPager.setCurrentItem(currentIndex, false);
        }
        if (highlightEntity != null) {
            ImageEntity finalHighlightEntity = highlightEntity;
            // The activity is told about the new entity after 500 ms, once the pager has settled
            // on it.
            viewPager.postDelayed(() -> showEntityDetail(finalHighlightEntity), 500);
        }
    }

    @Subscribe
    public void onEditDataInSync(EditDataSyncEvent event) {

    }

    /**
     * Puts an edited entity at the front and shows it. Group id 7 accepts only the two motion
     * buckets. Other groups need the same bucket unless the group id is 14 or 3, and ungrouped
     * previews accept any entity.
     */
    @Subscribe
    public void onEditInsert(EditInsertEvent event) {
        ImageEntity entity = event.getEntity();
        if (group != null && group.getId() == 7) {
            if (entity.getBucketId() != EditBucketCompat.VIDEO_MOTION_BUCKET_ID && entity.getBucketId() != EditBucketCompat.VIDEO_MOTION_EXTRA_BUCKET_ID) {
                return;
            }
        } else if (group != null && (entity.getBucketId() != group.getBucketId() && group.getId() != 14
                && group.getId() != 3)) {
            return;
        }
        // A private preview does not take in non-private results.
        if (privacyMode && !entity.isPrivate()) {
            return;
        }
        // Removing before adding keeps a single copy when the entity was already listed.
        entities.remove(entity);
        entities.add(0, entity);
        currentIndex = 0;
        pagerAdapter.notifyDataSetChanged();
        viewPager.setCurrentItem(currentIndex, false);
        // The info views are refreshed 500 ms later, once the pager has moved to index 0.
        viewPager.postDelayed(() -> refreshAfterInsert(entity), 500);
    }

    @Subscribe
    public void onLockPrivate(LockPrivateEvent event) {
        // Locking only matters while private items are on display.
        if (privacyMode) {
            activity.lockIfNeeded();
        }
    }

    @Subscribe
    public void onPrivacyChange(PrivacyChangeEvent event) {
        if (!entities.isEmpty()) {
            // Removes whatever the pager shows now, the item just moved in or out of privacy.
            entities.remove(viewPager.getCurrentItem());
        }
        if (entities.size() == 0) {
            close();
            return;
        }
        if (currentIndex > 0) {
            viewPager.setCurrentItem(currentIndex, false);
        }
        pagerAdapter.notifyDataSetChanged();
        updateInfo();
    }

    @Subscribe
    public void onRotateImage(RotateImageEvent event) {
        // Applies the requested degrees to the entity getCurrentEntity resolves.
        ImageActions.rotateImage(getCurrentEntity(), event.degrees);
    }

    /**
     * Adds search results without moving the view. A prepend shifts the index by the number of
     * results added. For example, index 1 with 3 results prepended becomes 4, which is still the
     * same entity.
     */
    @Subscribe
    public void onSearchInsert(SearchInsertEvent event) {
        if (entities == null || event.getEntities() == null || event.getEntities().isEmpty()) {
            return;
        }
        if (AlbumCategory.insertAtEnd) {
            entities.addAll(event.getEntities());
        } else {
            entities.addAll(0, event.getEntities());
            currentIndex += event.getEntities().size();
        }
        pagerAdapter.notifyDataSetChanged();
        viewPager.setCurrentItem(currentIndex, false);
    }

    @Subscribe
    public void onSubtitleDownloadResult(SubtitleDownloadEvent event) {
        // Copies the player's subtitle onto the matching list entry, found by equals and then
        // checked by path while ignoring case, so the pages show the downloaded subtitle.
        ImageEntity currentVideo = PlayerManager.getInstance().getCurrentVideo();
        int index = entities.indexOf(currentVideo);
        if (index > -1) {
            if (entities.get(index).getPath().equalsIgnoreCase(currentVideo.getPath())) {
                entities.get(index).setSubtitle(currentVideo.getSubtitle());
            }
        }
    }

    @Subscribe
    public void onVideoSubtitleChange(VideoSubtitleChangeEvent event) {
        // Does the same copy when the subtitle is changed during playback.
        ImageEntity currentVideo = PlayerManager.getInstance().getCurrentVideo();
        int index = entities.indexOf(currentVideo);
        if (index > -1) {
            if (entities.get(index).getPath().equalsIgnoreCase(currentVideo.getPath())) {
                entities.get(index).setSubtitle(currentVideo.getSubtitle());
            }
        }
    }

    /**
     * This value can lag the pager until getCurrentEntity or a page change brings it up to date.
     */
    public int getCurrentIndex() {
        return currentIndex;
    }

    /**
     * Null for selection previews.
     */
    public GroupEntity getGroup() {
        return group;
    }

    /**
     * Returns the live list that this view edits, not a copy.
     */
    public ArrayList getEntities() {
        return entities;
    }

}
