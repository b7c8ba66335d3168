/*
 * Tests the photo tab shown as a timeline, over three pictures in two albums. @Before turns the
 * timeline setting on, opens tab 1 and waits for four children: one date header and three
 * pictures, which share a date because none gets an earlier modification time. image(i) skips that
 * header, and selectFirst starts select mode with a long press and returns the selected entity.
 * pulls sends a synthetic downward drag to the refresh layout to learn whether it would take the
 * gesture.
 */
package com.prisario.gallery.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.gallery.R;
import com.prisario.gallery.entity.ImageEntity;
import com.prisario.gallery.view.recyclerview.SlidingSelectLayout;
import com.prisario.gallery.view.refresh.AutoRefreshLayout;
import com.prisario.photoeditor.EditorActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import app.gallery.action.AlbumCategory;
import app.gallery.action.SettingsStore;
import app.gallery.adapter.BucketTimelineAdapter;
import d5.AlbumHelper;
import repository.ImageRepository;

/** The photo tab as a timeline (GAPS §4 jobs 19-30). */
public class TimelineTabTest extends MainScreenCase {
    private RecyclerView grid;

    @Before
    public void timeline() {
        picture("DCIM/Camera/a.jpg", Color.RED);
        picture("DCIM/Camera/b.jpg", Color.BLUE);
        picture("Pictures/Trip/c.jpg", Color.GREEN);
        // Set before the tab is opened so the tab is built as a timeline.
        SettingsStore.getInstance().setPhotoTimeline(true);
        grid = find(tab(1), RecyclerView.class);
        waitFor(() -> grid.getChildCount() == 4);
    }

    private View image(int index) {
        // Adapter position 0 is the date header, so picture i sits at i + 1.
        return grid.findViewHolderForAdapterPosition(index + 1).itemView;
    }

    /** The first image of the grid selected by a long press. */
    private ImageEntity selectFirst() {
        image(0).performLongClick();
        idle();
        // The selection hands back plain objects, so the entity is cast.
        return (ImageEntity) ((BucketTimelineAdapter) grid.getAdapter()).getSelection().getSelectedItems().get(0);
    }

    /** Whether a finger drawn down from the top of the grid starts a refresh. */
    private boolean pulls() {
        AutoRefreshLayout layout = find(tab(1), AutoRefreshLayout.class);
        // A press at y=10 and then a move to y=300 is a 290 px downward drag; the layout
        // intercepting that move means a refresh would start.
        layout.onInterceptTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        return layout.onInterceptTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 10, 300, 0));
    }

    /** Job 19: one date section; long press, a finger dragged over a range, select all, back; pull to refresh only outside select mode. */
    @Test
    public void selectImages() {
        assertTrue(((BucketTimelineAdapter) grid.getAdapter()).isHeader(0));
        selectFirst();
        // In select mode the pull does not start a refresh.
        assertFalse(pulls());
        TextView count = main.findViewById(R.id.Od);
        assertEquals("1 selected", count.getText().toString());
        // Dragging from picture 1 to picture 2 adds both, so 1 + 2 = 3 selected.
        dragSelect(find(tab(1), SlidingSelectLayout.class), image(1), image(2));
        assertEquals("3 selected", count.getText().toString());
        tap(main.findViewById(R.id.Ld));
        assertEquals("0 selected", count.getText().toString());
        // Back leaves select mode: the checkboxes hide and pulling works again.
        main.onBackPressed();
        idle();
        assertFalse(image(0).findViewById(R.id.imageCheckBox).isShown());
        assertTrue(pulls());
        // The overflow entry enters select mode without a long press.
        overflow("Select");
        assertTrue(image(0).findViewById(R.id.imageCheckBox).isShown());
    }

    /** Job 20: with a password, the picture goes into the vault. */
    @Test
    public void toVault() {
        // The vault needs a password before anything can be moved there.
        passwordSet(main);
        File chosen = new File(selectFirst().getPath());
        tap(main.findViewById(R.id.g0));
        waitFor(() -> ImageRepository.getInstance().getPrivacyImages(false).size() == 1);
        assertFalse(chosen.exists());
    }

    /** Jobs 21, 23, 27: share, copy to album and details open their screens with the picture. */
    @Test
    public void handOffs() {
        ImageEntity chosen = selectFirst();
        tap(main.findViewById(R.id.j0));
        assertEquals(3, started(main, ShareActivity.class).getParcelableArrayListExtra("images").size());
        menu(main.findViewById(R.id.h0), "Move to album");
        Intent move = started(main, MoveToAlbumActivity.class);
        assertEquals(chosen, move.getParcelableArrayListExtra("images").get(0));
        // copy defaults to true in this read, so the assertion proves the screen sent false
        // explicitly.
        assertFalse(move.getBooleanExtra("copy", true));
        menu(main.findViewById(R.id.h0), "Details");
        assertEquals(chosen, started(main, DetailActivity.class).getParcelableArrayListExtra("images").get(0));
    }

    /** Job 22: the picture to the recycle bin after the count is confirmed. */
    @Test
    public void delete() {
        allFilesAccess();
        File chosen = new File(selectFirst().getPath());
        tap(main.findViewById(R.id.f0));
        // The count dialog must be confirmed; afterwards the grid shrinks to the header and two
        // pictures.
        tapInDialog(R.id.dialogConfirm);
        waitFor(() -> ImageRepository.getInstance().getTrashImages().size() == 1);
        assertFalse(chosen.exists());
        waitFor(() -> grid.getAdapter().getItemCount() == 3);
    }

    /** Job 24: the collage of the selection, saved by the editor into the Collages album. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void collage() {
        selectFirst();
        tap(main.findViewById(R.id.Ld));
        menu(main.findViewById(R.id.h0), "Collage");
        // The collage dialog's positive option opens the collage picker.
        tapInDialog(R.id.optionPositive);
        CollageSelectActivity screen = launch(CollageSelectActivity.class, started(main, CollageSelectActivity.class));
        tap(screen.findViewById(R.id.collage_done));
        // The picker starts the editor for a result; the test runs the editor from that same
        // intent, taps its second content child and hands the editor's result code back, which is
        // what saves the collage.
        Intent editorIntent = shadowOf(screen).getNextStartedActivityForResult().intent;
        EditorActivity editor = launch(EditorActivity.class, editorIntent);
        tap(((ViewGroup) ((ViewGroup) editor.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(1));
        shadowOf(screen).receiveResult(editorIntent, shadowOf(editor).getResultCode(), null);
        File[] made = new File(AlbumHelper.collagesPath).listFiles();
        assertEquals(1, made.length);
        Bitmap collage = BitmapFactory.decodeFile(made[0].getPath());
        // the three pictures in a row of 512-pixel cells
        assertEquals(3 * 512, collage.getWidth());
        assertEquals(512, collage.getHeight());
        // The albums tab then shows a Collage album cell with a count of 1.
        assertNotNull(text(cell(find(tab(0), RecyclerView.class), "Collage"), "1"));
    }

    /** Job 25: hidden from the albums, with a toast; then shown again. */
    @Test
    public void hide() {
        ImageEntity chosen = selectFirst();
        menu(main.findViewById(R.id.h0), "Hide");
        // The toast shows that hiding has finished, so the file is checked only after it.
        waitFor(() -> ShadowToast.getLatestToast() != null);
        assertTrue(hidden(chosen));
        // The test selects again until the refreshed entity carries the hidden flag, so the menu
        // offers Unhide.
        waitFor(() -> selectFirst().isHidden());
        menu(main.findViewById(R.id.h0), "Unhide");
        waitFor(() -> !hidden(chosen));
    }

    private static boolean hidden(ImageEntity image) {
        // The entity is built fresh from the file, so it reflects the state on disk rather than
        // the cached selection object.
        return entity(new File(image.getPath())).isHidden();
    }

    /** Job 26: set as wallpaper through the menu of ways. */
    @Test
    public void wallpaper() {
        selectFirst();
        menu(main.findViewById(R.id.h0), "Set as wallpaper");
        // The second entry of the wallpaper menu opens the wallpaper screen.
        tapInDialog(R.id.menu_action_second);
        started(main, SetWallpaperActivity.class);
    }

    /** Jobs 28, 29: image columns, then grouping by month (five columns). */
    @Test
    public void columnsAndGrouping() {
        overflow("Columns");
        tapInDialog(R.id.column_2);
        tapInDialog(R.id.dialog_ok);
        // The column choice takes effect at once in the grid's span count.
        assertEquals(2, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
        overflow("Display mode");
        tapInDialog(R.id.modeSecondItem);
        tapInDialog(R.id.dialogPositive);
        assertEquals(AlbumCategory.DATE_VIEW_MONTH, SettingsStore.getInstance().getDateViewType());
        // Month grouping changes the grid to five columns, and the change arrives asynchronously,
        // so the test waits for it.
        waitFor(() -> ((GridLayoutManager) grid.getLayoutManager()).getSpanCount() == 5);
    }

    /** Job 30: the slideshow of every picture of the tab. */
    @Test
    public void slideshow() {
        overflow("Slideshow");
        // The slideshow runs in the main screen's preview layout over all three pictures of the
        // tab.
        assertTrue(main.previewLayout.isShown());
        assertEquals(3, main.previewLayout.getEntities().size());
    }
}
