/*
 * Loads every photo on a background executor and shows them in a grid whose adapter reads the list
 * through ImageList. A separate picked list starts as the handed-in selection. A tap toggles a
 * picture in picked within the limit and updates that cell's raised look and the count label.
 * Cells that scroll into view are restyled from picked by an attach listener. Done checks the
 * minimum and launches the editor with the picked paths.
 */
package com.prisario.gallery.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.gallery.R;
import com.prisario.gallery.base.BaseActivity;
import com.prisario.gallery.entity.ImageEntity;
import com.prisario.gallery.module.edit.PhotoEditSaveDelegate;
import com.prisario.gallery.view.recyclerview.PressAnimatable;
import com.prisario.photoeditor.manager.params.EditorParams;

import java.util.ArrayList;
import java.util.List;

import app.ToastUtil;
import app.gallery.action.AlbumCategory;
import app.gallery.adapter.CollageSelectAdapter;
import d5.AlbumHelper;
import d5.ImageList;
import data.AlbumDataManager;
import editor.PhotoEditorLauncher;
import executor.TaskExecutor;

/**
 * Picks the pictures of a collage among all pictures, the handed-in ones picked already: 2 to 9,
 * or up to 18 for a long collage. A picked picture shows raised. Done hands the picks to the photo
 * editor, which saves the collage into the Collages folder; its result (request 3) reloads the lists.
 */
public class CollageSelectActivity extends BaseActivity implements ImageList, View.OnClickListener {

    private static final String EXTRA_IMAGES = "images";
    private static final String EXTRA_LONG = "long";

    /**
     * All photos, filled once in onLoadFinished; grid positions index into this list.
     */
    private final List<ImageEntity> images = new ArrayList<>();
    /**
     * The list unparcelled from the intent and changed in place by taps. Picks are appended, so
     * the handed-in pictures come first in the paths sent to the editor.
     */
    private ArrayList<ImageEntity> picked;
    private int limit;
    private RecyclerView recyclerView;
    private TextView countView;

    public static void openCollage(BaseActivity activity, List<ImageEntity> images) {
        open(activity, images, false);
    }

    public static void openLongCollage(BaseActivity activity, List<ImageEntity> images) {
        open(activity, images, true);
    }

    private static void open(BaseActivity activity, List<ImageEntity> images, boolean longCollage) {
        Intent intent = new Intent(activity, CollageSelectActivity.class);
        intent.putParcelableArrayListExtra(EXTRA_IMAGES, new ArrayList<>(images));
        intent.putExtra(EXTRA_LONG, longCollage);
        activity.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_collage_select;
    }

    @Override
    protected void initContentView(View view, Bundle bundle) {
        picked = getIntent().getParcelableArrayListExtra(EXTRA_IMAGES);
        // Eighteen for a long collage, nine otherwise; the minimum of two is checked only when
        // Done is tapped.
        limit = getIntent().getBooleanExtra(EXTRA_LONG, false) ? 18 : 9;
        countView = view.findViewById(R.id.collage_count);
        view.findViewById(R.id.collage_done).setOnClickListener(this);
        recyclerView = view.findViewById(R.id.collage_list);
        recyclerView.setLayoutManager(new GridLayoutManager(this, AlbumCategory.PICTURE_SPAN));
        // A holder shows the pick state of whatever item it was bound to.
        recyclerView.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {
            @Override
            public void onChildViewAttachedToWindow(View child) {
                // This also runs for recycled holders, so a cell reused for another picture drops
                // the previous picture's raised state.
                showPick(recyclerView.getChildViewHolder(child));
            }

            @Override
            public void onChildViewDetachedFromWindow(View child) {
            }
        });
        showCount();
        // The input here is null, and doInBackground ignores it.
        loadDataOn(TaskExecutor.getInstance(), null);
    }

    @Override
    protected Object doInBackground(Object input) {
        return AlbumDataManager.getInstance().getImages(AlbumCategory.PHOTO);
    }

    @Override
    protected void onLoadFinished(Object input, Object result) {
        images.addAll((List<ImageEntity>) result);
        // The adapter is created only after the list is filled; until then the grid has none.
        recyclerView.setAdapter(new CollageSelectAdapter(this, this));
    }

    @Override
    public List getList() {
        return images;
    }

    @Override
    public void onItemClick(int position) {
        ImageEntity image = images.get(position);
        // If the picture was already picked, remove succeeds and unpicks it; otherwise it is added
        // unless the limit is reached. With a limit of 9 and 9 picked, a tenth tap shows the toast
        // and changes nothing.
        if (!picked.remove(image)) {
            if (picked.size() >= limit) {
                ToastUtil.show(this, getString(R.string.select_limit, limit));
                return;
            }
            picked.add(image);
        }
        // The tapped cell stays attached, so the attach listener will not fire for it; it is
        // restyled here directly.
        showPick(recyclerView.findViewHolderForAdapterPosition(position));
        showCount();
    }

    private void showPick(RecyclerView.ViewHolder holder) {
        // Holders that cannot animate are left as they are.
        if (holder instanceof PressAnimatable) {
            if (picked.contains(images.get(holder.getAdapterPosition()))) {
                ((PressAnimatable) holder).playPressAnimation();
            } else {
                ((PressAnimatable) holder).resetAnimation();
            }
        }
    }

    private void showCount() {
        countView.setText(getString(R.string.pick_collage_count, picked.size(), limit));
    }

    @Override
    public void onClick(View view) {
        // Fewer than two picks, including none, stop here with a toast.
        if (picked.size() < 2) {
            ToastUtil.show(this, R.string.pick_collage_too_few);
            return;
        }
        List<String> paths = new ArrayList<>();
        for (ImageEntity image : picked) {
            paths.add(image.getPath());
        }
        // No picture is edited in place, so the save delegate has no source.
        PhotoEditorLauncher.open(this, 3, new EditorParams()
            .setOutputDir(AlbumHelper.collagesPath)
            .setPhotoSaveListener(new PhotoEditSaveDelegate(null))
            .setCollage(paths, getIntent().getBooleanExtra(EXTRA_LONG, false)));
    }
}
