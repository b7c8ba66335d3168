/*
 * Narrows AlbumImageAdapter to the all-media album grid and gives its operations the names the
 * albums tab calls. Every method forwards to an inherited one or returns a fixed answer, so
 * behaviour lives in the base class.
 */
package app.gallery.adapter;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import app.gallery.action.AlbumCategory;

import com.prisario.gallery.base.BaseActivity;

import d5.SelectionManager;

import java.util.List;

/**
 * The albums tab's grid: the album grid of AlbumImageAdapter over albums of every media type.
 */
public class AlbumAdapter extends AlbumImageAdapter {

    public AlbumAdapter(BaseActivity activity, SelectionManager selectionManager) {
        super(activity, selectionManager, AlbumCategory.ALL);
    }

    public void attachTouchHelper(RecyclerView recyclerView, ItemTouchHelper itemTouchHelper) {
        attachRecyclerView(recyclerView, itemTouchHelper);
    }

    public List getGroups() {
        return getItems();
    }

    /**
     * Answers through isFixedItem, so an id counts exactly when that inherited check treats it as
     * fixed.
     */
    public boolean containsId(int id) {
        return isFixedItem(id);
    }

    /**
     * The albums that can be selected, which is what select-all selects.
     */
    public int getAllCount() {
        // Counts through countNormalItems, so items the base class treats as not normal are left
        // out of select-all.
        return countNormalItems();
    }

    /**
     * The count (the vault's album count) takes no place in this grid.
     */
    public void setData(List list, int count) {
        setItems(list);
    }

    /**
     * The grid has album cells only.
     */
    public boolean isHeader(int position) {
        return false;
    }

    /**
     * Rebinds every cell, e.g. after the column count changed.
     */
    public void notifyColumnsChanged() {
        notifyDataSetChanged();
    }
}
