/*
 * Drives the album screen, the private album screen and the recycle bin from the main screen,
 * checking what the user sees after taps, long presses and confirmed dialogs. Every test starts
 * with two Camera pictures and one Trip picture, created by media() after the base setup has
 * cleared storage; some tests add more. A screen is opened by reading the intent the screen before
 * it started and launching it, and file checks after waitFor prove that the background deletes and
 * moves really reached the disk.
 */
package com.prisario.gallery.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ShortcutManager;
import android.graphics.Color;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.prisario.gallery.R;
import com.prisario.gallery.base.BasePreviewActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import repository.ImageRepository;

/** The album screen with favourites starred in its preview, a private album, and the recycle bin (GAPS §4 jobs 42-44, 50). */
public class AlbumScreensTest extends MainScreenCase {

    @Before
    public void media() {
        picture("DCIM/Camera/a.jpg", Color.RED);
        picture("DCIM/Camera/b.jpg", Color.BLUE);
        picture("Pictures/Trip/c.jpg", Color.GREEN);
    }

    private static View item(BasePreviewActivity screen, int position) {
        // Blocks until the grid has bound that position, so it works straight after a launch or a
        // delete.
        return holder(screen, position).itemView;
    }

    /** Job 42: one album's dated grid; a tap previews; one picture deleted, the rest with select all; emptied, the screen closes. */
    @Test
    public void albumScreen() {
        // Two more Trip pictures make three in that album, so one can be deleted alone and select
        // all still has more than one to take.
        picture("Pictures/Trip/d.jpg", Color.BLACK);
        picture("Pictures/Trip/e.jpg", Color.WHITE);
        tap(cell(find(tab(0), RecyclerView.class), "Trip"));
        AlbumImageActivity album = launch(AlbumImageActivity.class, started(main, AlbumImageActivity.class));
        // Position 1, not 0: the grid's first item is the date header, as the count of 3 after the
        // delete shows.
        tap(item(album, 1));
        assertTrue(album.previewLayout.isShown());
        // The preview pages through all three Trip pictures, not only the tapped one.
        assertEquals(3, album.previewLayout.getEntities().size());
        album.onBackPressed();
        idle();
        // The long press starts select mode with just this picture selected.
        item(album, 2).performLongClick();
        idle();
        TextView title = album.findViewById(R.id.select_title);
        assertEquals("1 selected", title.getText().toString());
        tap(album.findViewById(R.id.bottom_delete));
        tapInDialog(R.id.dialogConfirm);
        // only the selected picture goes: the header and two pictures are left
        waitFor(() -> ((RecyclerView) album.findViewById(R.id.recyclerView)).getAdapter().getItemCount() == 3);
        item(album, 1).performLongClick();
        idle();
        // Cleared so the null check below catches only a toast raised by select all.
        ShadowToast.reset();
        tap(album.findViewById(R.id.select_all));
        assertEquals("2 selected", title.getText().toString());
        assertNull(ShadowToast.getLatestToast());
        tap(album.findViewById(R.id.bottom_delete));
        tapInDialog(R.id.dialogConfirm);
        waitFor(album::isFinishing);
        // c.jpg was Trip's own picture; gone from the disk, it proves the second delete reached
        // the files.
        assertFalse(file("Pictures/Trip/c.jpg").exists());
    }

    /** Jobs 50 and 1: two pictures starred in the preview, one after a rotate: starred when opened again, counted in Favorites. */
    @Test
    public void favouritesFromThePreview() {
        RecyclerView albums = find(tab(0), RecyclerView.class);
        tap(cell(albums, "Camera"));
        AlbumImageActivity album = launch(AlbumImageActivity.class, started(main, AlbumImageActivity.class));
        // Positions 1 and 2 are the two Camera pictures below the header; only the first gets the
        // top_video_edit tap before its star.
        for (int position = 1; position <= 2; position++) {
            tap(item(album, position));
            if (position == 1) {
                tap(album.previewLayout.findViewById(R.id.top_video_edit));
            }
            tap(album.previewLayout.findViewById(R.id.top_favorite));
            tap(album.previewLayout.findViewById(R.id.top_back));
        }
        // A second pass reopens each picture: the star must still be selected after the preview
        // was closed.
        for (int position = 1; position <= 2; position++) {
            tap(item(album, position));
            assertTrue(album.previewLayout.findViewById(R.id.top_favorite).isSelected());
            tap(album.previewLayout.findViewById(R.id.top_back));
        }
        // Favorites shows up among the albums with a count of 2 only once both stars are stored.
        waitFor(() -> text(albums, "Favorites") != null && text(cell(albums, "Favorites"), "2") != null);
    }

    /** Job 42: opened from a launcher shortcut, the emptied album stays. */
    @Test
    public void shortcutAlbumStays() {
        // The long press alone selects Trip before the menu opens.
        cell(find(tab(0), RecyclerView.class), "Trip").performLongClick();
        menu(main.findViewById(R.id.a0), "Add to home screen");
        // The pinned shortcut's intent is launched directly, as a launcher would, rather than a
        // start recorded on the main screen.
        Intent shortcut = app.getSystemService(ShortcutManager.class).getPinnedShortcuts().get(0).getIntent();
        AlbumImageActivity album = launch(AlbumImageActivity.class, shortcut);
        item(album, 1).performLongClick();
        tap(album.findViewById(R.id.bottom_delete));
        tapInDialog(R.id.dialogConfirm);
        // Trip had only c.jpg, so this delete empties the album.
        waitFor(() -> !file("Pictures/Trip/c.jpg").exists());
        idle();
        assertFalse(album.isFinishing());
    }

    /** Job 43: a private album from the vault tab: its grid, preview, select all with the count. */
    @Test
    public void privateAlbum() {
        AlbumPrivacyActivity album = privateCamera();
        // Here the first picture is at position 0.
        tap(item(album, 0));
        assertEquals(2, album.previewLayout.getEntities().size());
        album.onBackPressed();
        idle();
        item(album, 0).performLongClick();
        // Dragging from position 1 back to 0 selects both pictures, so the count reads 2 before
        // select all.
        dragSelect(album.findViewById(R.id.slidingSelectLayout), item(album, 1), item(album, 0));
        TextView title = album.findViewById(R.id.select_title);
        assertEquals("2 selected", title.getText().toString());
        tap(album.findViewById(R.id.select_all));
        // With everything already selected, select all clears the selection.
        assertEquals("0 selected", title.getText().toString());
    }

    /** Job 44: the recycle bin from the menu: days left; a tap previews; restore, delete for good. */
    @Test
    public void recycleBin() {
        // Sending pictures to the bin needs all-files access.
        allFilesAccess();
        cell(find(tab(0), RecyclerView.class), "Camera").performLongClick();
        tap(main.findViewById(R.id.X));
        tapInDialog(R.id.dialogConfirm);
        // Both Camera pictures are in the bin before it is opened.
        waitFor(() -> ImageRepository.getInstance().getTrashImages().size() == 2);
        overflow("Recycle bin");
        TrashActivity bin = launch(TrashActivity.class, started(main, TrashActivity.class));
        RecyclerView grid = bin.findViewById(R.id.recycler_view);
        waitFor(() -> grid.getChildCount() == 2);
        assertNotNull(text(grid, "29 days left"));
        assertFalse(grid.getChildAt(0).findViewById(R.id.item_hidden_flag).isShown());
        tap(grid.getChildAt(0));
        PhotoPreviewTrashActivity preview = launch(PhotoPreviewTrashActivity.class, started(bin, PhotoPreviewTrashActivity.class));
        tap(preview.findViewById(R.id.trash_restore));
        tapInDialog(R.id.dialogConfirm);
        waitFor(() -> grid.getAdapter().getItemCount() == 1);
        // Exactly one of the two files is back; which one sat first in the bin's grid is not
        // fixed, so the test only compares the two.
        assertTrue(file("DCIM/Camera/a.jpg").exists() != file("DCIM/Camera/b.jpg").exists());
        tap(preview.findViewById(R.id.trash_delete));
        tapInDialog(R.id.dialogConfirm);
        waitFor(() -> grid.getAdapter().getItemCount() == 0);
        // Deleting the last binned picture closes the preview.
        assertTrue(preview.isFinishing());
    }

    /** Job 44: the settings' "hide recycle bin" takes the entry off the menu. */
    @Test
    public void hiddenRecycleBin() {
        tab(0);
        SettingActivity settings = launch(SettingActivity.class);
        tap(settings.findViewById(R.id.hide_trash_toggle));
        tap(main.findViewById(R.id.main_more));
        // The more button opens a popup list; row must find no Recycle bin entry in it.
        assertEquals(-1, row((ListView) shadowOf(app).getLatestPopupWindow().getContentView(), "Recycle bin"));
    }
}
