/*
 * Lets the user review which items to share, then passes their content URIs to the system chooser.
 * open collects the caller's selection plus an optional current item into a selected extra next to
 * the full list. initContentView builds a toolbar with count, select-all and confirm, sets up a
 * sectioned grid whose headers span all columns, and seeds the SelectionManager2, whose listener
 * callbacks keep the count and select-all state current. share reads the ticked items, builds one
 * Intent for one or many and closes.
 */
package com.prisario.gallery.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.gallery.R;
import com.prisario.gallery.base.BaseActivity;
import com.prisario.gallery.base.BasePreviewActivity;
import com.prisario.gallery.entity.ImageEntity;
import com.prisario.gallery.view.recyclerview.SectionHeaderDecoration;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import app.ToastUtil;
import app.gallery.action.AlbumCategory;
import app.gallery.action.UriHelper;
import app.gallery.adapter.SectionedImageAdapter;
import d5.SelectionManager2;

/**
 * Shows the items to share with the handed-in ones ticked. Confirm sends the ticked ones to a
 * share target: one with ACTION_SEND, several with ACTION_SEND_MULTIPLE.
 */
public class ShareActivity extends BasePreviewActivity implements SelectionManager2.SelectionListener {

    private static final String EXTRA_IMAGES = "images";
    private static final String EXTRA_SELECTED = "selected";

    private final SelectionManager2 selection = new SelectionManager2();
    private List<ImageEntity> images;
    private SectionedImageAdapter adapter;
    private TextView countView;
    private ImageView selectAllView;

    public static void open(BaseActivity activity, List<ImageEntity> images, SelectionManager2 selection) {
        open(activity, images, selection, null);
    }

    /**
     * Ticks the selection's items and, when given, current.
     */
    public static void open(BaseActivity activity, List<ImageEntity> images, SelectionManager2 selection, ImageEntity current) {
        // The selected items are copied into a new list, so later changes to the caller's
        // selection do not reach this screen.
        ArrayList<ImageEntity> selected = new ArrayList<>();
        if (selection != null) {
            selected.addAll(selection.getSelectedItems());
        }
        if (current != null) {
            selected.add(current);
        }
        Intent intent = new Intent(activity, ShareActivity.class);
        intent.putParcelableArrayListExtra(EXTRA_IMAGES, new ArrayList<>(images));
        intent.putParcelableArrayListExtra(EXTRA_SELECTED, selected);
        activity.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_share;
    }

    @Override
    protected void initContentView(View view, Bundle bundle) {
        super.initContentView(view, bundle);
        // Inflated with no parent, so its layout params are supplied when it is added to the
        // toolbar below.
        View bar = getLayoutInflater().inflate(R.layout.layout_select_toolbar, null);
        countView = bar.findViewById(R.id.title);
        selectAllView = bar.findViewById(R.id.select_all);
        selectAllView.setVisibility(View.VISIBLE);
        selectAllView.setOnClickListener(this);
        View confirm = bar.findViewById(R.id.confirm);
        confirm.setVisibility(View.VISIBLE);
        confirm.setOnClickListener(this);
        toolbarLayout.addCustomView(bar, new Toolbar.LayoutParams(Toolbar.LayoutParams.MATCH_PARENT, Toolbar.LayoutParams.MATCH_PARENT));

        images = getIntent().getParcelableArrayListExtra(EXTRA_IMAGES);
        RecyclerView list = findViewById(R.id.share_list);
        adapter = new SectionedImageAdapter(this, list, selection);
        GridLayoutManager layoutManager = new GridLayoutManager(this, AlbumCategory.PICTURE_SPAN);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Headers take the whole row and pictures one column, e.g. with 4 columns a header
                // spans 4 and each picture 1.
                return adapter.isHeader(position) ? layoutManager.getSpanCount() : 1;
            }
        });
        list.setLayoutManager(layoutManager);
        list.addItemDecoration(new SectionHeaderDecoration(this, adapter));
        list.setAdapter(adapter);
        adapter.setImages(images);
        // Added before seeding so count callbacks from setSelectedItems reach this screen.
        selection.addListener(this);
        selection.setSelectedItems(getIntent().getParcelableArrayListExtra(EXTRA_SELECTED));
    }

    @Override
    public void onSelectionCountChanged(int count) {
        countView.setText(getString(R.string.selectedCount, count));
        // Select-all shows as on only when every item in images is ticked.
        selectAllView.setSelected(selection.isAllSelected(images));
    }

    @Override
    public void refreshData() {
        adapter.refreshSelection();
    }

    @Override
    public void onSelectModeChanged(boolean selectMode) {
    }

    /**
     * The base class routes the select-all button here.
     */
    @Override
    protected void onSelectToggle(boolean select) {
        // Ticks or unticks the whole list at once.
        selection.setSelected(images, select);
    }

    @Override
    public void onClick(View view) {
        // The base class handles its own buttons first; confirm is only checked afterwards.
        super.onClick(view);
        if (view.getId() == R.id.confirm) {
            share();
        }
    }

    private void share() {
        List<ImageEntity> picked = selection.getSelectedItems();
        // An empty selection keeps the screen open with a toast.
        if (picked.isEmpty()) {
            ToastUtil.show(this, R.string.no_selection);
            return;
        }
        ArrayList<Uri> uris = new ArrayList<>();
        Set<String> types = new HashSet<>();
        for (ImageEntity image : picked) {
            uris.add(UriHelper.getShareUri(this, image.getPath()));
            types.add(image.isVideo() ? "video/*" : "image/*");
        }
        Intent intent;
        // One item goes as a single URI with ACTION_SEND, several as a URI list with
        // ACTION_SEND_MULTIPLE.
        if (uris.size() == 1) {
            intent = new Intent(Intent.ACTION_SEND).putExtra(Intent.EXTRA_STREAM, uris.get(0));
        } else {
            intent = new Intent(Intent.ACTION_SEND_MULTIPLE).putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
        }
        intent.setType(types.size() == 1 ? types.iterator().next() : "*/*");
        // Lets the chosen app read the content URIs carried by this Intent.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivity(Intent.createChooser(intent, getString(R.string.pick_share_to)));
        // Closes as soon as the chooser is launched.
        finish();
    }
}
