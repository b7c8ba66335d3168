/*
 * Covers the main screen's albums tab and the album grids of the photo and video tabs: listing,
 * opening, selecting, dragging, deleting, renaming, pinning, hand-offs to other screens,
 * shortcuts, slideshow, sorting, columns, timeline view and album creation. Each test starts with
 * two Camera pictures and one Trip picture; results are checked in the grid, in the intents the
 * main screen starts, in SettingsStore or on the disk. Grid cells are found by their text, and
 * waitFor covers changes that reach the grid only after background work.
 */
package com.prisario.gallery.activity;

import static org.junit.Assert.*;

import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.gallery.R;
import com.prisario.gallery.entity.GroupEntity;

import org.junit.Before;
import org.junit.Test;

import java.util.List;

import app.gallery.action.AlbumCategory;
import app.gallery.action.EntityTypeUtil;
import app.gallery.action.SettingsStore;
import app.gallery.adapter.BucketTimelineAdapter;
import d5.AlbumHelper;
import event.DataChangeEvent;
import event.EventBus;
import operation.GroupOperations;
import repository.ImageRepository;

/** The albums tab and the album grids of the photo and video tabs (GAPS §4 jobs 1-18). */
public class AlbumTabTest extends MainScreenCase {

    @Before
    public void media() {
        picture("DCIM/Camera/a.jpg", Color.RED);
        picture("DCIM/Camera/b.jpg", Color.BLUE);
        picture("Pictures/Trip/c.jpg", Color.GREEN);
    }

    private RecyclerView albums() {
        // Fetched again on each call, so a waitFor built on it reads the tab's current grid and
        // adapter.
        return find(tab(0), RecyclerView.class);
    }

    /** Job 1: the albums tab lists the folders with their counts; the photo tab adds "All photos". */
    @Test
    public void albumGrid() {
        RecyclerView grid = albums();
        // Only the two albums, Camera and Trip; All photos is checked on the photo tab below.
        assertEquals(2, grid.getAdapter().getItemCount());
        assertNotNull(text(cell(grid, "Camera"), "2"));
        assertNotNull(text(cell(grid, "Trip"), "1"));
        // All photos counts all three pictures across both folders.
        assertNotNull(text(cell(find(tab(1), RecyclerView.class), "All photos"), "3"));
    }

    /** Job 2: a tap on an album opens it. */
    @Test
    public void openAlbum() {
        tap(cell(albums(), "Trip"));
        Intent intent = started(main, AlbumImageActivity.class);
        // The album is handed over as a parcelable GroupEntity under "group".
        assertEquals("Trip", ((GroupEntity) intent.getParcelableExtra("group")).getBucketName());
    }

    /** Job 3: a long press or the menu's "Select" starts select mode; select all; back or the close button leaves. */
    @Test
    public void selectAlbums() {
        cell(albums(), "Camera").performLongClick();
        idle();
        ViewFlipper bar = main.findViewById(R.id.view_flipper);
        TextView count = main.findViewById(R.id.Od);
        // Child 1 of the flipper shows while selecting; child 0 comes back once select mode ends.
        assertEquals(1, bar.getDisplayedChild());
        assertEquals("1 selected", count.getText().toString());
        tap(main.findViewById(R.id.Ld));
        assertEquals("2 selected", count.getText().toString());
        // Back leaves select mode instead of closing the screen.
        main.onBackPressed();
        idle();
        assertEquals(0, bar.getDisplayedChild());
        assertFalse(main.isFinishing());
        overflow("Select");
        // Select from the overflow starts select mode with nothing selected.
        assertEquals("0 selected", count.getText().toString());
        tap(main.findViewById(R.id.Md));
        assertEquals(0, bar.getDisplayedChild());
    }

    private void select(RecyclerView grid, String album) {
        // A long press both starts select mode and selects that album; idle lets the bar update.
        cell(grid, album).performLongClick();
        idle();
    }

    /** Job 4: an album of the photo tab dragged onto the next one: the order is kept, sorted by hand. */
    @Test
    public void dragAlbum() {
        RecyclerView grid = find(tab(1), RecyclerView.class);
        View trip = cell(grid, "Trip");
        View camera = cell(grid, "Camera");
        // The drag is fed as raw touch events on the grid: down on Trip, the long press that
        // starts dragging, four moves, then up.
        touch(grid, MotionEvent.ACTION_DOWN, trip, 0);
        trip.performLongClick();
        for (int step = 1; step <= 4; step++) {
            // Each move goes a quarter of the way to 10 px past Camera's left edge; e.g. with
            // Camera 300 px left of Trip the offsets are -72, -145, -217 and -290, integer
            // division rounding toward zero.
            touch(grid, MotionEvent.ACTION_MOVE, trip, (camera.getLeft() - trip.getLeft() + 10) * step / 4);
            idle();
        }
        touch(grid, MotionEvent.ACTION_UP, trip, camera.getLeft() - trip.getLeft() + 10);
        assertEquals(4, SettingsStore.getInstance().getNewAlbumSortType());
        // The saved photo-category order puts Camera before Trip, so the drop was stored, not only
        // drawn.
        List<GroupEntity> saved = AlbumHelper.getAlbumsWithDefaults(main, AlbumCategory.PHOTO);
        assertEquals("Camera", saved.get(0).getBucketName());
        assertEquals("Trip", saved.get(1).getBucketName());
    }

    /** Job 6: an album's media to the recycle bin, after the count is confirmed. */
    @Test
    public void albumToTrash() {
        // Sending an album to the bin needs all-files access.
        allFilesAccess();
        select(albums(), "Camera");
        tap(main.findViewById(R.id.X));
        tapInDialog(R.id.dialogConfirm);
        // Both Camera pictures reach the bin before the disk is checked.
        waitFor(() -> ImageRepository.getInstance().getTrashImages().size() == 2);
        assertFalse(file("DCIM/Camera/b.jpg").exists());
        // The emptied Camera album leaves the grid, leaving Trip alone.
        waitFor(() -> albums().getAdapter().getItemCount() == 1);
    }

    /** Job 7: the one selected album renamed: its folder too. */
    @Test
    public void renameAlbum() {
        RecyclerView grid = albums();
        select(grid, "Trip");
        tap(main.findViewById(R.id.b0));
        ((EditText) dialog().findViewById(R.id.dialogEdit)).setText("Holiday");
        tapInDialog(R.id.dialogPositive);
        // The folder itself was renamed, so the picture now lives under Holiday.
        waitFor(() -> file("Pictures/Holiday/c.jpg").exists());
        waitFor(() -> text(grid, "Holiday") != null);
    }

    /** Job 8: pin puts the album first; unpin gives its place back. */
    @Test
    public void pinAlbum() {
        RecyclerView grid = albums();
        select(grid, "Trip");
        menu(main.findViewById(R.id.a0), "Pin to top");
        // Pinned, Trip moves to the first cell and shows its pin icon.
        waitFor(() -> grid.getChildAt(0).findViewById(R.id.albumPinIcon).isShown());
        assertNotNull(text(grid.getChildAt(0), "Trip"));
        select(grid, "Trip");
        menu(main.findViewById(R.id.a0), "Unpin");
        // Camera back in the first cell shows Trip lost its pinned place.
        waitFor(() -> text(grid.getChildAt(0), "Camera") != null);
    }

    /** Jobs 9, 11, 12, 13: copy, share, cover and details of the selected album open their screens. */
    @Test
    public void albumHandOffs() {
        RecyclerView grid = albums();
        select(grid, "Camera");
        menu(main.findViewById(R.id.a0), "Copy to album");
        Intent copy = started(main, MoveToAlbumActivity.class);
        // Both Camera pictures go in the images extra, with copy true.
        assertEquals(2, copy.getParcelableArrayListExtra("images").size());
        assertTrue(copy.getBooleanExtra("copy", false));
        menu(main.findViewById(R.id.a0), "Share");
        assertEquals(2, started(main, ShareActivity.class).getParcelableArrayListExtra("images").size());
        menu(main.findViewById(R.id.a0), "Album options");
        // Set cover is picked from what Album options opens.
        pick("Set cover");
        assertEquals("Camera", ((GroupEntity) started(main, SetCoverActivity.class).getParcelableExtra("group")).getBucketName());
        select(grid, "Trip");
        menu(main.findViewById(R.id.a0), "Details");
        assertEquals("Trip", ((GroupEntity) started(main, DetailAlbumActivity.class).getParcelableExtra("group")).getBucketName());
    }

    /** Job 10: a shortcut to the album is pinned on the launcher. */
    @Test
    public void albumShortcut() {
        select(albums(), "Trip");
        menu(main.findViewById(R.id.a0), "Add to home screen");
        List<ShortcutInfo> pinned = app.getSystemService(ShortcutManager.class).getPinnedShortcuts();
        assertEquals(1, pinned.size());
        // The shortcut's intent names the album under GroupOperations.EXTRA_NAME.
        assertEquals("Trip", pinned.get(0).getIntent().getStringExtra(GroupOperations.EXTRA_NAME));
    }

    /** Job 14: the slideshow of the selected album, or of all media from the overflow. */
    @Test
    public void slideshow() {
        RecyclerView grid = albums();
        overflow("Slideshow");
        assertTrue(main.previewLayout.isShown());
        // From the overflow the slideshow covers all three pictures; for a selected album below,
        // only that album's one.
        assertEquals(3, main.previewLayout.getEntities().size());
        select(grid, "Trip");
        menu(main.findViewById(R.id.a0), "Slideshow");
        assertEquals(1, main.previewLayout.getEntities().size());
    }

    /** Job 15: the albums sorted by name, last first. */
    @Test
    public void sortAlbums() {
        RecyclerView grid = albums();
        overflow("Sort by");
        tapInDialog(R.id.sort_type_1);
        tapInDialog(R.id.sort_order_reverse);
        tapInDialog(R.id.dialog_ok);
        // Name order is stored as 1; reverse order puts Trip in the first cell.
        assertEquals(1, SettingsStore.getInstance().getAllAlbumSortType());
        waitFor(() -> text(grid.getChildAt(0), "Trip") != null);
    }

    /** Job 16: two album columns. */
    @Test
    public void albumColumns() {
        RecyclerView grid = albums();
        overflow("Columns");
        tapInDialog(R.id.column_2);
        tapInDialog(R.id.dialog_ok);
        // Both the grid's span count and the stored setting change.
        assertEquals(2, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
        assertEquals(2, SettingsStore.getInstance().getAlbumColumn());
    }

    /** Job 17: the photo tab as a timeline. */
    @Test
    public void viewAsTimeline() {
        tab(1);
        overflow("View as");
        tapInDialog(R.id.modeSecondItem);
        tapInDialog(R.id.dialogPositive);
        assertTrue(SettingsStore.getInstance().isPhotoTimeline());
        // The photo tab's adapter is only replaced later, so waitFor polls for the new type.
        waitFor(() -> find(tab(1), RecyclerView.class).getAdapter() instanceof BucketTimelineAdapter);
    }

    /** Job 18: a new album named; once the picture picker has filled it, the grid scrolls to it. */
    @Test
    public void createAlbum() {
        // Name order, ascending, so Zoo sorts after A10 to A29, Camera and Trip and lands last of
        // 23 albums.
        SettingsStore.getInstance().setAllAlbumSortType(1);
        SettingsStore.getInstance().setAllAlbumSortDesc(false);
        // Twenty extra albums, A10 to A29, push the new album well down the grid.
        for (int i = 10; i < 30; i++) {
            picture("Pictures/A" + i + "/x.jpg", Color.RED);
        }
        RecyclerView grid = albums();
        tap(tab(0).findViewById(R.id.ta));
        ((EditText) dialog().findViewById(R.id.dialogEdit)).setText("Zoo");
        tapInDialog(R.id.dialogPositive);
        GroupEntity group = started(main, AddSelectPictureActivity.class).getParcelableExtra("group_entity");
        // The new album's path is the one EntityTypeUtil gives for its name.
        assertEquals(EntityTypeUtil.toFile("Zoo").getPath(), group.getAlbumPath());
        // What the picker does on confirm: a picture copied into the album, and a data change.
        picture("Pictures/Zoo/y.jpg", Color.BLUE);
        EventBus.getInstance().post(DataChangeEvent.create(5));
        waitFor(() -> text(grid, "Zoo") != null);
        // A first visible position above 0 means the grid scrolled away from the top towards Zoo.
        assertTrue(((GridLayoutManager) grid.getLayoutManager()).findFirstVisibleItemPosition() > 0);
    }
}
