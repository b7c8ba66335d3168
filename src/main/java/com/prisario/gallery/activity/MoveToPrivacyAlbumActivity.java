/*
 * Chooses a private album for a batch of vault items and moves them there through
 * ImageRepository.addToPrivacy. open packs the items into the Intent, and initContentView wires
 * the list with an empty view and starts the load. doInBackground merges the albums that hold
 * items with the stored group settings, and onLoadFinished rebuilds the rows in that merged order
 * so a row position indexes albums. On success a PrivacyChangeEvent is posted so listeners can
 * refresh.
 */
package com.prisario.gallery.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.prisario.gallery.R;
import com.prisario.gallery.base.BaseActivity;
import com.prisario.gallery.entity.GroupEntity;
import com.prisario.gallery.entity.ImageEntity;

import java.util.ArrayList;
import java.util.List;

import app.ToastUtil;
import event.EventBus;
import event.PrivacyChangeEvent;
import executor.TaskExecutor;
import repository.ImageRepository;

/**
 * Lists the private albums (also the empty ones); a tap moves the given vault items into that
 * album and closes the screen.
 */
public class MoveToPrivacyAlbumActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    private static final String EXTRA_IMAGES = "images";

    private List<ImageEntity> images;
    private List<GroupEntity> albums = new ArrayList<>();
    private ArrayAdapter<String> adapter;

    public static void open(BaseActivity activity, List<ImageEntity> images) {
        Intent intent = new Intent(activity, MoveToPrivacyAlbumActivity.class);
        intent.putParcelableArrayListExtra(EXTRA_IMAGES, new ArrayList<>(images));
        activity.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_move_to_privacy_album;
    }

    @Override
    protected void initContentView(View view, Bundle bundle) {
        images = getIntent().getParcelableArrayListExtra(EXTRA_IMAGES);
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1);
        ListView listView = view.findViewById(R.id.move_privacy_album_list);
        // The empty view shows while the adapter has no rows, which includes the time before the
        // load finishes.
        listView.setEmptyView(view.findViewById(R.id.move_privacy_album_empty));
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        loadDataOn(TaskExecutor.getInstance(), null);
    }

    /**
     * The albums that hold vault items, then the kept names of empty ones.
     */
    @Override
    protected Object doInBackground(Object input) {
        // The list from getGroups is appended to below and returned as the row source.
        List<GroupEntity> result = ImageRepository.getInstance().getGroups();
        List<String> names = new ArrayList<>();
        for (GroupEntity album : result) {
            names.add(album.getBucketName());
        }
        for (GroupEntity album : ImageRepository.getInstance().getGroupSettings()) {
            // Dedup by bucket name: a settings entry whose name already came from getGroups is
            // skipped, e.g. groups [A, B] plus settings [B, C] give [A, B, C]. contains scans the
            // list, so the merge grows quadratically with the album count.
            if (!names.contains(album.getBucketName())) {
                names.add(album.getBucketName());
                result.add(album);
            }
        }
        return result;
    }

    @Override
    protected void onLoadFinished(Object input, Object result) {
        albums = (List<GroupEntity>) result;
        // Cleared first so a repeated load does not duplicate rows.
        adapter.clear();
        for (GroupEntity album : albums) {
            adapter.add(album.getBucketName());
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // addToPrivacy runs on the UI thread here and its boolean alone decides the outcome; on
        // failure the screen stays open for another try.
        if (ImageRepository.getInstance().addToPrivacy(images, albums.get(position).getBucketName())) {
            ToastUtil.show(this, R.string.move_private_success);
            EventBus.getInstance().post(new PrivacyChangeEvent());
            finish();
        } else {
            ToastUtil.show(this, R.string.operation_failed);
        }
    }
}
