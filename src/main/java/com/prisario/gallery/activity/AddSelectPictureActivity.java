/*
 * Lets the user pick pictures to copy into the target album named by the launch intent, using a
 * tabbed screen that shows a sectioned picture grid on one page and an album grid on the other.
 * The activity's own run loads the data on TaskExecutor and hands it back in one PickerData
 * through runOnUiThread, and the loading animation plays until then. Opening an album calls
 * loadAlbumPictures, which loads that album's images in loadTask and swaps albumRecyclerView onto
 * albumPictureAdapter; back swaps it back. Both image adapters share one SelectionManager2, so
 * picks persist across tabs and albums, and confirm passes them all to
 * ImageActions.copyAlbumImages.
 */
package com.prisario.gallery.activity;

import app.gallery.action.AlbumCategory;
import app.gallery.action.ImageActions;
import app.gallery.adapter.AlbumAdapter2;
import app.gallery.adapter.SectionedImageAdapter;
import app.gallery.adapter.TabPagerAdapter;
import data.AlbumDataManager;
import d5.AlbumHelper;
import d5.SelectionManager2;
import executor.TaskExecutor;
import theme.ColorTheme;
import app.resources.LayoutRes;
import app.resources.ResourceIds2;
import app.resources.ResourceIds3;
import theme.ThemeBase;
import app.ColorUtil;
import app.DisplayUtil;
import app.ListUtils;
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
import androidx.viewpager.widget.ViewPager;

import com.airbnb.lottie.LottieAnimationView;
import com.prisario.gallery.base.BaseActivity;
import com.prisario.gallery.base.BasePreviewActivity;
import com.prisario.gallery.entity.GroupEntity;
import com.prisario.gallery.view.recyclerview.GalleryRecyclerView;
import com.prisario.gallery.view.recyclerview.SectionHeaderDecoration;
import com.prisario.gallery.view.recyclerview.SpacingDecoration;
import com.prisario.gallery.view.viewpager.MyViewPager;
import com.prisario.gallery.view.viewpager.PagerSlidingTabStrip;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements Runnable so the activity itself is the first-load task that initPages hands to
 * TaskExecutor; the listener methods below run on the UI thread.
 */
public class AddSelectPictureActivity extends BasePreviewActivity implements SelectionManager2.SelectionListener, Runnable {

    private TextView toolbarTitle;
    private ImageView selectAllView;
    private ImageView finishButton;

    private PagerSlidingTabStrip tabStrip;
    private MyViewPager viewPager;

    private LottieAnimationView animationView;

    private SelectionManager2 selectionManager;

    private SectionedImageAdapter pictureAdapter;
    private AlbumAdapter2 albumAdapter;
    private SectionedImageAdapter albumPictureAdapter;

    private GalleryRecyclerView pictureRecyclerView;
    private GalleryRecyclerView albumRecyclerView;
    private GridLayoutManager pictureLayoutManager;
    private GridLayoutManager albumLayoutManager;
    private GridLayoutManager albumPictureLayoutManager;

    private SectionHeaderDecoration stickyDecoration;
    private SpacingDecoration spacingDecoration;
    private SpacingDecoration albumSpacingDecoration;

    /**
     * Read from the "group_entity" extra in initPages; run, loadTask, isExcludedGroup and the
     * title updates all use it, so the launch must supply it.
     */
    private GroupEntity targetGroup;
    /**
     * The album last passed to loadAlbumPictures; loadTask reads it when it runs, so a second call
     * before the first load starts changes which album is loaded.
     */
    private GroupEntity currentGroup;
    /**
     * Falls back to AlbumCategory.DEFAULT_DATA_TYPE when the extra is absent, and also decides
     * which album list run builds.
     */
    private int dataType;

    /**
     * True while the album page shows one album's pictures instead of the album grid;
     * showSecondPage sets it and onBackPressed clears it, and select-all logic checks it together
     * with the page index.
     */
    private boolean inAlbumPictures;
    // The images of every album on the album tab, the set its select-all works on
    private List albumImages;

    /**
     * The extra keys here must match the ones initPages reads back.
     */
    public static void launch(BaseActivity activity, GroupEntity group, int dataType) {
        Intent intent = new Intent(activity, AddSelectPictureActivity.class);
        intent.putExtra("group_entity", group);
        intent.putExtra("data_type", dataType);
        activity.startActivity(intent);
    }

    @Override
    protected void initContentView(View view, Bundle bundle) {
        super.initContentView(view, bundle);

        View toolbar = getLayoutInflater().inflate(LayoutRes.layout_select_toolbar, null);
        selectAllView = toolbar.findViewById(ResourceIds2.select_all);
        selectAllView.setOnClickListener(this);
        finishButton = toolbar.findViewById(ResourceIds2.confirm);
        finishButton.setOnClickListener(this);
        toolbarTitle = toolbar.findViewById(ResourceIds2.title);

        // Fills the toolbar and centres the custom title bar vertically inside it.
        ActionBar.LayoutParams layoutParams = new Toolbar.LayoutParams(Toolbar.LayoutParams.MATCH_PARENT, Toolbar.LayoutParams.MATCH_PARENT);
        layoutParams.gravity = Gravity.CENTER_VERTICAL;
        toolbarLayout.addCustomView(toolbar, layoutParams);

        tabStrip = findViewById(ResourceIds2.tab_strip);
        viewPager = findViewById(ResourceIds2.view_pager);

        // The animation stays visible until showMainList stops it after the background load.
        animationView = findViewById(ResourceIds2.loading_view);
        animationView.setVisibility(View.VISIBLE);
        animationView.playAnimation();

        // Must run after toolbarTitle is found, since initPages writes the title.
        initPages();
    }

    @Override
    protected int getLayoutId() {
        return LayoutRes.activity_add_select_picture;
    }

    @Override
    public void onThemeChanged(ThemeBase themeBase) {
        super.onThemeChanged(themeBase);
        ColorTheme colorTheme = (ColorTheme) themeBase;
        ImageViewCompat.setImageTintList(this.selectAllView,
                ColorUtil.createColorStateList(colorTheme.getIconColor(), colorTheme.getAccentColor()));
    }

    /**
     * Updates the toolbar for the count, then works out whether every image of the visible set is
     * selected. For example, on the picture page with 12 images and 12 selected, the size check
     * passes and isAllSelected decides; with 11 selected the cheap size check already fails.
     */
    @Override
    public void onSelectionCountChanged(int count) {
        boolean allSelected = false;
        if (count == 0) {
            toolbarTitle.setText(getString(ResourceIds3.select_title_format, targetGroup.getBucketName()));
            selectAllView.setVisibility(View.GONE);
            finishButton.setVisibility(View.GONE);
        } else {
            toolbarTitle.setText(getString(ResourceIds3.selected_count, count));
            selectAllView.setVisibility(View.VISIBLE);
            finishButton.setVisibility(View.VISIBLE);
        }
        // Page index 1 is the album page, because initPages adds the album list second.
        if (inAlbumPictures && viewPager.getCurrentItem() == 1) {
            allSelected = count >= albumPictureAdapter.getImageCount()
                    && selectionManager.isAllSelected(albumPictureAdapter.getImages());
        } else if (viewPager.getCurrentItem() == 1) {
            // albumImages is null before the background load delivers data.
            allSelected = albumImages != null && count >= albumImages.size()
                    && selectionManager.isAllSelected(albumImages);
        } else {
            allSelected = count >= pictureAdapter.getImageCount()
                    && selectionManager.isAllSelected(pictureAdapter.getImages());
        }
        setSelectButtonChecked(allSelected);

        // Both image adapters read the same selection, so both are redrawn whatever page is
        // showing.
        pictureAdapter.refreshSelection();
        albumPictureAdapter.refreshSelection();
    }

    @Override
    public void refreshData() {
        pictureAdapter.refreshSelection();
        albumPictureAdapter.refreshSelection();
    }

    @Override
    public void onSelectModeChanged(boolean selectMode) {
        // Entering or leaving select mode resets the title to the target album name and unchecks
        // select-all.
        toolbarTitle.setText(getString(ResourceIds3.select_title_format, targetGroup.getBucketName()));
        selectAllView.setSelected(false);
    }

    @Override
    public void onClick(View view) {
        // Page 1 with an open album: selects every image of that album if any is unselected, or
        // deselects them if all already are.
        super.onClick(view);
        int id = view.getId();
        if (id == ResourceIds2.select_all) {
            if (inAlbumPictures && viewPager.getCurrentItem() == 1) {
                selectionManager.setSelected(albumPictureAdapter.getImages(),
                        !selectionManager.isAllSelected(albumPictureAdapter.getImages()));
                albumPictureAdapter.refreshSelection();
                return;
            }

            // Off the album tab, the inner first branch can never match, so the picture list
            // decides.
            if (viewPager.getCurrentItem() != 1 || !selectionManager.isAllSelected(albumImages)) {
                if (viewPager.getCurrentItem() == 1 && !selectionManager.isAllSelected(albumImages)) {
                    selectionManager.selectAll(albumImages);
                } else if (!selectionManager.isAllSelected(pictureAdapter.getImages())) {
                    selectionManager.selectAll(pictureAdapter.getImages());
                } else {
                    selectionManager.clearSelection();
                }
            } else {
                selectionManager.clearSelection();
            }
            pictureAdapter.refreshSelection();
        } else if (id == ResourceIds2.confirm) {
            // Confirm with nothing selected only shows a toast; otherwise the whole shared
            // selection, from any tab or album, is copied into targetGroup.
            if (selectionManager.getSelectedItems().isEmpty()) {
                ToastUtil.show(this, getString(ResourceIds3.no_selection));
            } else {
                ImageActions.copyAlbumImages(this, selectionManager.getSelectedItems(), targetGroup);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // An open preview consumes back first.
        if (previewLayout != null && previewLayout.handleBackPressed()) {
            return;
        }
        // Leaving an opened album returns to the album grid instead of closing the screen
        if (inAlbumPictures && viewPager.getCurrentItem() == 1) {
            inAlbumPictures = false;
            // Every decoration is removed before albumSpacingDecoration is added again, so
            // repeated open/back cycles leave exactly one decoration on the album grid.
            albumRecyclerView.removeItemDecoration(stickyDecoration);
            albumRecyclerView.removeItemDecoration(spacingDecoration);
            albumRecyclerView.removeItemDecoration(albumSpacingDecoration);
            albumRecyclerView.addItemDecoration(albumSpacingDecoration);
            albumRecyclerView.setLayoutManager(albumLayoutManager);
            albumRecyclerView.setAdapter(albumAdapter);
            // Recomputes the select-all state for the album grid, which uses albumImages instead
            // of the album's pictures.
            if (selectionManager != null && selectionManager.getSelectedItems() != null) {
                onSelectionCountChanged(selectionManager.getSelectedItems().size());
            }
            return;
        }
        super.onBackPressed();
    }

    private void initPages() {
        targetGroup = getIntent().getParcelableExtra("group_entity");
        if (targetGroup != null) {
            toolbarTitle.setText(getString(ResourceIds3.select_title_format, targetGroup.getBucketName()));
        }
        dataType = getIntent().getIntExtra("data_type", AlbumCategory.DEFAULT_DATA_TYPE);

        pictureRecyclerView = new GalleryRecyclerView(this);
        // Hidden until the load finishes; showMainList makes it visible.
        pictureRecyclerView.setVisibility(View.GONE);
        albumRecyclerView = new GalleryRecyclerView(this);
        // The order here fixes the page indices: 0 is pictures, 1 is albums, matching the title
        // order.
        ArrayList recyclerViews = new ArrayList(2);
        recyclerViews.add(pictureRecyclerView);
        recyclerViews.add(albumRecyclerView);

        ArrayList titles = new ArrayList(2);
        titles.add(getString(ResourceIds3.tab_pictures));
        titles.add(getString(ResourceIds3.tab_albums));
        viewPager.setAdapter(new TabPagerAdapter(recyclerViews, titles));
        tabStrip.setViewPager(viewPager);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Switching pages changes which image set select-all measures, so the toolbar
                // state is recomputed.
                if (selectionManager != null && selectionManager.getSelectedItems() != null) {
                    onSelectionCountChanged(selectionManager.getSelectedItems().size());
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        // A single manager shared by both image adapters; this activity is its listener and
        // receives every count change.
        selectionManager = new SelectionManager2();
        selectionManager.addListener(this);
        pictureAdapter = new SectionedImageAdapter(this, pictureRecyclerView, selectionManager);
        pictureLayoutManager = new GridLayoutManager(this, AlbumCategory.PICTURE_SPAN);
        // Section headers take every span of the row, and every other item takes one cell.
        pictureLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return pictureAdapter.isHeader(position) ? pictureLayoutManager.getSpanCount() : 1;
            }
        });
        pictureRecyclerView.setLayoutManager(pictureLayoutManager);
        pictureRecyclerView.setAdapter(pictureAdapter);
        pictureRecyclerView.addItemDecoration(new SectionHeaderDecoration(this, pictureAdapter));
        pictureRecyclerView.addItemDecoration(new SpacingDecoration(2));

        albumAdapter = new AlbumAdapter2(this, dataType);
        // The album grid uses three columns and its own 8dp spacing, unlike the picture grids.
        albumLayoutManager = new GridLayoutManager(this, 3);
        albumRecyclerView.setLayoutManager(albumLayoutManager);
        albumSpacingDecoration = new SpacingDecoration(DisplayUtil.dpToPx(this, 8.0F));
        albumRecyclerView.addItemDecoration(albumSpacingDecoration);
        albumRecyclerView.setAdapter(albumAdapter);

        // Built now but attached to albumRecyclerView only in showSecondPage, together with
        // stickyDecoration and spacingDecoration.
        albumPictureAdapter = new SectionedImageAdapter(this, albumRecyclerView, selectionManager);
        stickyDecoration = new SectionHeaderDecoration(this, albumPictureAdapter);
        spacingDecoration = new SpacingDecoration(2);
        albumPictureLayoutManager = new GridLayoutManager(this, AlbumCategory.PICTURE_SPAN);
        // Same full-row rule for headers as the picture grid, applied to the opened album's
        // pictures.
        albumPictureLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return albumPictureAdapter.isHeader(position) ? albumPictureLayoutManager.getSpanCount() : 1;
            }
        });

        // Starts run on the executor thread; results arrive later through onDataLoaded.
        TaskExecutor.getInstance().execute(this);
    }

    private void onDataLoaded(PickerData data) {
        applyLoadedData(data);
    }

    /**
     * Runs on the UI thread; albumImages is set here, and until then the album-page select-all
     * check treats it as not all selected.
     */
    private void applyLoadedData(PickerData data) {
        pictureAdapter.setImages(data.pictures);
        albumAdapter.setAlbums(data.albums);
        albumImages = data.albumImages;
        // Posted to the list so the animation is swapped for the picture list in a later message
        // on the main thread, after the adapters have their data.
        pictureRecyclerView.post(() -> showMainList());
    }

    private void showMainList() {
        animationView.cancelAnimation();
        animationView.setVisibility(View.GONE);
        pictureRecyclerView.setVisibility(View.VISIBLE);
    }

    /**
     * True for the target's own album path and for ids 6, 3, 14 and 2. run passes it to
     * ListUtils.removeMatching.
     */
    private boolean isExcludedGroup(GroupEntity groupEntity) {
        return groupEntity.getId() == 6 || groupEntity.getAlbumPath().equals(targetGroup.getAlbumPath())
                || groupEntity.getId() == 3 || groupEntity.getId() == 14 || groupEntity.getId() == 2;
    }

    /**
     * Records the album and loads its pictures off the UI thread; the result reaches
     * showSecondPage through runOnUiThread.
     */
    public void loadAlbumPictures(GroupEntity album) {
        currentGroup = album;
        TaskExecutor.getInstance().execute(loadTask);
    }

    /**
     * One Runnable instance is reused for every album opened.
     */
    private final Runnable loadTask = new Runnable() {
        @Override
        public void run() {
            // Loads the images of currentGroup, passing the hash of the target's lower-cased album
            // path and the data type.
            List images = AlbumDataManager.getInstance().loadGroupImages(currentGroup, targetGroup.getAlbumPath().toLowerCase().hashCode(), dataType);
            runOnUiThread(() -> applyPictures(images));
        }

        private void applyPictures(List pictures) {
            showSecondPage(pictures);
        }
    };

    private void showSecondPage(List pictures) {
        // The flag is set first so the onSelectionCountChanged below measures select-all against
        // the album's pictures.
        inAlbumPictures = true;
        albumPictureAdapter.setImages(pictures);
        // All three decorations are removed before the sticky header and spacing decorations are
        // added, so none is doubled and the grid's spacing is dropped.
        albumRecyclerView.removeItemDecoration(albumSpacingDecoration);
        albumRecyclerView.removeItemDecoration(stickyDecoration);
        albumRecyclerView.removeItemDecoration(spacingDecoration);
        albumRecyclerView.addItemDecoration(stickyDecoration);
        albumRecyclerView.addItemDecoration(spacingDecoration);
        albumRecyclerView.setLayoutManager(albumPictureLayoutManager);
        albumRecyclerView.setAdapter(albumPictureAdapter);
        if (selectionManager != null && selectionManager.getSelectedItems() != null) {
            onSelectionCountChanged(selectionManager.getSelectedItems().size());
        }
    }

    /**
     * Selected state drives the checked look of the select-all icon through its tint list set in
     * onThemeChanged.
     */
    private void setSelectButtonChecked(boolean checked) {
        selectAllView.setSelected(checked);
    }


    /**
     * Runs on the executor thread: loads pictures, albums and the images of the albums, then posts
     * all three to the UI thread at once.
     */
    @Override
    public void run() {
        PickerData result = new PickerData();
        result.pictures = AlbumDataManager.getInstance().loadTargetImages(
                targetGroup.getAlbumPath().toLowerCase().hashCode(), dataType);
        // The default data type builds the album list with folders; every other type uses the list
        // with defaults.
        result.albums = (dataType == AlbumCategory.DEFAULT_DATA_TYPE)
                ? AlbumHelper.getAlbumsWithFolders(this, dataType)
                : AlbumHelper.getAlbumsWithDefaults(this, dataType);

        // The target album itself is not offered as a source
        int dupIndex = -1;
        for (int i = 0; i < result.albums.size(); i++) {
            if (((GroupEntity) result.albums.get(i)).getAlbumPath().equals(targetGroup.getAlbumPath())) {
                dupIndex = i;
                break;
            }
        }
        // Only the first match is removed here; removeMatching then drops any further albums with
        // the target's path, since isExcludedGroup also matches that path.
        if (dupIndex != -1) {
            result.albums.remove(dupIndex);
        }
        ListUtils.removeMatching(result.albums, album -> isExcludedGroup((GroupEntity) album));
        // Collected after filtering, so album-page select-all covers only the albums that remain
        // in the grid.
        result.albumImages = AlbumDataManager.getInstance().getImagesOfGroups(result.albums, dataType);
        runOnUiThread(() -> onDataLoaded(result));
    }

    /**
     * Bundles the three lists so the UI thread receives them in one handoff.
     */
    static class PickerData {
        List pictures;
        List albums;
        List albumImages;
    }
}
