/*
 * Shows albums in a grid that can switch into a select mode and run bulk actions on the chosen
 * albums. The constructor inflates topView, contentView and bottomView, then wires a
 * GridLayoutManager, an AlbumAdapter and a SelectionManager that the adapter and this page share.
 * The page listens to that manager for count and mode changes. loadData packs an AlbumLoadResult
 * that applyData feeds to the adapter, and applyData also swaps the loading animation for the
 * empty view. Taps and popup picks route through onClick, onMenuClick, handleToolbarClick and
 * handleMenuItem, and many of these end in exitSelectMode. Bus events reload the data or redraw
 * the columns, but only while the page is shown.
 */
package app.gallery.album;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;

import app.dialog.SlideIntervalDialog;
import app.dialog.SortOptionsDialog;
import app.DisplayUtil;
import app.DisplayUtils;
import app.ToastUtil;
import app.gallery.action.AlbumCategory;
import app.gallery.action.EmptyViewHelper;
import app.gallery.action.ImageActions;
import app.gallery.adapter.AlbumAdapter;
import d5.AlbumHelper;
import d5.SelectionManager;
import d5.SelectionManager2;
import app.resources.LayoutRes;
import app.resources.StringRes;
import app.resources.ViewIds;

import base.BaseDialog;

import bus.Subscribe;

import com.airbnb.lottie.LottieAnimationView;
import com.prisario.gallery.activity.DetailAlbumActivity;
import com.prisario.gallery.activity.MainActivity;
import com.prisario.gallery.activity.MoveToAlbumActivity;
import com.prisario.gallery.activity.SetCoverActivity;
import com.prisario.gallery.activity.ShareActivity;
import com.prisario.gallery.base.BaseGalleryActivity;
import com.prisario.gallery.base.BasePreviewActivity;
import com.prisario.gallery.entity.GroupEntity;
import com.prisario.gallery.entity.ImageEntity;
import com.prisario.gallery.view.recyclerview.DragSelectCallback;
import com.prisario.gallery.view.recyclerview.GalleryRecyclerView;
import com.prisario.gallery.view.recyclerview.SpacingDecoration;
import com.prisario.gallery.view.refresh.AutoRefreshLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import data.AlbumDataManager;

import event.AlbumChangeEvent;
import event.AlbumColumnsChangeEvent;
import event.DataChangeEvent;
import event.EventBus;
import event.FavoriteChangeEvent;
import event.SdLogoChangeEvent;
import event.SortTypeChangeEvent;

import operation.GroupOperations;

import permission.PermissionUtil;

import popup.AlbumMorePopup;
import popup.GroupExtraItems;
import popup.MorePopup;
import popup.PopupItem;

import repository.ImageRepository;

public class AlbumGridPage extends AlbumActionPage implements SelectionManager.SelectionListener {

    private AutoRefreshLayout refreshLayout;
    private GalleryRecyclerView recyclerView;
    private View emptyView;
    private LottieAnimationView loadingView;
    /**
     * Created in initRecyclerView and handed to the adapter, so the page and the adapter read the
     * same selected set. It is set for the rest of the page's life once construction finishes.
     */
    private SelectionManager selection;
    private GridLayoutManager layoutManager;
    private AlbumAdapter adapter;

    /**
     * initViews must run before initRecyclerView, because initRecyclerView uses the loadingView
     * and recyclerView that initViews looks up.
     */
    public AlbumGridPage(BaseGalleryActivity activity) {
        super(activity);
        initViews();
        initRecyclerView();
    }

    /**
     * Header rows cannot be drag-selected. The DragSelectCallback built in initRecyclerView asks
     * this for each position.
     */
    private boolean isSelectable(int position) {
        return !adapter.isHeader(position);
    }

    private void initRecyclerView() {
        // The animation plays from construction until applyData receives content or finds
        // AlbumCategory.showContent set.
        loadingView.setVisibility(View.VISIBLE);
        loadingView.playAnimation();

        // Must exist before the AlbumAdapter below, which takes it in its constructor.
        selection = new SelectionManager();

        recyclerView.setHasFixedSize(false);
        recyclerView.addItemDecoration(new SpacingDecoration(DisplayUtil.dpToPx(activity, 8.0f)));
        // The column count is read once here from AlbumCategory.albumColumns. onColumnsChange
        // pushes later values.
        layoutManager = new GridLayoutManager(activity, AlbumCategory.albumColumns);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new AlbumAdapter(activity, selection);
        adapter.setHasStableIds(false);
        recyclerView.setAdapter(adapter);

        DragSelectCallback callback = new DragSelectCallback(position -> isSelectable(position));
        callback.setDragEnabled(false);
        ItemTouchHelper touchHelper = new ItemTouchHelper(callback);
        touchHelper.attachToRecyclerView(recyclerView);
        adapter.attachTouchHelper(recyclerView, touchHelper);

        // Added after the adapter and views exist, since onSelectionCountChanged and
        // onSelectModeChanged both read them.
        selection.addListener(this);
    }

    private void initViews() {
        // topView, contentView and bottomView are fields inherited from AlbumActionPage. They are
        // inflated here without a parent.
        topView = activity.getLayoutInflater().inflate(LayoutRes.d4, null);
        selectAllButton = topView.findViewById(ViewIds.Ld);
        countText = topView.findViewById(ViewIds.Od);
        backButton = topView.findViewById(ViewIds.Md);
        selectAllButton.setOnClickListener(this);
        backButton.setOnClickListener(this);

        contentView = activity.getLayoutInflater().inflate(LayoutRes.Q3, null);
        refreshLayout = contentView.findViewById(ViewIds.wg);
        loadingView = contentView.findViewById(ViewIds.g9);
        recyclerView = contentView.findViewById(ViewIds.dc);
        refreshLayout.setTargetView(recyclerView);
        emptyView = contentView.findViewById(ViewIds.r4);
        // The ta view is made visible and routed to onClick, which either opens the create-album
        // dialog or shows a toast when there are no groups.
        contentView.findViewById(ViewIds.ta).setVisibility(View.VISIBLE);
        contentView.findViewById(ViewIds.ta).setOnClickListener(this);

        LayoutInflater inflater = activity.getLayoutInflater();
        bottomView = inflater.inflate(LayoutRes.M2, null);
        // All four bottom buttons share onClick, which passes any id it does not handle itself on
        // to handleToolbarClick.
        bottomView.findViewById(ViewIds.Z).setOnClickListener(this);
        bottomView.findViewById(ViewIds.X).setOnClickListener(this);
        bottomView.findViewById(ViewIds.b0).setOnClickListener(this);
        bottomView.findViewById(ViewIds.a0).setOnClickListener(this);
    }

    /**
     * Completion callback given to moveAlbumsToPrivate.
     */
    private void onSelectionFinish() {
        exitSelectMode();
    }

    /**
     * Callback for the trash dialog. Select mode ends only when the dialog reports true, so a
     * false result keeps the current selection.
     */
    private void onConfirmResult(boolean confirmed) {
        if (confirmed) exitSelectMode();
    }

    /**
     * Every id reaching here, including ones no branch matches, first passes the empty-selection
     * check. With nothing selected, a toast is shown and no action runs.
     */
    private void handleToolbarClick(View target) {
        List<GroupEntity> selectedGroups = selection.getSelectedItems();
        if (selectedGroups.isEmpty()) {
            ToastUtil.show(activity, StringRes.da);
            return;
        }
        int viewId = target.getId();
        if (viewId == ViewIds.Z) {
            // The move and trash actions both first expand the selected albums into their images
            // through AlbumDataManager.
            List<ImageEntity> images = AlbumDataManager.getInstance().getImagesOf(selectedGroups);
            activity.moveAlbumsToPrivate(selectedGroups, images, this::onSelectionFinish);
        } else if (viewId == ViewIds.X) {
            List<ImageEntity> images = AlbumDataManager.getInstance().getImagesOf(selectedGroups);
            ImageActions.showTrashDialog(activity, images, this::onConfirmResult);
        } else if (viewId == ViewIds.b0) {
            // The empty check above guarantees that index 0 exists. onSelectionCountChanged makes
            // this button unclickable for more than one album, so normally a single album is
            // renamed.
            GroupEntity first = (GroupEntity) selection.getSelectedItems().get(0);
            showRenameAlbumDialog(first);
        } else if (viewId == ViewIds.a0) {
            new MorePopup(activity, this).show(target);
        }
    }

    private void handleMenuItem(PopupItem item, View anchor) {
        // Works on a copy of the selection taken on entry. Every branch reads only this copy.
        List<GroupEntity> selectedGroups = new ArrayList<>(selection.getSelectedItems());
        if (item.getId() == StringRes.J8) {
            // A false result from setFavoriteAsync returns early and keeps select mode on.
            if (!ImageActions.setFavoriteAsync(selectedGroups, true)) return;
        } else if (item.getId() == StringRes.vb) {
            if (!ImageActions.setFavoriteAsync(selectedGroups, false)) return;
        } else if (item.getId() == StringRes.v0) {
            List<ImageEntity> images = AlbumDataManager.getInstance().getImagesOf(selectedGroups);
            // Branches that return here keep select mode on. Only the favourite, cover and id 1
            // branches fall through to exitSelectMode.
            MoveToAlbumActivity.start(activity, images, true);
            return;
        } else if (item.getId() == StringRes.a6) {
            List<ImageEntity> images = AlbumDataManager.getInstance().getImagesOf(selectedGroups);
            MoveToAlbumActivity.start(activity, images, false);
            return;
        } else if (item.getId() == StringRes.w0) {
            // Acts only on the first selected album. getToolbarItems offers w0 only when exactly
            // one album is selected.
            GroupOperations.createShortcut(activity, selectedGroups.get(0));
            ((MainActivity) activity).setNeedRefresh();
            return;
        } else if (item.getId() == StringRes.M5) {
            List<ImageEntity> images = AlbumDataManager.getInstance().getImagesOf(selectedGroups);
            // The same image list is set as both the items and the selected items, so every image
            // handed to ShareActivity counts as selected.
            SelectionManager2 info = new SelectionManager2();
            info.setItems(images);
            info.setSelectedItems(images);
            ShareActivity.open(activity, images, info);
            return;
        } else if (item.getId() == StringRes.ha) {
            // Opens a nested popup at the same anchor. Select mode stays on.
            new AlbumMorePopup(activity, this).show(anchor);
            return;
        } else if (item.getId() == 0) {
            // Id 0 opens SetCoverActivity for the first selected album. Id 1 calls setAlbumCover
            // on that album with an empty string and posts a DataChangeEvent, which this page's
            // onDataChange turns into a reload while the page is shown.
            SetCoverActivity.start(activity, selectedGroups.get(0));
        } else if (item.getId() == 1) {
            AlbumDataManager.getInstance().setAlbumCover(selectedGroups.get(0), "");
            EventBus.getInstance().post(DataChangeEvent.create(0));
        } else {
            // Every other id returns without leaving select mode. Only J5 does anything here: it
            // opens DetailAlbumActivity for the first selected album.
            if (item.getId() == StringRes.J5) {
                DetailAlbumActivity.start(activity, selectedGroups.get(0), true);
            }
            return;
        }
        exitSelectMode();
    }

    /**
     * Resets the count text to zero, unticks selectAllButton and re-enables b0.
     * onSelectModeChanged calls this on every mode switch.
     */
    private void updateTitle() {
        countText.setText(activity.getString(StringRes.ea, 0));
        selectAllButton.setSelected(false);
        bottomView.findViewById(ViewIds.b0).setClickable(true);
        bottomView.findViewById(ViewIds.b0).setAlpha(1f);
    }

    private void enterSelectionMode() {
        // Turns select mode on without selecting anything. Its only caller is the Z9 branch of
        // onMenuClick, and only when groups exist.
        selection.setSelectMode(true);
        adapter.refresh();
    }

    /**
     * Enters select mode if needed, then either clears the selection or replaces it. For true, the
     * selection becomes every group from adapter.getGroups() except those whose id
     * adapter.containsId reports. For example, 5 groups with 2 such ids leave 3 selected. The list
     * is a new ArrayList, so removing from it leaves the adapter's list unchanged.
     */
    public void selectAll(boolean select) {
        if (!selection.isSelectMode()) selection.setSelectMode(true);
        if (!select) {
            selection.clearSelection();
        } else {
            List<GroupEntity> all = new ArrayList<>(adapter.getGroups());
            for (Iterator<GroupEntity> it = all.iterator(); it.hasNext(); ) {
                if (adapter.containsId(it.next().getId())) it.remove();
            }
            selection.setSelectedItems(all);
        }
        adapter.refresh();
    }

    @Override
    public void onSelectionCountChanged(int count) {
        // For example, with 4 normal items the view is ticked when 4 are selected and cleared at
        // 3.
        countText.setText(activity.getString(StringRes.ea, count));
        // Select all shows as ticked only when every album that selectAll picks is selected.
        selectAllButton.setSelected(count == adapter.countNormalItems());
        // Renaming works on a single album that is not a built-in one
        if (count > 1 || count == 1 && AlbumHelper.isDefaultAlbum((GroupEntity) selection.getSelectedItems().get(0))) {
            // Because && binds tighter than ||, the default-album test runs only when count is
            // exactly 1. A count of 0 takes the else branch and leaves b0 enabled; a tap then hits
            // the empty-selection toast in handleToolbarClick.
            bottomView.findViewById(ViewIds.b0).setClickable(false);
            bottomView.findViewById(ViewIds.b0).setAlpha(0.3f);
        } else {
            bottomView.findViewById(ViewIds.b0).setClickable(true);
            bottomView.findViewById(ViewIds.b0).setAlpha(1f);
        }
    }

    @Override
    public void show(ViewGroup container) {
        // Events are received only between show and hide.
        EventBus.getInstance().register(this);
        super.show(container);
    }

    @Override
    public void hide() {
        // Unregistering here pairs with the register call in show.
        EventBus.getInstance().unregister(this);
        super.hide();
    }

    @Override
    public List getToolbarItems() {
        List<GroupEntity> selected = selection.getSelectedItems();
        List items = new ArrayList<>();
        PopupItem moreOptions = PopupItem.ofSubmenu(StringRes.ha);
        PopupItem details = PopupItem.of(StringRes.J5);
        if (selected.size() != 1) {
            moreOptions.setEnabled(false);
            details.setEnabled(false);
        }
        // Shows vb when areAllPinned is true for the selection, otherwise J8. handleMenuItem maps
        // these to setFavoriteAsync with false and true.
        items.add(PopupItem.of(AlbumHelper.areAllPinned(selected) ? StringRes.vb : StringRes.J8));
        items.add(PopupItem.of(StringRes.v0));
        items.add(PopupItem.of(StringRes.a6));
        if (selected.size() == 1 && PermissionUtil.isSupported(activity))
            items.add(PopupItem.of(StringRes.w0));
        items.add(PopupItem.of(StringRes.M5));
        items.add(moreOptions);
        items.add(details);
        items.add(PopupItem.of(StringRes.M8));
        return items;
    }

    @Override
    public void onSelectModeChanged(boolean selectMode) {
        // Pull-to-refresh is off while selecting; the host shows the select bars; the title bar
        // is reset.
        refreshLayout.setRefreshEnabled(!selectMode);
        ((MainActivity) activity).onSelectModeChanged(selectMode);
        // updateTitle runs on both entering and leaving, so the count text restarts at zero each
        // time.
        updateTitle();
        adapter.refresh();
    }

    @Override
    public List getExtraItems() {
        return GroupExtraItems.create();
    }

    @Override
    public List getMenuItems() {
        List items = new ArrayList();
        items.add(PopupItem.of(StringRes.J9));
        items.add(PopupItem.of(StringRes.E));
        items.add(PopupItem.of(StringRes.Z9));
        items.add(PopupItem.of(StringRes.a0));
        items.add(PopupItem.ofSubmenu(StringRes.S0));
        items.add(PopupItem.ofSubmenu(StringRes.Ja));
        items.add(PopupItem.of(StringRes.x0));
        items.add(PopupItem.of(StringRes.M8));
        items.add(PopupItem.of(StringRes.Z0));
        items.add(PopupItem.of(StringRes.l6));
        // mb (the recycle bin) is offered unless the settings hide it.
        if (!AlbumCategory.hideTrash)
            items.add(PopupItem.of(StringRes.mb));
        items.add(PopupItem.of(StringRes.na));
        return items;
    }

    @Override
    protected Object loadData() {
        AlbumLoadResult result = new AlbumLoadResult();
        result.count = ImageRepository.getInstance().getGroups().size();
        result.items = AlbumHelper.getAlbumsWithFolders(activity, AlbumCategory.ALL);
        return result;
    }

    @Override
    public boolean onBackPressed() {
        if (selection.isSelectMode()) {
            exitSelectMode();
            return true;
        }
        return false;
    }

    @Override
    protected void applyData(Object data) {
        AlbumLoadResult result = (AlbumLoadResult) data;
        adapter.setData(result.items, result.count);

        if (createdGroup != null) {
            // Scrolls to a newly created album once it appears. createdGroup is cleared only after
            // scrolling, so an index of -1 leaves it pending for the next load.
            int index = result.items.indexOf(createdGroup);
            if (index >= 0 && index < result.items.size()) {
                // The offset uses the shorter screen side for either orientation. For example, on
                // a 1080 by 2400 screen the new album lands 1080 / 5 = 216 px below the top.
                int screenHeight = Math.min(DisplayUtils.getScreenWidth(activity), DisplayUtils.getScreenHeight(activity));
                if (layoutManager != null) layoutManager.scrollToPositionWithOffset(index, screenHeight / 5);
                createdGroup = null;
            }
        }
        // With no items and showContent unset, the loading animation keeps playing and no empty
        // view is attached yet.
        if (AlbumCategory.showContent || !result.items.isEmpty()) {
            loadingView.cancelAnimation();
            loadingView.setVisibility(View.GONE);
            recyclerView.setEmptyView(emptyView);
        }

        // Refreshing is stopped after every load, whether or not content arrived.
        if (refreshLayout != null) refreshLayout.setRefreshing(false);
    }

    @Override
    public void onClick(View view) {
        // Taps that EmptyViewHelper.isFastClick flags are dropped for every id.
        if (EmptyViewHelper.isFastClick()) return;
        int viewId = view.getId();
        if (viewId == ViewIds.Md) {
            if (selection.isSelectMode()) exitSelectMode();
        } else if (viewId == ViewIds.Ld) {
            // Passes the inverse of the view's selected state, so a ticked view deselects all and
            // an unticked one selects all.
            selectAll(!view.isSelected());
        } else if (viewId == ViewIds.ta) {
            // With no groups, creating an album is refused with a toast.
            if (adapter.getGroups().isEmpty())
                ToastUtil.show(activity, StringRes.v6);
            else
                showCreateAlbumDialog();
        } else {
            handleToolbarClick(view);
        }
    }

    @Subscribe
    public void onColumnsChange(AlbumColumnsChangeEvent event) {
        if (layoutManager != null) {
            // Reads the new count from AlbumCategory.albumColumns rather than from the event.
            layoutManager.setSpanCount(AlbumCategory.albumColumns);
            adapter.notifyColumnsChanged();
        }
    }

    @Subscribe
    public void onDataChange(DataChangeEvent ignoredEvent) {
        loadAsync();
    }

    @Subscribe
    public void onFavoriteChange(FavoriteChangeEvent event) {
        loadAsync();
    }

    @Subscribe
    public void onSDLogoChange(SdLogoChangeEvent event) {
        // Redraws through notifyColumnsChanged without changing the span count.
        if (adapter != null) adapter.notifyColumnsChanged();
    }

    @Subscribe
    public void onSortTypeChange(SortTypeChangeEvent event) {
        loadAsync();
    }

    @Override
    public void onMenuClick(PopupItem item, View anchor) {
        BaseDialog dialog;
        // Z9 enters select mode only if groups exist; otherwise it shows a toast.
        if (item.getId() == StringRes.Z9) {
            if (adapter.getGroups().isEmpty()) {
                ToastUtil.show(activity, StringRes.v6);
            } else {
                enterSelectionMode();
            }
        } else if (item.getId() == StringRes.Ja) {
            dialog = new SortOptionsDialog(activity, 0);
            dialog.show();
        } else if (item.getId() == StringRes.S0) {
            dialog = new SlideIntervalDialog(activity, 0);
            dialog.show();
        } else if (item.getId() == StringRes.M8) {
            // With albums selected, previews their images. With none selected, it previews all
            // images, reversed in place when AlbumCategory.reverseOrder is set, and an empty
            // library gets a toast. Both preview paths cast activity to BasePreviewActivity.
            List<GroupEntity> selected = selection.getSelectedItems();
            List images;
            if (!selected.isEmpty()) {
                images = AlbumDataManager.getInstance().getImagesOf(selected);
                ((BasePreviewActivity) activity).updatePreviewImages(images, null);
            } else {
                images = AlbumDataManager.getInstance().getAllImages();
                if (images.size() != 0) {
                    if (AlbumCategory.reverseOrder) Collections.reverse(images);
                    ((BasePreviewActivity) activity).updatePreviewImages(images, null);
                } else {
                    ToastUtil.show(activity, StringRes.v6);
                }
            }
        } else {
            handleMenuItem(item, anchor);
        }
    }

    @Override
    public boolean isSelectMode() {
        // False before the selection exists.
        return selection != null && selection.isSelectMode();
    }

    @Override
    public void exitSelectMode() {
        // Clears the mode flag and redraws. onBackPressed, the Md button and several action
        // completions end here.
        selection.setSelectMode(false);
        adapter.refresh();
    }

    @Subscribe
    public void onDataChange(AlbumChangeEvent event) {
        loadAsync();
    }

    /**
     * Carries the result of loadData to applyData. count is the repository's group count, and
     * items are the grid entries that applyData also searches for createdGroup.
     */
    static class AlbumLoadResult {
        int count;
        List items;
    }
}
