/*
 * Runs the gallery search screen. It puts a SearchView in the toolbar, and the idle state shows
 * recent photos, recent albums and search-history tags. When the search listener calls
 * performSearch, it queries AlbumDataManager for matching images and albums, builds suggestion
 * labels and posts the new images on the event bus. It then hands the results to the main thread,
 * where the grid is filled and the loading dialog finishes. Two selection managers, one for images
 * and one for albums, drive the toolbars through their listeners and setSearchMode. Event-bus
 * subscribers reload recent data and rebuild the grid when columns or configuration change.
 */
package com.prisario.gallery.activity;

import android.app.Dialog;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;

import app.DisplayUtil;
import util.KeyboardUtil;
import app.ListUtils;
import app.ToastUtil;

import app.dialog.MessageDialog;
import app.dialog.RenameDialog2;
import app.dialog.SlideIntervalDialog;

import app.gallery.action.AlbumCategory;
import app.gallery.action.EmptyViewHelper;
import app.gallery.action.ImageActions;

import app.gallery.adapter.AlbumGroupAdapter;
import app.gallery.adapter.GroupImageAdapter;
import app.gallery.adapter.LabelAdapter;
import adapter.SearchAdapter;

import res.R;

import base.BaseDialog;

import com.google.android.flexbox.FlexboxLayout;
import com.prisario.gallery.base.BasePreviewActivity;
import com.prisario.gallery.entity.GroupEntity;
import com.prisario.gallery.entity.HeaderEntity;
import com.prisario.gallery.entity.ImageEntity;
import com.prisario.gallery.view.recyclerview.GalleryRecyclerView;
import com.prisario.gallery.view.recyclerview.SlidingSelectLayout;
import com.prisario.gallery.view.recyclerview.SpacingDecoration;
import com.prisario.gallery.view.search.SearchView;

import d5.AlbumHelper;
import helper.LoadingDialog;
import d5.SelectionManager;
import d5.SelectionManager2;

import data.AlbumDataManager;

import event.AlbumChangeEvent;
import event.Analytics;
import event.ColumnsChangeEvent;
import event.ColumnsEvent;
import event.DataChangeEvent;
import event.DataSetChangeEvent;
import event.EventBus;
import event.FavoriteChangeEvent;
import event.SdLogoChangeEvent;
import event.SearchInsertEvent;

import popup.PopupItem;

import bus.Subscribe;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索 Activity
 * 管理搜索功能，包括搜索视图、适配器、分组适配器、选择管理和动画。
 */
public class SearchActivity extends BasePreviewActivity implements LabelAdapter.ItemClickListener, SearchView.SearchListener, LoadingDialog.LoadingListener {

    private FlexboxLayout historyTagsLayout;
    private GalleryRecyclerView recyclerViewResults, recyclerViewRecentPhotos, recyclerViewRecentAlbums, recyclerViewSuggestions;
    private SearchView searchView;
    private SearchAdapter searchAdapter;
    private GroupImageAdapter recentPhotosAdapter;
    private AlbumGroupAdapter recentAlbumsAdapter;
    private LabelAdapter suggestionAdapter;
    private ViewGroup normalToolbar, selectionToolbar;
    private LoadingDialog loadingDialog;
    private ConstraintLayout historyContainer;
    private Group historyGroup, recentAlbumsGroup, recentPhotosGroup;
    private View emptyView, contentView;
    /**
     * True when recent photos or recent albums exist, as computed in onDataLoaded. onDataLoaded
     * and onBackPressed use it to decide whether the idle panel (emptyView) may be shown.
     */
    private boolean hasResults = true;
    private SlidingSelectLayout slidingSelectLayout;

    /**
     * Listens to the album selection. It updates the title and the select-all state, and permits
     * rename and detail only when at most one album is selected. For example, count 2 dims both
     * buttons to 0.3 alpha. Count 1 on a built-in bucket dims only rename. Count 0 enables both.
     */
    private final SelectionManager.SelectionListener selectionListener = new SelectionManager.SelectionListener() {
        @Override
        public void onSelectionCountChanged(int count) {
            // The count is applied only while album selection mode is active, so callbacks outside
            // that mode leave the toolbar untouched.
            if (searchAdapter.getAlbumSelection().isSelectMode()) {
                titleView.setText(getString(R.string.selected_num, count));
                boolean isAllSelected = count > 0 && count == searchAdapter.getAlbumCount();
                selectAllButton.setSelected(isAllSelected);
                if (count > 1) {
                    selectionToolbar.findViewById(R.id.selection_rename_button).setEnabled(false);
                    selectionToolbar.findViewById(R.id.selection_rename_button).setAlpha(0.3f);
                    selectionToolbar.findViewById(R.id.selection_detail_button).setEnabled(false);
                    selectionToolbar.findViewById(R.id.selection_detail_button).setAlpha(0.3f);
                } else {
                    // Built-in buckets cannot be renamed, so a single built-in selection keeps
                    // rename disabled while detail stays enabled.
                    if (count == 1 && AlbumHelper.isBuiltInBucket(searchAdapter.getAlbumSelection().getSelectedItems().get(0))) {
                        selectionToolbar.findViewById(R.id.selection_rename_button).setEnabled(false);
                        selectionToolbar.findViewById(R.id.selection_rename_button).setAlpha(0.3f);
                    } else {
                        selectionToolbar.findViewById(R.id.selection_rename_button).setEnabled(true);
                        selectionToolbar.findViewById(R.id.selection_rename_button).setAlpha(1);
                    }
                    selectionToolbar.findViewById(R.id.selection_detail_button).setEnabled(true);
                    selectionToolbar.findViewById(R.id.selection_detail_button).setAlpha(1);
                }
            }
        }

        @Override
        public void onSelectModeChanged(boolean isSelectMode) {
            setSearchMode(isSelectMode);
        }
    };

    /**
     * Listens to the image selection. The select-all button lights only when every image result is
     * selected, and the inherited allHidden flag is refreshed on each count change.
     */
    private final SelectionManager2.SelectionListener resultListener = new SelectionManager2.SelectionListener() {
        @Override
        public void onSelectionCountChanged(int count) {
            titleView.setText(getString(R.string.selected_num, count));
            selectAllButton.setSelected(count > 0 && count == searchAdapter.getImageCount());
            allHidden = searchAdapter.getImageSelection().isAllHidden();
        }

        @Override
        public void refreshData() {
            searchAdapter.refreshItems();
        }

        @Override
        public void onSelectModeChanged(boolean isSelectMode) {
            setSearchMode(isSelectMode);
        }
    };

    /**
     * 显示历史记录标签
     */
    private void showHistory(List<String> history) {
        // Clears the old tags first, so that repeated calls (clear, add, reload) rebuild the list
        // instead of appending duplicates.
        historyTagsLayout.removeAllViews();
        for (int i = 0; i < history.size(); i++) {
            String tag = history.get(i);
            View historyItemView = getLayoutInflater().inflate(R.layout.search_label_layout, null);
            ((TextView) historyItemView.findViewById(R.id.search_label)).setText(tag);
            // Each listener captures its own term, so a tap re-runs exactly the tag that was
            // tapped.
            historyItemView.setOnClickListener(new HistoryClickListener(history.get(i)));
            historyTagsLayout.addView(historyItemView);
        }
    }

    /**
     * 历史记录点击监听器，用于处理历史记录标签点击事件。
     */
    class HistoryClickListener implements View.OnClickListener {

        String historyTerm;

        HistoryClickListener(String term) {
            this.historyTerm = term;
        }

        @Override
        public void onClick(View v) {
            // Adds the history term as a new search item (type 0), then moves the term to the
            // front of the saved history.
            searchView.addSearchItem(new HeaderEntity(0, historyTerm));
            addHistory(historyTerm);
        }
    }

    @Override
    public void onItemClick(HeaderEntity item) {
        // A suggestion label was tapped. The keyboard is hidden first, and a label already among
        // the search items is ignored so it is not added twice.
        EmptyViewHelper.hideKeyboard(SearchActivity.this);
        if (searchView.getSearchItems().contains(item)) {
            return;
        }
        // Whatever is typed at that moment is saved to history before the suggestion joins the
        // search items.
        addHistory(searchView.getSearchText());
        searchView.addSearchItem(item);
    }

    /**
     * Carries the three lists from getLoadedData to onDataLoaded. onDataLoaded calls isEmpty on
     * each, so none may be null.
     */
    private static class SearchState {
        List<ImageEntity> recentPhotos;
        List<GroupEntity> recentAlbums;
        List<String> history;
    }

    /**
     * Matches by name only, not by entity equality. performSearch uses it to drop suggestions that
     * are already search terms; for example, the term "cat" removes a suggestion named "cat".
     */
    private static boolean containsItem(List<HeaderEntity> items, HeaderEntity searchItem) {
        for (HeaderEntity item : items) {
            if (item.getName().equals(searchItem.getName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * 发布新项目到搜索事件总线
     */
    private void postNewItems(List<ImageEntity> items) {
        // Keeps only the images not already shown in the adapter. Membership uses ImageEntity
        // equality through List.contains.
        List<ImageEntity> newItems = new ArrayList<>();
        List<ImageEntity> currentItems = searchAdapter.getImages();
        for (ImageEntity item : items) {
            if (!currentItems.contains(item)) {
                newItems.add(item);
            }
        }
        // The filtered list is posted even when it is empty.
        EventBus.getInstance().post(SearchInsertEvent.create(newItems));
    }

    private void initAdapters() {
        // Recent-data loading is started first; its result arrives later through onDataLoaded.
        loadData();
        searchView.setSearchListener(this);

        recentPhotosAdapter = new GroupImageAdapter(this, new GroupEntity(9, null));
        recentPhotosAdapter.setHasStableIds(false);
        recyclerViewRecentPhotos.setHasFixedSize(false);
        // Gaps only between the photos, whose square cells are as tall as the strip.
        recyclerViewRecentPhotos.addItemDecoration(new SpacingDecoration(DisplayUtil.dpToPx(this, 2f), 0));
        recyclerViewRecentPhotos.setAdapter(recentPhotosAdapter);

        recentAlbumsAdapter = new AlbumGroupAdapter(this);
        recentAlbumsAdapter.setHasStableIds(false);
        recyclerViewRecentAlbums.setHasFixedSize(false);
        recyclerViewRecentAlbums.addItemDecoration(new SpacingDecoration(DisplayUtil.dpToPx(this, 2f)));
        recyclerViewRecentAlbums.setAdapter(recentAlbumsAdapter);

        suggestionAdapter = new LabelAdapter(this, this);
        recyclerViewSuggestions.setAdapter(suggestionAdapter);

        // Holds both album and image results in one grid. Its two selection managers are wired to
        // the listeners above.
        searchAdapter = new SearchAdapter(this, new GroupEntity(9, null));
        searchAdapter.bindSlidingSelect(slidingSelectLayout, recyclerViewResults);
        recyclerViewResults.setAdapter(searchAdapter);
        searchAdapter.getImageSelection().addListener(resultListener);
        searchAdapter.getAlbumSelection().addListener(selectionListener);

        // Runs last because the span lookup queries searchAdapter and ends with refreshItems, so
        // the adapter must already exist and be attached.
        setupLayoutManagers();
    }

    private void initSearchViews() {
        // The search view is created in code rather than inflated. It spans the toolbar width at
        // action-bar height with a 16dp end margin.
        searchView = new SearchView(this);
        Toolbar.LayoutParams params = new Toolbar.LayoutParams(Toolbar.LayoutParams.MATCH_PARENT, (int) getResources().getDimension(R.dimen.actionbar_height));
        params.gravity = Gravity.CENTER_VERTICAL;
        params.setMarginEnd(DisplayUtil.dpToPx(this, 16f));
        toolbarLayout.addCustomView(searchView, params);
        emptyView = findViewById(R.id.search_layout_empty);
        contentView = findViewById(R.id.search_layout_non_empty);
        historyContainer = findViewById(R.id.container_search_history);
        recentPhotosGroup = findViewById(R.id.group_recent_photos);
        recentAlbumsGroup = findViewById(R.id.group_recent_albums);
        historyGroup = findViewById(R.id.group_history);
        findViewById(R.id.history_clear).setOnClickListener(this);
        recyclerViewRecentPhotos = findViewById(R.id.recyclerview_recent_photos);
        recyclerViewRecentAlbums = findViewById(R.id.recyclerview_recent_albums);
        historyTagsLayout = findViewById(R.id.layout_search_history);
        recyclerViewSuggestions = findViewById(R.id.rv_search_suggestions);
        slidingSelectLayout = findViewById(R.id.sliding_select_layout);
        recyclerViewResults = findViewById(R.id.recyclerview_search_result);
        View emptyViewResults = findViewById(R.id.album_item_list_empty_layout);
        // The results grid shows this no-results view by itself whenever the adapter is empty.
        EmptyViewHelper.bindEmptyView(emptyViewResults, new GroupEntity(9, getString(R.string.no_search_result)));
        recyclerViewResults.setEmptyView(emptyViewResults);
        recyclerViewResults.addItemDecoration(new SpacingDecoration(2));
    }

    /**
     * Persists an empty history, rebuilds the tag layout (now empty) and hides the history
     * section. It runs only after the confirmation dialog in onClick is accepted.
     */
    private void clearHistory(View view) {
        ArrayList<String> emptyHistory = new ArrayList<>();
        AlbumHelper.saveSearchHistory(emptyHistory);
        showHistory(emptyHistory);
        historyGroup.setVisibility(View.GONE);
    }

    /**
     * Callback of the trash dialog: album selection is left only when the deletion reported
     * success.
     */
    private void refreshIfChecked(boolean checked) {
        if (checked) {
            searchAdapter.exitAlbumSelection();
        }
    }

    private void refreshSearchResults() {
        searchAdapter.exitAlbumSelection();
    }

    /**
     * Runs on the main thread through runOnUiThread in performSearch. It finishes the loading
     * dialog that showLoading created.
     */
    private void onSearchDataLoaded(List<ImageEntity> items, List<GroupEntity> albums, List<HeaderEntity> suggestions) {
        updateResults(items, albums, suggestions);
        loadingDialog.finish();
    }

    /**
     * Always switches from the idle panel to the content panel. A null or empty suggestion list
     * hides the suggestion strip.
     */
    private void updateResults(List<ImageEntity> items, List<GroupEntity> albums, List<HeaderEntity> suggestions) {
        emptyView.setVisibility(View.GONE);
        contentView.setVisibility(View.VISIBLE);
        if (suggestions != null && !suggestions.isEmpty()) {
            recyclerViewSuggestions.setVisibility(View.VISIBLE);
            suggestionAdapter.setItems(suggestions);
        } else {
            recyclerViewSuggestions.setVisibility(View.GONE);
        }
        searchAdapter.setData(items, albums);
    }

    /**
     * Shows "0 selected" and clears select-all. Later count callbacks overwrite these values.
     */
    private void resetSelectionCount() {
        titleView.setText(getString(R.string.selected_num, 0));
        selectAllButton.setSelected(false);
    }

    /**
     * 设置搜索模式下的布局管理器
     */
    private void setupLayoutManagers() {
        // All three strips scroll horizontally. A new layout manager is set on every call, because
        // columns and configuration events rebuild them.
        LinearLayoutManager photosLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        recyclerViewRecentPhotos.setLayoutManager(photosLayoutManager);

        LinearLayoutManager albumsLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        recyclerViewRecentAlbums.setLayoutManager(albumsLayoutManager);

        LinearLayoutManager suggestionsLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        recyclerViewSuggestions.setLayoutManager(suggestionsLayoutManager);

        // The span count is imageColumns × albumColumns, so both item kinds divide it evenly. For
        // example, with 4 image columns and 3 album columns there are 12 spans: a header takes 12,
        // an album takes 4 (3 per row) and an image takes 3 (4 per row).
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, AlbumCategory.imageColumns * AlbumCategory.albumColumns);
        recyclerViewResults.setLayoutManager(gridLayoutManager);
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                if (searchAdapter.isHeader(position)) {
                    return gridLayoutManager.getSpanCount();
                }
                if (searchAdapter.isAlbumItem(position)) {
                    return gridLayoutManager.getSpanCount() / AlbumCategory.albumColumns;
                }
                return gridLayoutManager.getSpanCount() / AlbumCategory.imageColumns;
            }
        });
        // Rebinds the items so the new column layout takes effect at once.
        searchAdapter.refreshItems();
    }

    @Override
    protected void initContentView(View rootView, Bundle savedInstanceState) {
        super.initContentView(rootView, savedInstanceState);
        // The views must exist before initAdapters attaches adapters and decorations to them.
        initSearchViews();
        initAdapters();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_search;
    }

    @Override
    public void onImageChanged(ImageEntity image) {
        // Preview callbacks can arrive before the adapters are built, so they are ignored until
        // then.
        if (searchAdapter == null || recyclerViewResults == null) {
            return;
        }
        int position = searchAdapter.getImagePosition(image);
        imagePosition = position;
        // Scrolls only when the image is in the results; a negative position is still stored in
        // imagePosition.
        if (position >= 0) {
            recyclerViewResults.scrollToPosition(position);
        }
    }

    @Override
    protected void onSelectToggle(boolean toggle) {
        // Driven by the select-all button. It selects or clears everything in the adapter.
        searchAdapter.setSelectAll(toggle);
    }

    @Override
    public View getContentContainer() {
        return findViewById(R.id.sliding_select_layout);
    }

    @Override
    protected List<ImageEntity> getSelectedImages() {
        // A copy is returned, so callers cannot change the selection manager's own list.
        return new ArrayList<>(searchAdapter.getImageSelection().getSelectedItems());
    }

    @Override
    protected void initViews() {
        // The normal toolbar hides the extra and play buttons. The selection toolbar shows detail
        // and hides more.
        normalToolbar = findViewById(R.id.toolbar_normal);
        normalToolbar.findViewById(R.id.search_button).setOnClickListener(this);
        normalToolbar.findViewById(R.id.extra_button).setVisibility(View.GONE);
        normalToolbar.findViewById(R.id.play_button).setVisibility(View.GONE);
        normalToolbar.findViewById(R.id.select_button).setOnClickListener(this);
        normalToolbar.findViewById(R.id.more_button).setOnClickListener(this);
        normalToolbar.findViewById(R.id.setting_button).setOnClickListener(this);

        selectionToolbar = findViewById(R.id.toolbar_select);
        selectionToolbar.findViewById(R.id.selection_cancel_button).setOnClickListener(this);
        selectionToolbar.findViewById(R.id.selection_delete_button).setOnClickListener(this);
        selectionToolbar.findViewById(R.id.selection_rename_button).setOnClickListener(this);
        selectionToolbar.findViewById(R.id.selection_detail_button).setOnClickListener(this);
        selectionToolbar.findViewById(R.id.selection_detail_button).setVisibility(View.VISIBLE);
        selectionToolbar.findViewById(R.id.selection_more_button).setVisibility(View.GONE);
    }

    /**
     * 处理点击事件
     */
    @Override
    public void onClick(View view) {
        // Fast repeated taps are dropped before any handling, including the base class's.
        if (EmptyViewHelper.isFastClick()) {
            return;
        }
        // The base class handles its shared buttons first. Only the ids below are handled here.
        super.onClick(view);
        int id = view.getId();
        if (id == R.id.history_clear) {
            // Clearing history needs confirmation; clearHistory runs only from the dialog's
            // positive action.
            new MessageDialog(SearchActivity.this, getString(R.string.clear_search_history), getString(R.string.sure_clear_search_history), view1 -> clearHistory(view1)).show();
            return;
        }
        // The selection-toolbar actions act on the album selection. Each branch returns once it
        // has work; when no album is selected, control falls through to the error toast below. Any
        // other id returns without a toast.
        if (id == R.id.selection_cancel_button) {
            if (!searchAdapter.getAlbumSelection().getSelectedItems().isEmpty()) {
                // Passes the selected albums and all their images to moveAlbumsToPrivate. On
                // completion, album selection is left.
                moveAlbumsToPrivate(searchAdapter.getAlbumSelection().getSelectedItems(), AlbumDataManager.getInstance().getImagesOf(searchAdapter.getAlbumSelection().getSelectedItems()), () -> refreshSearchResults());
                return;
            }
        } else if (id == R.id.selection_delete_button) {
            if (!searchAdapter.getAlbumSelection().getSelectedItems().isEmpty()) {
                ImageActions.showTrashDialog(this, AlbumDataManager.getInstance().getImagesOf(searchAdapter.getAlbumSelection().getSelectedItems()), success -> refreshIfChecked(success));
                return;
            }
        } else if (id == R.id.selection_rename_button) {
            if (!searchAdapter.getAlbumSelection().getSelectedItems().isEmpty()) {
                // Rename and detail act on the first selected album; the selection listener
                // enables them only for single selections.
                renameAlbum(searchAdapter.getAlbumSelection().getSelectedItems().get(0));
                return;
            }
        } else if (id == R.id.selection_detail_button) {
            if (!searchAdapter.getAlbumSelection().getSelectedItems().isEmpty()) {
                DetailAlbumActivity.start(this, searchAdapter.getAlbumSelection().getSelectedItems().get(0), true);
                return;
            }
        } else {
            return;
        }
        ToastUtil.show(this, R.string.selected_data_error);
    }

    @Override
    public void performSearch() {
        // Images and albums are queried with the same search items, and suggestions come from the
        // image results.
        List<HeaderEntity> searchItems = searchView.getSearchItems();
        List<ImageEntity> searchResults = AlbumDataManager.getInstance().searchImages(searchItems);
        List<GroupEntity> albums = AlbumDataManager.getInstance().searchAlbums(searchItems);
        List<HeaderEntity> suggestions = AlbumHelper.buildSuggestions(searchResults);
        // Drops suggestions whose name matches a term already entered.
        ListUtils.removeMatching(suggestions, input -> containsItem(searchItems, input));
        // Runs before the results are shown, so the comparison is against the previous results
        // rather than the new ones.
        postNewItems(searchResults);
        // View updates are handed to the main thread, so this method may run on another thread.
        runOnUiThread(() -> onSearchDataLoaded(searchResults, albums, suggestions));
    }

    @Override
    protected Object getLoadedData() {
        // Collects recent photos, recent albums and the saved history for onDataLoaded.
        SearchState state = new SearchState();
        state.recentPhotos = AlbumDataManager.getInstance().getRecentPhotos(this);
        state.recentAlbums = AlbumDataManager.getInstance().getRecentAlbums();
        state.history = AlbumHelper.getSearchHistory();
        return state;
    }

    /**
     * 处理初始化加载的数据
     */
    @Override
    protected void onDataLoaded(Object data) {
        // The cast depends on getLoadedData always returning a SearchState.
        SearchState state = (SearchState) data;
        this.hasResults = !state.recentPhotos.isEmpty() || !state.recentAlbums.isEmpty();

        // Each section (photos, albums, history) is hidden when its list is empty, and filled only
        // when the list has items.
        if (state.recentPhotos.isEmpty()) {
            recentPhotosGroup.setVisibility(View.GONE);
        } else {
            recentPhotosGroup.setVisibility(View.VISIBLE);
            recentPhotosAdapter.setItems(state.recentPhotos);
        }

        if (state.recentAlbums.isEmpty()) {
            recentAlbumsGroup.setVisibility(View.GONE);
        } else {
            recentAlbumsGroup.setVisibility(View.VISIBLE);
            recentAlbumsAdapter.setGroups(state.recentAlbums);
        }

        if (state.history.isEmpty()) {
            historyGroup.setVisibility(View.GONE);
        } else {
            historyGroup.setVisibility(View.VISIBLE);
            showHistory(state.history);
        }
        // The idle panel is shown only when recents exist and no search term is entered. With no
        // recent photos or albums, the content panel is shown even without terms.
        if (hasResults && searchView.getSearchItems().isEmpty()) {
            emptyView.setVisibility(View.VISIBLE);
            contentView.setVisibility(View.GONE);
        } else {
            emptyView.setVisibility(View.GONE);
            contentView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected boolean usesEventBus() {
        return true;
    }

    @Override
    protected void startSlideshow() {
        // The slideshow receives all image results together with the current image selection.
        ShareActivity.open(this, searchAdapter.getImages(), searchAdapter.getImageSelection());
    }

    @Override
    protected void onDataChanged() {
        // After data changes, any active image or album selection is left, since the selected
        // items may be stale.
        if (searchAdapter.getImageSelection().isSelectMode()) {
            searchAdapter.exitImageSelection();
        }
        if (searchAdapter.getAlbumSelection().isSelectMode()) {
            searchAdapter.exitAlbumSelection();
        }
    }

    /**
     * Shows or hides the action toolbars as selection mode is entered or left. Suggestion labels
     * cannot be tapped while a selection is active.
     */
    private void setSearchMode(boolean isSearchMode) {
        if (suggestionAdapter != null) {
            suggestionAdapter.setEnabled(!isSearchMode);
        }
        if (isSearchMode) {
            viewFlipper.setDisplayedChild(1);
            // Any running animation is cancelled before the next one starts, so quick toggles do
            // not overlap.
            bottomContainer.clearAnimation();
            // Image selection keeps the normal toolbar (its menu drives image actions). Album
            // selection shows the selection toolbar with cancel, delete, rename and detail.
            if (searchAdapter.getImageSelection().isSelectMode()) {
                normalToolbar.setVisibility(View.VISIBLE);
                selectionToolbar.setVisibility(View.GONE);
            } else {
                selectionToolbar.setVisibility(View.VISIBLE);
                normalToolbar.setVisibility(View.GONE);
            }
            bottomContainer.setVisibility(View.VISIBLE);
            bottomContainer.startAnimation(showAnimation);
        } else {
            viewFlipper.setDisplayedChild(0);
            bottomContainer.clearAnimation();
            bottomContainer.startAnimation(hideAnimation);
        }
        // The count is reset whenever the mode changes; the listeners then write the real count.
        resetSelectionCount();
        if (isSearchMode) {
            EmptyViewHelper.hideKeyboard(this);
        }
    }

    @Override
    public void showLoading() {
        // The dialog is created lazily once and reused for each later search.
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(this);
        }
        loadingDialog.start();
    }

    @Override
    public void resetSearch() {
        // Leaves whichever selection is active, checking images before albums, then clears the
        // results and returns to the idle panel.
        if (searchAdapter.getImageSelection().isSelectMode()) {
            searchAdapter.exitImageSelection();
        } else if (searchAdapter.getAlbumSelection().isSelectMode()) {
            searchAdapter.exitAlbumSelection();
        }
        searchAdapter.clear();
        emptyView.setVisibility(View.VISIBLE);
        contentView.setVisibility(View.GONE);
    }

    @Override
    public void addHistory(String historyTerm) {
        // Null or empty text is ignored, because TextUtils.isEmpty covers both.
        if (!TextUtils.isEmpty(historyTerm)) {
            List<String> history = AlbumHelper.getSearchHistory();
            if (!history.contains(historyTerm)) {
                // A new term makes the history section visible and refreshes the constraint
                // group's layout before the tag is added.
                historyGroup.setVisibility(View.VISIBLE);
                historyGroup.updatePreLayout(historyContainer);
            } else {
                if (!history.contains(historyTerm)) {
                    return;
                }
                // An existing term is removed first, so it is not duplicated when re-inserted at
                // the front.
                history.remove(historyTerm);
            }
            // Newest first: for history [a, b], adding b gives [b, a], and then adding c gives [c,
            // b, a].
            history.add(0, historyTerm);
            AlbumHelper.saveSearchHistory(history);
            showHistory(history);
        }
    }

    @Override
    public List<PopupItem> getMenuItems() {
        // Builds the more-menu from the image selection. Slideshow, immerse mode and hidden album
        // always appear. Detail appears unless it is unavailable for the selection. Sort or column
        // number is chosen by whether all selected images are hidden.
        List<ImageEntity> selectedItems = searchAdapter.getImageSelection().getSelectedItems();
        List<PopupItem> popupItems = new ArrayList<>();
        popupItems.add(PopupItem.of(R.string.slide_show));
        popupItems.add(PopupItem.of(R.string.immerse_mode));
        if (!AlbumHelper.isDetailUnavailable(selectedItems)) {
            popupItems.add(PopupItem.of(R.string.detail));
        }
        popupItems.add(PopupItem.of(searchAdapter.getImageSelection().isAllHidden() ? R.string.sort : R.string.column_number));
        // Hide-from-album appears only for exactly one selected image that can be hidden.
        if (selectedItems.size() == 1 && !AlbumHelper.isHideUnavailable(selectedItems)) {
            popupItems.add(PopupItem.of(R.string.hide_from_album));
        }
        popupItems.add(PopupItem.of(R.string.hidden_album));
        return popupItems;
    }

    @Override
    public void onMenuClick(PopupItem item, View anchor) {
        int id = item.getId();
        if (id == R.string.slide_show) {
            // Previews only the selected images, not all results.
            updatePreviewImages(getSelectedImages(), null);
        } else if (id == R.string.detail) {
            DetailActivity.start(this, getSelectedImages());
        } else if (id == R.string.column_number) {
            new SlideIntervalDialog(this, 1).show();
        } else if (id == R.string.hide_from_album) {
            // The selection is left only when the hide call returns true.
            if (ImageActions.setHiddenAsync(this, getSelectedImages(), true)) {
                onDataChanged();
            }
        } else {
            // Immerse mode, sort and hidden album are handled by the base class.
            super.onMenuClick(item, anchor);
        }
    }

    @Subscribe
    public void onColumnsChange(ColumnsEvent event) {
        // A column-count change rebuilds the layout managers, so the span arithmetic uses the new
        // values.
        setupLayoutManagers();
    }

    @Subscribe
    public void onDataChange(DataChangeEvent event) {
        // Reloads the recent data. The loading dialog is started only when search terms are
        // entered; with no terms, only the idle data is refreshed.
        loadData();
        if (!searchView.getSearchItems().isEmpty()) {
            showLoading();
        }
    }

    @Subscribe
    public void onFavoriteChange(FavoriteChangeEvent event) {
        loadData();
        if (!searchView.getSearchItems().isEmpty()) {
            showLoading();
        }
    }

    @Subscribe
    public void onSDLogoChange(SdLogoChangeEvent event) {
        // The event can arrive before initAdapters has run, so a null adapter is skipped.
        if (searchAdapter != null) {
            searchAdapter.refreshItems();
        }
    }

    /**
     * searchView is assigned only in initSearchViews, so earlier events are ignored.
     */
    @Subscribe
    public void onSaveSearchText(Analytics event) {
        if (searchView == null) {
            return;
        }
        // Saves whatever is typed now; addHistory ignores empty text.
        String currentText = searchView.getSearchText();
        addHistory(currentText);
    }

    public void renameAlbum(GroupEntity album) {
        BaseDialog dialog = new RenameDialog2(SearchActivity.this, 1, new RenameDialog2.Callback() {
            @Override
            public void onInputReady(EditText editText) {
                // Pre-fills the current bucket name, selected on focus, and opens the keyboard.
                editText.setText(album.getBucketName());
                editText.setSelectAllOnFocus(true);
                KeyboardUtil.showKeyboard(editText, SearchActivity.this);
            }

            @Override
            public void onPathChosen(Dialog dialog, String inputText) {
                // The name is trimmed. A blank name shows a toast and keeps the dialog open.
                // Otherwise the dialog is dismissed whether or not the rename call returns true.
                String text = inputText.trim();
                if (TextUtils.isEmpty(text)) {
                    ToastUtil.show(SearchActivity.this, R.string.album_name_empty);
                } else {
                    if (ImageActions.renameGroupAsync(album, text)) {
                        // Only a rename call that returns true leaves album selection and starts
                        // the loading dialog.
                        searchAdapter.exitAlbumSelection();
                        showLoading();
                    }
                    dialog.dismiss();
                }
            }
        });
        // If showing the dialog throws, the stack trace is printed and the rename is dropped.
        try {
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Subscribe
    public void onColumnsChange(ColumnsChangeEvent event) {
        setupLayoutManagers();
    }

    @Subscribe
    public void onDataChange(DataSetChangeEvent event) {
        loadData();
        if (!searchView.getSearchItems().isEmpty()) {
            showLoading();
        }
    }

    @Subscribe
    public void onDataChange(AlbumChangeEvent event) {
        loadData();
        if (!searchView.getSearchItems().isEmpty()) {
            showLoading();
        }
    }

    @Override
    public void onBackPressed() {
        // Back is handled in this order: the preview layout, then image selection, then album
        // selection, then clearing the results, and finally leaving the screen.
        if (previewLayout != null && previewLayout.handleBackPressed()) {
            return;
        }
        if (searchAdapter.getImageSelection().isSelectMode()) {
            searchAdapter.exitImageSelection();
        } else if (searchAdapter.getAlbumSelection().isSelectMode()) {
            searchAdapter.exitAlbumSelection();
        } else if (hasResults && emptyView.getVisibility() != View.VISIBLE) {
            searchView.setSearchText("");
            searchAdapter.clear();
            emptyView.setVisibility(View.VISIBLE);
            contentView.setVisibility(View.GONE);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Rebuilds the grid after configuration changes, such as rotation, so the span layout is
        // recomputed.
        setupLayoutManagers();
    }
}
