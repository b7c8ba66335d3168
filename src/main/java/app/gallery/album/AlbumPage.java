/*
 * Shows every album as a grid that reloads itself whenever the event bus posts a data or album
 * change. The constructor inflates the page, wires the refresh layout and empty view to the
 * recycler, then builds the grid. loadData fetches the album list, and applyData hands it to the
 * adapter and stops the refresh spinner. The page listens for events only between show and hide,
 * so no reloads are triggered while it is off screen.
 */
package app.gallery.album;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;

import app.gallery.action.AlbumCategory;
import app.gallery.adapter.ImageGridAdapter;
import app.DisplayUtil;
import app.resources.LayoutRes;
import app.resources.ResourceIds2;

import com.prisario.gallery.base.BaseActivity;
import com.prisario.gallery.view.recyclerview.GalleryRecyclerView;
import com.prisario.gallery.view.recyclerview.SpacingDecoration;
import com.prisario.gallery.view.refresh.AutoRefreshLayout;

import d5.AlbumHelper;

import event.AlbumChangeEvent;
import event.DataChangeEvent;
import event.EventBus;

import bus.Subscribe;

import java.util.List;

/**
 * Album list page: shows the albums in a grid.
 */
public class AlbumPage extends BasePage {

    /**
     * Created once in setupRecycler and replaced with each new album list in applyData.
     */
    private ImageGridAdapter adapter;
    private AutoRefreshLayout refreshLayout;
    private GalleryRecyclerView recyclerView;

    public AlbumPage(BaseActivity activity) {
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

    @SuppressWarnings("unchecked")
    @Override
    protected Object loadData() {
        // The returned object is what applyData later receives and casts back to a List.
        return AlbumHelper.getAlbumList(activity);
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void applyData(Object data) {
        // Raw List cast: the element type is whatever AlbumHelper.getAlbumList produced, unchecked
        // here.
        adapter.setData((List) data);
        if (refreshLayout != null) {
            refreshLayout.setRefreshing(false);
        }
    }

    @Override
    public void show(ViewGroup parent) {
        // Registered before super.show so events posted while the page is becoming visible already
        // reach it; hide unregisters first for the same reason in reverse.
        EventBus.getInstance().register(this);
        super.show(parent);
    }

    @Override
    public void hide() {
        EventBus.getInstance().unregister(this);
        super.hide();
    }

    @Subscribe
    public void onDataChange(DataChangeEvent dataChangeEvent) {
        // Both change events trigger a full reload of the album list rather than a partial update.
        loadAsync();
    }

    @Subscribe
    public void onDataChange(AlbumChangeEvent albumChangeEvent) {
        loadAsync();
    }

    private void initViews() {
        // Inflated with no parent, so the view is not attached until show places it into a
        // container.
        contentView = activity.getLayoutInflater().inflate(LayoutRes.pageRecycler, null);
        refreshLayout = contentView.findViewById(ResourceIds2.refreshLayout);
        recyclerView = contentView.findViewById(ResourceIds2.recyclerView);
        // Ties the pull-to-refresh gesture to the recycler so the refresh only starts when the
        // list is scrolled to its top.
        refreshLayout.setTargetView(recyclerView);
        View emptyView = contentView.findViewById(ResourceIds2.emptyView);
        recyclerView.setEmptyView(emptyView);
    }

    private void setupRecycler() {
        recyclerView.setHasFixedSize(false);
        // The 2dp padding is converted to pixels so the gap looks the same on every screen
        // density.
        int padding = DisplayUtil.dpToPx(activity, 2.0f);
        recyclerView.setPadding(padding, padding, padding, padding);
        recyclerView.addItemDecoration(new SpacingDecoration(4));
        // Column count is read once here; later changes to AlbumCategory.albumColumns do not reach
        // this grid.
        recyclerView.setLayoutManager(new GridLayoutManager(activity, AlbumCategory.albumColumns));
        adapter = new ImageGridAdapter(activity);
        adapter.setHasStableIds(false);
        recyclerView.setAdapter(adapter);
    }
}
