/*
 * Finds groups of near-duplicate pictures and shows them as sections for review and deletion.
 * getLoadedData runs the scan through findSimilar, which hashes each still picture with
 * averageHash and groups them greedily, and onDataLoaded hands the groups to the sectioned
 * adapter. getSelectedImages gives the base class the checked items for the bottom delete button,
 * and onDataChanged clears the checks and reruns the whole scan.
 */
package com.prisario.gallery.activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;

import app.gallery.action.AlbumCategory;
import app.gallery.adapter.SectionedImageAdapter;

import com.prisario.gallery.R;
import com.prisario.gallery.base.BasePreviewActivity;
import com.prisario.gallery.entity.ImageEntity;
import com.prisario.gallery.entity.ImageGroupEntity;
import com.prisario.gallery.view.recyclerview.GalleryRecyclerView;

import d5.SelectionManager2;

import data.AlbumDataManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Scans the pictures for ones that look alike and shows each set under a header. Pictures are
 * alike when the 8x8 average hashes of their contents differ in at most MAX_DISTANCE bits; the
 * checked ones can be deleted from the bottom bar.
 */
public class SimilarPhotoScanActivity extends BasePreviewActivity {
    /**
     * Largest number of differing hash bits, out of 64, for two pictures to count as alike.
     */
    private static final int MAX_DISTANCE = 5;
    private final SelectionManager2 selection = new SelectionManager2();
    private SectionedImageAdapter adapter;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_similar_photo_scan;
    }

    @Override
    protected void initContentView(View view, Bundle savedInstanceState) {
        super.initContentView(view, savedInstanceState);
        toolbarLayout.setTitle(getString(R.string.setting_similar_photos));
        GalleryRecyclerView recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setEmptyView(findViewById(R.id.empty_view));
        adapter = new SectionedImageAdapter(this, recyclerView, selection);
        GridLayoutManager layoutManager = new GridLayoutManager(this, AlbumCategory.imageColumns);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return adapter.isHeader(position) ? layoutManager.getSpanCount() : 1;
            }
        });
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        findViewById(R.id.bottom_delete).setOnClickListener(this);
        loadData(null);
    }

    @Override
    protected Object getLoadedData() {
        return findSimilar(AlbumDataManager.getInstance().getAllImages());
    }

    @Override
    protected void onDataLoaded(Object data) {
        adapter.setSections((List) data);
    }

    @Override
    protected void onDataChanged() {
        // Cleared before reloading, since checked items may be gone from the new scan.
        selection.clearSelection();
        loadData(null);
    }

    @Override
    protected List getSelectedImages() {
        return selection.getSelectedItems();
    }

    private List<ImageGroupEntity> findSimilar(List<ImageEntity> images) {
        List<ImageGroupEntity> groups = new ArrayList<>();
        List<Long> hashes = new ArrayList<>();
        for (ImageEntity image : images) {
            // Items that are not images, and GIFs, are skipped, as are files averageHash can't
            // decode.
            if (!image.isImage() || image.isGif()) {
                continue;
            }
            Long hash = averageHash(image.getPath());
            if (hash == null) {
                continue;
            }
            // Greedy first match: the picture joins the first group whose stored hash is within
            // MAX_DISTANCE. Only each group's first hash is kept, so membership is judged against
            // that first picture, e.g. 3 differing bits join and 6 start a new group.
            int found = -1;
            for (int i = 0; i < hashes.size() && found < 0; i++) {
                if (Long.bitCount(hashes.get(i) ^ hash) <= MAX_DISTANCE) {
                    found = i;
                }
            }
            // No match starts a new group with this hash as its reference; hashes and groups share
            // indexes.
            if (found < 0) {
                hashes.add(hash);
                groups.add(new ImageGroupEntity());
                found = groups.size() - 1;
            }
            groups.get(found).getImages().add(image);
        }
        List<ImageGroupEntity> similar = new ArrayList<>();
        for (ImageGroupEntity group : groups) {
            // Single-picture groups have no look-alike and are dropped; titles count from 1 in
            // kept order, e.g. the second kept group of 3 pictures gets (2, 3).
            if (group.getImages().size() > 1) {
                group.setTitle(getString(R.string.similar_group, similar.size() + 1, group.getImages().size()));
                similar.add(group);
            }
        }
        return similar;
    }

    /**
     * One bit per cell of the picture shrunk to 8x8: set where the cell is brighter than the mean.
     * Null when the file can't be decoded.
     */
    static Long averageHash(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        // The first decode read only the size; this asks for a shrink keeping the shorter side
        // near 64 pixels or more, e.g. 4000x3000 requests 3000 / 64 = 46. An unreadable file gives
        // 1 here and null from the decode below.
        options.inSampleSize = Math.max(1, Math.min(options.outWidth, options.outHeight) / 64);
        options.inJustDecodeBounds = false;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null) {
            return null;
        }
        // Scaled to 8x8 with filtering; cell i sits at column i % 8, row i / 8.
        Bitmap small = Bitmap.createScaledBitmap(bitmap, 8, 8, true);
        int[] gray = new int[64];
        long sum = 0;
        for (int i = 0; i < 64; i++) {
            int pixel = small.getPixel(i % 8, i / 8);
            // Brightness from red, green and blue weighted 299, 587 and 114 per thousand, giving 0
            // to 255 with alpha ignored; e.g. pure red 255 gives 76.
            gray[i] = (((pixel >> 16) & 0xFF) * 299 + ((pixel >> 8) & 0xFF) * 587 + (pixel & 0xFF) * 114) / 1000;
            sum += gray[i];
        }
        long hash = 0;
        for (int i = 0; i < 64; i++) {
            // gray * 64 > sum is gray above the mean with no division or rounding, e.g. sum 6400
            // sets the bits of cells above 100.
            if (gray[i] * 64L > sum) {
                // 1L keeps the shift 64-bit; an int 1 would wrap for i of 32 and up.
                hash |= 1L << i;
            }
        }
        return hash;
    }
}
