/*
 * Shows the images of one bucket split into sections, with each section header taking a full row
 * of the grid. Its setup and selection handling match the grid variant: the superclass constructor
 * calls setupAdapter, which builds the adapter, registers this page as selection listener and
 * starts loadAsync. Here loadData groups the images with AlbumHelper.groupImages instead of
 * sorting them, and the adapter holds a mixed list of headers and images. A span-size lookup and a
 * section-header decoration both read the adapter to lay out that mixed list.
 */
package app.gallery.album;

import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;

import app.gallery.action.AlbumCategory;
import app.gallery.adapter.BucketTimelineAdapter;

import com.prisario.gallery.base.BaseActivity;
import com.prisario.gallery.entity.GroupEntity;
import com.prisario.gallery.entity.ImageEntity;
import com.prisario.gallery.view.recyclerview.SectionHeaderDecoration;

import d5.AlbumHelper;
import d5.SelectionManager2;

import repository.ImageRepository;

import java.util.List;

/**
 * Bucket detail page in TIMELINE layout. Shows images of a single album/bucket grouped into sections.
 */
public class BucketTimelinePage extends GroupBasePage {

    /**
     * Has no initializer so that the value assigned during the superclass constructor's
     * setupAdapter call is kept.
     */
    private BucketTimelineAdapter adapter;
    private GridLayoutManager layoutManager;

    public BucketTimelinePage(BaseActivity activity, GroupEntity group) {
        super(activity, group);
    }

    @Override
    public List getItems() {
        // Returns the adapter's mixed list, which is why the return type is a raw List.
        return adapter.getItems();
    }

    @Override
    public SelectionManager2 getSelectionManager() {
        return adapter.getSelection();
    }

    @Override
    public List<ImageEntity> getSelectedItems() {
        return getSelectionManager().getSelectedItems();
    }

    @Override
    protected void setupAdapter() {
        layoutManager = new GridLayoutManager(activity, AlbumCategory.imageColumns);
        recyclerView.setLayoutManager(layoutManager);
        // Section headers take the whole row
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Reads the current span count on every call, so after onColumnsChanged a header
                // still fills the row: with 4 columns a header spans 4 and an image 1.
                return adapter.isHeader(position) ? layoutManager.getSpanCount() : 1;
            }
        });
        // The lookup above is replaced on every call, but the adapter, its listener and the header
        // decoration are created only once.
        if (adapter == null) {
            adapter = new BucketTimelineAdapter(activity, group);
            adapter.bindSlidingLayout(slidingSelectLayout, recyclerView);
            recyclerView.setAdapter(adapter);
            adapter.getSelection().addListener(this);
            // The decoration asks the same adapter which positions are headers, so it has to be
            // added after the adapter exists.
            recyclerView.addItemDecoration(new SectionHeaderDecoration(activity, adapter));
        }
        loadAsync();
    }

    @Override
    public void onRefresh() {
        if (adapter != null) {
            adapter.refreshChecks();
        }
    }

    @Override
    public void onClick(View view) {
    }

    @Override
    public void exitSelectMode() {
        if (adapter != null) {
            // Unlike the grid page, leaving select mode goes through the adapter's own
            // exitSelection.
            adapter.exitSelection();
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
            // Positions count headers as well as images, so the index may differ from the image's
            // place in the plain bucket list.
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
            // Uses the adapter's own column-change method rather than a plain full rebind.
            adapter.notifyColumnsChanged();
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
        // Grouping produces the list of headers and images that applyData passes to
        // adapter.setData.
        return AlbumHelper.groupImages(items);
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void applyData(Object data) {
        List items = (List) data;
        // Checks the grouped list, so only a bucket with no images at all closes the activity.
        if (items.size() == 0) {
            activity.finish();
            return;
        }
        adapter.setData(items);
        recyclerView.setEmptyView(emptyView);
        if (refreshLayout != null) {
            refreshLayout.setRefreshing(false);
        }
    }
}
