/*
 * Shows a grid that mixes album groups with images that have no group name, on top of
 * SelectablePage. Selection is split between two managers owned by the ImageAdapter: getSelector
 * holds groups and getSelectionInfo holds single images. getCheckedItems merges both into one
 * image list. loadData builds a SelectionLists of all images, the ungrouped images sorted by
 * settings, and groups from AlbumHelper.buildBucketGroups. applyData hands these to the adapter
 * and to previewList. Bus events received while the page is shown reload the data or resize the
 * grid columns.
 */
package app.gallery.album;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;

import app.gallery.action.AlbumCategory;
import app.gallery.action.SettingsStore;
import app.gallery.adapter.ImageAdapter;
import d5.AlbumHelper;
import d5.SelectionManager;
import d5.SelectionManager2;
import app.gallery.event.SecuritySetEvent;

import bus.Subscribe;

import com.prisario.gallery.base.BaseGalleryActivity;
import com.prisario.gallery.entity.ImageEntity;
import com.prisario.gallery.view.recyclerview.DragSelectCallback;
import com.prisario.gallery.view.recyclerview.SectionHeaderDecoration;

import java.util.ArrayList;
import java.util.List;

import event.AlbumChangeEvent;
import event.AlbumColumnsChangeEvent;
import event.ColumnsChangeEvent;
import event.DataChangeEvent;
import event.EventBus;
import event.PrivacyChangeEvent;
import event.SortChangeEvent;

import repository.ImageRepository;

public class ImageListPage extends SelectablePage {

    /**
     * Created by the first setupAdapter call. scrollToEntity is the only method here that checks
     * it for null.
     */
    private ImageAdapter adapter;

    public ImageListPage(BaseGalleryActivity activity) {
        super(activity);
    }

    @Override
    protected void setSelectMode(boolean selectMode) {
        adapter.setSelectMode(selectMode);
    }

    @Override
    protected List getGroups() {
        return adapter.getGroups();
    }

    @Override
    protected List getImages() {
        return adapter.getImages();
    }

    @Override
    protected SelectionManager getSelector() {
        return adapter.getSelector();
    }

    @Override
    protected SelectionManager2 getSelectionInfo() {
        return adapter.getSelectionInfo();
    }

    @Override
    protected List getSelectedEntities() {
        // Returns a copy, so changes to it leave the adapter's selection unchanged.
        return new ArrayList<>(adapter.getSelectionInfo().getSelectedItems());
    }

    @Override
    protected List getCheckedItems() {
        // Directly selected images come first, then every image of each selected group from
        // ImageRepository. The two lists are joined as is; for example, 2 picked images plus one
        // group of 5 gives 7 entries.
        List allSelected = new ArrayList<>(adapter.getSelectionInfo().getSelectedItems());
        if (!getSelector().getSelectedItems().isEmpty())
            allSelected.addAll(ImageRepository.getInstance().getImagesInGroups(getSelector().getSelectedItems()));
        return allSelected;
    }

    @Override
    protected void setupAdapter() {
        // The adapter, its two listeners and the header decoration are created only on the first
        // call. Later calls reuse them, so none is added twice. The touch helper and layout
        // manager are rebuilt on every call.
        if (adapter == null) {
            adapter = new ImageAdapter(activity);
            adapter.setSlidingLayout(slidingLayout);
            recyclerView.setAdapter(adapter);
            adapter.getSelectionInfo().addListener(gridCallback);
            adapter.getSelector().addListener(albumCallback);
            recyclerView.addItemDecoration(new SectionHeaderDecoration(activity, adapter));
        }

        // Positions are accepted only where adapter.isSelectable is true.
        DragSelectCallback callback = new DragSelectCallback(new DragSelectCallback.Selectable() {
            @Override
            public boolean isSelectable(int position) {
                return adapter.isSelectable(position);
            }
        });
        callback.setDragEnabled(false);
        ItemTouchHelper touchHelper = new ItemTouchHelper(callback);
        touchHelper.attachToRecyclerView(recyclerView);
        adapter.attachTouchHelper(recyclerView, touchHelper);

        layoutManager = new GridLayoutManager(activity, AlbumCategory.imageColumns * AlbumCategory.albumColumns);
        recyclerView.setLayoutManager(layoutManager);
        // The span count is imageColumns * albumColumns so both cell kinds divide it evenly
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // For example, with imageColumns 4 and albumColumns 3 the span is 12. Full-span
                // rows take 12, positions the adapter reports as selectable take 12 / 3 = 4 (three
                // per row), and the rest take 12 / 4 = 3 (four per row).
                if (adapter.isFullSpan(position)) return layoutManager.getSpanCount();
                if (adapter.isSelectable(position))
                    return layoutManager.getSpanCount() / AlbumCategory.albumColumns;
                return layoutManager.getSpanCount() / AlbumCategory.imageColumns;
            }
        });
    }

    @Override
    public void show(ViewGroup root) {
        // Events are received only between show and hide, which unregisters before handing back
        // to the superclass.
        super.show(root);
        EventBus.getInstance().register(this);
    }

    @Override
    protected void onSelectionChanged() {
        adapter.notifyDataChanged();
    }

    @Override
    public void hide() {
        EventBus.getInstance().unregister(this);
        super.hide();
    }

    @Override
    protected void deleteSelected() {
        adapter.deleteSelected();
    }

    @Override
    protected Object loadData() {
        SelectionLists lists = new SelectionLists();
        lists.allImages = ImageRepository.getInstance().loadImages(false);

        lists.looseImages = new ArrayList<>();
        // Only images whose label is empty go into looseImages. The rest stay only in
        // allImages.
        for (ImageEntity item : (List<ImageEntity>) lists.allImages) {
            if (TextUtils.isEmpty(item.getGroupName())) lists.looseImages.add(item);
        }

        int sortType = SettingsStore.getInstance().getPrivateGridSortType();
        boolean reverse = SettingsStore.getInstance().isPrivacyGridSortReverse();
        // looseImages is ordered by the private grid sort type and reverse flag from settings.
        AlbumHelper.sortImages(lists.looseImages, sortType, reverse);

        lists.albums = AlbumHelper.buildBucketGroups();
        // Album groups are stored in AlbumHelper.albums as well as handed to the adapter.
        AlbumHelper.albums = lists.albums;
        return lists;
    }

    @Override
    public boolean onBackPressed() {
        // Checks only the single-image select mode, and leaves it by clearing the adapter's
        // selection.
        if (adapter.getSelectionInfo().isSelectMode()) {
            adapter.clearSelection();
            return true;
        }
        return false;
    }

    @Override
    protected void applyData(Object data) {
        SelectionLists lists = (SelectionLists) data;
        // previewList gets every loaded image, grouped ones included, while the adapter shows only
        // the groups and looseImages.
        previewList = lists.allImages;
        adapter.setData(lists.albums, lists.looseImages);
        // tipView becomes the recycler's empty view. It is separate from the emptyView toggled
        // below.
        recyclerView.setEmptyView(tipView);

        // The restore tip (emptyView) is hidden when there is no content, and shown again only
        // while scanned vault files wait to be restored and select mode is off.
        if (lists.albums.isEmpty() && lists.looseImages.isEmpty()) {
            emptyView.setVisibility(View.GONE);
        } else if (!adapter.getSelectionInfo().isSelectMode() && selectedList != null && !selectedList.isEmpty()) {
            emptyView.setVisibility(View.VISIBLE);
        }

        if (refreshLayout != null) refreshLayout.setRefreshing(false);
        // Runs after every apply, once the adapter holds the new data.
        loadIfNeeded();
    }

    @Override
    public int scrollToEntity(ImageEntity entity) {
        // Returns 0 before setupAdapter has run. Otherwise it returns the adapter's index, and a
        // negative index is returned without scrolling.
        if (adapter == null || recyclerView == null) return 0;
        int position = adapter.indexOf(entity);
        if (position >= 0) {
            recyclerView.scrollToPosition(position);
        }
        return position;
    }

    @Subscribe
    public void onAlbumChange(PrivacyChangeEvent event) {
        loadAsync();
    }

    @Subscribe
    public void onAlbumColumnsChange(AlbumColumnsChangeEvent event) {
        if (layoutManager != null)
            layoutManager.setSpanCount(AlbumCategory.imageColumns * AlbumCategory.albumColumns);
    }

    @Subscribe
    public void onColumnsChange(ColumnsChangeEvent event) {
        if (layoutManager != null) {
            layoutManager.setSpanCount(AlbumCategory.imageColumns * AlbumCategory.albumColumns);
            adapter.notifyColumnsChanged();
        }
    }

    @Subscribe
    public void onDataChange(DataChangeEvent ignoredEvent) {
        loadAsync();
    }

    @Subscribe
    public void onPrivacySortChange(SortChangeEvent event) {
        loadAsync();
    }

    @Subscribe
    public void onSecuritySetFinish(SecuritySetEvent event) {
        // Hides privacyHint, if present, once a SecuritySetEvent arrives.
        if (privacyHint != null) privacyHint.setVisibility(View.GONE);
    }

    @Override
    public void exitSelectMode() {
        // Same step as onBackPressed: clearing the adapter's selection ends select mode.
        adapter.clearSelection();
    }

    @Subscribe
    public void onDataChange(AlbumChangeEvent event) {
        loadAsync();
    }
}
