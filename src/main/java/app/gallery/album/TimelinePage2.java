/*
 * Shows every image as a timeline grid with section headers, driven by the event bus while the
 * page is visible. The constructor inflates the views and sets up the adapter and header
 * decoration but does not load anything. Loading is started by events: each one calls loadAsync,
 * and applyData fills the adapter. The scrollToEndOnLoad flag decides whether a load also jumps to
 * a set position before the empty view is attached. Column changes only update the span count of
 * the existing layout manager.
 */
package app.gallery.album;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;

import app.gallery.action.AlbumCategory;
import app.gallery.adapter.TimelineAdapter;
import app.resources.LayoutRes;
import app.resources.ResourceIds2;

import com.prisario.gallery.base.BaseActivity;
import com.prisario.gallery.view.recyclerview.GalleryRecyclerView;
import com.prisario.gallery.view.recyclerview.SectionHeaderDecoration;
import com.prisario.gallery.view.recyclerview.SpacingDecoration;
import com.prisario.gallery.view.refresh.AutoRefreshLayout;

import data.AlbumDataManager;

import event.AlbumChangeEvent;
import event.ColumnsChangeEvent;
import event.DataChangeEvent;
import event.DataSetChangeEvent;
import event.EventBus;
import event.SlideModeChangeEvent;

import bus.Subscribe;

import java.util.List;

public class TimelinePage2 extends BasePage {

    private TimelineAdapter adapter;
    private AutoRefreshLayout refreshLayout;
    private GalleryRecyclerView recyclerView;
    private GridLayoutManager layoutManager;
    private View emptyView;
    /**
     * Starts true, so the first load after construction always scrolls; scrollToCurrent clears it,
     * and later events set it again.
     */
    private boolean scrollToEndOnLoad = true;

    public TimelinePage2(BaseActivity activity) {
        super(activity);
        initViews();
        setupRecycler();
    }

    /**
     * This page has no select mode, so back is never taken here.
     */
    @Override
    public boolean onBackPressed() {
        return false;
    }

    @Override
    public void show(ViewGroup parent) {
        super.show(parent);
        // Unlike AlbumPage, this page registers after super.show, so events posted during the show
        // itself are not received.
        EventBus.getInstance().register(this);
    }

    @Override
    public void hide() {
        EventBus.getInstance().unregister(this);
        super.hide();
    }

    @SuppressWarnings("unchecked")
    @Override
    protected Object loadData() {
        // Takes every image from AlbumDataManager, the same source used for all categories.
        return AlbumDataManager.getInstance().loadImages(AlbumCategory.ALL);
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void applyData(Object data) {
        adapter.setData((List) data);
        if (scrollToEndOnLoad) {
            // The scroll is posted to a later turn of the UI thread instead of running right after
            // setData.
            recyclerView.post(this::scrollToCurrent);
        } else {
            // When no scroll is pending the empty view is attached at once; otherwise
            // scrollToCurrent attaches it after scrolling.
            recyclerView.setEmptyView(emptyView);
        }
        if (refreshLayout != null) {
            refreshLayout.setRefreshing(false);
        }
    }

    @Subscribe
    public void onColumnsChange(ColumnsChangeEvent columnsChangeEvent) {
        if (layoutManager != null) {
            // Only the span count changes; the adapter is not notified here.
            layoutManager.setSpanCount(AlbumCategory.imageColumns);
        }
    }

    @Subscribe
    public void onDataChange(DataChangeEvent dataChangeEvent) {
        // A plain data change reloads without setting the scroll flag, so the list keeps its
        // place; the other three change events force a jump.
        loadAsync();
    }

    @Subscribe
    public void onSlideModeChange(SlideModeChangeEvent slideModeChangeEvent) {
        scrollToEndOnLoad = true;
        loadAsync();
    }

    @Subscribe
    public void onDataChange(DataSetChangeEvent dataSetChangeEvent) {
        scrollToEndOnLoad = true;
        loadAsync();
    }

    @Subscribe
    public void onDataChange(AlbumChangeEvent albumChangeEvent) {
        scrollToEndOnLoad = true;
        loadAsync();
    }

    private void initViews() {
        contentView = activity.getLayoutInflater().inflate(LayoutRes.pageRecycler, null);
        refreshLayout = contentView.findViewById(ResourceIds2.refreshLayout);
        recyclerView = contentView.findViewById(ResourceIds2.recyclerView);
        refreshLayout.setTargetView(recyclerView);
        recyclerView.addItemDecoration(new SpacingDecoration(2));
        recyclerView.setVisibility(View.GONE);
        emptyView = contentView.findViewById(ResourceIds2.emptyView);
    }

    private void setupRecycler() {
        layoutManager = new GridLayoutManager(activity, AlbumCategory.imageColumns);
        recyclerView.setLayoutManager(layoutManager);
        // The null guard keeps the adapter and its header decoration from being added twice.
        if (adapter == null) {
            adapter = new TimelineAdapter(activity);
            recyclerView.setAdapter(adapter);
            recyclerView.addItemDecoration(new SectionHeaderDecoration(activity, adapter));
        }
    }

    private void scrollToCurrent() {
        // Worked example: with 120 items and AlbumCategory.scrollToEnd set, the list scrolls to
        // position 119; otherwise it scrolls to position 0.
        recyclerView.scrollToPosition(AlbumCategory.scrollToEnd ? adapter.getItemCount() - 1 : 0);
        // Clearing the flag here makes a later plain DataChangeEvent reload leave the scroll
        // position alone.
        scrollToEndOnLoad = false;
        recyclerView.setEmptyView(emptyView);
    }
}
