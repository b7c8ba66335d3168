/*
 * Robolectric tests of the search screen as the main screen's overflow menu opens it, over four
 * pictures in the Garden and Camera albums. openSearch writes the pictures with fixed modification
 * times, opens the menu entry and launches SearchActivity from the intent the main screen started.
 * searchFor types into the SearchView's field and fires the keyboard search action; because
 * results arrive asynchronously, the tests poll the SearchAdapter through waitFor. The cell and
 * select helpers find result cells by adapter position or by file name, scrolling first so a view
 * holder exists. openSearch must run before any other helper, since it sets the shared search
 * field.
 */
package com.prisario.gallery.activity;

import static org.junit.Assert.*;

import android.app.Dialog;
import android.graphics.Color;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.flexbox.FlexboxLayout;
import com.prisario.gallery.R;
import com.prisario.gallery.entity.ImageEntity;
import com.prisario.gallery.view.search.SearchView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Arrays;
import java.util.Map;

import adapter.SearchAdapter;
import d5.AlbumHelper;
import data.DataChangeNotifier;
import repository.ImageRepository;

/** Jobs 63-67: the search screen as the main screen's menu opens it. */
public class SearchActivityTest extends MainScreenCase {
    /**
     * Set only by openSearch and null before it, so every helper below depends on openSearch
     * having run.
     */
    private SearchActivity search;

    /** Garden holds rose (a day earlier) and tulip; Camera holds garden_party and beach. */
    private void openSearch() {
        // Rose is much older than the other three, which are 60000 ms (one minute) apart, so
        // newest-first order puts rose last: a search for "garden" lists garden_party, tulip,
        // rose.
        picture("Pictures/Garden/rose.jpg", Color.RED).setLastModified(1690000000000L);
        picture("Pictures/Garden/tulip.jpg", Color.YELLOW).setLastModified(1700000060000L);
        picture("DCIM/Camera/garden_party.jpg", Color.GREEN).setLastModified(1700000120000L);
        picture("DCIM/Camera/beach.jpg", Color.BLUE).setLastModified(1700000180000L);
        tab(0);
        overflow("Search");
        // The screen is built from the intent the main screen actually started, so it gets the
        // same extras the menu entry put there.
        search = launch(SearchActivity.class, started(main, SearchActivity.class));
    }

    private RecyclerView list(int id) {
        return search.findViewById(id);
    }

    /** Types the text into the search field and presses the keyboard's search key. */
    private void searchFor(String text) {
        // The EditText is nested inside the custom SearchView and is found by type, starting from
        // the window's decor view, not by id.
        EditText field = find(find(search.getWindow().getDecorView(), SearchView.class), EditText.class);
        field.setText(text);
        // Setting the text alone does not search; the IME search action is what starts the query,
        // as the keyboard's search key would.
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }

    private void searchGarden() {
        openSearch();
        searchFor("garden");
        // Three hits: rose and tulip through the Garden album, and garden_party through its file
        // name.
        waitFor(() -> results().getImageCount() == 3);
    }

    private SearchAdapter results() {
        return (SearchAdapter) list(R.id.recyclerview_search_result).getAdapter();
    }

    private String names() {
        StringBuilder names = new StringBuilder();
        // Follows the adapter's own image order, so the string shows display order; trim drops the
        // trailing space, and no results give "".
        for (ImageEntity image : results().getImages()) {
            names.append(new File(image.getPath()).getName()).append(' ');
        }
        return names.toString().trim();
    }

    /** The result cell at the adapter position. */
    private View cell(int position) {
        RecyclerView grid = list(R.id.recyclerview_search_result);
        // findViewHolderForAdapterPosition returns null for a position that has not been laid out,
        // so the grid is scrolled and settled first; without this, reading itemView on a far cell
        // would fail.
        grid.scrollToPosition(position);
        idle();
        return grid.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The result cell of the picture with this file name. */
    private View cell(String name) {
        for (ImageEntity image : results().getImages()) {
            // Matching on "/" plus the name keeps "rose.jpg" from matching a longer file name that
            // merely ends the same way.
            if (image.getPath().endsWith("/" + name)) {
                // The adapter position is not the index in getImages, because the adapter also
                // holds album cells, so it is looked up.
                return cell(results().getImagePosition(image));
            }
        }
        throw new AssertionError("no result " + name);
    }

    private void select(String... names) {
        // The long press on the first name enters select mode; idle lets that switch settle, so
        // the later taps toggle selection instead of opening the preview.
        cell(names[0]).performLongClick();
        idle();
        for (int i = 1; i < names.length; i++) {
            tap(cell(names[i]));
        }
    }

    private boolean shown(int id) {
        return search.findViewById(id).getVisibility() == View.VISIBLE;
    }

    @Test
    public void showsRecentMediaAndClearsHistory() {
        // The history is saved before the screen opens so the screen reads it when it is built;
        // two entries give two tags.
        AlbumHelper.saveSearchHistory(Arrays.asList("rose", "beach"));
        openSearch();
        // Four recent photos are all four pictures; two recent albums are Garden and Camera.
        assertEquals(4, list(R.id.recyclerview_recent_photos).getAdapter().getItemCount());
        assertEquals(2, list(R.id.recyclerview_recent_albums).getAdapter().getItemCount());
        FlexboxLayout tags = search.findViewById(R.id.layout_search_history);
        assertEquals(2, tags.getChildCount());
        assertNotNull(text(tags.getChildAt(0), "rose"));

        tap(search.findViewById(R.id.history_clear));
        // Clearing asks first; only the confirm button empties the tags, hides the history group
        // and wipes the stored list.
        tapInDialog(R.id.dialogConfirm);
        assertEquals(0, tags.getChildCount());
        assertFalse(shown(R.id.group_history));
        assertTrue(AlbumHelper.getSearchHistory().isEmpty());
    }

    @Test
    public void searchesByTextSuggestionAndHistory() {
        AlbumHelper.saveSearchHistory(Arrays.asList("beach", "garden"));
        openSearch();
        searchFor("garden");
        // The dialog is taken right after the search starts: a loading dialog is open while the
        // query runs, and the results are checked only once it closes.
        Dialog loading = dialog();
        assertTrue(loading.isShowing());
        waitFor(() -> !loading.isShowing());
        assertTrue(shown(R.id.search_layout_non_empty));
        // One album matches, Garden, and the images come newest first by modification time.
        assertEquals(1, results().getAlbumCount());
        assertEquals("garden_party.jpg tulip.jpg rose.jpg", names());
        // The searched term moves to the front without being duplicated: ["beach", "garden"]
        // becomes ["garden", "beach"].
        assertEquals(Arrays.asList("garden", "beach"), AlbumHelper.getSearchHistory());

        // the suggestions: the day of tulip and garden_party, then the day of rose
        tap(list(R.id.rv_search_suggestions).getChildAt(1));
        // Child 1 is the second suggestion, the day of rose, which narrows the results to that one
        // picture.
        waitFor(() -> results().getImageCount() == 1);
        assertEquals("rose.jpg", names());
        // Tag 1 is "beach", the second entry of the history as it then stood; tapping it searches
        // again and moves that term back to the front.
        tap(((FlexboxLayout) search.findViewById(R.id.layout_search_history)).getChildAt(1));
        waitFor(() -> results().getImageCount() == 0);
        assertEquals(Arrays.asList("beach", "garden"), AlbumHelper.getSearchHistory());
    }

    @Test
    public void imageBarHandsOnSelection() {
        searchGarden();
        // The first name enters select mode by long press and the second is added by tap, giving
        // two selected pictures.
        select("rose.jpg", "tulip.jpg");
        assertTrue(shown(R.id.bottom_bar));
        assertEquals("2 selected", ((TextView) search.findViewById(R.id.select_title)).getText().toString());
        tap(search.findViewById(R.id.bottom_slideshow));
        // The slideshow button hands the selection to ShareActivity under the "selected" extra,
        // while Details uses "images".
        assertEquals(2, started(search, ShareActivity.class).getParcelableArrayListExtra("selected").size());
        menu(search.findViewById(R.id.bottom_more), "Details");
        assertEquals(2, started(search, DetailActivity.class).getParcelableArrayListExtra("images").size());
    }

    @Test
    public void imageBarMovesOutAndDeletes() {
        // Moving and deleting files need the all-files grant to be in place first.
        allFilesAccess();
        searchGarden();
        select("rose.jpg");
        // Move takes rose out of Garden into the parent Pictures folder, so only two pictures
        // still match "garden".
        tap(search.findViewById(R.id.bottom_move));
        waitFor(() -> results().getImageCount() == 2);
        assertTrue(file("Pictures/rose.jpg").exists());
        assertFalse(file("Pictures/Garden/rose.jpg").exists());

        select("tulip.jpg");
        tap(search.findViewById(R.id.bottom_delete));
        // Delete goes through a confirm dialog and sends the file to the trash rather than erasing
        // it, so the trash then lists one picture.
        tapInDialog(R.id.dialogConfirm);
        waitFor(() -> results().getImageCount() == 1);
        assertFalse(file("Pictures/Garden/tulip.jpg").exists());
        assertEquals(1, ImageRepository.getInstance().getTrashImages().size());
    }

    @Test
    public void albumBarRenamesAndShowsDetails() {
        searchGarden();
        // Position 1 is the Garden album cell, the only album for "garden"; a long press on it
        // starts album selection, shown by its own toolbar.
        cell(1).performLongClick();
        idle();
        assertTrue(shown(R.id.toolbar_select));
        tap(search.findViewById(R.id.selection_detail_button));
        DetailAlbumActivity details = launch(DetailAlbumActivity.class, started(search, DetailAlbumActivity.class));
        ListView rows = details.findViewById(R.id.detail_list);
        // Row 0 holds the album name and row 2 the picture count, two for rose and tulip.
        assertEquals("Garden", ((Map<?, ?>) rows.getAdapter().getItem(0)).get("value"));
        assertEquals("2", ((Map<?, ?>) rows.getAdapter().getItem(2)).get("value"));

        tap(search.findViewById(R.id.selection_rename_button));
        Dialog rename = dialog();
        ((EditText) rename.findViewById(R.id.dialogEdit)).setText("  ");
        // A name made only of spaces is refused: the dialog stays open and the empty-name toast
        // shows.
        tap(rename.findViewById(R.id.dialogPositive));
        assertTrue(rename.isShowing());
        assertEquals(search.getString(R.string.album_name_empty), ShadowToast.getTextOfLatestToast());
        ((EditText) rename.findViewById(R.id.dialogEdit)).setText("Flowers");
        tap(rename.findViewById(R.id.dialogPositive));
        // Once renamed to Flowers, the album no longer matches "garden", leaving garden_party
        // alone in the results and ending select mode.
        waitFor(() -> results().getAlbumCount() == 0);
        assertTrue(file("Pictures/Flowers/rose.jpg").exists());
        assertEquals("garden_party.jpg", names());
        assertFalse(shown(R.id.bottom_bar));
    }

    @Test
    public void albumBarMovesToVaultAndTrash() {
        tab(0);
        // The vault needs a password, set from the main screen while it shows its first tab.
        passwordSet(main);
        allFilesAccess();
        openSearch();
        // "a" matches both album names, so two album cells show; position 1 is Camera here, as the
        // next assertion checks.
        searchFor("a");
        waitFor(() -> results().getAlbumCount() == 2);
        cell(1).performLongClick();
        idle();
        assertEquals("Camera", results().getAlbumSelection().getSelectedItems().get(0).getBucketName());
        // This button sends the selected album to the vault: Camera leaves the results and
        // beach.jpg leaves DCIM/Camera.
        tap(search.findViewById(R.id.selection_cancel_button));
        waitFor(() -> results().getAlbumCount() == 1);
        assertEquals(2, ImageRepository.getInstance().getBucketImages("Camera").size());
        assertFalse(file("DCIM/Camera/beach.jpg").exists());

        // Position 1 is now Garden, the only album left; deleting it after the confirm sends its
        // two pictures to the trash.
        cell(1).performLongClick();
        idle();
        tap(search.findViewById(R.id.selection_delete_button));
        tapInDialog(R.id.dialogConfirm);
        waitFor(() -> results().getAlbumCount() == 0);
        assertEquals(2, ImageRepository.getInstance().getTrashImages().size());
    }

    @Test
    public void followsEventsAndPreview() {
        for (int i = 0; i < 20; i++) {
            // Twenty extra Garden pictures, one minute apart and all older than the four, so they
            // sort after them: 20 + 3 = 23 results.
            picture("Pictures/Garden/p" + i + ".jpg", Color.GRAY).setLastModified(1600000000000L + i * 60000L);
        }
        openSearch();
        searchFor("garden");
        waitFor(() -> results().getImageCount() == 23);
        // Outside select mode a tap on a result opens the full-screen preview instead of selecting
        // it.
        tap(cell(results().getImagePosition(results().getImages().get(0))));
        assertEquals(View.VISIBLE, search.previewLayout.getVisibility());
        ((ViewPager2) search.previewLayout.findViewById(R.id.preview_vp)).setCurrentItem(22, false);
        idle();
        GridLayoutManager grid = (GridLayoutManager) list(R.id.recyclerview_search_result).getLayoutManager();
        // Paging the preview to the last picture, index 22, scrolls the grid so that picture's
        // cell is the last one visible; preview and grid stay in step.
        assertEquals(results().getImagePosition(results().getImages().get(22)), grid.findLastVisibleItemPosition());

        // Back closes the preview first; lily then gets the current time as its modification time,
        // so it is the newest picture.
        search.onBackPressed();
        picture("Pictures/Garden/lily.jpg", Color.WHITE);
        // The change notice makes the screen query again: 24 results for "garden" and 25 recent
        // photos (4 + 20 + 1).
        DataChangeNotifier.getInstance().notifyChanged();
        waitFor(() -> results().getImageCount() == 24);
        assertEquals(25, list(R.id.recyclerview_recent_photos).getAdapter().getItemCount());
    }

    @Test
    public void backLeavesOneLayerAtATime() {
        searchGarden();
        select("rose.jpg");
        // Each back press leaves one layer: the selection first, then the results, and only the
        // third press finishes the screen.
        search.onBackPressed();
        assertFalse(results().getImageSelection().isSelectMode());
        assertTrue(shown(R.id.search_layout_non_empty));
        search.onBackPressed();
        assertTrue(shown(R.id.search_layout_empty));
        assertEquals(0, results().getImageCount());
        assertFalse(search.isFinishing());
        search.onBackPressed();
        assertTrue(search.isFinishing());
    }
}
