/*
 * Lets the user pick an album's cover from its pictures. start puts the GroupEntity in the Intent
 * and initContentView reads it back, builds a grid adapter that loads thumbnails and starts a
 * background load of the album's items, which onLoadFinished adds to the adapter. A tap writes the
 * chosen path into the group and saves it on TaskExecutor.
 */
package com.prisario.gallery.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.prisario.gallery.R;
import com.prisario.gallery.base.BaseActivity;
import com.prisario.gallery.entity.GroupEntity;
import com.prisario.gallery.entity.ImageEntity;

import java.util.List;

import app.gallery.action.AlbumCategory;
import data.AlbumDataManager;
import event.AlbumChangeEvent;
import event.EventBus;
import executor.TaskExecutor;
import loader.ImageLoader;

/**
 * Shows the pictures of one album; a tap makes that picture the album's cover and closes.
 */
public class SetCoverActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    private static final String EXTRA_GROUP = "group";

    private GroupEntity group;
    private ArrayAdapter<ImageEntity> adapter;

    public static void start(BaseActivity activity, GroupEntity group) {
        Intent intent = new Intent(activity, SetCoverActivity.class);
        intent.putExtra(EXTRA_GROUP, group);
        activity.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_set_cover;
    }

    @Override
    protected void initContentView(View view, Bundle bundle) {
        group = getIntent().getParcelableExtra(EXTRA_GROUP);
        // Layout id 0 is passed because getView inflates its own item layout and never uses the
        // ArrayAdapter default.
        adapter = new ArrayAdapter<ImageEntity>(this, 0) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // Recycled views are reused as they are; item_pick_image must have an ImageView as
                // its root for these casts to hold.
                ImageView thumbnail = convertView != null ? (ImageView) convertView
                        : (ImageView) LayoutInflater.from(getContext()).inflate(R.layout.item_pick_image, parent, false);
                ImageLoader.load(getContext(), getItem(position), thumbnail);
                return thumbnail;
            }
        };
        GridView grid = view.findViewById(R.id.set_cover_grid);
        grid.setAdapter(adapter);
        grid.setOnItemClickListener(this);
        loadDataOn(TaskExecutor.getInstance(), null);
    }

    @Override
    protected Object doInBackground(Object input) {
        return AlbumDataManager.getInstance().getGroupImages(group, AlbumCategory.ALL);
    }

    @Override
    protected void onLoadFinished(Object input, Object result) {
        adapter.addAll((List<ImageEntity>) result);
    }

    /**
     * The album is saved off the UI thread; the album pages reload on the change event.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // group is the instance read from the Intent, so the new cover reaches other screens only
        // through the save and event below.
        group.setCoverPath(adapter.getItem(position).getPath());
        TaskExecutor.getInstance().execute(() -> {
            AlbumDataManager.getInstance().updateGroup(group);
            EventBus.getInstance().post(new AlbumChangeEvent());
        });
        // Closes at once without waiting for the save; a failed save is not reported on this
        // screen.
        finish();
    }
}
