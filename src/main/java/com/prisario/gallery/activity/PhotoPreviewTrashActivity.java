/*
 * Pages through recycle-bin items full screen, letting the user restore or permanently delete the
 * one on show. Callers go through open or openWithSelection, which stash an optional selection in
 * a static field and put the items and start index in the Intent; initContentView takes the
 * selection once and clears the field. The pager, PageAdapter and removeShown all work on the one
 * images list: removeShown drops an item after a successful action and notifies the adapter.
 * showCurrent refreshes the name and tick for whichever page is current.
 */
package com.prisario.gallery.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.prisario.gallery.R;
import com.prisario.gallery.base.BaseActivity;
import com.prisario.gallery.base.BaseGalleryActivity;
import com.prisario.gallery.entity.ImageEntity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import app.gallery.action.ImageActions;
import d5.SelectionManager2;
import loader.ImageLoader;

/**
 * The recycle bin's items one by one: restore the item on show or delete it for good. Opened from
 * the bin's select mode, it also ticks the item on show in that selection.
 */
public class PhotoPreviewTrashActivity extends BaseActivity implements View.OnClickListener {

    private static final String EXTRA_IMAGES = "images";
    private static final String EXTRA_POSITION = "position";

    /**
     * The bin grid's live selection, handed over by openWithSelection (it can't go in an Intent).
     */
    private static SelectionManager2 pendingSelection;

    private SelectionManager2 selection;
    private List<ImageEntity> images;
    private ViewPager2 pager;
    private TextView nameView;
    private ImageView selectView;

    /**
     * No selection is passed, so the tick control is hidden.
     */
    public static void open(BaseGalleryActivity activity, List<ImageEntity> images, int position) {
        openWithSelection(activity, images, null, position);
    }

    public static void openWithSelection(BaseGalleryActivity activity, List<ImageEntity> images, SelectionManager2 selection, int position) {
        // Set before startActivity and read in initContentView; a second call before the new
        // screen starts would replace it.
        pendingSelection = selection;
        Intent intent = new Intent(activity, PhotoPreviewTrashActivity.class);
        intent.putParcelableArrayListExtra(EXTRA_IMAGES, new ArrayList<>(images));
        intent.putExtra(EXTRA_POSITION, position);
        activity.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_photo_preview_trash;
    }

    @Override
    protected void initContentView(View view, Bundle bundle) {
        // Cleared after reading so a later screen opened without a selection does not pick this
        // one up.
        selection = pendingSelection;
        pendingSelection = null;
        images = getIntent().getParcelableArrayListExtra(EXTRA_IMAGES);
        nameView = view.findViewById(R.id.trash_name);
        selectView = view.findViewById(R.id.trash_select);
        selectView.setVisibility(selection == null ? View.GONE : View.VISIBLE);
        selectView.setOnClickListener(this);
        view.findViewById(R.id.trash_restore).setOnClickListener(this);
        view.findViewById(R.id.trash_delete).setOnClickListener(this);
        pager = view.findViewById(R.id.trash_pager);
        pager.setAdapter(new PageAdapter());
        // false skips the scroll animation. The page callback is registered after this, so
        // showCurrent is called by hand below for the first page.
        pager.setCurrentItem(getIntent().getIntExtra(EXTRA_POSITION, 0), false);
        pager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                showCurrent();
            }
        });
        showCurrent();
    }

    /**
     * Shows the name the item had before it went into the bin.
     */
    private void showCurrent() {
        ImageEntity image = images.get(pager.getCurrentItem());
        // Falls back to the current path when no original path is stored, e.g. an item with an
        // empty original path shows the file name of its bin path.
        String path = TextUtils.isEmpty(image.getOriginalPath()) ? image.getPath() : image.getOriginalPath();
        nameView.setText(new File(path).getName());
        // Without a selection the tick is always off.
        selectView.setSelected(selection != null && selection.isSelected(image));
    }

    @Override
    public void onClick(View view) {
        ImageEntity image = images.get(pager.getCurrentItem());
        if (view.getId() == R.id.trash_select) {
            // Only reached when a selection exists, since the control is GONE otherwise and can't
            // be clicked.
            boolean selected = !view.isSelected();
            selection.setSelected(image, selected);
            view.setSelected(selected);
            return;
        }
        // The dialogs take a list, so the single shown item is wrapped.
        List<ImageEntity> current = new ArrayList<>();
        current.add(image);
        ImageActions.FinishListener listener = success -> {
            if (success) {
                // image is captured at tap time, so that item is removed even if the pager moved
                // while the dialog was open.
                removeShown(image);
            }
        };
        if (view.getId() == R.id.trash_restore) {
            ImageActions.showRestoreFromTrashDialog(this, current, listener);
        } else {
            ImageActions.showDeleteDialog(this, current, listener);
        }
    }

    /**
     * Drops an item that left the bin; the screen closes with the last one.
     */
    private void removeShown(ImageEntity image) {
        int index = images.indexOf(image);
        // getItemCount reads images directly, so the list must change before the adapter is
        // notified.
        images.remove(index);
        // Closes on the last item before touching the adapter, so showCurrent never indexes an
        // empty list.
        if (images.isEmpty()) {
            finish();
            return;
        }
        pager.getAdapter().notifyItemRemoved(index);
        // Refreshes name and tick for whichever page the pager shows after the removal.
        showCurrent();
    }

    private class PageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        @Override
        public int getItemCount() {
            return images.size();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            ImageView page = new ImageView(parent.getContext());
            page.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            // The empty anonymous subclass is there because RecyclerView.ViewHolder is abstract;
            // each page is a full-size ImageView.
            return new RecyclerView.ViewHolder(page) {
            };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ImageLoader.load(PhotoPreviewTrashActivity.this, images.get(position), (ImageView) holder.itemView);
        }
    }
}
