package com.prisario.gallery.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.flexbox.FlexboxLayout;
import com.prisario.gallery.GalleryTestCase;
import com.prisario.gallery.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.Arrays;

import adapter.SearchAdapter;
import com.prisario.gallery.entity.ImageEntity;
import com.prisario.gallery.view.search.SearchView;
import app.gallery.action.SettingsStore;
import d5.AlbumHelper;
import data.DataChangeNotifier;
import repository.ImageRepository;
import helper.LoadingDialog;

/** The search screen as the main screen's menu opens it. */
public class SearchActivityTest extends GalleryTestCase {
    private SearchActivity search;

    private static void tap(View view) {
        ShadowSystemClock.advanceBy(Duration.ofMillis(500));
        click(view);
    }

    private void menu(View anchor, String title) {
        tap(anchor);
        ListView list = (ListView) shadowOf(app).getLatestPopupWindow().getContentView();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            if (((TextView) row).getText().toString().equals(title)) {
                list.performItemClick(row, i, i);
                idle();
                return;
            }
        }
        fail("no menu item " + title);
    }

    private void openSearch() {
        picture("Pictures/Garden/rose.jpg", Color.RED).setLastModified(1690000000000L);
        picture("Pictures/Garden/tulip.jpg", Color.YELLOW).setLastModified(1700000060000L);
        picture("DCIM/Camera/garden_party.jpg", Color.GREEN).setLastModified(1700000120000L);
        picture("DCIM/Camera/beach.jpg", Color.BLUE).setLastModified(1700000180000L);
        MainActivity main = launch(MainActivity.class);
        menu(main.findViewById(R.id.main_more), "Search");
        Intent intent = shadowOf(main).getNextStartedActivity();
        search = launch(SearchActivity.class, intent);
    }

    private RecyclerView list(int id) {
        return search.findViewById(id);
    }

    private static <T extends View> T find(View root, Class<T> cls) {
        if (cls.isInstance(root)) {
            return cls.cast(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), cls);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Types the text into the search field and presses the keyboard's search key. */
    private void searchFor(String text) {
        EditText field = find(find(search.getWindow().getDecorView(), SearchView.class), EditText.class);
        field.setText(text);
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }

    private SearchAdapter results() {
        return (SearchAdapter) list(R.id.recyclerview_search_result).getAdapter();
    }

    private String names() {
        StringBuilder names = new StringBuilder();
        for (ImageEntity image : results().getImages()) {
            names.append(new File(image.getPath()).getName()).append(' ');
        }
        return names.toString().trim();
    }

    @Test
    public void showsRecentMediaAndClearsHistory() {
        AlbumHelper.saveSearchHistory(Arrays.asList("rose", "beach"));
        openSearch();
        assertEquals(4, list(R.id.recyclerview_recent_photos).getAdapter().getItemCount());
        assertEquals(2, list(R.id.recyclerview_recent_albums).getAdapter().getItemCount());
        FlexboxLayout tags = search.findViewById(R.id.layout_search_history);
        assertEquals(2, tags.getChildCount());
        assertEquals("rose", ((TextView) tags.getChildAt(0).findViewById(R.id.search_label)).getText().toString());

        tap(search.findViewById(R.id.history_clear));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.dialogConfirm));
        assertEquals(0, tags.getChildCount());
        assertEquals(View.GONE, search.findViewById(R.id.group_history).getVisibility());
        assertTrue(AlbumHelper.getSearchHistory().isEmpty());
    }

    @Test
    public void searchesByTextSuggestionAndHistory() {
        AlbumHelper.saveSearchHistory(Arrays.asList("beach", "garden"));
        openSearch();
        searchFor("garden");
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());
        waitFor(() -> !loading.isShowing());
        assertEquals(View.VISIBLE, search.findViewById(R.id.search_layout_non_empty).getVisibility());
        assertEquals(1, results().getAlbumCount());
        assertEquals("garden_party.jpg tulip.jpg rose.jpg", names());
        assertEquals(Arrays.asList("garden", "beach"), AlbumHelper.getSearchHistory());

        RecyclerView suggestions = list(R.id.rv_search_suggestions);
        View roseDay = suggestions.getChildAt(1);
        System.out.println("SUGG " + ((TextView) roseDay).getText());
        tap(roseDay);
        waitFor(() -> results().getImageCount() == 1);
        assertEquals("rose.jpg", names());

        FlexboxLayout tags = search.findViewById(R.id.layout_search_history);
        tap(tags.getChildAt(1));
        waitFor(() -> results().getImageCount() == 0);
        assertEquals(Arrays.asList("beach", "garden"), AlbumHelper.getSearchHistory());
    }

    private void searchGarden() {
        openSearch();
        searchFor("garden");
        waitFor(() -> results().getImageCount() == 3);
    }

    /** The result cell of the image with this file name. */
    private View cell(String name) {
        RecyclerView grid = list(R.id.recyclerview_search_result);
        int position = -1;
        for (ImageEntity image : results().getImages()) {
            if (image.getPath().endsWith("/" + name)) {
                position = results().getImagePosition(image);
            }
        }
        grid.scrollToPosition(position);
        idle();
        return grid.findViewHolderForAdapterPosition(position).itemView;
    }

    private void select(String... names) {
        cell(names[0]).performLongClick();
        idle();
        for (int i = 1; i < names.length; i++) {
            tap(cell(names[i]));
        }
    }

    @Test
    public void imageBarHandsOnSelection() {
        searchGarden();
        select("rose.jpg", "tulip.jpg");
        assertEquals(View.VISIBLE, search.findViewById(R.id.bottom_bar).getVisibility());
        assertEquals("2 selected", ((TextView) search.findViewById(R.id.select_title)).getText().toString());
        tap(search.findViewById(R.id.bottom_slideshow));
        Intent share = shadowOf(search).getNextStartedActivity();
        assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());
        assertEquals(2, share.getParcelableArrayListExtra("selected").size());

        menu(search.findViewById(R.id.bottom_more), "Details");
        Intent detail = shadowOf(search).getNextStartedActivity();
        assertEquals(DetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(2, detail.getParcelableArrayListExtra("images").size());
    }

    @Test
    public void imageBarMovesOutAndDeletes() {
        searchGarden();
        select("rose.jpg");
        tap(search.findViewById(R.id.bottom_move));
        waitFor(() -> results().getImageCount() == 2);
        assertTrue(file("Pictures/rose.jpg").exists());
        assertFalse(file("Pictures/Garden/rose.jpg").exists());

        select("tulip.jpg");
        tap(search.findViewById(R.id.bottom_delete));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.dialogConfirm));
        waitFor(() -> results().getImageCount() == 1);
        assertFalse(file("Pictures/Garden/tulip.jpg").exists());
        assertEquals(1, ImageRepository.getInstance().getTrashImages().size());
    }

    /** The album result cell (first after its header). */
    private View albumCell() {
        RecyclerView grid = list(R.id.recyclerview_search_result);
        return grid.findViewHolderForAdapterPosition(1).itemView;
    }

    private static File file(String path) {
        return new File(android.os.Environment.getExternalStorageDirectory(), path);
    }

    @Test
    public void albumBarRenamesAndShowsDetails() {
        searchGarden();
        albumCell().performLongClick();
        idle();
        assertEquals(View.VISIBLE, search.findViewById(R.id.toolbar_select).getVisibility());
        tap(search.findViewById(R.id.selection_detail_button));
        Intent detail = shadowOf(search).getNextStartedActivity();
        DetailAlbumActivity details = launch(DetailAlbumActivity.class, detail);
        ListView rows = details.findViewById(R.id.detail_list);
        for (int i = 0; i < rows.getAdapter().getCount(); i++) System.out.println("ROW " + rows.getAdapter().getItem(i));

        tap(search.findViewById(R.id.selection_rename_button));
        Dialog rename = ShadowDialog.getLatestDialog();
        ((EditText) rename.findViewById(R.id.dialogEdit)).setText("  ");
        tap(rename.findViewById(R.id.dialogPositive));
        assertTrue(rename.isShowing());
        assertEquals(search.getString(R.string.album_name_empty), ShadowToast.getTextOfLatestToast());
        ((EditText) rename.findViewById(R.id.dialogEdit)).setText("Flowers");
        tap(rename.findViewById(R.id.dialogPositive));
        waitFor(() -> results().getAlbumCount() == 0);
        assertTrue(file("Pictures/Flowers/rose.jpg").exists());
        assertEquals("garden_party.jpg", names());
        assertEquals(View.GONE, search.findViewById(R.id.bottom_bar).getVisibility());
    }

    @Test
    public void albumBarMovesToVaultAndTrash() {
        SettingsStore.getInstance().setPassword("1234");
        openSearch();
        searchFor("a");
        waitFor(() -> results().getAlbumCount() == 2);
        albumCell().performLongClick();
        idle();
        String first = results().getAlbumSelection().getSelected().get(0).getBucketName();
        System.out.println("FIRST " + first);
        tap(search.findViewById(R.id.selection_cancel_button));
        waitFor(() -> results().getAlbumCount() == 1);
        System.out.println("VAULT " + ImageRepository.getInstance().getPrivacyImages(false).size() + " " + ImageRepository.getInstance().getGroups().size());

        albumCell().performLongClick();
        idle();
        tap(search.findViewById(R.id.selection_delete_button));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.dialogConfirm));
        waitFor(() -> results().getAlbumCount() == 0);
        System.out.println("TRASH " + ImageRepository.getInstance().getTrashImages().size());
    }

    @Test
    public void followsEventsAndPreview() {
        for (int i = 0; i < 20; i++) {
            picture("Pictures/Garden/p" + i + ".jpg", Color.GRAY).setLastModified(1600000000000L + i * 60000L);
        }
        openSearch();
        searchFor("garden");
        waitFor(() -> results().getImageCount() == 23);
        RecyclerView grid = list(R.id.recyclerview_search_result);
        tap(grid.findViewHolderForAdapterPosition(results().getImagePosition(results().getImages().get(0))).itemView);
        assertEquals(View.VISIBLE, search.previewLayout.getVisibility());
        ViewPager2 pager = search.previewLayout.findViewById(R.id.preview_vp);
        pager.setCurrentItem(22, false);
        idle();
        int last = results().getImagePosition(results().getImages().get(22));
        assertEquals(last, ((GridLayoutManager) grid.getLayoutManager()).findLastVisibleItemPosition());

        search.onBackPressed();
        picture("Pictures/Garden/lily.jpg", Color.WHITE);
        DataChangeNotifier.getInstance().notifyChanged();
        waitFor(() -> results().getImageCount() == 24);
        assertEquals(25, list(R.id.recyclerview_recent_photos).getAdapter().getItemCount());
    }

    @Test
    public void backLeavesOneLayerAtATime() {
        searchGarden();
        select("rose.jpg");
        search.onBackPressed();
        assertFalse(results().getImageSelection().isSelectMode());
        assertEquals(View.VISIBLE, search.findViewById(R.id.search_layout_non_empty).getVisibility());
        search.onBackPressed();
        assertEquals(View.VISIBLE, search.findViewById(R.id.search_layout_empty).getVisibility());
        assertEquals(0, results().getImageCount());
        assertFalse(search.isFinishing());
        search.onBackPressed();
        assertTrue(search.isFinishing());
    }
}
