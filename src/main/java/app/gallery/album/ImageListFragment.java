/*
 * Shows the current mode's images in a grid split into sections, where each header spans a full
 * row. Select mode and the selection live in the adapter's SelectionManager2. This page listens to
 * it to update the top bar and the cached allHidden flag, which chooses between g9 and f0 and is
 * negated before it is passed to setHiddenAsync. loadData fetches the images and applyData copies
 * them into loadedItems before handing that list to the adapter. The page listens on the event bus
 * only between show and hide.
 */
package app.gallery.album;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;

import app.dialog.DisplayModeDialog;
import app.dialog.SlideIntervalDialog;
import dialog.TimelineDisplayDialog;

import app.gallery.action.AlbumCategory;
import app.gallery.action.EmptyViewHelper;
import app.gallery.action.ImageActions;
import app.gallery.action.SettingsStore;

import app.gallery.adapter.BucketTimelineAdapter;

import app.resources.LayoutRes;
import app.resources.ResourceIds2;
import app.resources.ResourceIds3;

import app.ToastUtil;

import com.prisario.gallery.activity.DetailActivity;
import com.prisario.gallery.activity.MainActivity;
import com.prisario.gallery.activity.MoveToAlbumActivity;
import com.prisario.gallery.activity.ShareActivity;
import com.prisario.gallery.base.BaseGalleryActivity;
import com.prisario.gallery.base.BasePreviewActivity;
import com.prisario.gallery.entity.ImageEntity;
import com.prisario.gallery.view.recyclerview.GalleryRecyclerView;
import com.prisario.gallery.view.recyclerview.SectionHeaderDecoration;
import com.prisario.gallery.view.recyclerview.SlidingSelectLayout;
import com.prisario.gallery.view.recyclerview.SpacingDecoration;
import com.prisario.gallery.view.refresh.AutoRefreshLayout;

import d5.AlbumHelper;
import d5.SelectionManager2;

import data.AlbumDataManager;

import event.AlbumChangeEvent;
import event.ColumnsChangeEvent;
import event.DataChangeEvent;
import event.DataSetChangeEvent;
import event.DateViewChangeEvent;
import event.EventBus;
import event.FavoriteChangeEvent;

import popup.MorePopup;
import popup.PopupItem;

import bus.Subscribe;

import java.util.ArrayList;
import java.util.List;

public class ImageListFragment extends AlbumActionPage implements SelectionManager2.SelectionListener {

    /**
     * Handed to the adapter together with the recycler view in bindSlidingLayout.
     */
    private SlidingSelectLayout slidingSelectLayout;
    private GalleryRecyclerView recyclerView;
    private BucketTimelineAdapter adapter;
    private GridLayoutManager layoutManager;
    private View emptyView;
    private AutoRefreshLayout refreshLayout;
    /**
     * Cached from the selection on every count change. getToolbarItems and onMenuItemClick read it
     * rather than querying the selection again.
     */
    private boolean allHidden;
    /**
     * Cleared and refilled by each applyData call. The same list instance is passed to
     * adapter.setData every time.
     */
    private final List loadedItems = new ArrayList();


    /**
     * initViews must run first, because initRecyclerView uses recyclerView and
     * slidingSelectLayout.
     */
    public ImageListFragment(BaseGalleryActivity activity, int mode) {
        super(activity,mode);
        initViews();
        initRecyclerView();
    }

    private void initRecyclerView() {
        // A new layout manager is built on every call, even when the adapter already exists.
        initLayoutManager();
        // The adapter, its selection listener and the header decoration are created only once.
        if (adapter == null) {
            adapter = new BucketTimelineAdapter(activity, null);
            adapter.bindSlidingLayout(slidingSelectLayout, recyclerView);
            recyclerView.setAdapter(adapter);
            // 注册选择监听器
            adapter.getSelection().addListener(this);
            // The header decoration receives the adapter so it can read the adapter's data.
            recyclerView.addItemDecoration(new SectionHeaderDecoration(activity, adapter));
        }
    }

    private void initViews() {
        // TopView
        topView = activity.getLayoutInflater().inflate(LayoutRes.d4, null);
        selectAllButton = topView.findViewById(ResourceIds2.Ld);
        countText = topView.findViewById(ResourceIds2.Od);
        backButton = topView.findViewById(ResourceIds2.Md);
        selectAllButton.setOnClickListener(this);
        backButton.setOnClickListener(this);

        // ContentView
        contentView = activity.getLayoutInflater().inflate(LayoutRes.Q3, null);
        refreshLayout = contentView.findViewById(ResourceIds2.wg);
        slidingSelectLayout = contentView.findViewById(ResourceIds2.Ee);
        recyclerView = contentView.findViewById(ResourceIds2.dc);
        refreshLayout.setTargetView(recyclerView);
        // A spacing of 2 is passed as it is, with no dp conversion.
        recyclerView.addItemDecoration(new SpacingDecoration(2));
        // The recycler view starts as GONE, and this class never makes it visible itself.
        recyclerView.setVisibility(View.GONE);
        emptyView = contentView.findViewById(ResourceIds2.r4);

        // BottomView
        bottomView = activity.getLayoutInflater().inflate(LayoutRes.N2, null);
        bottomView.findViewById(ResourceIds2.g0).setOnClickListener(this);
        // k0 and i0 are hidden. The other four buttons send their clicks through onClick to
        // onBottomButtonClick.
        bottomView.findViewById(ResourceIds2.k0).setVisibility(View.GONE);
        bottomView.findViewById(ResourceIds2.i0).setVisibility(View.GONE);
        bottomView.findViewById(ResourceIds2.j0).setOnClickListener(this);
        bottomView.findViewById(ResourceIds2.f0).setOnClickListener(this);
        bottomView.findViewById(ResourceIds2.h0).setOnClickListener(this);
    }

    /**
     * Passed to moveOrSelectAlbum so that select mode ends only when the operation reports back.
     */
    private void onOperationDone() {
        adapter.exitSelection();
    }

    private void onConfirmResult(boolean confirmed) {
        if (confirmed) {
            // Only a confirmed trash dialog leaves select mode; cancelling keeps the selection.
            adapter.exitSelection();
        }
    }

    private void onBottomButtonClick(View view) {
        // Copied so that later selection changes cannot alter the list that a started action
        // holds.
        List selected = new ArrayList(adapter.getSelection().getSelectedItems());
        if (selected.isEmpty()) {
            ToastUtil.show(activity, ResourceIds3.fa);
            return;
        }
        int id = view.getId();
        if (id == ResourceIds2.g0) {
            activity.moveOrSelectAlbum(selected, this::onOperationDone);
        } else if (id == ResourceIds2.j0) {
            // Share receives every adapter item together with the live selection, not the copied
            // list.
            ShareActivity.open(activity, adapter.getItems(), adapter.getSelection());
        } else if (id == ResourceIds2.f0) {
            ImageActions.showTrashDialog(activity, selected, this::onConfirmResult);
        } else if (id == ResourceIds2.h0) {
            new MorePopup(activity, this).show(view);
        }
    }

    private void onMenuItemClick(PopupItem item) {
        // None of these branches leaves select mode by itself, unlike those in GroupListFragment.
        List selected = new ArrayList(adapter.getSelection().getSelectedItems());
        if (item.getId() == ResourceIds3.v0) {
            MoveToAlbumActivity.start(activity, selected, true);
        } else if (item.getId() == ResourceIds3.a6) {
            MoveToAlbumActivity.start(activity, selected, false);
        } else if (item.getId() == ResourceIds3.a0) {
            ImageActions.showCollageSelect(activity, selected);
        } else if (item.getId() == ResourceIds3.g9 || item.getId() == ResourceIds3.f0) {
            // g9 and f0 both pass the negation of allHidden. The grid refreshes only when the
            // call returns true.
            if (ImageActions.setHiddenAsync(activity, selected, !allHidden)) {
                adapter.refresh();
            }
        } else if (item.getId() == ResourceIds3.ma) {
            // Uses the first selected item. getToolbarItems offers ma only for a single selection
            // that AlbumHelper.containsOtherMedia rejects.
            ImageActions.setAsMiuiWallpaper(activity, (ImageEntity) selected.get(0));
        } else if (item.getId() == ResourceIds3.J5) {
            // Detail receives the whole copied selection, not just its first item.
            DetailActivity.start(activity, selected);
        }
    }

    private void setSelectedState(boolean selected) {
        selectAllButton.setSelected(selected);
    }

    private void resetTopBar() {
        countText.setText(activity.getString(ResourceIds3.ea, 0));
        setSelectedState(false);
    }

    private void initLayoutManager() {
        layoutManager = new GridLayoutManager(activity, AlbumCategory.imageColumns);
        recyclerView.setLayoutManager(layoutManager);
        // 分组标题占满一整行
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // A header takes every span and an image takes one. With 4 columns, a header fills
                // a row on its own and the next images start on a new row.
                return adapter.isHeader(position) ? layoutManager.getSpanCount() : 1;
            }
        });
    }

    // SelectionManager2.SelectionListener 实现
    @Override
    public void onSelectionCountChanged(int count) {
        // The select-all button is lit exactly when count equals adapter.getSelectableCount().
        countText.setText(activity.getString(ResourceIds3.ea, count));
        setSelectedState(count == adapter.getSelectableCount());
        // Refreshed here so that the toolbar and menu act on the hidden state of the current
        // selection.
        allHidden = adapter.getSelection().isAllHidden();
    }

    @Override
    public void refreshData() {
        // Only redraws the check marks; no data is reloaded.
        adapter.refreshChecks();
    }

    @Override
    public void show(ViewGroup parent) {
        // Registration comes after super.show. hide unregisters before super.hide, so events
        // arrive only while the page is shown.
        super.show(parent);
        EventBus.getInstance().register(this);
    }

    @Override
    public void hide() {
        EventBus.getInstance().unregister(this);
        super.hide();
    }

    @Override
    public List getToolbarItems() {
        // The list is rebuilt on every call from the current selection and the cached allHidden
        // flag.
        List selected = adapter.getSelection().getSelectedItems();
        List items = new ArrayList();
        items.add(PopupItem.of(ResourceIds3.v0));
        items.add(PopupItem.of(ResourceIds3.a6));
        // a0 is added only when AlbumHelper.hasNoHiddenImages returns false for the selection.
        if (!AlbumHelper.hasNoHiddenImages(selected)) {
            items.add(PopupItem.of(ResourceIds3.a0));
        }
        // Shows g9 when allHidden is true, otherwise f0.
        items.add(PopupItem.of(allHidden ? ResourceIds3.g9 : ResourceIds3.f0));
        if (selected.size() == 1 && !AlbumHelper.containsOtherMedia(selected)) {
            items.add(PopupItem.of(ResourceIds3.ma));
        }
        items.add(PopupItem.of(ResourceIds3.J5));

        return items;
    }

    // 选择模式变化回调
    @Override
    public void onSelectModeChanged(boolean selectMode) {
        // Pull-to-refresh is disabled during select mode, MainActivity is notified and the top bar
        // is reset. The grid is not refreshed here.
        refreshLayout.setRefreshEnabled(!selectMode);
        ((MainActivity) activity).onSelectModeChanged(selectMode);
        resetTopBar();
    }

    @Override
    public List getMenuItems() {
        List items = new ArrayList();
        items.add(PopupItem.of(ResourceIds3.J9));
        items.add(PopupItem.of(ResourceIds3.E));
        items.add(PopupItem.of(ResourceIds3.Z9));
        items.add(PopupItem.ofSubmenu(ResourceIds3.Ob));
        items.add(PopupItem.ofSubmenu(ResourceIds3.S0));
        items.add(PopupItem.ofSubmenu(ResourceIds3.G0));
        items.add(PopupItem.of(ResourceIds3.a0));
        items.add(PopupItem.of(ResourceIds3.x0));
        items.add(PopupItem.of(ResourceIds3.M8));
        // The mb item is added only when AlbumCategory.hideTrash is false.
        if (!AlbumCategory.hideTrash) {
            items.add(PopupItem.of(ResourceIds3.mb));
        }
        items.add(PopupItem.of(ResourceIds3.na));
        return items;
    }

    @Override
    protected Object loadData() {
        // The returned object reaches applyData, which casts it back to a List.
        return AlbumDataManager.getInstance().loadImages(mode);
    }

    @Override
    public boolean onBackPressed() {
        // Only in select mode: leaves it and returns true. Otherwise returns false.
        if (adapter.getSelection().isSelectMode()) {
            adapter.exitSelection();
            return true;
        }

        return false;
    }

    @Override
    protected void applyData(Object data) {
        // Clearing first means each load fully replaces the previous contents of loadedItems.
        loadedItems.clear();
        loadedItems.addAll((List) data);
        adapter.setData(loadedItems);
        recyclerView.setEmptyView(emptyView);
        if (refreshLayout != null) {
            refreshLayout.setRefreshing(false);
        }
    }

    @Override
    public int scrollToEntity(ImageEntity entity) {
        // Returns 0 without scrolling when the adapter or recycler view is missing. Otherwise it
        // returns adapter.indexOf(entity) and scrolls only when that value is non-negative.
        if (adapter == null || recyclerView == null) {
            return 0;
        }
        int position = adapter.indexOf(entity);
        if (position >= 0) {
            recyclerView.scrollToPosition(position);
        }
        return position;
    }

    @Override
    public void onClick(View v) {
        // Rapid repeat clicks are dropped before any button is handled.
        if (EmptyViewHelper.isFastClick()) {
            return;
        }
        int id = v.getId();
        // The back button leaves select mode only when it is active; otherwise it does nothing.
        if (id == ResourceIds2.Md) {
            // 返回按钮
            if (adapter.getSelection().isSelectMode()) {
                adapter.exitSelection();
            }
        } else if (id == ResourceIds2.Ld) {
            // 全选按钮
            adapter.setSelectMode(!v.isSelected());
        } else {
            // 底部操作按钮
            onBottomButtonClick(v);
        }
    }

    @Subscribe
    public void onColumnsChange(ColumnsChangeEvent event) {
        // The span count is read again from AlbumCategory.imageColumns, and then the check marks
        // are redrawn.
        if (layoutManager != null) {
            layoutManager.setSpanCount(AlbumCategory.imageColumns);
            adapter.refreshChecks();
        }
    }

    @Subscribe
    public void onDataChange(DataChangeEvent event) {
        // DataChangeEvent, FavoriteChangeEvent, DateViewChangeEvent, DataSetChangeEvent and
        // AlbumChangeEvent all reload the images through loadAsync.
        loadAsync();
    }

    @Subscribe
    public void onFavoriteChange(FavoriteChangeEvent event) {
        loadAsync();
    }


    @Subscribe
    public void onDateViewChange(DateViewChangeEvent event) {
        loadAsync();
    }

    @Override
    public void onMenuClick(PopupItem item, View view) {
        if (item.getId() == ResourceIds3.Z9) {
            // 多选按钮
            if (adapter.getItems().size() != 0) {
                adapter.startSelectMode();
                return;
            }
            ToastUtil.show(activity, ResourceIds3.v6);
        } else if (item.getId() == ResourceIds3.M8) {
            // Previews every item in the adapter, whatever is currently selected.
            List images = adapter.getItems();
            if (images.size() != 0) {
                ((BasePreviewActivity) activity).updatePreviewImages(images, null);
                return;
            } else {
                ToastUtil.show(activity, ResourceIds3.v6);
            }
        } else if (item.getId() == ResourceIds3.S0) {
            new SlideIntervalDialog(activity, 1).show();
        } else if (item.getId() == ResourceIds3.G0) {
            new DisplayModeDialog(activity).show();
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
            // Any id not handled above goes to onMenuItemClick, which ignores ids it does not
            // know.
            onMenuItemClick(item);
        }
    }

    @Override
    public boolean isSelectMode() {
        // Returns false while the adapter or its selection is null.
        return adapter != null && adapter.getSelection() != null && adapter.getSelection().isSelectMode();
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
