/*
 * Turns the images passed in the intent into label/value rows and shows them in a two-line
 * ListView through SimpleAdapter. addRows chooses between one item's details and a summary of
 * several. addRow turns a string resource and a value into one row, and formatDate gives the
 * shared date format. Subclasses override addRows to show other rows with the same helpers.
 */
package com.prisario.gallery.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.text.format.Formatter;
import android.view.View;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.prisario.gallery.R;
import com.prisario.gallery.base.BaseActivity;
import com.prisario.gallery.entity.ImageEntity;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * File details of one item: name, path (the original path of a private item), size, date,
 * resolution and duration. For several items: their count and total size.
 */
public class DetailActivity extends BaseActivity {

    private static final String EXTRA_IMAGES = "images";

    public static void start(BaseActivity activity, List<ImageEntity> images) {
        Intent intent = new Intent(activity, DetailActivity.class);
        // The list is copied into an ArrayList because the parcelable list extra needs one.
        intent.putParcelableArrayListExtra(EXTRA_IMAGES, new ArrayList<>(images));
        activity.startActivity(intent);
    }

    public static void open(BaseActivity activity, ImageEntity image) {
        start(activity, Collections.singletonList(image));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_detail;
    }

    @Override
    protected void initContentView(View view, Bundle bundle) {
        List<Map<String, String>> rows = new ArrayList<>();
        // The rows are built before the adapter; their map keys must match the "label" and "value"
        // keys given below.
        addRows(rows);
        ((ListView) view.findViewById(R.id.detail_list)).setAdapter(new SimpleAdapter(this, rows,
                android.R.layout.simple_list_item_2, new String[]{"label", "value"},
                new int[]{android.R.id.text1, android.R.id.text2}));
    }

    protected void addRows(List<Map<String, String>> rows) {
        List<ImageEntity> images = getIntent().getParcelableArrayListExtra(EXTRA_IMAGES);
        // Any count other than one, including zero, gives the summary. For example, three items of
        // 1 MB, 2 MB and 500 KB give a count of 3 and one formatted total.
        if (images.size() != 1) {
            long size = 0;
            for (ImageEntity image : images) {
                size += image.getSize();
            }
            addRow(rows, R.string.pick_detail_count, String.valueOf(images.size()));
            addRow(rows, R.string.pick_detail_size, Formatter.formatFileSize(this, size));
            return;
        }
        ImageEntity image = images.get(0);
        // A private item shows its original path when it has one. Otherwise, and for items that
        // are not private, the current path is used. The name row is taken from the same path.
        String path = image.isPrivate() && !TextUtils.isEmpty(image.getOriginalPath()) ? image.getOriginalPath() : image.getPath();
        addRow(rows, R.string.pick_detail_name, new File(path).getName());
        addRow(rows, image.isPrivate() ? R.string.pick_detail_original_path : R.string.pick_detail_path, path);
        addRow(rows, R.string.pick_detail_size, Formatter.formatFileSize(this, image.getSize()));
        addRow(rows, R.string.pick_detail_date, formatDate(image.getDateTaken()));
        // The resolution row is left out when either side is zero or less.
        if (image.getWidth() > 0 && image.getHeight() > 0) {
            addRow(rows, R.string.pick_detail_resolution, image.getWidth() + " x " + image.getHeight());
        }
        if (image.isVideo()) {
            // The duration is divided into whole seconds; for example, 95000 becomes 95 and shows
            // as 01:35.
            addRow(rows, R.string.pick_detail_duration, DateUtils.formatElapsedTime(image.getDuration() / 1000));
        }
    }

    protected void addRow(List<Map<String, String>> rows, int label, String value) {
        Map<String, String> row = new HashMap<>();
        row.put("label", getString(label));
        row.put("value", value);
        rows.add(row);
    }

    protected String formatDate(long time) {
        return DateUtils.formatDateTime(this, time,
                DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_YEAR | DateUtils.FORMAT_SHOW_TIME);
    }
}
