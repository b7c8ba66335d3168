/*
 * Lets the user pick images from two pager tabs, all images and albums, and on confirm either
 * passes the selection to moveOrSelectAlbum or adds it to the album named in the start intent.
 * setupPages builds both grids around one shared SelectionManager2 and starts run on the
 * TaskExecutor, which loads images and albums off the UI thread and hands them back through
 * runOnUiThread to showLoadedData. loadGroup stores a group and loads its images the same way,
 * after which showPrivateItems swaps the second tab to that album's images and onBackPressed swaps
 * it back. Every selection change ends in onSelectionCountChanged, which sets the title, shows or
 * hides the toolbar buttons and recomputes the select-all state for the visible tab.
 */
package com.prisario.gallery.activity;

import app.gallery.adapter.AlbumAdapter2;
import app.gallery.adapter.SectionedImageAdapter;
import app.gallery.adapter.TabPagerAdapter;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.widget.ImageViewCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.viewpager.widget.ViewPager;

import com.airbnb.lottie.LottieAnimationView;
import com.prisario.gallery.base.BaseActivity;
import com.prisario.gallery.base.BasePrivacyActivity;
import com.prisario.gallery.entity.GroupEntity;
import com.prisario.gallery.view.recyclerview.GalleryRecyclerView;
import com.prisario.gallery.view.recyclerview.SectionHeaderDecoration;
import com.prisario.gallery.view.recyclerview.SpacingDecoration;
import com.prisario.gallery.view.viewpager.MyViewPager;
import com.prisario.gallery.view.viewpager.PagerSlidingTabStrip;

import app.DisplayUtil;
import app.ColorUtil;
import app.ToastUtil;

import app.gallery.action.AlbumCategory;

import d5.AlbumHelper;
import d5.SelectionManager2;

import data.AlbumDataManager;

import event.CancelLockEvent;
import event.LockPrivateEvent;

import theme.ThemeBase;

import executor.TaskExecutor;

import theme.ColorTheme;

import bus.Subscribe;

import res.Layouts;
import res.Ids;
import res.Strings;

import java.util.ArrayList;
import java.util.List;

public class AddPrivacyActivity extends BasePrivacyActivity
        implements SelectionManager2.SelectionListener, Runnable {
  /**
   * Intent extra key for the target album name; a null or empty value sends the selection to
   * moveOrSelectAlbum on confirm.
   */
  private static final String EXTRA_ALBUM_NAME = "key_album";

  private PagerSlidingTabStrip tabStrip;
  private MyViewPager viewPager;
  private LottieAnimationView loadingView;
  private TextView titleView;
  private ImageView selectAllView;
  private ImageView confirmButton;

  /**
   * Shared by both image adapters, so an image picked on one tab stays picked on the other; it is
   * created in setupPages, which is why several callers check it for null.
   */
  private SelectionManager2 selectionManager;
  private String albumName;
  /**
   * Set by loadGroup just before loadRunnable is queued and read by it on the worker thread.
   */
  private GroupEntity group;

  private GalleryRecyclerView galleryView;
  private SectionedImageAdapter galleryAdapter;
  private GridLayoutManager galleryLayoutManager;

  /**
   * Second tab's list, which holds either the album grid (galleryAlbumAdapter,
   * galleryAlbumManager) or one album's images (privateAdapter, privateLayoutManager), swapped by
   * showPrivateItems and onBackPressed.
   */
  private GalleryRecyclerView privateView;
  private AlbumAdapter2 galleryAlbumAdapter;
  private GridLayoutManager galleryAlbumManager;
  private SectionedImageAdapter privateAdapter;
  private GridLayoutManager privateLayoutManager;
  private SectionHeaderDecoration privateHeaderDecoration;
  private SpacingDecoration privateSpacingDecoration, galleryAlbumItemDecoration;

  // True while the second tab shows the images of one opened album instead of the album grid
  private boolean inPrivateMode;
  // The images of every album on the album tab, the set its select-all works on
  private List albumImages;

  @Override
  protected boolean isPrivacyMode() {
    return true;
  }

  @Override
  protected void initContentView(final View view, Bundle savedInstanceState) {
    super.initContentView(view, savedInstanceState);
    final View toolbar = getLayoutInflater().inflate(Layouts.toolbarAddPrivacy, null);
    selectAllView = toolbar.findViewById(Ids.selectAll);
    selectAllView.setOnClickListener(this);
    confirmButton = toolbar.findViewById(Ids.confirm);
    confirmButton.setOnClickListener(this);
    titleView = toolbar.findViewById(Ids.title);
    Toolbar.LayoutParams params = new Toolbar.LayoutParams(Toolbar.LayoutParams.MATCH_PARENT,
        Toolbar.LayoutParams.MATCH_PARENT);
    params.gravity = Gravity.CENTER_VERTICAL;
    toolbarLayout.addCustomView(toolbar, params);
    tabStrip = findViewById(Ids.tabStrip);
    viewPager = findViewById(Ids.viewPager);
    loadingView = findViewById(Ids.loadingView);
    loadingView.setVisibility(View.VISIBLE);
    loadingView.playAnimation();
    setupPages();
  }

  @Override
  protected int getLayoutId() {
    return Layouts.activityAddPrivacy;
  }

  @Override
  public void onThemeChanged(ThemeBase themeBase) {
    super.onThemeChanged(themeBase);
    // The cast assumes every theme passed in is a ColorTheme.
    final ColorTheme theme = (ColorTheme) themeBase;
    confirmButton.setColorFilter(theme.getIconColor());
    // Select-all gets a state list of the normal and selected colours, so toggling its selected
    // flag in updateSelectedState changes its tint.
    ImageViewCompat.setImageTintList(selectAllView,
        ColorUtil.createColorStateList(theme.getNormalColor(), theme.getSelectedColor()));
  }

  private void setupPages() {
    // albumName is assigned inside the condition. With no extra the title is the selectedCount
    // text with 0; with "Trips" it is the addToAlbum text with Trips.
    titleView.setText(TextUtils.isEmpty(albumName = getIntent().getStringExtra(EXTRA_ALBUM_NAME))
        ? getString(Strings.selectedCount, 0) : getString(Strings.addToAlbum, albumName));
    galleryView = new GalleryRecyclerView(this);
    // Kept hidden until showGallery runs after the first load, so the empty grid never shows under
    // the loading animation.
    galleryView.setVisibility(View.GONE);
    privateView = new GalleryRecyclerView(this);
    final List<View> viewList = new ArrayList<>(2);
    viewList.add(galleryView);
    viewList.add(privateView);
    final List<String> titles = new ArrayList<>(2);
    titles.add(getString(Strings.tabAll));
    titles.add(getString(Strings.tabAlbums));
    viewPager.setAdapter(new TabPagerAdapter(viewList, titles));
    tabStrip.setViewPager(viewPager);
    viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
      public void onPageSelected(int index) {
        // The select-all state depends on the visible tab, so it is recomputed for the new tab
        // with the unchanged count.
        if (selectionManager != null && selectionManager.getSelectedItems() != null) {
          onSelectionCountChanged(selectionManager.getSelectedItems().size());
        }
      }

      public void onPageScrolled(int index, float positionOffset, int pixelOffset) {
      }

      public void onPageScrollStateChanged(int index) {
      }
    });
    selectionManager = new SelectionManager2();
    selectionManager.addListener(this);
    galleryAdapter = new SectionedImageAdapter(this, galleryView, selectionManager);
    galleryLayoutManager = new GridLayoutManager(this, AlbumCategory.PICTURE_SPAN);
    // Section headers span the whole row
    galleryLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
      public int getSpanSize(int position) {
        // Headers take all PICTURE_SPAN columns, images one column each.
        return galleryAdapter.isHeader(position) ? galleryLayoutManager.getSpanCount() : 1;
      }
    });
    galleryView.setLayoutManager(galleryLayoutManager);
    galleryView.setAdapter(galleryAdapter);
    galleryView.addItemDecoration(new SectionHeaderDecoration(this, galleryAdapter));
    galleryView.addItemDecoration(new SpacingDecoration(2));

    galleryAlbumAdapter = new AlbumAdapter2(this,
        AlbumCategory.mediaType);
    // The album grid uses three columns with 8 dp spacing. The image grids use
    // AlbumCategory.PICTURE_SPAN with 2 px spacing.
    galleryAlbumManager = new GridLayoutManager(this, 3);
    privateView.setLayoutManager(galleryAlbumManager);
    galleryAlbumItemDecoration = new SpacingDecoration(DisplayUtil.dpToPx(this, 8.0F));
    privateView.addItemDecoration(galleryAlbumItemDecoration);
    privateView.setAdapter(galleryAlbumAdapter);

    // Built now but attached to privateView only when showPrivateItems opens an album.
    privateAdapter = new SectionedImageAdapter(this, privateView, selectionManager);
    privateHeaderDecoration = new SectionHeaderDecoration(this, privateAdapter);
    privateSpacingDecoration = new SpacingDecoration(2);
    privateLayoutManager = new GridLayoutManager(this, AlbumCategory.PICTURE_SPAN);
    privateLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
      public int getSpanSize(int position) {
        return privateAdapter.isHeader(position) ? privateLayoutManager.getSpanCount() : 1;
      }
    });
    // The grids stay empty until run posts its results back to the UI thread.
    TaskExecutor.getInstance().execute(this);
  }

  private void finishAfterPrivacy() {
    // Finishes 100 ms after the move completes, posted on toolbarLayout so finish runs on the UI
    // thread.
    toolbarLayout.postDelayed(new Runnable() {
      @Override
      public void run() {
        finish();
      }
    }, 100);
  }

  private void finishAfterAlbumAdd() {
    // Same 100 ms delayed finish, used after images are added to the named album.
    toolbarLayout.postDelayed(new Runnable() {
      @Override
      public void run() {
        finish();
      }
    }, 100);
  }

  private void showGallery() {
    loadingView.cancelAnimation();
    loadingView.setVisibility(View.GONE);
    galleryView.setVisibility(View.VISIBLE);
  }

  // Switches the second tab from the album grid to the images of the chosen album
  private void showPrivateItems(List images) {
    inPrivateMode = true;
    privateAdapter.setImages(images);
    // Removing all three decorations before adding two keeps a repeated call from stacking
    // duplicate header or spacing decorations.
    privateView.removeItemDecoration(galleryAlbumItemDecoration);
    privateView.removeItemDecoration(privateHeaderDecoration);
    privateView.removeItemDecoration(privateSpacingDecoration);
    privateView.addItemDecoration(privateHeaderDecoration);
    privateView.addItemDecoration(privateSpacingDecoration);
    privateView.setLayoutManager(privateLayoutManager);
    privateView.setAdapter(privateAdapter);
    // Recomputes select-all against the opened album's images.
    if (selectionManager != null && selectionManager.getSelectedItems() != null) {
      onSelectionCountChanged(selectionManager.getSelectedItems().size());
    }
  }

  public static void start(BaseActivity activity, String albumName) {
    // albumName may be null, which later chooses the moveOrSelectAlbum path.
    Intent intent = new Intent(activity, AddPrivacyActivity.class);
    intent.putExtra(EXTRA_ALBUM_NAME, albumName);
    activity.startActivity(intent);
  }

  @Override
  public void onSelectionCountChanged(int count) {
    // A count of zero restores the starting title and hides both buttons.
    if (count == 0) {
      titleView.setText(TextUtils.isEmpty(albumName) ? getString(Strings.selectedCount, count)
          : getString(Strings.addToAlbum, albumName));
      selectAllView.setVisibility(View.GONE);
      confirmButton.setVisibility(View.GONE);
    } else {
      titleView.setText(getString(Strings.selectedCount, count));
      selectAllView.setVisibility(View.VISIBLE);
      confirmButton.setVisibility(View.VISIBLE);
    }
    final boolean selected;
    if (inPrivateMode && viewPager.getCurrentItem() == 1) {
      // Example: an album of 4 images with 3 selected gives false without calling isAllSelected;
      // with 6 selected across tabs, including all 4, it gives true. The count test only rules out
      // the short case.
      selected =
          count >= privateAdapter.getImageCount() && selectionManager.isAllSelected(privateAdapter.getImages());
    } else if (viewPager.getCurrentItem() == 1) {
      // The album images stay null until the background load finishes. It is checked first so the
      // size and isAllSelected calls never see null.
      selected = albumImages != null
          && count >= albumImages.size()
          && selectionManager.isAllSelected(albumImages);
    } else {
      // On the first tab the comparison is against every loaded image.
      selected = count >= galleryAdapter.getImageCount()
          && selectionManager.isAllSelected(galleryAdapter.getImages());
    }
    updateSelectedState(selected);
    // Both adapters are refreshed because they share one selection.
    galleryAdapter.refreshSelection();
    privateAdapter.refreshSelection();
  }

  @Override
  public void refreshData() {
    galleryAdapter.refreshSelection();
    privateAdapter.refreshSelection();
  }

  @Override
  public void onSelectModeChanged(boolean refresh) {
    // Resets the title to its zero-count form and clears the select-all highlight whatever refresh
    // is.
    titleView.setText(TextUtils.isEmpty(albumName) ? getString(Strings.selectedCount, 0)
        : getString(Strings.addToAlbum, albumName));
    selectAllView.setSelected(false);
  }

  @Subscribe
  public void onCancelLock(CancelLockEvent event) {
    finish();
  }

  @Subscribe
  public void onLockPrivate(LockPrivateEvent event) {
    // lockIfNeeded comes from the base class.
    lockIfNeeded();
  }

  private void updateSelectedState(boolean selected) {
    selectAllView.setSelected(selected);
  }

  @Override
  public void onBackPressed() {
    // An open preview gets the back press first and consumes it when it handles it.
    if (previewLayout != null && previewLayout.handleBackPressed()) {
      return;
    }
    // Leave the opened album and go back to the album grid
    if (inPrivateMode && viewPager.getCurrentItem() == 1) {
      inPrivateMode = false;
      privateView.removeItemDecoration(privateHeaderDecoration);
      privateView.removeItemDecoration(privateSpacingDecoration);
      privateView.removeItemDecoration(galleryAlbumItemDecoration);
      // Restores the album grid's spacing after removing every decoration, mirroring
      // showPrivateItems.
      privateView.addItemDecoration(galleryAlbumItemDecoration);
      privateView.setLayoutManager(galleryAlbumManager);
      privateView.setAdapter(galleryAlbumAdapter);
      if (selectionManager != null && selectionManager.getSelectedItems() != null) {
        onSelectionCountChanged(selectionManager.getSelectedItems().size());
      }
      return;
    }
    super.onBackPressed();
  }

  public void loadGroup(GroupEntity group) {
    // The group must be stored before execute, since loadRunnable reads this field rather than a
    // parameter.
    this.group = group;
    TaskExecutor.getInstance().execute(loadRunnable);
  }

  @Override
  public void onClick(View v) {
    super.onClick(v);
    if (v.getId() == Ids.selectAll) {
      // Inside an opened album, select-all toggles only that album's images and refreshes only
      // privateAdapter.
      if (inPrivateMode && viewPager.getCurrentItem() == 1) {
        selectionManager.setSelected(privateAdapter.getImages(),
            !selectionManager.isAllSelected(privateAdapter.getImages()));
        privateAdapter.refreshSelection();
        return;
      }
      // On the album grid, one press selects the images of every album and the next clears the
      // whole selection. On the first tab it toggles all images.
      if (viewPager.getCurrentItem() == 1
          && selectionManager.isAllSelected(albumImages)) {
        selectionManager.clearSelection();
      } else if (viewPager.getCurrentItem() != 1
          || selectionManager.isAllSelected(albumImages)) {
        if (selectionManager.isAllSelected(galleryAdapter.getImages())) {
          selectionManager.clearSelection();
        } else {
          selectionManager.selectAll(galleryAdapter.getImages());
        }
      } else {
        // Tab 1 with the album images not all selected.
        selectionManager
            .selectAll(albumImages);
      }
      galleryAdapter.refreshSelection();
      return;
    }
    if (v.getId() == Ids.confirm) {
      // An empty selection shows a toast and keeps the screen open.
      if (selectionManager.getSelectedItems().isEmpty()) {
        ToastUtil.show(this, getString(Strings.noSelection));
        return;
      }
      // No album name chooses moveOrSelectAlbum; a name adds the selection to that album, and
      // either path finishes the screen on completion.
      if (TextUtils.isEmpty(albumName)) {
        moveOrSelectAlbum(selectionManager.getSelectedItems(), new CompletionCallback() {
          @Override
          public void onComplete() {
            finishAfterPrivacy();
          }
        });
      } else {
        moveImagesToAlbum(albumName, selectionManager.getSelectedItems(), true,
            new CompletionCallback() {
              @Override
              public void onComplete() {
                finishAfterAlbumAdd();
              }
            });
      }
    }
  }

  @Override
  public void run() {
    // Runs on the TaskExecutor thread, so nothing here touches views.
    LoadedData data = new LoadedData();
    data.galleryItems =
        AlbumDataManager.getInstance().getImages(AlbumCategory.mediaType);
    data.galleryAlbumItems =
        AlbumHelper.getAlbumsWithFolders(this, AlbumCategory.mediaType);
    // Images of the albums just loaded, the set the album tab's select-all and its state check
    // work on.
    data.galleryAlbumImages = AlbumDataManager.getInstance()
        .getImagesOfGroups(data.galleryAlbumItems, AlbumCategory.mediaType);
    // Adapters and views are changed only on the UI thread.
    runOnUiThread(new Runnable() {
      @Override
      public void run() {
        applyLoadedData(data);
      }
    });
  }

  private void applyLoadedData(final LoadedData data) {
    showLoadedData(data);
  }

  private void showLoadedData(final LoadedData data) {
    galleryAdapter.setImages(data.galleryItems);
    galleryAlbumAdapter.setAlbums(data.galleryAlbumItems);
    // Once this is set, the null check on the album tab in onSelectionCountChanged passes.
    albumImages = data.galleryAlbumImages;
    // Posted so showGallery runs after the UI task that gave the adapters their data.
    galleryView.post(new Runnable() {
      @Override
      public void run() {
        showGallery();
      }
    });
  }

  /**
   * Carries the three loaded lists from the worker thread to the UI thread; its private fields are
   * still reachable from the enclosing activity.
   */
  static class LoadedData {
    private List galleryItems;
    private List galleryAlbumItems;
    private List galleryAlbumImages;
  }

  // Loads the images of the chosen album in the background
  private final Runnable loadRunnable = new Runnable() {
    @Override
    public void run() {
      final List result = AlbumDataManager
          .getInstance()
          .getGroupImages(group, AlbumCategory.mediaType);
      // showPrivateItems swaps privateView's adapter and decorations, so the result is handed to
      // the UI thread.
      runOnUiThread(new Runnable() {
        @Override
        public void run() {
          showPrivateItems(result);
        }
      });
    }
  };
}
