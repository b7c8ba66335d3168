/*
 * Base for pages that show one group's images inside AlbumPrivacyActivity and support a selection
 * mode. The constructor inflates the shared layout, sets the decorations and the empty view, and
 * then calls the subclass's setupAdapter. At that point the subclass's fields are still at their
 * defaults and its constructor body has not run. The adapter's selection manager reports back
 * through the SelectionListener methods, which lock refreshing and update the activity's panel and
 * counter. The back key, refresh and the abstract hooks are all routed through the subclass's
 * selection manager and adapter.
 */
package app.gallery.album;

import android.view.View;

import app.gallery.action.EmptyViewHelper;
import app.resources.LayoutRes;
import app.resources.ResourceIds2;
import app.resources.ResourceIds3;

import com.prisario.gallery.activity.AlbumPrivacyActivity;
import com.prisario.gallery.base.BaseActivity;
import com.prisario.gallery.entity.GroupEntity;
import com.prisario.gallery.view.recyclerview.GalleryRecyclerView;
import com.prisario.gallery.view.recyclerview.SlidingSelectLayout;
import com.prisario.gallery.view.recyclerview.SpacingDecoration;
import com.prisario.gallery.view.refresh.AutoRefreshLayout;

import d5.SelectionManager2;

import decoration.DividerDecoration;

import java.util.List;

/**
 * Base page showing the images of one group inside {@link AlbumPrivacyActivity}.
 * Subclasses supply the adapter and the layout manager.
 */
public abstract class GroupBasePage extends AlbumActionPage implements SelectionManager2.SelectionListener {

    /**
     * Final and assigned before setupAdapter runs, so subclasses can use it when they build their
     * adapters.
     */
    protected final GroupEntity group;
    protected AutoRefreshLayout refreshLayout;
    protected SlidingSelectLayout slidingSelectLayout;
    protected GalleryRecyclerView recyclerView;
    protected View emptyView;

    public GroupBasePage(BaseActivity activity, GroupEntity group) {
        super(activity);
        this.group = group;
        initViews();
        // Must come after initViews, because subclasses use recyclerView and slidingSelectLayout
        // when they set up the adapter.
        setupAdapter();
    }

    // ---- Setup ----------------------------------------------------------

    private void initViews() {
        contentView = activity.getLayoutInflater().inflate(LayoutRes.pageRecycler, null);
        refreshLayout = contentView.findViewById(ResourceIds2.refreshLayout);
        slidingSelectLayout = contentView.findViewById(ResourceIds2.slidingSelectLayout);
        recyclerView = contentView.findViewById(ResourceIds2.recyclerView);
        refreshLayout.setTargetView(recyclerView);
        recyclerView.addItemDecoration(new SpacingDecoration(2));
        recyclerView.addItemDecoration(new DividerDecoration());
        // Starts hidden; subclasses call setEmptyView only after data is applied, which decides
        // what becomes visible.
        recyclerView.setVisibility(View.GONE);
        emptyView = contentView.findViewById(ResourceIds2.emptyView);
        // The group passed here exists only to fill in the empty view's content; the id value is
        // used as it is.
        EmptyViewHelper.bindEmptyView(emptyView, new GroupEntity(12, activity.getString(ResourceIds3.emptyGroupName)));
    }

    // ---- SelectionListener ----------------------------------------------

    @Override
    public void onSelectModeChanged(boolean selectMode) {
        // Pull-to-refresh is locked while selecting, so a swipe cannot reload the list under a
        // live selection.
        refreshLayout.setRefreshLocked(selectMode);
        ((AlbumPrivacyActivity) activity).switchPanel(selectMode);
    }

    /**
     * The casts in these callbacks require that the hosting activity is an AlbumPrivacyActivity;
     * any other host makes them throw ClassCastException.
     */
    @Override
    public void onSelectionCountChanged(int count) {
        ((AlbumPrivacyActivity) activity).updateSelectionCount(count);
    }

    @Override
    public boolean onBackPressed() {
        // Back first leaves select mode and consumes the key; only a second press is left to the
        // activity.
        if (getSelectionManager().isSelectMode()) {
            exitSelectMode();
            return true;
        }
        return false;
    }

    @Override
    public void refreshData() {
        // Refreshing only redraws the check state through onRefresh; reloading the data still
        // needs loadAsync.
        onRefresh();
    }

    protected abstract void setupAdapter();

    public abstract SelectionManager2 getSelectionManager();

    public abstract List getItems();

    public abstract List getSelectedItems();

    public abstract void setSelectMode(boolean selectMode);

    public abstract void onRefresh();

    public abstract void onColumnsChanged();

    public abstract void onSlideModeChanged();
}
