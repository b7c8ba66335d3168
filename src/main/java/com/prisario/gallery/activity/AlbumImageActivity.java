/*
 * Hosts an ImageGridPage for one album and routes the preview base's hooks to it: selection,
 * select mode, reload, sort, slideshow, scroll and back. initViews reads the album from the
 * parcelable extra or, when that is missing, rebuilds it from plain extras. It records which case
 * applied, so an emptied album is not closed after an outside launch. The page is shown in
 * initViews and hidden in onDestroy.
 */
package com.prisario.gallery.activity;

import android.content.Intent;

import app.dialog.SortOptionsDialog;
import app.gallery.action.AlbumCategory;
import app.gallery.album.ImageGridPage;

import com.prisario.gallery.R;
import com.prisario.gallery.base.BaseActivity;
import com.prisario.gallery.base.BaseGalleryActivity;
import com.prisario.gallery.base.BasePreviewActivity;
import com.prisario.gallery.entity.GroupEntity;
import com.prisario.gallery.entity.ImageEntity;

import java.util.List;

import operation.GroupOperations;

/**
 * One album's images in a date-sectioned grid, with preview and select mode. Opened from the
 * album grids with the album in the extra "group"; a launcher shortcut, which can carry only
 * plain values, gives the album in GroupOperations' extras and counts as opened from outside.
 */
public class AlbumImageActivity extends BasePreviewActivity {

    private GroupEntity group;
    private ImageGridPage page;
    /**
     * Read by finishIfNotFromExternal; it is set once in initViews, before the page exists.
     */
    private boolean fromExternal;

    public static void start(BaseGalleryActivity activity, GroupEntity group) {
        startWithType(activity, group, AlbumCategory.ALL);
    }

    public static void startWithType(BaseActivity activity, GroupEntity group, int type) {
        Intent intent = new Intent(activity, AlbumImageActivity.class);
        intent.putExtra("group", group);
        intent.putExtra("type", type);
        activity.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_album_image;
    }

    @Override
    protected void initViews() {
        Intent intent = getIntent();
        group = intent.getParcelableExtra("group");
        int type = intent.getIntExtra("type", AlbumCategory.ALL);
        // A missing parcelable marks a shortcut launch. The ids fall back to 0 and the name and
        // path to null when their extras are absent.
        fromExternal = group == null;
        if (fromExternal) {
            group = new GroupEntity(intent.getIntExtra(GroupOperations.EXTRA_GROUP_ID, 0),
                    intent.getStringExtra(GroupOperations.EXTRA_NAME), intent.getStringExtra(GroupOperations.EXTRA_ALBUM_PATH));
            group.setBucketId(intent.getIntExtra(GroupOperations.EXTRA_BUCKET_ID, 0));
            // The shortcut's mode, if present, overrides the type; otherwise the type read above
            // is kept.
            type = intent.getIntExtra(GroupOperations.EXTRA_MODE, type);
        }
        toolbarLayout.setTitle(group.getBucketName());
        page = new ImageGridPage(this, type, group);
        page.show(contentContainer);
    }

    /**
     * An album that became empty closes, unless the screen was opened from outside the app.
     */
    public void finishIfNotFromExternal() {
        if (!fromExternal) {
            finish();
        }
    }

    @Override
    protected List getSelectedImages() {
        return page.getSelectedItems();
    }

    @Override
    protected void onSelectToggle(boolean selectAll) {
        page.setSelectMode(selectAll);
    }

    @Override
    protected void onDataChanged() {
        // Select mode ends before the reload, so no selection stays on items that may be gone.
        page.exitSelectMode();
        page.loadAsync();
    }

    @Override
    protected void showSortDialog() {
        new SortOptionsDialog(this, group).show();
    }

    @Override
    protected void startSlideshow() {
        updatePreviewImages(getSelectedImages(), group);
    }

    @Override
    public void onImageChanged(ImageEntity entity) {
        page.scrollToEntity(entity);
    }

    @Override
    public void onBackPressed() {
        // An open preview gets back first, then the page, for example to leave select mode. Only
        // when neither uses it does the screen close.
        if (previewLayout.handleBackPressed() || page.onBackPressed()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        page.hide();
        super.onDestroy();
    }
}
