/*
 * Keeps an optional empty view in sync with the adapter's item count. setAdapter moves one shared
 * data observer from the old adapter to the new one, and that observer, setEmptyView and
 * setAdapter all end in updateEmptyView, which shows exactly one of the empty view and the list.
 * Without an empty view the list's own visibility is never touched.
 */
package com.prisario.gallery.view.recyclerview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * RecyclerView that shows an empty view in its place while its adapter has no items.
 */
public class GalleryRecyclerView extends RecyclerView {
    private View emptyView;
    /**
     * The adapter the observer is registered on, kept so it can be unregistered when the adapter
     * is replaced.
     */
    private Adapter<?> observedAdapter;

    /**
     * Only changes that can alter the item count are watched; moves and in-place item changes
     * leave it the same.
     */
    private final AdapterDataObserver observer = new AdapterDataObserver() {
        @Override
        public void onChanged() {
            updateEmptyView();
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            updateEmptyView();
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            updateEmptyView();
        }
    };

    public GalleryRecyclerView(Context context) {
        this(context, null);
    }

    public GalleryRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setAdapter(Adapter adapter) {
        // The previous adapter stops reporting here, so its changes no longer toggle the empty
        // view.
        if (observedAdapter != null) {
            observedAdapter.unregisterAdapterDataObserver(observer);
        }
        super.setAdapter(adapter);
        observedAdapter = adapter;
        if (adapter != null) {
            adapter.registerAdapterDataObserver(observer);
        }
        // Runs at once so a new empty or null adapter shows the empty view without waiting for a
        // data change.
        updateEmptyView();
    }

    /**
     * From now on the empty view shows, and this list hides, whenever the adapter has no items.
     */
    public void setEmptyView(View emptyView) {
        this.emptyView = emptyView;
        updateEmptyView();
    }

    /**
     * Shows or hides the scroll bar that tells where the list stands.
     */
    public void setFastScrollEnabled(boolean enabled) {
        // Only the standard vertical scroll bar is turned on or off.
        setVerticalScrollBarEnabled(enabled);
    }

    private void updateEmptyView() {
        if (emptyView == null) {
            return;
        }
        // A missing adapter counts as empty, so after setAdapter(null) the empty view shows.
        boolean empty = getAdapter() == null || getAdapter().getItemCount() == 0;
        emptyView.setVisibility(empty ? View.VISIBLE : View.GONE);
        // The list hides as GONE while empty and shows again as soon as an item arrives.
        setVisibility(empty ? View.GONE : View.VISIBLE);
    }
}
