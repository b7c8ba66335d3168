/*
 * Shows the trashed items in a grid and keeps them current. The trash query runs through the base
 * class's loader on TaskExecutor, and its result fills the adapter. Every DataChangeEvent from the
 * bus runs the same query again. The adapter also holds the selection, which the back key clears
 * before it lets the screen close.
 */
package com.prisario.gallery.activity;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;

import app.gallery.action.AlbumCategory;
import app.gallery.adapter.TrashImageAdapter;

import bus.Subscribe;

import com.prisario.gallery.R;
import com.prisario.gallery.base.BaseGalleryActivity;
import com.prisario.gallery.view.recyclerview.GalleryRecyclerView;

import event.DataChangeEvent;

import executor.TaskExecutor;

import java.util.List;

import repository.ImageRepository;

/**
 * The recycle bin, opened from the main screen's menu (an entry the settings can hide): the
 * trashed items with the days they have left. A tap previews one, to restore it or delete it for
 * good; the grid reloads on every data change.
 */
public class TrashActivity extends BaseGalleryActivity {
    /**
     * Set in initContentView; the load result and the back key both go through it.
     */
    private TrashImageAdapter adapter;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_trash;
    }

    @Override
    protected boolean usesEventBus() {
        // onDataChange below depends on this to receive its events.
        return true;
    }

    @Override
    protected void initContentView(View view, Bundle savedInstanceState) {
        super.initContentView(view, savedInstanceState);
        toolbarLayout.setTitle(getString(R.string.mb));
        GalleryRecyclerView recyclerView = findViewById(R.id.recycler_view);
        // The column count is read once here, so a changed imageColumns takes effect only on a
        // newly opened screen.
        recyclerView.setLayoutManager(new GridLayoutManager(this, AlbumCategory.imageColumns));
        adapter = new TrashImageAdapter(this);
        adapter.bindSlidingLayout(findViewById(R.id.slidingSelectLayout), recyclerView);
        recyclerView.setAdapter(adapter);
        recyclerView.setEmptyView(findViewById(R.id.emptyView));
        // The input is null because doInBackground never reads it.
        loadDataOn(TaskExecutor.getInstance(), null);
    }

    @Override
    protected Object doInBackground(Object input) {
        return ImageRepository.getInstance().getTrashImages();
    }

    @Override
    protected void onLoadFinished(Object input, Object result) {
        // The raw cast holds because the result is the list doInBackground returned.
        adapter.setItems((List) result);
    }

    @Subscribe
    public void onDataChange(DataChangeEvent event) {
        loadDataOn(TaskExecutor.getInstance(), null);
    }

    /**
     * Back leaves select mode first.
     */
    @Override
    public void onBackPressed() {
        // A press that clears the selection is used up here, so the screen stays open until the
        // next press.
        if (adapter.getSelection().isSelectMode()) {
            adapter.unselectAll();
            return;
        }
        super.onBackPressed();
    }
}
