/*
 * Shows the images of one bucket as a flat, sorted grid in which images can be selected.
 * GroupBasePage builds the views and then calls setupAdapter, which creates the grid adapter,
 * hooks its selection manager back to this page and starts loadAsync. loadData reads the bucket's
 * images and sorts them, and applyData puts them into the adapter, or closes the activity when the
 * bucket is empty. Every selection call from the superclass or the activity goes to the adapter's
 * SelectionManager2.
 */
package app.gallery.album;

import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;

import app.gallery.action.AlbumCategory;
import app.gallery.action.SettingsStore;
import app.gallery.adapter.GroupImageAdapter;

import com.prisario.gallery.base.BaseActivity;
import com.prisario.gallery.entity.GroupEntity;
import com.prisario.gallery.entity.ImageEntity;

import d5.AlbumHelper;
import d5.SelectionManager2;

import repository.ImageRepository;

import java.util.List;

/**
 * Bucket detail page in GRID layout. Shows images of a single album/bucket in a plain grid.
 */
public class BucketGridPage extends GroupBasePage {

    /**
     * Has no initializer on purpose: setupAdapter assigns it while the superclass constructor is
     * still running, and a field initializer would overwrite that value with null.
     */
    private GroupImageAdapter adapter;
    private GridLayoutManager layoutManager;

    public BucketGridPage(BaseActivity activity, GroupEntity group) {
        super(activity, group);
    }

    @Override
    public List<ImageEntity> getItems() {
        // Fails with an exception if called before setupAdapter has created the adapter.
        return adapter.getItems();
    }

    @Override
    public SelectionManager2 getSelectionManager() {
        return adapter.getSelection();
    }

    @Override
    public List<ImageEntity> getSelectedItems() {
        return adapter.getSelection().getSelectedItems();
    }

    @Override
    protected void setupAdapter() {
        layoutManager = new GridLayoutManager(activity, AlbumCategory.imageColumns);
        recyclerView.setLayoutManager(layoutManager);
        // The guard keeps the adapter and its selection listener from being added twice if
        // setupAdapter runs again; only the layout manager is rebuilt.
        if (adapter == null) {
            adapter = new GroupImageAdapter(activity, group);
            adapter.bindSlidingLayout(slidingSelectLayout, recyclerView);
            recyclerView.setAdapter(adapter);
            // Makes this page the selection listener, so GroupBasePage's callbacks update the
            // activity's panel and count.
            adapter.getSelection().addListener(this);
        }
        // Loading starts here, so it starts as soon as the page is constructed.
        loadAsync();
    }

    @Override
    public void onRefresh() {
        if (adapter != null) {
            // Refreshes only the check state of the current items; it does not reload the bucket.
            adapter.refreshChecks();
        }
    }

    @Override
    public void onClick(View view) {
    }

    @Override
    public void exitSelectMode() {
        if (adapter != null) {
            adapter.unselectAll();
        }
    }

    @Override
    public void setSelectMode(boolean selectMode) {
        if (adapter != null) {
            adapter.setSelectMode(selectMode);
        }
    }

    @Override
    public int scrollToEntity(ImageEntity imageEntity) {
        if (adapter != null && recyclerView != null) {
            // A negative index means the image is not in the grid: no scroll happens and the index
            // is returned unchanged. If the views are not set up yet, the method returns 0
            // instead.
            int index = adapter.indexOf(imageEntity);
            if (index >= 0) {
                recyclerView.scrollToPosition(index);
            }
            return index;
        }
        return 0;
    }

    @Override
    public void onColumnsChanged() {
        if (layoutManager != null) {
            layoutManager.setSpanCount(AlbumCategory.imageColumns);
            // A full rebind is needed because every cell's width depends on the new span count.
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onSlideModeChanged() {
        if (adapter != null) {
            adapter.selectAll();
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    protected Object loadData() {
        List<ImageEntity> items = ImageRepository.getInstance().getBucketImages(group.getBucketName());
        // The group's own sort order wins over the vault's grid sort setting when it has one
        int sortType = group.getImageSortType() > 0 ? group.getImageSortType() : SettingsStore.getInstance().getPrivateGridSortType();
        // Both settings are chosen by the same test: a group sort type of 3 uses the group's own
        // direction, while 0 falls back to both vault settings together, so a group type is never
        // mixed with the vault's direction.
        boolean sortDesc = group.getImageSortType() > 0 ? group.isImageSortDesc() : SettingsStore.getInstance().isPrivacyGridSortReverse();
        AlbumHelper.sortImages(items, sortType, sortDesc);
        return items;
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void applyData(Object data) {
        List<ImageEntity> items = (List<ImageEntity>) data;
        // An empty bucket closes the whole activity instead of showing the empty view.
        if (items.size() == 0) {
            activity.finish();
            return;
        }
        adapter.setItems(items);
        // The empty view is attached only once data has arrived, which keeps it from showing
        // during the first load.
        recyclerView.setEmptyView(emptyView);
        if (refreshLayout != null) {
            refreshLayout.setRefreshing(false);
        }
    }
}
