/*
 * Reuses DetailActivity's list and row helpers but builds the rows from one album passed as a
 * parcelable, in place of the image rows.
 */
package com.prisario.gallery.activity;

import android.content.Intent;

import com.prisario.gallery.R;
import com.prisario.gallery.base.BaseActivity;
import com.prisario.gallery.entity.GroupEntity;

import java.util.List;
import java.util.Map;

/**
 * Album details: name, folder, item count and the date of its newest item.
 */
public class DetailAlbumActivity extends DetailActivity {

    private static final String EXTRA_GROUP = "group";

    /**
     * Every caller passes true for the last argument; what it stood for is not known, and it
     * changes nothing here.
     */
    public static void start(BaseActivity activity, GroupEntity group, boolean flag) {
        Intent intent = new Intent(activity, DetailAlbumActivity.class);
        intent.putExtra(EXTRA_GROUP, group);
        activity.startActivity(intent);
    }

    @Override
    protected void addRows(List<Map<String, String>> rows) {
        // start does not set the images extra the parent reads, so this override does not call
        // super.addRows.
        GroupEntity group = getIntent().getParcelableExtra(EXTRA_GROUP);
        addRow(rows, R.string.pick_detail_name, group.getBucketName());
        addRow(rows, R.string.pick_detail_path, group.getAlbumPath());
        addRow(rows, R.string.pick_detail_count, String.valueOf(group.getCount()));
        // The date row is left out when the album's date is zero or less.
        if (group.getDateTaken() > 0) {
            addRow(rows, R.string.pick_detail_date, formatDate(group.getDateTaken()));
        }
    }
}
