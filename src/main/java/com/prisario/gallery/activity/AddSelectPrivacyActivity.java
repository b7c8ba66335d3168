/*
 * Lets the user pick images and add them to a privacy album named by the "key_album" extra. run
 * loads the images from ImageRepository.getPrivacyImages(true) on TaskExecutor, groups them with
 * AlbumHelper.groupImages and posts them to a sectioned BucketTimelineAdapter on the UI thread.
 * The adapter owns the selection, and this activity listens to it to drive the toolbar title,
 * select-all and confirm buttons. Confirm writes the selection to the repository, opens
 * AlbumPrivacyActivity for the album, broadcasts a PrivacyChangeEvent and closes the screen; lock
 * events from the event bus can relock or close it.
 */
package com.prisario.gallery.activity;

import bus.Subscribe;
import event.CancelLockEvent;
import event.EventBus;
import event.LockPrivateEvent;
import event.PrivacyChangeEvent;
import app.gallery.action.AlbumCategory;
import app.gallery.adapter.BucketTimelineAdapter;
import d5.AlbumHelper;
import d5.SelectionManager2;
import repository.ImageRepository;
import executor.TaskExecutor;
import theme.ColorTheme;
import app.resources.LayoutRes;
import app.resources.ResourceIds2;
import app.resources.ResourceIds3;
import theme.ThemeBase;
import app.ColorUtil;
import app.ToastUtil;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.core.widget.ImageViewCompat;
import androidx.recyclerview.widget.GridLayoutManager;

import com.prisario.gallery.base.BaseActivity;
import com.prisario.gallery.base.BasePrivacyActivity;
import com.prisario.gallery.entity.GroupEntity;
import com.prisario.gallery.entity.ImageEntity;
import com.prisario.gallery.view.recyclerview.GalleryRecyclerView;
import com.prisario.gallery.view.recyclerview.SectionHeaderDecoration;
import com.prisario.gallery.view.recyclerview.SlidingSelectLayout;
import com.prisario.gallery.view.recyclerview.SpacingDecoration;

import java.util.List;

/**
 * Runnable is the activity's own load task, started from initPrivacyList.
 */
public class AddSelectPrivacyActivity extends BasePrivacyActivity implements SelectionManager2.SelectionListener, Runnable {

    private TextView titleView;
    private ImageView selectButton;
    private ImageView confirmButton;

    /**
     * Shown in the title and passed to addToPrivacy and ensureAlbum as the album's key.
     */
    private String albumKey;
    /**
     * launch does not put the "key_new" extra, so screens started through it read false and skip
     * ensureAlbum.
     */
    private boolean isNewAlbum;

    private View emptyView;
    private SlidingSelectLayout slidingLayout;
    private GalleryRecyclerView recyclerView;

    private GridLayoutManager layoutManager;
    private BucketTimelineAdapter adapter;

    public static void launch(BaseActivity activity, String key) {
        Intent intent = new Intent(activity, AddSelectPrivacyActivity.class);
        intent.putExtra("key_album", key);
        activity.startActivity(intent);
    }

    @Override
    protected void initContentView(View view, Bundle bundle) {
        super.initContentView(view, bundle);

        View toolbar = getLayoutInflater().inflate(LayoutRes.layout_select_toolbar, null);
        selectButton = toolbar.findViewById(ResourceIds2.select_all);
        selectButton.setOnClickListener(this);
        confirmButton = toolbar.findViewById(ResourceIds2.confirm);
        confirmButton.setOnClickListener(this);
        titleView = toolbar.findViewById(ResourceIds2.title);

        ActionBar.LayoutParams layoutParams = new Toolbar.LayoutParams(Toolbar.LayoutParams.MATCH_PARENT, Toolbar.LayoutParams.MATCH_PARENT);
        layoutParams.gravity = Gravity.CENTER_VERTICAL;
        toolbarLayout.addCustomView(toolbar, layoutParams);

        slidingLayout = findViewById(ResourceIds2.sliding_select_layout);
        recyclerView = findViewById(ResourceIds2.recycler_view);
        emptyView = findViewById(ResourceIds2.empty_view);

        initPrivacyList();
    }

    @Override
    protected int getLayoutId() {
        return LayoutRes.activity_add_select_privacy;
    }

    @Override
    public void onImageChanged(ImageEntity imageEntity) {
        if (adapter != null && recyclerView != null) {
            // imagePosition takes the index even when it is -1, but scrolling happens only for a
            // found item.
            int position = adapter.indexOf(imageEntity);
            imagePosition = position;
            if (position >= 0) {
                recyclerView.scrollToPosition(imagePosition);
            }
        }
    }

    @Override
    public void resetSelection() {
        adapter.exitSelection();
    }

    @Override
    public void onThemeChanged(ThemeBase themeBase) {
        super.onThemeChanged(themeBase);
        ColorTheme colorTheme = (ColorTheme) themeBase;
        ImageViewCompat.setImageTintList(this.selectButton,
                ColorUtil.createColorStateList(colorTheme.getIconColor(), colorTheme.getAccentColor()));
    }

    @Override
    public void onSelectionCountChanged(int count) {
        // The button is checked only when count equals adapter.getSelectableCount(). For example, 5 of 5 is
        // checked and 4 of 5 is not.
        boolean checked = true;
        // With no selection the buttons are hidden; if the adapter also has nothing selectable, 0
        // equals 0 and the hidden button is still marked checked.
        if (count == 0) {
            titleView.setText(getString(ResourceIds3.select_title_format, albumKey));
            selectButton.setVisibility(View.GONE);
            confirmButton.setVisibility(View.GONE);
        } else {
            titleView.setText(getString(ResourceIds3.selected_count, count));
            selectButton.setVisibility(View.VISIBLE);
            confirmButton.setVisibility(View.VISIBLE);
        }
        if (count != adapter.getSelectableCount()) {
            checked = false;
        }
        selectButton.setSelected(checked);
    }

    @Override
    public void refreshData() {
        adapter.refreshChecks();
    }

    @Override
    public void onSelectModeChanged(boolean selectMode) {
        titleView.setText(getString(ResourceIds3.select_title_format, albumKey));
        selectButton.setSelected(false);
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        // The toggle is read from the button's own selected state, which onSelectionCountChanged
        // keeps equal to "everything selectable is selected".
        if (view.getId() == ResourceIds2.select_all) {
            adapter.setSelectMode(!view.isSelected());
            return;
        }
        if (view.getId() == ResourceIds2.confirm) {
            // Confirm steps run in order: empty selection shows a toast, a failed addToPrivacy
            // shows the failure toast, and only success continues.
            if (adapter.getSelection().getSelectedItems().isEmpty()) {
                ToastUtil.show(this, getString(ResourceIds3.no_selection));
            } else if (ImageRepository.getInstance().addToPrivacy(adapter.getSelection().getSelectedItems(), albumKey)) {
                // The message picks plural or singular from the count, for example 3 items use
                // added_items with 3 and 1 item uses added_item.
                ToastUtil.show(this, getString(adapter.getSelection().getSelectedItems().size() > 1 ? ResourceIds3.added_items : ResourceIds3.added_item, adapter.getSelection().getSelectedItems().size()));
                if (isNewAlbum) {
                    // A new album is created only after its images were added.
                    ImageRepository.getInstance().ensureAlbum(albumKey);
                }
                // The album passed on carries only its bucket name, set to albumKey.
                GroupEntity album = new GroupEntity();
                album.setBucketName(albumKey);
                AlbumPrivacyActivity.start(this, album);
                // Tells other screens the privacy data changed before this one finishes.
                EventBus.getInstance().post(new PrivacyChangeEvent());
                finish();
            } else {
                ToastUtil.show(this, ResourceIds3.operation_failed);
            }
        }
    }

    @Override
    public void onBackPressed() {
        if (this.previewLayout != null && this.previewLayout.handleBackPressed()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected boolean usesEventBus() {
        return true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
    }

    @Override
    protected void onDestroy() {
        // Selection is cleared before the base class tears down.
        resetSelection();
        super.onDestroy();
    }

    @Subscribe
    public void onLockPrivate(LockPrivateEvent lockPrivateEvent) {
        // A lock event defers to the base class lock check.
        lockIfNeeded();
    }

    @Subscribe
    public void onCancelLock(CancelLockEvent cancelLockEvent) {
        // Cancelling the lock closes this screen.
        finish();
    }

    private void initPrivacyList() {
        // Both extras are read before the title is set, since it shows albumKey.
        albumKey = getIntent().getStringExtra("key_album");
        isNewAlbum = getIntent().getBooleanExtra("key_new", false);
        titleView.setText(getString(ResourceIds3.select_title_format, albumKey));
        layoutManager = new GridLayoutManager(this, AlbumCategory.PICTURE_SPAN);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new SpacingDecoration(2));
        // The adapter and its selection listener are created only once, even if this method runs
        // again.
        if (adapter == null) {
            adapter = new BucketTimelineAdapter(this, null);
            adapter.bindSlidingLayout(slidingLayout, recyclerView);
            recyclerView.setAdapter(adapter);
            adapter.getSelection().addListener(this);
        }
        // Section headers take every span of the row, and every other item takes one cell.
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return adapter.isHeader(position) ? layoutManager.getSpanCount() : 1;
            }
        });
        recyclerView.addItemDecoration(new SectionHeaderDecoration(this, adapter));
        // Loads the grouped images off the UI thread through run.
        TaskExecutor.getInstance().execute(this);
    }

    private void onPrivacyLoaded(List groups) {
        updateList(groups);
    }

    private void updateList(List list) {
        // The empty view is registered with the list before the data is set.
        recyclerView.setEmptyView(emptyView);
        adapter.setData(list);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void run() {
        List groups = AlbumHelper.groupImages(ImageRepository.getInstance().getPrivacyImages(true));
        runOnUiThread(() -> onPrivacyLoaded(groups));
    }
}
