/*
 * Builds the shared grid from pageRecycler in the constructor: a refresh layout targeting a
 * recycler view whose grid uses AlbumCategory.imageColumns columns, then hands off to setupViews.
 * Subclasses own the adapter, the data and the selection. This class reacts to selection events by
 * locking refresh, switching the host's panel and rebuilding the adapter, and reports counts
 * against getAllItems. Refresh requests go to refreshAdapter; back presses are consumed while
 * select mode is on.
 */
package app.gallery.album;

import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;

import app.gallery.action.AlbumCategory;
import app.resources.LayoutRes;
import app.resources.ResourceIds2;

import com.prisario.gallery.base.BaseGalleryActivity;
import com.prisario.gallery.base.BaseImageActivity;
import com.prisario.gallery.entity.GroupEntity;
import com.prisario.gallery.view.recyclerview.GalleryRecyclerView;
import com.prisario.gallery.view.recyclerview.SlidingSelectLayout;
import com.prisario.gallery.view.recyclerview.SpacingDecoration;
import com.prisario.gallery.view.refresh.AutoRefreshLayout;

import d5.SelectionManager2;

import event.AlbumChangeEvent;
import event.ColumnsChangeEvent;
import event.DataChangeEvent;
import event.DataSetChangeEvent;

import java.util.List;

/**
 * Grid of one group's images inside its host screen. The grid, its layout manager and the views
 * of the page layout are made here before setupViews(); the host shows the select bars while the
 * selection is in select mode.
 */
public abstract class GridBasePage extends AlbumActionPage implements SelectionManager2.SelectionListener {

    /**
     * Assigned after super returns but before setupViews, so subclasses can already read it there.
     */
    protected final GroupEntity group;
    protected GridLayoutManager layoutManager;
    protected SlidingSelectLayout slidingSelectLayout;
    protected GalleryRecyclerView recyclerView;
    protected View emptyView;
    protected AutoRefreshLayout refreshLayout;

    public GridBasePage(BaseGalleryActivity activity, int type, GroupEntity group) {
        super(activity, type);
        this.group = group;
        // contentView is inherited; it is inflated without a parent view.
        contentView = activity.getLayoutInflater().inflate(LayoutRes.pageRecycler, null);
        refreshLayout = contentView.findViewById(ResourceIds2.refreshLayout);
        slidingSelectLayout = contentView.findViewById(ResourceIds2.slidingSelectLayout);
        recyclerView = contentView.findViewById(ResourceIds2.recyclerView);
        emptyView = contentView.findViewById(ResourceIds2.emptyView);
        refreshLayout.setTargetView(recyclerView);
        recyclerView.addItemDecoration(new SpacingDecoration(2));
        // The column count is read once here; onColumnsChange is abstract, so applying a new count
        // is up to subclasses.
        layoutManager = new GridLayoutManager(activity, AlbumCategory.imageColumns);
        recyclerView.setLayoutManager(layoutManager);
        // Called last, so every field above is ready; fields declared in a subclass are not yet
        // initialised at this point, since Java runs their initialisers after this constructor.
        setupViews();
    }

    protected abstract void setupViews();

    /**
     * true selects every item, false clears the selection.
     */
    public abstract void setSelectMode(boolean selectAll);

    public abstract List getAllItems();

    protected abstract SelectionManager2 getSelectionInfo();

    protected abstract List copyItems();

    protected abstract void rebuildAdapter();

    protected abstract void refreshAdapter();

    public abstract void onColumnsChange(ColumnsChangeEvent event);

    public abstract void onDataChange(DataChangeEvent event);

    public abstract void onDataChange(DataSetChangeEvent event);

    public abstract void onDataChange(AlbumChangeEvent event);

    @Override
    public void onSelectModeChanged(boolean selectMode) {
        // Pull-to-refresh is locked on entering select mode and unlocked again on leaving it.
        refreshLayout.setRefreshLocked(selectMode);
        ((BaseImageActivity) activity).switchPanel(selectMode);
        // Rebuilt on every change of mode, entering or leaving.
        rebuildAdapter();
    }

    /**
     * The total passed along is the size of getAllItems at the time of each count change.
     */
    @Override
    public void onSelectionCountChanged(int count) {
        ((BaseImageActivity) activity).updateSelectionCount(count, getAllItems().size());
    }

    @Override
    public void refreshData() {
        refreshAdapter();
    }

    /**
     * Back leaves select mode first.
     */
    @Override
    public boolean onBackPressed() {
        // Returning true consumes the back press; false leaves it to the host.
        if (getSelectionInfo().isSelectMode()) {
            exitSelectMode();
            return true;
        }
        return false;
    }

    @Override
    public void onClick(View view) {
    }

    /**
     * What loadData hands to applyData: the group's items and the albums.
     */
    protected static class LoadResult {
        List items;
        List groups;
    }
}
