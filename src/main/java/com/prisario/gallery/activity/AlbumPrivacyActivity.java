/*
 * Shows one vault album through a GroupBasePage, chosen once at start from the vault's view-as
 * setting, and forwards the private base's hooks to it. Bus events reload the page on data,
 * privacy and sort changes and redraw it on column changes. They also tie it to the vault lock: a
 * relock asks for the password unless a preview is open, and cancelling the lock closes the
 * screen.
 */
package com.prisario.gallery.activity;

import android.content.Intent;
import android.view.View;

import app.dialog.SortDialog;
import app.gallery.action.AlbumCategory;
import app.gallery.action.SettingsStore;
import app.gallery.album.BucketGridPage;
import app.gallery.album.BucketTimelinePage;
import app.gallery.album.GroupBasePage;

import bus.Subscribe;

import com.prisario.gallery.R;
import com.prisario.gallery.base.BaseActivity;
import com.prisario.gallery.base.BasePrivacyActivity;
import com.prisario.gallery.entity.GroupEntity;
import com.prisario.gallery.entity.ImageEntity;

import event.CancelLockEvent;
import event.ColumnsChangeEvent;
import event.DataChangeEvent;
import event.LockPrivateEvent;
import event.PrivacyChangeEvent;
import event.SortChangeEvent;

import java.util.List;

/**
 * One private album: a grid, or date sections when the vault is viewed as a timeline. Closes
 * when the album is empty.
 */
public class AlbumPrivacyActivity extends BasePrivacyActivity {

    private GroupEntity group;
    private GroupBasePage page;

    public static void start(BaseActivity activity, GroupEntity group) {
        Intent intent = new Intent(activity, AlbumPrivacyActivity.class);
        intent.putExtra("group", group);
        activity.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_album_privacy;
    }

    @Override
    protected void initViews() {
        // The group extra is required; there is no fallback for a missing one.
        group = getIntent().getParcelableExtra("group");
        toolbarLayout.setTitle(group.getBucketName());
        // The layout is fixed for the life of this screen; a later change of the setting does not
        // swap the page here.
        boolean timeline = SettingsStore.getInstance().getPrivacyViewAs() == AlbumCategory.viewAsOn;
        page = timeline ? new BucketTimelinePage(this, group) : new BucketGridPage(this, group);
        page.show(contentContainer);
    }

    public void updateSelectionCount(int count) {
        // Passes the page's total item count along with the selection, so the base can show, for
        // example, 3 picked against 20.
        updateSelectionCount(count, page.getItems().size());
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
        // Leaves select mode before loading again, so the reloaded list starts with no selection.
        page.exitSelectMode();
        page.loadAsync();
    }

    @Override
    protected void showSortDialog() {
        new SortDialog(this, group, 1).show();
    }

    @Override
    protected void startSlideshow() {
        updatePreviewImages(getSelectedImages(), group);
    }

    @Override
    public void onImageChanged(ImageEntity entity) {
        page.scrollToEntity(entity);
    }

    @Subscribe
    public void onColumnsChange(ColumnsChangeEvent event) {
        // Only the layout changes; the loaded data stay as they are.
        page.onColumnsChanged();
    }

    @Subscribe
    public void onDataChange(DataChangeEvent event) {
        // Data, privacy and sort events all reload the same way, through loadAsync.
        page.loadAsync();
    }

    @Subscribe
    public void onPrivacyChange(PrivacyChangeEvent event) {
        page.loadAsync();
    }

    @Subscribe
    public void onSortChange(SortChangeEvent event) {
        page.loadAsync();
    }

    /**
     * An open preview asks for the password itself.
     */
    @Subscribe
    public void onLockPrivate(LockPrivateEvent event) {
        if (previewLayout.getVisibility() != View.VISIBLE) {
            lockIfNeeded();
        }
    }

    /**
     * Leaving the lock without the password closes the album.
     */
    @Subscribe
    public void onCancelLock(CancelLockEvent event) {
        finish();
    }

    @Override
    public void onBackPressed() {
        // Back goes first to an open preview, then to the page; the screen closes only when
        // neither consumes it.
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
