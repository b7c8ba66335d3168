/*
 * Hooks ItemTouchHelper up to drag-and-drop reordering in a RecyclerView. getMovementFlags lets
 * only positions the Selectable accepts be picked up, in any direction; onMove refuses targets it
 * rejects and, for an ItemMoveListener adapter, moves the data and then notifies the adapter.
 * Swiping is turned off, and a long press starts drags unless setDragEnabled(false) was called.
 */
package com.prisario.gallery.view.recyclerview;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Drag to reorder for an adapter that is an ItemMoveListener. Only positions the Selectable
 * accepts can be dragged or dropped on; there is no swipe.
 */
public class DragSelectCallback extends ItemTouchHelper.Callback {
    /**
     * Decides which adapter positions take part; it is asked both when a drag starts and for each
     * drop target.
     */
    private final Selectable selectable;
    /**
     * True by default, so a long press starts a drag until it is turned off.
     */
    private boolean dragEnabled = true;

    public interface Selectable {
        boolean isSelectable(int position);
    }

    public DragSelectCallback(Selectable selectable) {
        this.selectable = selectable;
    }

    /**
     * Whether a long press starts a drag by itself; when off, the adapter starts drags through
     * ItemTouchHelper.startDrag.
     */
    public void setDragEnabled(boolean enabled) {
        dragEnabled = enabled;
    }

    @Override
    public boolean isLongPressDragEnabled() {
        return dragEnabled;
    }

    @Override
    public boolean isItemViewSwipeEnabled() {
        return false;
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder holder) {
        // Returning 0 means the item cannot move; the position can be RecyclerView.NO_POSITION
        // while the adapter has pending updates, and the Selectable gets that too.
        if (!selectable.isSelectable(holder.getAdapterPosition())) {
            return 0;
        }
        // All four directions are allowed so items can also move sideways in a grid.
        int dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
        return makeMovementFlags(dragFlags, 0);
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder holder, RecyclerView.ViewHolder target) {
        int from = holder.getAdapterPosition();
        int to = target.getAdapterPosition();
        RecyclerView.Adapter adapter = recyclerView.getAdapter();
        // Only the target is checked here; the dragged item already passed getMovementFlags, and a
        // false return leaves the list unchanged.
        if (!(adapter instanceof ItemMoveListener) || !selectable.isSelectable(to)) {
            return false;
        }
        ((ItemMoveListener) adapter).onItemMove(from, to);
        adapter.notifyItemMoved(from, to);
        return true;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder holder, int direction) {
    }
}
