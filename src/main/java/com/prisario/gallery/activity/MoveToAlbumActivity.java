/*
 * Picks a target album for a batch of items and hands the copy or move to ImageActions. start
 * packs the items and the mode into the Intent. initContentView reads them back, sets the title
 * for the mode and starts a background load whose folder albums fill the list in onLoadFinished.
 * The albums field and the adapter rows share one order, so a tapped row position indexes straight
 * into albums.
 */
package com.prisario.gallery.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.prisario.gallery.R;
import com.prisario.gallery.base.BaseActivity;
import com.prisario.gallery.entity.GroupEntity;
import com.prisario.gallery.entity.ImageEntity;

import java.util.ArrayList;
import java.util.List;

import app.gallery.action.ImageActions;
import d5.AlbumHelper;
import executor.TaskExecutor;

/**
 * Lists the albums that are folders; a tap copies or moves the given items into that album. The
 * screen closes with RESULT_OK once at least one item arrived.
 */
public class MoveToAlbumActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    /**
     * Extra keys shared by start and initContentView; both sides must use the same strings.
     */
    private static final String EXTRA_IMAGES = "images";
    private static final String EXTRA_COPY = "copy";

    private List<ImageEntity> images;
    private boolean copy;
    private List<GroupEntity> albums = new ArrayList<>();
    private ArrayAdapter<String> adapter;

    public static void start(BaseActivity activity, List<ImageEntity> images, boolean copy) {
        Intent intent = new Intent(activity, MoveToAlbumActivity.class);
        // Copied into an ArrayList because putParcelableArrayListExtra takes that type.
        intent.putParcelableArrayListExtra(EXTRA_IMAGES, new ArrayList<>(images));
        intent.putExtra(EXTRA_COPY, copy);
        activity.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_move_to_album;
    }

    @Override
    protected void initContentView(View view, Bundle bundle) {
        images = getIntent().getParcelableArrayListExtra(EXTRA_IMAGES);
        // A missing extra defaults to copy, so a bare Intent never moves files.
        copy = getIntent().getBooleanExtra(EXTRA_COPY, true);
        ((TextView) view.findViewById(R.id.move_album_title)).setText(copy ? R.string.pick_copy_to_album : R.string.pick_move_to_album);
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1);
        ListView listView = view.findViewById(R.id.move_album_list);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        loadDataOn(TaskExecutor.getInstance(), null);
    }

    @Override
    protected Object doInBackground(Object input) {
        return AlbumHelper.getFolderAlbums(this);
    }

    @Override
    protected void onLoadFinished(Object input, Object result) {
        albums = (List<GroupEntity>) result;
        // Rows are only appended here and the load runs once from initContentView, so rows and
        // albums stay aligned.
        for (GroupEntity album : albums) {
            adapter.add(album.getBucketName());
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The screen stays open when the action reports failure, so another album can be picked.
        ImageActions.FinishListener listener = success -> {
            if (success) {
                setResult(RESULT_OK);
                finish();
            }
        };
        if (copy) {
            ImageActions.copyToGroup(this, images, albums.get(position), listener);
        } else {
            ImageActions.moveToGroup(this, images, albums.get(position), listener);
        }
    }
}
