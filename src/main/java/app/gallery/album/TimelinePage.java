/*
 * Shows album groups together with the ungrouped images split into sections, on top of
 * SelectablePage. As in ImageListPage, the ImageAdapter owns two selection managers: getSelector
 * for groups and getSelectionInfo for single images. getCheckedItems joins both into one image
 * list. loadData collects all images, keeps those with no group name, splits them into sections
 * with AlbumHelper.groupImages, and builds the album groups. applyData passes these to the adapter
 * and previewList. Bus events received while the page is shown reload the data, including on a
 * DateViewChangeEvent, or resize the columns.
 */
package app.gallery.album;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;

import app.gallery.action.AlbumCategory;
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
import event.DateViewChangeEvent;
import event.EventBus;
import event.PrivacyChangeEvent;
import event.SortChangeEvent;

import repository.ImageRepository;

public class TimelinePage extends SelectablePage {
    /**
     * Created by the first setupAdapter call. Only scrollToEntity checks it for null.
     */
    private ImageAdapter adapter;

    public TimelinePage(BaseGalleryActivity activity) {
        super(activity);
    }

    /**
     * Used by the DragSelectCallback in setupAdapter to pick which positions accept drag
     * selection.
     */
    private boolean isSelectable(int position) {
        return adapter.isSelectable(position);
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
        return new ArrayList<>(adapter.getSelectionInfo().getSelectedItems());
    }

    @Override
    protected List getCheckedItems() {
        // Selected images come first, then all images of the selected groups from ImageRepository,
        // joined without merging. For example, 1 picked image plus a group of 3 gives 4 entries.
        List allSelected = new ArrayList<>(adapter.getSelectionInfo().getSelectedItems());
        if (!getSelector().getSelectedItems().isEmpty())
            allSelected.addAll(ImageRepository.getInstance().getImagesInGroups(getSelector().getSelectedItems()));
        return allSelected;
    }

    @Override
    protected void setupAdapter() {
        // The adapter, its listeners and the header decoration are created once and reused when
        // this method runs again. The touch helper and layout manager are rebuilt each time.
        if (adapter == null) {
            adapter = new ImageAdapter(activity);
            adapter.setSlidingLayout(slidingLayout);
            recyclerView.setAdapter(adapter);
            adapter.getSelectionInfo().addListener(gridCallback);
            adapter.getSelector().addListener(albumCallback);
            recyclerView.addItemDecoration(new SectionHeaderDecoration(activity, adapter));
        }

        DragSelectCallback callback = new DragSelectCallback(position -> isSelectable(position));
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
                if (adapter.isFullSpan(position)) return layoutManager.getSpanCount();
                // For example, with imageColumns 3 and albumColumns 2 the span is 6. Full-span
                // rows take 6, selectable positions take 6 / 2 = 3, and others take 6 / 3 = 2.
                if (adapter.isSelectable(position)) return layoutManager.getSpanCount() / AlbumCategory.albumColumns;
                return layoutManager.getSpanCount() / AlbumCategory.imageColumns;
            }
        });
    }

    @Override
    public void show(ViewGroup root) {
        // Events are received only between show and hide.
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
        // Only images with an empty group name are kept for the sections. Grouped images remain
        // only in allImages.
        for (ImageEntity item : (List<ImageEntity>) lists.allImages) {
            if (TextUtils.isEmpty(item.getGroupName())) lists.looseImages.add(item);
        }

        // No sort from settings is applied here. groupImages turns looseImages into the sections
        // the adapter shows.
        lists.sections = AlbumHelper.groupImages(lists.looseImages);
        lists.albums = AlbumHelper.buildBucketGroups();
        // Album groups are also kept in AlbumHelper.albums.
        AlbumHelper.albums = lists.albums;
        return lists;
    }

    @Override
    public boolean onBackPressed() {
        if (adapter.getSelectionInfo().isSelectMode()) {
            adapter.clearSelection();
            return true;
        }
        return false;
    }

    @Override
    protected void applyData(Object data) {
        SelectionLists lists = (SelectionLists) data;
        // previewList holds every loaded image, while the adapter gets only albums and sections.
        previewList = lists.allImages;
        adapter.setData(lists.albums, lists.sections);
        // tipView is the recycler's empty view, separate from the emptyView toggled below.
        recyclerView.setEmptyView(tipView);

        // The restore tip (emptyView) is hidden when there is no content, and shown again only
        // while scanned vault files wait to be restored and select mode is off.
        if (lists.albums.isEmpty() && lists.sections.isEmpty()) {
            emptyView.setVisibility(View.GONE);
        } else if (!adapter.getSelectionInfo().isSelectMode() && selectedList != null && !selectedList.isEmpty()) {
            emptyView.setVisibility(View.VISIBLE);
        }

        if (refreshLayout != null) refreshLayout.setRefreshing(false);
        // Called after each apply, with the adapter already holding the new data.
        loadIfNeeded();
    }

    @Override
    public int scrollToEntity(ImageEntity entity) {
        // Returns 0 before setupAdapter has run. Otherwise it returns the adapter's index, and a
        // negative index skips scrolling.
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
        // Updates only the span count; the span lookup re-reads AlbumCategory at layout time.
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
    public void onDateViewChange(DateViewChangeEvent event) {
        // A change in DateViewChangeEvent reloads, so groupImages rebuilds the sections.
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
        // Ends select mode by clearing the adapter's selection, the same step onBackPressed takes.
        adapter.clearSelection();
    }

    @Subscribe
    public void onDataChange(AlbumChangeEvent event) {
        loadAsync();
    }
}
