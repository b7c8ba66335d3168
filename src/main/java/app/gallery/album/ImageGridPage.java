/*
 * Shows the images of one group in a grid with full-width section headers, backed by a
 * BucketTimelineAdapter that also holds the image selection. On the executor, loadData gathers the
 * group's images for the current mode plus the bucket groups. applyData then gives the images to
 * the adapter, publishes the groups through AlbumHelper.albums and stops the refresh spinner.
 * While shown, the page is registered on the EventBus: it reloads on data, favorite, album and
 * date-view events and lays the grid out again when the column count changes.
 */
package app.gallery.album;

import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;

import app.gallery.action.AlbumCategory;
import app.gallery.adapter.BucketTimelineAdapter;

import bus.Subscribe;

import com.prisario.gallery.activity.AlbumImageActivity;
import com.prisario.gallery.base.BaseGalleryActivity;
import com.prisario.gallery.entity.GroupEntity;
import com.prisario.gallery.entity.ImageEntity;
import com.prisario.gallery.view.recyclerview.SectionHeaderDecoration;

import data.AlbumDataManager;

import event.AlbumChangeEvent;
import event.ColumnsChangeEvent;
import event.DataChangeEvent;
import event.DataSetChangeEvent;
import event.DateViewChangeEvent;
import event.EventBus;
import event.FavoriteChangeEvent;

import java.util.ArrayList;
import java.util.List;

import d5.AlbumHelper;
import d5.SelectionManager2;

public class ImageGridPage extends GridBasePage {
    private BucketTimelineAdapter adapter;

    public ImageGridPage(BaseGalleryActivity activity, int type, GroupEntity group) {
        super(activity, type, group);
    }

    @Override
    protected void setupViews() {
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            // With a span count of 4, a header position returns 4 and fills a whole row, while
            // each image returns 1, so four images share a row. The lookup reads adapter lazily,
            // so it works only once the adapter below is assigned.
            @Override
            public int getSpanSize(int position) {
                // Header rows span the full width of the grid.
                return adapter.isHeader(position) ? layoutManager.getSpanCount() : 1;
            }
        });
        adapter = new BucketTimelineAdapter(activity, group);
        adapter.bindSlidingLayout(slidingSelectLayout, recyclerView);
        recyclerView.setAdapter(adapter);
        // The page registers itself on the adapter's selection, so selection changes reach it.
        adapter.getSelection().addListener(this);
        recyclerView.addItemDecoration(new SectionHeaderDecoration(activity, adapter));
    }

    @Override
    public void setSelectMode(boolean enabled) {
        adapter.setSelectMode(enabled);
    }

    @Override
    public List getAllItems() {
        return adapter.getItems();
    }

    @Override
    protected SelectionManager2 getSelectionInfo() {
        return adapter.getSelection();
    }

    @Override
    protected List copyItems() {
        // Returns a copy, so later changes to the adapter's list do not alter the snapshot.
        return new ArrayList<>(adapter.getItems());
    }

    @Override
    protected Object loadData() {
        LoadResult result = new LoadResult();
        result.items = AlbumDataManager.getInstance().loadImages(group, mode);
        result.groups = AlbumHelper.buildBucketGroups();
        return result;
    }

    @Override
    protected void applyData(Object data) {
        LoadResult result = (LoadResult) data;
        List items = result.items;
        adapter.setData(items);
        recyclerView.setEmptyView(emptyView);
        // Static shared state: any code that reads AlbumHelper.albums sees the groups from the
        // latest load.
        AlbumHelper.albums = result.groups;
        // An empty result for a group whose id is 0 or 6 asks the host to finish; in that case the
        // cast requires the host to be an AlbumImageActivity.
        if (items.size() == 0 && (group.getId() == 0 || group.getId() == 6)) {
            ((AlbumImageActivity) activity).finishIfNotFromExternal();
        }
        if (refreshLayout != null) {
            refreshLayout.setRefreshing(false);
        }
    }

    @Override
    protected void rebuildAdapter() {
        adapter.rebuild();
    }

    @Override
    protected void refreshAdapter() {
        // Repaints the checks only; the adapter's refresh() would leave select mode.
        if (adapter != null) {
            adapter.refreshChecks();
        }
    }

    @Override
    public void show(ViewGroup container) {
        super.show(container);
        // Registered after super.show, which has already queued the first load.
        EventBus.getInstance().register(this);
    }

    @Override
    public void hide() {
        // Unregistered before super.hide, so events stop reaching the page before it is detached.
        EventBus.getInstance().unregister(this);
        super.hide();
    }

    @Override
    @Subscribe
    public void onColumnsChange(ColumnsChangeEvent event) {
        // The new count is read from AlbumCategory.imageColumns, not from the event, and then
        // every row is redrawn under the new span count.
        if (layoutManager != null) {
            layoutManager.setSpanCount(AlbumCategory.imageColumns);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    @Subscribe
    public void onDataChange(DataChangeEvent event) {
        loadAsync();
    }

    @Subscribe
    public void onFavoriteChange(FavoriteChangeEvent event) {
        loadAsync();
    }

    @Override
    @Subscribe
    public void onDataChange(DataSetChangeEvent event) {
        loadAsync();
    }

    @Override
    @Subscribe
    public void onDataChange(AlbumChangeEvent event) {
        loadAsync();
    }

    @Subscribe
    public void onDateViewChange(DateViewChangeEvent event) {
        loadAsync();
    }

    @Override
    public List getSelectedItems() {
        // Returns a copy, so callers can change the list without changing the selection.
        return new ArrayList<>(getSelectionInfo().getSelectedItems());
    }

    @Override
    public void exitSelectMode() {
        adapter.exitSelection();
    }

    @Override
    public int scrollToEntity(ImageEntity target) {
        // Returns 0 before the views exist. Otherwise it returns the adapter index, which is
        // negative when the entity is absent, and then no scroll happens.
        if (adapter == null || recyclerView == null) {
            return 0;
        }
        int position = adapter.indexOf(target);
        if (position >= 0) {
            recyclerView.scrollToPosition(position);
        }
        return position;
    }
}
