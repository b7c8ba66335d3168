/*
 * Builds a ViewPager of tab pages. Each AlbumActionPage is shown into its own FrameLayout and kept
 * in pages in tab order, so a pager position indexes straight into that list. The current page
 * answers menus, back, scrolling and the select-mode bars. The host handles only the global menu
 * items, the vault lock, and bus events that rebuild the vault page or the whole screen. The photo
 * and video tabs are containers whose inner page is set from the timeline settings, and the vault
 * tab exists only when it is not hidden.
 */
package com.prisario.gallery.activity;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.viewpager.widget.ViewPager;

import app.gallery.action.AlbumCategory;
import app.gallery.action.ImageActions;
import app.gallery.action.SettingsStore;
import app.gallery.adapter.TabPagerAdapter;
import app.gallery.album.AlbumActionPage;
import app.gallery.album.AlbumGridPage;
import app.gallery.album.GroupListFragment;
import app.gallery.album.ImageListFragment;
import app.gallery.album.ImageListPage;
import app.gallery.album.PageContainer;
import app.gallery.album.TimelinePage;

import bus.PrivacyTabHideEvent;
import bus.Subscribe;

import com.lb.library.AndroidUtil;
import com.prisario.gallery.R;
import com.prisario.gallery.base.BasePreviewActivity;
import com.prisario.gallery.entity.ImageEntity;
import com.prisario.gallery.view.viewpager.PagerSlidingTabStrip;

import data.AlbumDataManager;

import event.CancelLockEvent;

import events.PrivacyViewAsEvent;

import helper.PrivacyLock;

import java.util.ArrayList;
import java.util.List;

import popup.MorePopup;
import popup.PopupItem;

/**
 * The launcher: tabs for the albums, the photos, the videos and (unless hidden) the vault. The
 * overflow menu and back go to the current tab's page; a page in select mode shows its own top
 * and bottom bars here.
 */
public class MainActivity extends BasePreviewActivity {

    /**
     * Kept in the same order as the pager's views and titles; getCurrentPage relies on that.
     */
    private final List<AlbumActionPage> pages = new ArrayList<>();
    private PageContainer photoPage;
    private PageContainer videoPage;
    private PageContainer privacyPage;
    private ViewPager viewPager;
    private ViewGroup selectHeader;
    /**
     * Set by setNeedRefresh and consumed once on the next onResume.
     */
    private boolean needRefresh;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    protected boolean usesEventBus() {
        return true;
    }

    @Override
    protected void initViews() {
        selectHeader = findViewById(R.id.main_select_header);
        findViewById(R.id.main_more).setOnClickListener(v -> new MorePopup(this, this).show(v));
        List<View> views = new ArrayList<>();
        List<String> titles = new ArrayList<>();
        photoPage = new PageContainer(this, AlbumCategory.PHOTO);
        videoPage = new PageContainer(this, AlbumCategory.VIDEO);
        addTab(new AlbumGridPage(this), R.string.page_tab_albums, views, titles);
        addTab(photoPage, R.string.page_tab_photos, views, titles);
        addTab(videoPage, R.string.page_tab_videos, views, titles);
        // The containers get their inner pages after they are added as tabs; the pager holds the
        // container itself.
        setupPhotoPager();
        setupVideoPager();
        // With the tab hidden, privacyPage stays null, which the vault checks below test for.
        if (!AlbumCategory.hidePrivacyTab) {
            privacyPage = new PageContainer(this);
            addTab(privacyPage, R.string.page_tab_vault, views, titles);
            showVaultPage();
        }
        viewPager = findViewById(R.id.main_pager);
        // Keeps every tab alive off screen, so no page is torn down while swiping; four tabs give
        // a limit of 4.
        viewPager.setOffscreenPageLimit(views.size());
        viewPager.setAdapter(new TabPagerAdapter(views, titles));
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // A tab left in select mode leaves it.
                for (AlbumActionPage page : pages) {
                    // Back is how a page leaves select mode, so it is sent to every other page
                    // that is still selecting.
                    if (page != pages.get(position) && page.isSelectMode()) {
                        page.onBackPressed();
                    }
                }
                // Swiping onto the vault tab may ask for the password.
                lockVault();
            }
        });
        ((PagerSlidingTabStrip) findViewById(R.id.main_tabs)).setViewPager(viewPager);
        // A launch with this action opens on the vault tab when that tab exists; indexOf finds it
        // because addTab put the page in pages.
        if ("open_privacy".equals(getIntent().getAction()) && privacyPage != null) {
            viewPager.setCurrentItem(pages.indexOf(privacyPage));
        }
    }

    private void addTab(AlbumActionPage page, int title, List<View> views, List<String> titles) {
        FrameLayout holder = new FrameLayout(this);
        // The page fills its holder now. The holder becomes the pager's view at the same index as
        // the page in pages.
        page.show(holder);
        pages.add(page);
        views.add(holder);
        titles.add(getString(title));
    }

    private AlbumActionPage getCurrentPage() {
        return pages.get(viewPager.getCurrentItem());
    }

    /**
     * The photo or video tab: a timeline of images or a grid of albums, as the settings say.
     */
    private void showMediaPage(PageContainer container, int mode, boolean timeline) {
        container.setCurrentPage(timeline ? new ImageListFragment(this, mode) : new GroupListFragment(this, mode));
    }

    public void setupVideoPager() {
        showMediaPage(videoPage, AlbumCategory.VIDEO, SettingsStore.getInstance().isVideoTimeline());
    }

    public void setupPhotoPager() {
        showMediaPage(photoPage, AlbumCategory.PHOTO, SettingsStore.getInstance().isPhotoTimeline());
    }

    private void showVaultPage() {
        boolean timeline = SettingsStore.getInstance().getPrivacyViewAs() == AlbumCategory.viewAsOn;
        privacyPage.setCurrentPage(timeline ? new TimelinePage(this) : new ImageListPage(this));
    }

    /**
     * Called by a page when its select mode changes: its top bar replaces the tabs and its bottom
     * bar slides in, or both go.
     */
    public void onSelectModeChanged(boolean selectMode) {
        if (selectMode) {
            AlbumActionPage page = getCurrentPage();
            // Old bars are removed first, so a bar view is never added while it still sits in one
            // of these containers.
            selectHeader.removeAllViews();
            selectHeader.addView(page.getTopView());
            bottomContainer.removeAllViews();
            bottomContainer.addView(page.getBottomView());
        }
        switchPanel(selectMode);
    }

    /**
     * The current page reloads when this screen comes back (after a shortcut was pinned).
     */
    public void setNeedRefresh() {
        needRefresh = true;
    }

    /**
     * Media that could go into the vault; adding to or selecting in the vault needs some.
     */
    public int getPrivateCount() {
        return AlbumDataManager.getInstance().getAllImages().size();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Checked on every resume, so returning to the app on the vault tab asks again if the
        // vault relocked.
        lockVault();
        if (needRefresh) {
            // The flag is cleared before the reload, so one call to setNeedRefresh gives one
            // reload.
            needRefresh = false;
            getCurrentPage().loadAsync();
        }
    }

    @Override
    public List getMenuItems() {
        return getCurrentPage().getMenuItems();
    }

    /**
     * The items only the host can act on: search, camera, settings, the recycle bin and the
     * collage (the album tabs have no branch for it). The rest go to the page.
     */
    @Override
    public void onMenuClick(PopupItem item, View anchor) {
        int id = item.getId();
        // Search and settings each answer to two ids.
        if (id == R.string.J9 || id == R.string.menuHeader) {
            AndroidUtil.start(this, SearchActivity.class);
        } else if (id == R.string.E) {
            openCamera();
        } else if (id == R.string.na || id == R.string.menuFooter) {
            SettingActivity.start(this);
        } else if (id == R.string.mb) {
            AndroidUtil.start(this, TrashActivity.class);
        } else if (id == R.string.a0) {
            // Outside select mode there is no selection: the collage screen offers every picture.
            ImageActions.showCollageSelect(this, new ArrayList<>());
        } else {
            // Every other id is handled by the current page.
            getCurrentPage().onMenuClick(item, anchor);
        }
    }

    @Override
    public void onImageChanged(ImageEntity entity) {
        getCurrentPage().scrollToEntity(entity);
    }

    @Override
    public void onBackPressed() {
        // A visible preview takes back first, then the current page; only when neither consumes it
        // does the activity close.
        if (previewLayout.handleBackPressed() || getCurrentPage().onBackPressed()) {
            return;
        }
        super.onBackPressed();
    }

    @Subscribe
    public void onPrivacyViewAs(PrivacyViewAsEvent event) {
        if (privacyPage != null) {
            // The vault page is rebuilt in its container with the new layout; with the tab hidden
            // there is nothing to rebuild.
            showVaultPage();
        }
    }

    /**
     * The vault tab, when chosen or shown again, asks for the password while the vault is locked
     * (PrivacyLock relocks before this screen resumes); an open vault preview asks for itself.
     */
    private void lockVault() {
        // All four must hold: a vault tab exists, it is the current tab, no preview is on top, and
        // the lock is set.
        if (privacyPage != null && getCurrentPage() == privacyPage && previewLayout.getVisibility() != View.VISIBLE
                && PrivacyLock.getInstance().isLocked()) {
            lockIfNeeded();
        }
    }

    /**
     * Leaving the lock without the password leaves the vault tab for the first one.
     */
    @Subscribe
    public void onCancelLock(CancelLockEvent event) {
        // Tab 0 is the albums tab, the first one added.
        viewPager.setCurrentItem(0);
    }

    @Subscribe
    public void onPrivacyTabHide(PrivacyTabHideEvent event) {
        // Recreating runs initViews again, which rebuilds the tabs from hidePrivacyTab and so adds
        // or drops the vault tab.
        recreate();
    }

    @Override
    protected void onDestroy() {
        // Each page is hidden before the base teardown, matching the show in addTab.
        for (AlbumActionPage page : pages) {
            page.hide();
        }
        super.onDestroy();
    }
}
