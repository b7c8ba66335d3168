/*
 * Base for a page that combines album groups, selected through a SelectionManager, with loose
 * images, selected through a SelectionManager2, sharing one top bar, one content layout and one
 * bottom action bar. The constructor inflates all three layouts, wires their buttons to onClick
 * and then calls the subclass's setupAdapter. Clicks, bottom-bar actions and popup-menu choices
 * open dialogs and activities. The two selection listeners keep the count text, the select-all
 * state, the rename button and the refresh lock in step with the selection.
 */
package app.gallery.album;

import android.app.Dialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.GridLayoutManager;

import util.KeyboardUtil;
import app.ToastUtil;
import app.dialog.DisplayModeDialog;
import app.dialog.ListProcessDialog;
import app.dialog.MoreMenuDialog;
import app.dialog.RenameDialog2;
import app.dialog.SlideIntervalDialog;
import app.dialog.SortDialog;
import app.gallery.action.AlbumCategory;
import app.gallery.action.EmptyViewHelper;
import app.gallery.action.ImageActions;
import app.gallery.action.SettingsStore;
import app.resources.LayoutRes;
import app.resources.ResourceIds2;
import app.resources.ResourceIds3;

import base.BaseDialog;

import com.prisario.gallery.activity.AddPrivacyActivity;
import com.prisario.gallery.activity.MainActivity;
import com.prisario.gallery.activity.MoveToPrivacyAlbumActivity;
import com.prisario.gallery.activity.SecuritySettingActivity;
import com.prisario.gallery.activity.SetPasswordActivity;
import com.prisario.gallery.activity.ShareActivity;
import com.prisario.gallery.base.BaseGalleryActivity;
import com.prisario.gallery.base.BasePreviewActivity;
import com.prisario.gallery.entity.GroupEntity;
import com.prisario.gallery.entity.ImageEntity;
import com.prisario.gallery.view.recyclerview.GalleryRecyclerView;
import com.prisario.gallery.view.recyclerview.SlidingSelectLayout;
import com.prisario.gallery.view.recyclerview.SpacingDecoration;
import com.prisario.gallery.view.refresh.AutoRefreshLayout;
import com.lb.library.AndroidUtil;

import dialog.TimelineDisplayDialog;

import event.EventBus;
import event.PrivacyChangeEvent;

import events.PrivacyViewAsEvent;

import executor.TaskExecutor;

import java.util.ArrayList;
import java.util.List;

import d5.AlbumHelper;
import d5.SelectionManager;
import d5.SelectionManager2;

import popup.ActionPopup;
import popup.MorePopup;
import popup.PopupItem;

import repository.ImageRepository;

import scanner.MediaScanner;

public abstract class SelectablePage extends AlbumActionPage {

    protected SlidingSelectLayout slidingLayout;

    protected GridLayoutManager layoutManager;

    protected GalleryRecyclerView recyclerView;

    protected AutoRefreshLayout refreshLayout;

    /**
     * Dismissed in hide() when set.
     */
    protected ActionPopup pendingPopup;

    /**
     * The More popup opened from the bottom bar, kept so that hide() can dismiss it.
     */
    protected ActionPopup secondaryPopup;

    protected View moreButton;

    protected View tipView;

    protected View privacyHint;

    protected View emptyView;

    /**
     * Filled by setItems with scan results and passed to ListProcessDialog by the restore button.
     */
    protected List selectedList;

    /**
     * Set once a scan finds entries and cleared by resetAndReload; while it is true, loadIfNeeded
     * starts no new scan.
     */
    protected boolean loading;

    /**
     * Source list for sharing and for the slideshow; the slideshow entry shows a toast when this
     * list is null or empty.
     */
    protected List previewList;

    /**
     * Listener for the image selection; the cast inside requires the host activity to be a
     * MainActivity.
     */
    protected SelectionManager2.SelectionListener gridCallback = new SelectionManager2.SelectionListener() {
        @Override
        public void onSelectModeChanged(boolean selectMode) {
            // Entering select mode locks pull-to-refresh, hides the password tip and the more
            // button, and resets the count to zero. Leaving it shows the tip again only while
            // AlbumCategory.showPasswordTip is still set.
            refreshLayout.setRefreshLocked(selectMode);
            MainActivity mainActivity = (MainActivity) activity;
            mainActivity.onSelectModeChanged(selectMode);
            resetSelectionUI();
            privacyHint.setVisibility(
               AlbumCategory.showPasswordTip && !selectMode ? View.VISIBLE : View.GONE);
            moreButton.setVisibility(selectMode ? View.GONE : View.VISIBLE);
        }

        @Override
        public void onSelectionCountChanged(int count) {
            updateSelectionUI();
        }

        @Override
        public void refreshData() {
            // refreshData is forwarded to the subclass through onSelectionChanged.
            SelectablePage.this.onSelectionChanged();
        }
    };

    /**
     * Listener for the group selection; unlike gridCallback it only locks refresh and updates the
     * counts, without telling the activity or resetting the bar.
     */
    protected SelectionManager.SelectionListener albumCallback = new SelectionManager.SelectionListener() {
        @Override
        public void onSelectModeChanged(boolean selectMode) {
            refreshLayout.setRefreshLocked(selectMode);
        }

        @Override
        public void onSelectionCountChanged(int count) {
            updateSelectionUI();
        }
    };

    public SelectablePage(BaseGalleryActivity baseGalleryActivity) {
        super(baseGalleryActivity);
        // initViews runs before setupAdapter, so the adapter can use the views. Both run inside
        // this constructor, before the subclass's own field initializers, so setupAdapter must not
        // rely on those fields.
        initViews();
        setupAdapter();
    }

    private void initViews() {
        topView = activity.getLayoutInflater().inflate(LayoutRes.selectTopBar, null);
        backButton = topView.findViewById(ResourceIds2.selectBack);
        backButton.setOnClickListener(this);
        selectAllButton = topView.findViewById(ResourceIds2.selectAll);
        selectAllButton.setOnClickListener(this);
        countText = topView.findViewById(ResourceIds2.selectCount);
        // contentView is assigned here, so BasePage.show attaches this layout and never calls
        // createContentView.
        contentView = activity.getLayoutInflater().inflate(LayoutRes.privacyPage, null);
        refreshLayout = contentView.findViewById(ResourceIds2.refreshLayout);
        slidingLayout = contentView.findViewById(ResourceIds2.slidingSelectLayout);
        recyclerView = contentView.findViewById(ResourceIds2.recyclerView);
        refreshLayout.setTargetView(recyclerView);
        recyclerView.addItemDecoration(new SpacingDecoration(2));
        recyclerView.setVisibility(View.GONE);
        tipView = contentView.findViewById(ResourceIds2.privacyAlbumItem);
        tipView.findViewById(ResourceIds2.privacyAlbumAdd).setOnClickListener(this);
        EmptyViewHelper.bindEmptyView(tipView, new GroupEntity(12, activity.getString(ResourceIds3.privacyAlbum)));
        contentView.findViewById(ResourceIds2.tipClose).setOnClickListener(this);
        privacyHint = contentView.findViewById(ResourceIds2.passwordTip);
        // The password tip starts visible only while AlbumCategory.showPasswordTip is set; the
        // tip-close button clears that flag.
        privacyHint.setVisibility(AlbumCategory.showPasswordTip ? View.VISIBLE : View.GONE);
        privacyHint.setOnClickListener(this);
        moreButton = contentView.findViewById(ResourceIds2.addPrivacy);
        moreButton.setOnClickListener(this);
        emptyView = contentView.findViewById(ResourceIds2.restoreTip);
        contentView.findViewById(ResourceIds2.restoreButton).setOnClickListener(this);
        bottomView = activity.getLayoutInflater().inflate(LayoutRes.selectBottomBar, null);
        // In the bottom bar the extra slot is hidden and the move button is shown. Move, delete,
        // rename and more all reach onBottomClick through onClick.
        bottomView.findViewById(ResourceIds2.bottomExtra).setVisibility(View.GONE);
        bottomView.findViewById(ResourceIds2.bottomMove).setVisibility(View.VISIBLE);
        bottomView.findViewById(ResourceIds2.bottomMove).setOnClickListener(this);
        bottomView.findViewById(ResourceIds2.bottomDelete).setOnClickListener(this);
        bottomView.findViewById(ResourceIds2.bottomRename).setOnClickListener(this);
        bottomView.findViewById(ResourceIds2.bottomMore).setOnClickListener(this);
    }

    private void resetSelectionUI() {
        // A select-mode change sets the count to zero and unselects the select-all icon.
        countText.setText(activity.getString(ResourceIds3.selectedCount, 0));
        selectAllButton.setSelected(false);
    }

    private void updateSelectionUI() {
        List selectedGroups = getSelector().getSelectedItems();
        // The count adds both selections: 2 selected groups and 3 selected images show 5.
        int selectedCount = getSelectionInfo().getSelectedItems().size() + selectedGroups.size();
        countText.setText(activity.getString(ResourceIds3.selectedCount, selectedCount));
        int totalCount = getGroups().size();
        // Select-all shows as selected only when the selected group count equals
        // getGroups().size() and the item selection has the same size as getImages().
        boolean allSelected = selectedGroups.size() == totalCount && getImages().size() == getSelectionInfo().getSelectedItems().size();
        selectAllButton.setSelected(allSelected);
        // Renaming is only possible for a single selected group.
        if (selectedGroups.size() > 1 || getSelectionInfo().getSelectedItems().size() > 0) {
            // One group with no images keeps rename enabled, and so does an empty selection; two
            // groups, or one group plus any image, disable it and dim it to 40% alpha.
            bottomView.findViewById(ResourceIds2.bottomRename).setEnabled(false);
            bottomView.findViewById(ResourceIds2.bottomRename).setAlpha(0.4f);
        } else {
            bottomView.findViewById(ResourceIds2.bottomRename).setEnabled(true);
            bottomView.findViewById(ResourceIds2.bottomRename).setAlpha(1.0f);
        }
    }

    private void showItems(List items) {
        setItems(items);
    }

    protected void setItems(List items) {
        // The list is created once and its contents are replaced, so any reference to selectedList
        // stays valid across loads.
        if (selectedList == null) {
            selectedList = new ArrayList();
        }
        selectedList.clear();
        selectedList.addAll(items);
        emptyView.setVisibility(items.isEmpty() ? View.GONE : View.VISIBLE);
    }

    private void loadItemsInBackground() {
        // Runs on TaskExecutor; the scan result is shown on the UI thread through showItems.
        MediaScanner scanner = new MediaScanner(activity);
        List list = scanner.scan();
        // An empty scan leaves loading false and shows nothing, so the next loadIfNeeded scans
        // again.
        if (!list.isEmpty()) {
            loading = true;
            // Keeps only scanned entries the repository does not already hold.
            list.removeAll(ImageRepository.getInstance().getAll());
            SelectablePage page = this;
            activity.runOnUiThread(() -> page.showItems(list));
        }
    }

    protected void loadIfNeeded() {
        if (loading) {
            return;
        }
        TaskExecutor.getInstance().execute(() -> loadItemsInBackground());
    }

    @Override
    public void hide() {
        // Popups are dismissed after the page is detached, so none stays open over a hidden page.
        super.hide();
        if (pendingPopup != null) {
            pendingPopup.onDismiss();
        }
        if (secondaryPopup != null) {
            secondaryPopup.onDismiss();
        }
    }

    private void onSelectionResult(boolean changed) {
        if (changed) {
            SelectablePage.this.exitSelectMode();
        }
    }

    private void onPrivacyResult(List list, View view) {
        // The move result reaches onSelectionResult, which leaves select mode only when the result
        // is true.
        ImageActions.moveImages(
            activity,
            list,
            movedResult -> onSelectionResult(movedResult));
    }

    private void onDeleteResult(boolean changed) {
        if (changed) {
            exitSelectMode();
        }
    }

    private void resetAndReload() {
        // Clearing loading before loadAsync lets the next loadIfNeeded scan again after a restore.
        loading = false;
        loadAsync();
    }

    private void onBottomClick(View view) {
        List selected = getCheckedItems();
        // Every bottom action needs a checked item; with none, a toast is shown and no button
        // acts.
        if (selected.isEmpty()) {
            ToastUtil.show(activity, ResourceIds3.selectNothing);
            return;
        }
        int id = view.getId();
        if (id == ResourceIds2.bottomMove) {
            // The callback moves the checked items that were captured when the button was pressed.
            new MoreMenuDialog(activity,
                v -> onPrivacyResult(selected, v)).show();
        } else if (id == ResourceIds2.bottomDelete) {
            ImageActions.showTrashDialog(
                activity,
                selected,
                v -> onDeleteResult(v));
        } else if (id == ResourceIds2.bottomRename) {
            try {
                // If the group selection is empty or its first entry is not a GroupEntity, the
                // exception is printed and no dialog opens.
                GroupEntity group = (GroupEntity) getSelector().getSelectedItems().get(0);
                SelectablePage.this.showRenameGroupDialog(group);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (id == ResourceIds2.bottomMore) {
            MorePopup popup = new MorePopup(activity, this);
            // Kept in secondaryPopup so that hide() dismisses it; its choices come back through
            // onMenuClick because this page is its listener.
            secondaryPopup = popup;
            popup.show(view);
        }
    }

    private void onMenuAction(PopupItem item) {
        List images = getCheckedItems();
        if (item.getTitleId() == ResourceIds3.setAs) {
            // Uses only the first checked item. The toolbar disables this entry when more than one
            // entity or any group is selected, or when containsOtherMedia reports other media.
            ImageActions.setAsMiuiWallpaper(
                activity,
                (ImageEntity) images.get(0));
        } else if (item.getTitleId() == ResourceIds3.share) {
            // A fresh SelectionManager2, holding the checked images both as its items and as its
            // selection, is passed with previewList to the share screen.
            SelectionManager2 selectionInfo = new SelectionManager2();
            selectionInfo.setItems(images);
            selectionInfo.setSelectedItems(images);
            ShareActivity.open(activity, previewList, selectionInfo);
        } else if (item.getTitleId() == ResourceIds3.moveToAlbum) {
            MoveToPrivacyAlbumActivity.open(activity, images);
        }
    }

    @Override
    public List getToolbarItems() {
        // Only the set-as entry can be disabled; move and share are added without any enable
        // check.
        List selected = getSelectedEntities();
        List toolbarItems = new ArrayList();
        PopupItem item = PopupItem.of(ResourceIds3.setAs);
        if (selected.size() > 1 || getSelector().getSelectedItems().size() > 0 || AlbumHelper.containsOtherMedia(selected)) {
            item.setEnabled(false);
        }
        toolbarItems.add(item);
        toolbarItems.add(PopupItem.of(ResourceIds3.moveToAlbum));
        toolbarItems.add(PopupItem.of(ResourceIds3.share));
        return toolbarItems;
    }

    public void showRenameGroupDialog(final GroupEntity group) {
        // The bucket's images are looked up once, when the dialog is built, so the rename applies
        // to the images present at that moment.
        final List existing = ImageRepository.getInstance().getBucketImages(group.getBucketName());
        BaseDialog dialog = new RenameDialog2(activity, 1, new RenameDialog2.Callback() {
            @Override
            public void onInputReady(EditText editText) {
                editText.setText(group.getBucketName());
                editText.setSelectAllOnFocus(true);
                // The same hint resource is used as the toast text for a blank name below.
                editText.setHint(ResourceIds3.albumNameHint);
                KeyboardUtil.showKeyboard(editText, SelectablePage.this.activity);
            }

            @Override
            public void onPathChosen(Dialog dialog, String newName) {
                String trimmed = newName.trim();
                if (TextUtils.isEmpty(trimmed)) {
                    ToastUtil.show(activity, ResourceIds3.albumNameHint);
                    return;
                }
                // A name already used by an album shows a toast and keeps the dialog open.
                if (AlbumHelper.isAlbumNameUsed(trimmed, AlbumHelper.albums)) {
                    ToastUtil.show(activity, ResourceIds3.albumNameExists);
                    return;
                }
                // The dialog closes before the rename runs, so a failed renameImages leaves it
                // closed with no message and no event.
                dialog.dismiss();
                // The group rename and PrivacyChangeEvent happen only when renaming the images
                // succeeds. exitSelectMode() runs first.
                if (ImageRepository.getInstance().renameImages(existing, trimmed)) {
                    SelectablePage.this.exitSelectMode();
                    ImageRepository.getInstance().renameGroup(group, trimmed);
                    // Posted only after both the images and the group are renamed.
                    EventBus.getInstance().post(new PrivacyChangeEvent());
                }
            }
        });
        try {
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public List getMenuItems() {
        // Example: with no images and 2 groups, the menu holds 7 entries: header, select, delete,
        // view-as, slideshow, security settings and footer.
        List items = new ArrayList();
        items.add(PopupItem.of(ResourceIds3.menuHeader));
        items.add(PopupItem.of(ResourceIds3.select));
        items.add(PopupItem.of(ResourceIds3.delete));
        items.add(PopupItem.ofSubmenu(ResourceIds3.viewAs));
        // "Sort by" and "slide interval" need images. "Display mode" needs at least 3 albums, so
        // 2 albums hide it.
        if (!getImages().isEmpty()) {
            items.add(PopupItem.ofSubmenu(ResourceIds3.sortBy));
        }
        if (getGroups().size() >= 3) {
            items.add(PopupItem.ofSubmenu(ResourceIds3.displayMode));
        }
        if (getImages().size() > 0) {
            items.add(PopupItem.ofSubmenu(ResourceIds3.slideInterval));
        }
        items.add(PopupItem.of(ResourceIds3.slideshow));
        items.add(PopupItem.of(ResourceIds3.securitySettings));
        items.add(PopupItem.of(ResourceIds3.menuFooter));
        return items;
    }

    @Override
    public void onClick(View view) {
        // A click is dropped when EmptyViewHelper.isFastClick reports a fast click, before any id
        // is checked.
        if (EmptyViewHelper.isFastClick()) {
            return;
        }
        int id = view.getId();
        if (id == ResourceIds2.restoreButton) {
            // Processes selectedList, then resetAndReload clears loading and reloads the page.
            new ListProcessDialog(activity, () -> resetAndReload())
                .startProcess(selectedList);
        } else if (id == ResourceIds2.tipClose) {
            AlbumCategory.showPasswordTip = false;
            // Besides clearing the static flag, each close adds one to the close count in
            // SettingsStore; for example, a stored 2 becomes 3.
            int closeTip = SettingsStore.getInstance().getCloseTip();
            SettingsStore.getInstance().setCloseTip(closeTip + 1);
            privacyHint.setVisibility(View.GONE);
        } else if (id == ResourceIds2.passwordTip) {
            SetPasswordActivity.open(activity);
        } else if (id == ResourceIds2.addPrivacy || id == ResourceIds2.privacyAlbumAdd) {
            // Both add buttons need a private count of at least 1 from MainActivity; otherwise
            // only a toast is shown.
            if (((MainActivity) activity).getPrivateCount() < 1) {
                ToastUtil.show(activity, ResourceIds3.noPhotos);
            } else {
                AddPrivacyActivity.start(activity, "");
            }
        } else if (id == ResourceIds2.selectBack) {
            exitSelectMode();
        } else if (id == ResourceIds2.selectAll) {
            // Passes the inverse of the button's selected state, which updateSelectionUI sets when
            // everything is selected; what setSelectMode does with that value is up to the
            // subclass.
            setSelectMode(!view.isSelected());
        } else {
            // Ids not matched above fall through to onBottomClick, which first requires a checked
            // item.
            onBottomClick(view);
        }
    }

    @Override
    public void onMenuClick(PopupItem item, View view) {
        if (item.getTitleId() == ResourceIds3.select) {
            // Select mode needs a private count of at least 1 from MainActivity.
            if (((MainActivity) activity).getPrivateCount() < 1) {
                ToastUtil.show(activity, ResourceIds3.noPhotos);
            } else {
                setSelectMode(true);
            }
        } else if (item.getTitleId() == ResourceIds3.delete) {
            // Delete needs at least one image or group; deleteSelected is left to the subclass.
            if (getImages().size() == 0 && getGroups().size() == 0) {
                ToastUtil.show(activity, ResourceIds3.noPhotos);
            } else {
                deleteSelected();
            }
        } else if (item.getTitleId() == ResourceIds3.viewAs) {
            new TimelineDisplayDialog(activity, 1,
                new TimelineDisplayDialog.Callback() {
                    @Override
                    public boolean isTimelineEnabled() {
                        // The checkbox shows whether the stored privacy view mode equals
                        // AlbumCategory.viewAsOn.
                        return SettingsStore.getInstance().getPrivacyViewAs() == AlbumCategory.viewAsOn;
                    }

                    @Override
                    public void onTimelineChanged(boolean checked) {
                        // The setting is written and PrivacyViewAsEvent is posted only when the
                        // value actually changes, so checking a box that is already on posts
                        // nothing.
                        if (checked && SettingsStore.getInstance().getPrivacyViewAs() != AlbumCategory.viewAsOn) {
                            SettingsStore.getInstance().setPrivacyViewAs(AlbumCategory.viewAsOn);
                            EventBus.getInstance().post(new PrivacyViewAsEvent());
                        }
                        if (!checked && SettingsStore.getInstance().getPrivacyViewAs() != AlbumCategory.viewAsOff) {
                            SettingsStore.getInstance().setPrivacyViewAs(AlbumCategory.viewAsOff);
                            EventBus.getInstance().post(new PrivacyViewAsEvent());
                        }
                    }
                }).show();
            return;
        } else if (item.getTitleId() == ResourceIds3.sortBy) {
            // TimelinePage gets sort type 0, and every other subclass gets 1.
            int sortType =
                !(SelectablePage.this instanceof TimelinePage) ? 1 : 0;
            new SortDialog(activity, sortType).show();
        } else if (item.getTitleId() == ResourceIds3.displayMode) {
            new DisplayModeDialog(activity).show();
        } else if (item.getTitleId() == ResourceIds3.slideInterval) {
            new SlideIntervalDialog(activity, 1).show();
        } else if (item.getTitleId() == ResourceIds3.slideshow) {
            // Needs a non-empty previewList. The host must be a BasePreviewActivity, whose preview
            // images are then updated with previewList.
            if (previewList == null || previewList.size() == 0) {
                ToastUtil.show(activity, ResourceIds3.noPhotos);
                return;
            }
            ((BasePreviewActivity) activity).updatePreviewImages(previewList, null);
        } else if (item.getTitleId() == ResourceIds3.securitySettings) {
            AndroidUtil.start(activity, SecuritySettingActivity.class);
        } else {
            // Remaining titles go to onMenuAction, which handles set-as, share and move-to-album
            // and ignores the rest.
            onMenuAction(item);
        }
    }

    /**
     * getSelector holds the selected groups and getSelectionInfo the selected images.
     * updateSelectionUI compares their sizes against getGroups and getImages, so each pair must
     * describe the same data.
     */
    protected abstract void setSelectMode(boolean mode);
    protected abstract List getGroups();
    protected abstract List getImages();
    protected abstract SelectionManager getSelector();
    protected abstract SelectionManager2 getSelectionInfo();
    protected abstract List getSelectedEntities();
    protected abstract List getCheckedItems();
    protected abstract void setupAdapter();
    protected abstract void onSelectionChanged();
    protected abstract void deleteSelected();

    static class SelectionLists {
        List sections;
        List looseImages;
        List albums;
        List allImages;
    }
}
