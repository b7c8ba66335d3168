/*
 * Shows the current mode's albums in a grid and lets the user select several at once to act on
 * them. The constructor inflates the top, content and bottom views first, because initRecyclerView
 * reads recyclerView and only then wires the adapter. Data runs from loadData into applyData,
 * which hands the list to the adapter. While the page is shown, event-bus subscriptions call
 * loadAsync again. One SelectionManager is shared by the adapter and this page; its listener
 * callbacks keep the count text, the select-all button and the bottom buttons in step with the
 * selection.
 */
package app.gallery.album;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;

import app.DisplayUtil;
import app.DisplayUtils;
import app.ToastUtil;

import app.dialog.SlideIntervalDialog;
import app.dialog.SortOptionsDialog;
import dialog.TimelineDisplayDialog;

import app.gallery.action.AlbumCategory;
import app.gallery.action.EmptyViewHelper;
import app.gallery.action.ImageActions;
import app.gallery.action.SettingsStore;

import app.gallery.adapter.AlbumImageAdapter;

import app.resources.LayoutRes;
import app.resources.ResourceIds2;
import app.resources.ResourceIds3;

import permission.PermissionUtil;

import com.prisario.gallery.activity.DetailAlbumActivity;
import com.prisario.gallery.activity.MainActivity;
import com.prisario.gallery.activity.MoveToAlbumActivity;
import com.prisario.gallery.activity.SetCoverActivity;
import com.prisario.gallery.activity.ShareActivity;
import com.prisario.gallery.base.BaseGalleryActivity;
import com.prisario.gallery.base.BasePreviewActivity;
import com.prisario.gallery.entity.GroupEntity;
import com.prisario.gallery.view.recyclerview.GalleryRecyclerView;
import com.prisario.gallery.view.recyclerview.DragSelectCallback;
import com.prisario.gallery.view.recyclerview.SpacingDecoration;
import com.prisario.gallery.view.refresh.AutoRefreshLayout;

import d5.AlbumHelper;
import d5.SelectionManager;
import d5.SelectionManager2;

import data.AlbumDataManager;

import event.AlbumChangeEvent;
import event.AlbumColumnsChangeEvent;
import event.DataChangeEvent;
import event.DataSetChangeEvent;
import event.EventBus;
import event.FavoriteChangeEvent;
import event.SdLogoChangeEvent;
import event.SortTypeChangeEvent;

import popup.AlbumMorePopup;
import popup.GroupExtraItems;
import popup.MorePopup;
import popup.PopupItem;

import operation.GroupOperations;

import bus.Subscribe;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * Receives selection-count and select-mode callbacks from the SelectionManager that it creates
 * itself in initRecyclerView.
 */
public class GroupListFragment extends AlbumActionPage implements SelectionManager.SelectionListener {

    private GalleryRecyclerView recyclerView;
    private AlbumImageAdapter adapter;
    private View emptyView;
    private AutoRefreshLayout refreshLayout;
    private GridLayoutManager layoutManager;

    /**
     * Created in initRecyclerView and handed to the adapter, so both read the same selection
     * state. It stays null until then, which is why isSelectMode checks for null.
     */
    private SelectionManager selection;

    /**
     * The order matters: initViews assigns recyclerView, and initRecyclerView calls methods on it.
     */
    public GroupListFragment(BaseGalleryActivity activity, int mode) {
        super(activity, mode);
        initViews();
        initRecyclerView();
    }

    private void initRecyclerView() {
        selection = new SelectionManager();
        recyclerView.setHasFixedSize(false);
        // The 8 dp gap is converted to pixels for the current screen density before it reaches the
        // decoration.
        recyclerView.addItemDecoration(new SpacingDecoration(DisplayUtil.dpToPx(activity, 8)));
        // The span count is read once here from AlbumCategory.albumColumns. Later changes arrive
        // through onColumnsChange, which calls setSpanCount.
        layoutManager = new GridLayoutManager(activity, AlbumCategory.albumColumns);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new AlbumImageAdapter(activity, selection, mode);
        adapter.setHasStableIds(false);
        recyclerView.setAdapter(adapter);
        // The callback allows a drag only for positions the adapter does not report as pinned.
        DragSelectCallback callback = new DragSelectCallback(position -> {
            // 只有非固定项可以拖拽
            return !adapter.isPinned(position);
        });
        // Dragging starts switched off. The helper is still attached below and handed to the
        // adapter.
        callback.setDragEnabled(false);
        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(callback);
        itemTouchHelper.attachToRecyclerView(recyclerView);
        // The adapter receives both the recycler view and the touch helper that has just been
        // attached to it.
        adapter.attachRecyclerView(recyclerView, itemTouchHelper);
        // 注册选择监听器
        selection.addListener(this);
    }

    /**
     * All three views are inflated with a null parent. Their click listeners point to this page,
     * so clicks are routed through onClick.
     */
    private void initViews() {
        // 顶部栏
        topView = activity.getLayoutInflater().inflate(LayoutRes.d4, null);
        selectAllButton = topView.findViewById(ResourceIds2.Ld);
        countText = topView.findViewById(ResourceIds2.Od);
        backButton = topView.findViewById(ResourceIds2.Md);
        selectAllButton.setOnClickListener(this);
        backButton.setOnClickListener(this);

        // 内容区域
        contentView = activity.getLayoutInflater().inflate(LayoutRes.Q3, null);
        refreshLayout = contentView.findViewById(ResourceIds2.wg);
        recyclerView = contentView.findViewById(ResourceIds2.dc);
        refreshLayout.setTargetView(recyclerView);
        emptyView = contentView.findViewById(ResourceIds2.r4);
        // 底部栏
        bottomView = activity.getLayoutInflater().inflate(LayoutRes.M2, null);
        // Each of these four buttons passes through onClick's back and select-all checks and ends
        // in onBottomButtonClick.
        bottomView.findViewById(ResourceIds2.Z).setOnClickListener(this);
        bottomView.findViewById(ResourceIds2.X).setOnClickListener(this);
        bottomView.findViewById(ResourceIds2.b0).setOnClickListener(this);
        bottomView.findViewById(ResourceIds2.a0).setOnClickListener(this);
    }

    /**
     * Passed as a callback to moveAlbumsToPrivate, so select mode ends only when that operation
     * reports back.
     */
    private void onOperationDone() {
        exitSelectMode();
    }

    /**
     * The trash dialog reports the user's choice here. Only a confirmed choice leaves select mode;
     * cancelling keeps the current selection.
     */
    private void onConfirmResult(boolean confirmed) {
        if (confirmed) {
            exitSelectMode();
        }
    }

    private void onBottomButtonClick(View view) {
        // This is the live list from the SelectionManager, not a copy, unlike the list in
        // onMenuItemClick.
        List selected = selection.getSelectedItems();
        // With nothing selected, every bottom button only shows a toast and does nothing else.
        if (selected.isEmpty()) {
            ToastUtil.show(activity, ResourceIds3.da);
            return;
        }
        int id = view.getId();
        if (id == ResourceIds2.Z) {
            // The selected albums are expanded into the images they hold for the current mode
            // before being moved.
            List images = AlbumDataManager.getInstance().getImagesOfGroups(selected, mode);
            activity.moveAlbumsToPrivate(selected, images, this::onOperationDone);
        } else if (id == ResourceIds2.X) {
            List images = AlbumDataManager.getInstance().getImagesOfGroups(selected, mode);
            ImageActions.showTrashDialog(activity, images, this::onConfirmResult);
        } else if (id == ResourceIds2.b0) {
            // Renames the first selected album. onSelectionCountChanged makes b0 unclickable when
            // more than one album is selected, or when the single selected album is a default
            // album.
            showRenameAlbumDialog((GroupEntity) selection.getSelectedItems().get(0));
        } else if (id == ResourceIds2.a0) {
            new MorePopup(activity, this).show(view);
        }
    }

    private void onMenuItemClick(PopupItem item, View view) {
        // This is a copy, so exitSelectMode leaving select mode does not change the list an action
        // still holds.
        List selected = new ArrayList(selection.getSelectedItems());
        // Branches that return leave select mode as it is. Branches that fall through end in
        // exitSelectMode, which leaves select mode.
        if (item.getId() == ResourceIds3.J8) {
            // J8 passes true and vb passes false. A false return keeps select mode and the
            // selection as they are.
            if (!ImageActions.setFavoriteAsync(selected, true)) {
                return;
            }
        } else if (item.getId() == ResourceIds3.vb) {
            if (!ImageActions.setFavoriteAsync(selected, false)) {
                return;
            }
        } else if (item.getId() == ResourceIds3.v0) {
            // Both v0 and a6 open MoveToAlbumActivity with the images of the selected albums; only
            // the boolean flag differs.
            List images = AlbumDataManager.getInstance().getImagesOfGroups(selected, mode);
            MoveToAlbumActivity.start(activity, images, true);
            return;
        } else if (item.getId() == ResourceIds3.a6) {
            List images = AlbumDataManager.getInstance().getImagesOfGroups(selected, mode);
            MoveToAlbumActivity.start(activity, images, false);
            return;
        } else if (item.getId() == ResourceIds3.w0) {
            // Uses only the first selected album. getToolbarItems offers w0 only when exactly one
            // album is selected and PermissionUtil.isSupported is true. The cast below requires
            // the host activity to be a MainActivity.
            GroupOperations.createShortcut(activity, (GroupEntity) selected.get(0), mode);
            ((MainActivity) activity).setNeedRefresh();
            return;
        } else if (item.getId() == ResourceIds3.M5) {
            List images = AlbumDataManager.getInstance().getImagesOfGroups(selected, mode);
            // Every image is both listed and selected in a fresh SelectionManager2, so the share
            // screen opens with all images of the chosen albums already selected.
            SelectionManager2 sm = new SelectionManager2();
            sm.setItems(images);
            sm.setSelectedItems(images);
            ShareActivity.open(activity, images, sm);
            return;
        } else if (item.getId() == ResourceIds3.ha) {
            // Opens a nested popup. getToolbarItems disables ha unless exactly one album is
            // selected.
            new AlbumMorePopup(activity, this).show(view);
            return;
        } else if (item.getId() == 0) {
            SetCoverActivity.start(activity, (GroupEntity) selected.get(0));
        } else if (item.getId() == 1) {
            // Passes an empty string as the cover and posts DataChangeEvent.create(0). This page's
            // onDataChange subscriber reloads the list when it receives that event.
            AlbumDataManager.getInstance().setAlbumCover((GroupEntity) selected.get(0), "");
            EventBus.getInstance().post(DataChangeEvent.create(0));
        } else if (item.getId() == ResourceIds3.J5) {
            DetailAlbumActivity.start(activity, (GroupEntity) selected.get(0), true);
            return;
        } else {
            return;
        }
        exitSelectMode();
    }

    /**
     * Runs on every select-mode change. It clears the count to 0, turns off select-all and
     * restores Y and b0 to clickable at full opacity, so dimming from an earlier selection is not
     * carried over.
     */
    private void resetTopBar() {
        countText.setText(activity.getString(ResourceIds3.ea, 0));
        selectAllButton.setSelected(false);
        bottomView.findViewById(ResourceIds2.Y).setClickable(true);
        bottomView.findViewById(ResourceIds2.Y).setAlpha(1f);
        bottomView.findViewById(ResourceIds2.b0).setClickable(true);
        bottomView.findViewById(ResourceIds2.b0).setAlpha(1f);
    }

    /**
     * Enters select mode with nothing selected. The refresh redraws the grid in its selectable
     * state.
     */
    private void startSelectMode() {
        selection.setSelectMode(true);
        adapter.refresh();
    }

    /**
     * Called with true to select every non-fixed album and with false to clear the selection.
     * Either way, the page enters select mode first if it is not already in it.
     */
    public void selectAll(boolean selected) {
        if (!selection.isSelectMode()) {
            selection.setSelectMode(true);
        }
        if (!selected) {
            selection.clearSelection();
        } else {
            // 全选时排除固定项
            List source = new ArrayList(adapter.getItems());
            Iterator iterator = source.iterator();
            while (iterator.hasNext()) {
                GroupEntity entity = (GroupEntity) iterator.next();
                if (adapter.isFixedItem(entity.getId())) {
                    iterator.remove();
                }
            }
            selection.setSelectedItems(source);
        }
        adapter.refresh();
    }

    // SelectionManager.SelectionListener 实现
    @Override
    public void onSelectionCountChanged(int count) {
        // Runs after every selection change. The select-all button is lit exactly when count
        // equals adapter.countNormalItems().
        countText.setText(activity.getString(ResourceIds3.ea, count));
        selectAllButton.setSelected(count == adapter.countNormalItems());
        // For example, with 3 albums selected, Y and b0 become unclickable at 0.3 opacity. With 0
        // selected, both are restored. With 1 selected, Y is restored and b0 depends on the
        // default-album check below.
        if (count > 1) {
            bottomView.findViewById(ResourceIds2.Y).setClickable(false);
            bottomView.findViewById(ResourceIds2.Y).setAlpha(0.3f);
            bottomView.findViewById(ResourceIds2.b0).setClickable(false);
            bottomView.findViewById(ResourceIds2.b0).setAlpha(0.3f);
        } else {
            bottomView.findViewById(ResourceIds2.Y).setClickable(true);
            bottomView.findViewById(ResourceIds2.Y).setAlpha(1f);
            // get(0) is reached only when count is 1. A single default album keeps b0 dimmed, and
            // the return skips the re-enable below.
            if (count == 1 && AlbumHelper.isDefaultAlbum((GroupEntity) selection.getSelectedItems().get(0))) {
                bottomView.findViewById(ResourceIds2.b0).setClickable(false);
                bottomView.findViewById(ResourceIds2.b0).setAlpha(0.3f);
                return;
            }
            bottomView.findViewById(ResourceIds2.b0).setClickable(true);
            bottomView.findViewById(ResourceIds2.b0).setAlpha(1f);
        }
    }

    @Override
    public void show(ViewGroup parent) {
        // The page receives events only between show and hide; hide unregisters it.
        EventBus.getInstance().register(this);
        super.show(parent);
    }

    @Override
    public void hide() {
        EventBus.getInstance().unregister(this);
        super.hide();
    }

    @Override
    public List getToolbarItems() {
        // The list is rebuilt from the current selection on every call, so enabled states reflect
        // the selection at that moment.
        List selected = selection.getSelectedItems();
        List items = new ArrayList();
        PopupItem moreItem = PopupItem.ofSubmenu(ResourceIds3.ha);
        PopupItem detailItem = PopupItem.of(ResourceIds3.J5);
        // The more submenu and the detail item are enabled only when exactly one album is
        // selected.
        if (selected.size() != 1) {
            moreItem.setEnabled(false);
            detailItem.setEnabled(false);
        }
        // Shows vb when AlbumHelper.areAllPinned returns true for the selection, otherwise J8.
        // onMenuItemClick passes false for vb and true for J8.
        items.add(PopupItem.of(AlbumHelper.areAllPinned(selected) ? ResourceIds3.vb : ResourceIds3.J8));
        items.add(PopupItem.of(ResourceIds3.v0));
        items.add(PopupItem.of(ResourceIds3.a6));
        if (selected.size() == 1 && PermissionUtil.isSupported(activity)) {
            items.add(PopupItem.of(ResourceIds3.w0));
        }
        items.add(PopupItem.of(ResourceIds3.M5));
        items.add(moreItem);
        items.add(detailItem);
        // In onMenuClick, M8 with a non-empty selection previews the images of the selected
        // albums.
        items.add(PopupItem.of(ResourceIds3.M8));
        return items;
    }

    // 选择模式变化回调
    @Override
    public void onSelectModeChanged(boolean selectMode) {
        // Pull-to-refresh is disabled for as long as select mode lasts. The host activity is cast
        // to MainActivity and notified before the top bar is reset and the grid redrawn.
        refreshLayout.setRefreshEnabled(!selectMode);
        ((MainActivity) activity).onSelectModeChanged(selectMode);
        resetTopBar();
        adapter.refresh();
    }

    @Override
    public List getExtraItems() {
        return GroupExtraItems.create();
    }

    @Override
    public List getMenuItems() {
        List items = new ArrayList();
        items.add(PopupItem.of(ResourceIds3.J9));
        items.add(PopupItem.of(ResourceIds3.E));
        items.add(PopupItem.of(ResourceIds3.Z9));
        items.add(PopupItem.ofSubmenu(ResourceIds3.S0));
        items.add(PopupItem.ofSubmenu(ResourceIds3.Ob));
        items.add(PopupItem.ofSubmenu(ResourceIds3.Ja));
        items.add(PopupItem.of(ResourceIds3.a0));
        items.add(PopupItem.of(ResourceIds3.x0));
        items.add(PopupItem.of(ResourceIds3.M8));
        items.add(PopupItem.of(ResourceIds3.l6));
        // The mb item is added only when AlbumCategory.hideTrash is false.
        if (!AlbumCategory.hideTrash) {
            items.add(PopupItem.of(ResourceIds3.mb));
        }
        items.add(PopupItem.of(ResourceIds3.na));
        return items;
    }

    @Override
    protected Object loadData() {
        // The returned object reaches applyData, which casts it back to a List of albums.
        return AlbumHelper.getAlbumsWithDefaults(activity, mode);
    }

    @Override
    public boolean onBackPressed() {
        // Only in select mode: leaves it through exitSelectMode and returns true. Otherwise
        // returns false and changes nothing.
        if (selection.isSelectMode()) {
            exitSelectMode();
            return true;
        }

        return false;
    }

    @Override
    protected void applyData(Object data) {
        List albums = (List) data;
        adapter.setItems(albums);
        // createdGroup is set outside this file. When that album is found in the new list, the
        // grid scrolls to it.
        if (createdGroup != null) {
            int position = albums.indexOf(createdGroup);
            // indexOf returns -1 when the album is absent. The check also skips index 0. In both
            // cases createdGroup stays set, so a later applyData tries again.
            if (position > 0 && position < albums.size()) {
                // The offset is one fifth of the shorter screen side. For a 1080 by 2400 screen
                // that is 1080 / 5 = 216 pixels from the top.
                int screenSize = Math.min(DisplayUtils.getScreenWidth(activity), DisplayUtils.getScreenHeight(activity));
                if (layoutManager != null) {
                    layoutManager.scrollToPositionWithOffset(position, screenSize / 5);
                }
                createdGroup = null;
            }
        }
        // The empty view is bound after the new items are set, and then the refresh spinner is
        // stopped.
        recyclerView.setEmptyView(emptyView);
        if (refreshLayout != null) {
            refreshLayout.setRefreshing(false);
        }
    }

    @Override
    public void onClick(View v) {
        // Rapid repeat clicks are dropped before any button is handled.
        if (EmptyViewHelper.isFastClick()) {
            return;
        }
        int id = v.getId();
        // The back button leaves select mode with the same two calls that exitSelectMode makes.
        // Outside select mode it does nothing.
        if (id == ResourceIds2.Md) {
            // 返回按钮
            if (selection.isSelectMode()) {
                selection.setSelectMode(false);
                adapter.refresh();
            }
        } else if (id == ResourceIds2.Ld) {
            // 全选按钮
            selectAll(!v.isSelected());
        } else {
            // 底部操作按钮
            onBottomButtonClick(v);
        }
    }

    @Subscribe
    public void onColumnsChange(AlbumColumnsChangeEvent event) {
        if (layoutManager != null) {
            // The span count is read again from AlbumCategory.albumColumns. The guard skips this
            // if the layout manager was never created.
            layoutManager.setSpanCount(AlbumCategory.albumColumns);
            adapter.refreshSelection();
        }
    }

    /**
     * DataChangeEvent, FavoriteChangeEvent, SortTypeChangeEvent, DataSetChangeEvent and
     * AlbumChangeEvent all reload the full album list through loadAsync. The three onDataChange
     * overloads are told apart only by their parameter type.
     */
    @Subscribe
    public void onDataChange(DataChangeEvent event) {
        loadAsync();
    }

    @Subscribe
    public void onFavoriteChange(FavoriteChangeEvent event) {
        loadAsync();
    }

    @Subscribe
    public void onSDLogoChange(SdLogoChangeEvent event) {
        // An SD logo change only redraws the grid through refreshSelection, without reloading any
        // data.
        if (adapter != null) {
            adapter.refreshSelection();
        }
    }

    @Subscribe
    public void onSortTypeChange(SortTypeChangeEvent event) {
        loadAsync();
    }

    @Override
    public void onMenuClick(PopupItem item, View view) {
        if (item.getId() == ResourceIds3.Z9) {
            // 多选
            if (adapter.getItems().isEmpty()) {
                ToastUtil.show(activity, ResourceIds3.v6);
                return;
            } else {
                startSelectMode();
            }
        } else if (item.getId() == ResourceIds3.Ja) {
            new SortOptionsDialog(activity, 1).show();
        } else if (item.getId() == ResourceIds3.M8) {
            // With a selection, only the images of the selected albums are previewed. Otherwise
            // all of the mode's images are previewed, reversed when AlbumCategory.reverseOrder is
            // set. If both are empty, the v6 toast is shown.
            List selected = selection.getSelectedItems();
            if (!selected.isEmpty()) {
                List images = AlbumDataManager.getInstance().getImagesOfGroups(selected, mode);
                ((BasePreviewActivity) activity).updatePreviewImages(images, null);
                return;
            } else {
                List images = AlbumDataManager.getInstance().getImages(mode);
                if (images.size() != 0) {
                    if (AlbumCategory.reverseOrder) {
                        // Collections.reverse reorders the list returned by getImages in place.
                        Collections.reverse(images);
                    }
                    ((BasePreviewActivity) activity).updatePreviewImages(images, null);
                    return;
                }
            }
            ToastUtil.show(activity, ResourceIds3.v6);
        } else if (item.getId() == ResourceIds3.S0) {
            new SlideIntervalDialog(activity, 0).show();
        } else if (item.getId() == ResourceIds3.Ob) {
            // The callback reads and writes the video setting when mode is AlbumCategory.VIDEO and
            // the photo setting otherwise. It then rebuilds the matching pager on MainActivity.
            new TimelineDisplayDialog(activity, 2, new TimelineDisplayDialog.Callback() {
                @Override
                public void onTimelineChanged(boolean enabled) {
                    if (mode == AlbumCategory.VIDEO) {
                        SettingsStore.getInstance().setVideoTimeline(enabled);
                        ((MainActivity) activity).setupVideoPager();
                    } else {
                        SettingsStore.getInstance().setPhotoTimeline(enabled);
                        ((MainActivity) activity).setupPhotoPager();
                    }
                }

                @Override
                public boolean isTimelineEnabled() {
                    return mode == AlbumCategory.VIDEO
                            ? SettingsStore.getInstance().isVideoTimeline()
                            : SettingsStore.getInstance().isPhotoTimeline();
                }
            }).show();
        } else {
            // Any id not handled above goes to onMenuItemClick, which also returns quietly for ids
            // it does not know.
            onMenuItemClick(item, view);
        }
    }

    @Override
    public boolean isSelectMode() {
        // Returns false while selection is still null.
        return selection != null && selection.isSelectMode();
    }

    @Override
    public void exitSelectMode() {
        // Public entry point for leaving select mode. Several callbacks route through it, and the
        // adapter is redrawn after the mode flips.
        selection.setSelectMode(false);
        adapter.refresh();
    }

    @Subscribe
    public void onDataChange(DataSetChangeEvent event) {
        loadAsync();
    }

    @Subscribe
    public void onDataChange(AlbumChangeEvent event) {
        loadAsync();
    }
}
