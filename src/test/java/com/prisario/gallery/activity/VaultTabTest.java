/*
 * Robolectric tests of the vault tab, run on a vault built by vaultWithTripAndLoosePictures: the
 * Trip album plus the loose pictures c and d. The tests drive selection, the bottom bar (move out,
 * rename, delete, more), the overflow menu (view mode, sort, columns, slideshow, delete) and the
 * add and restore tips. They check the list's rows, the selection counter, and what
 * ImageRepository and AlbumDataManager report afterwards. The helpers selectLoose, count and
 * selectMode read the same main screen that the inherited vault() and vaultList() open.
 */
package com.prisario.gallery.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.recyclerview.widget.GridLayoutManager;

import app.gallery.action.AlbumCategory;

import app.gallery.adapter.ImageAdapter;

import com.prisario.gallery.R;
import com.prisario.gallery.entity.ImageEntity;

import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.List;
import java.util.concurrent.TimeUnit;

import data.AlbumDataManager;
import repository.ImageRepository;

/** The vault tab: its albums and loose pictures, selection, the bottom bar and the menu. */
public class VaultTabTest extends VaultTestCase {
    /**
     * c and d are kept in fields so tests can check that these files reappear at their public
     * paths after moving out.
     */
    private File c;
    private File d;

    /**
     * Trip (two pictures) and two loose pictures, c (jpg) and d (png, the smaller file); e stays out,
     * as the vault's select and add want media outside it.
     */
    private void vaultWithTripAndLoosePictures() {
        picture("DCIM/Camera/e.jpg", Color.BLACK);
        File a = picture("Pictures/Trip/a.jpg", Color.RED);
        File b = picture("Pictures/Trip/b.jpg", Color.BLUE);
        c = picture("DCIM/Camera/c.jpg", Color.GREEN);
        d = picture("DCIM/Camera/d.png", Color.YELLOW);
        // The album tab is opened first, so that intoVault runs while main is showing it.
        tab(0);
        intoVault(main, "Trip", a, b);
        intoVault(main, null, c, d);
        // Tests then begin with the vault tab shown.
        tab(3);
    }

    /** The loose pictures, in the vault's order. */
    private List<ImageEntity> loose() {
        return ((ImageAdapter) vaultList().getAdapter()).getImages();
    }

    /** Long-presses the first loose picture and ticks the others. */
    private void selectLoose() {
        // The checks are gathered before the long press; the long press ticks the first and enters
        // selection, and then the rest are clicked one by one.
        List<View> checks = views(vaultList(), R.id.imageCheckArea);
        checks.get(0).performLongClick();
        // Idling lets selection mode take effect before the next clicks.
        idle();
        for (View check : checks.subList(1, checks.size())) {
            click(check);
        }
    }

    private String count() {
        // The counter text is compared with the selectedCount string formatted with the expected
        // number.
        return ((TextView) main.findViewById(R.id.selectCount)).getText().toString();
    }

    private boolean selectMode() {
        // Child 1 of the flipper is the selection bar, so any other child means normal mode.
        return ((ViewFlipper) main.findViewById(R.id.view_flipper)).getDisplayedChild() == 1;
    }

    @Test
    public void listsPrivateAlbumsAndLoosePicturesAndSwitchesToTimeline() {
        vaultWithTripAndLoosePictures();
        assertNotNull(cell(vaultList(), "Trip"));
        // The two thumbnails are the loose pictures c and d; Trip is shown as an album row.
        assertEquals(2, views(vaultList(), R.id.imageThumbnail).size());
        // The default view has no section titles.
        assertTrue(views(vault(), R.id.sectionTitle).isEmpty());
        overflow(app.getString(R.string.viewAs));
        // The second view mode adds one section title over the loose pictures, and Trip stays in
        // the list.
        tapInDialog(R.id.modeSecondItem);
        tapInDialog(R.id.dialogPositive);
        assertNotNull(cell(vaultList(), "Trip"));
        assertEquals(1, views(vault(), R.id.sectionTitle).size());
        assertEquals(2, views(vaultList(), R.id.imageThumbnail).size());
    }

    @Test
    public void selectAllCountsAndBackLeavesSelection() {
        vaultWithTripAndLoosePictures();
        overflow(app.getString(R.string.select));
        assertTrue(selectMode());
        // Entering selection from the menu selects everything at once: Trip and the two loose
        // pictures, 3 in all.
        assertEquals(app.getString(R.string.selectedCount, 3), count());
        // With everything selected, select all clears the selection, giving 0.
        tap(main.findViewById(R.id.selectAll));
        assertEquals(app.getString(R.string.selectedCount, 0), count());
        for (View check : views(vaultList(), R.id.imageCheckArea)) {
            click(check);
        }
        // Ticking only the two loose pictures gives 2, since Trip's album row has no check area.
        assertEquals(app.getString(R.string.selectedCount, 2), count());
        tap(main.findViewById(R.id.selectBack));
        assertFalse(selectMode());
    }

    @Test
    public void moveOutPutsPicturesBackWhereTheyCameFrom() {
        vaultWithTripAndLoosePictures();
        selectLoose();
        tap(main.findViewById(R.id.bottomMove));
        // The move out is confirmed in a dialog, and the files return in the background.
        tapInDialog(R.id.dialog_button_ok);
        waitFor(() -> c.exists() && d.exists());
        idle();
        assertTrue(views(vaultList(), R.id.imageThumbnail).isEmpty());
        // Trip's two pictures are still counted as private.
        assertEquals(2, ImageRepository.getInstance().getPrivacyImages(false).size());
        // The public library now holds e, c and d.
        assertEquals(3, AlbumDataManager.getInstance().getAllImages().size());
    }

    @Test
    public void privateAlbumIsRenamedAndDeletedToTheRecycleBin() {
        allFilesAccess();
        vaultWithTripAndLoosePictures();
        cell(vaultList(), "Trip").performLongClick();
        idle();
        tap(main.findViewById(R.id.bottomRename));
        ((TextView) dialog().findViewById(R.id.dialogEdit)).setText(" Beach ");
        tapInDialog(R.id.dialogPositive);
        waitFor(() -> text(vaultList(), "Beach") != null);
        assertNull(text(vaultList(), "Trip"));
        // The rename carries both of Trip's pictures over to Beach.
        assertEquals(2, ImageRepository.getInstance().getBucketImages("Beach").size());
        cell(vaultList(), "Beach").performLongClick();
        idle();
        tap(main.findViewById(R.id.bottomDelete));
        // Deleting the private album moves its two pictures to the recycle bin rather than losing
        // them.
        tapInDialog(R.id.dialogConfirm);
        waitFor(() -> text(vaultList(), "Beach") == null);
        assertEquals(0, ImageRepository.getInstance().getBucketImages("Beach").size());
        assertEquals(2, ImageRepository.getInstance().getTrashImages().size());
    }

    @Test
    public void moreMovesPicturesIntoAnotherPrivateAlbum() {
        vaultWithTripAndLoosePictures();
        selectLoose();
        // Share starts ShareActivity; the selection survives it, so the same menu can then move
        // the pictures.
        menu(main.findViewById(R.id.bottomMore), app.getString(R.string.share));
        started(main, ShareActivity.class);
        menu(main.findViewById(R.id.bottomMore), app.getString(R.string.moveToAlbum));
        MoveToPrivacyAlbumActivity move = launch(MoveToPrivacyAlbumActivity.class, started(main, MoveToPrivacyAlbumActivity.class));
        ListView albums = move.findViewById(R.id.move_privacy_album_list);
        // Trip is the only private album, so the move screen lists one row.
        assertEquals(1, albums.getCount());
        albums.performItemClick(albums.getChildAt(0), 0, 0);
        assertTrue(move.isFinishing());
        idle();
        // Trip's two pictures plus the two loose ones make 4, and no loose pictures remain.
        assertEquals(4, ImageRepository.getInstance().getBucketImages("Trip").size());
        assertTrue(views(vaultList(), R.id.imageThumbnail).isEmpty());
    }

    @Test
    public void addingWantsPicturesAndTheTipCloses() {
        // No pictures are created in this test, so adding refuses with the noPhotos toast and
        // starts no screen.
        View page = vault();
        tap(page.findViewById(R.id.addPrivacy));
        assertEquals(app.getString(R.string.noPhotos), ShadowToast.getTextOfLatestToast());
        assertNull(org.robolectric.Shadows.shadowOf(main).getNextStartedActivity());
        tap(page.findViewById(R.id.tipClose));
        assertFalse(page.findViewById(R.id.passwordTip).isShown());
    }

    @Test
    public void orphanVaultFilesAreRestored() {
        // A file placed under the vault's private image folder, with no record for it, makes the
        // restore tip appear.
        picture(".gallery_vault/private/image/lost.jpg", Color.RED);
        View restore = vault().findViewById(R.id.restoreTip);
        waitFor(restore::isShown);
        tap(vault().findViewById(R.id.restoreButton));
        // The restore needs 100 ms of the main looper before its results show.
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        waitFor(() -> !restore.isShown() && views(vaultList(), R.id.imageThumbnail).size() == 1);
        // The restored file is counted as a private image and appears as one loose thumbnail.
        assertEquals(1, ImageRepository.getInstance().getPrivacyImages(true).size());
    }

    @Test
    public void menuSortsStartsTheSlideshowAndDeletes() {
        vaultWithTripAndLoosePictures();
        // The third sort option is applied in both directions: ascending puts d.png, the smaller
        // file, first, and descending puts c.jpg first.
        for (int order : new int[]{R.id.sort_ascending, R.id.sort_descending}) {
            overflow(app.getString(R.string.sortBy));
            tapInDialog(R.id.sort_option3);
            tapInDialog(order);
            tapInDialog(R.id.dialog_ok);
            idle();
            assertEquals(order == R.id.sort_ascending ? "d.png" : "c.jpg", new File(loose().get(0).getPath()).getName());
        }
        overflow(app.getString(R.string.slideInterval));
        // Picking column_2 in this dialog makes the grid's span twice AlbumCategory.albumColumns.
        tapInDialog(R.id.column_2);
        tapInDialog(R.id.dialog_ok);
        assertEquals(2 * AlbumCategory.albumColumns, ((GridLayoutManager) vaultList().getLayoutManager()).getSpanCount());
        overflow(app.getString(R.string.slideshow));
        // The slideshow opens the main screen's preview, and back closes it before the next menu
        // entry is used.
        assertTrue(main.previewLayout.isShown());
        main.onBackPressed();
        idle();
        overflow(app.getString(R.string.delete));
        // Delete from the menu only enters selection mode; nothing is deleted until the selection
        // is confirmed.
        assertTrue(selectMode());
    }
}
