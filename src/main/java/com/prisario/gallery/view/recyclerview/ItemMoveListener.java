/*
 * One callback an adapter implements so that a drag can report an item moving from one position to
 * another.
 */
package com.prisario.gallery.view.recyclerview;

/**
 * An adapter whose items can be dragged to a new place (see DragSelectCallback).
 */
public interface ItemMoveListener {
    void onItemMove(int from, int to);
}
