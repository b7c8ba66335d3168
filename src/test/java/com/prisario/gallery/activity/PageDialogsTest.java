/*
 * Checks the rules of the dialogs that the main screen's pages open: sort choices that save and
 * reorder, a delete confirmation, the collage limit, checks on a new album's name, and vault
 * grouping. Tests set SettingsStore values and seed pictures before opening a tab. They reach each
 * dialog through overflow(), a select bar or a button, tap inside it, and then check stored
 * settings, toasts, and the order or labels in the grids.
 */
package com.prisario.gallery.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.Color;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.prisario.gallery.R;
import com.prisario.gallery.entity.GroupEntity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import app.gallery.action.AlbumCategory;
import app.gallery.action.SettingsStore;
import app.gallery.adapter.AlbumImageAdapter;

/** The rules of the dialogs that the main screen's pages open from their menus and select bars. */
public class PageDialogsTest extends VaultTestCase {

    /** Every picture of the photo timeline selected, then a select bar button tapped. */
    private Dialog onSelection(int button) {
        // The photo timeline is switched on before the photos tab shows. The overflow item
        // R.string.Z9 and R.id.Ld then select every picture, and the given button opens the dialog
        // that is returned.
        SettingsStore.getInstance().setPhotoTimeline(true);
        tab(1);
        overflow(main.getString(R.string.Z9));
        tap(main.findViewById(R.id.Ld));
        tap(main.findViewById(button));
        return dialog();
    }

    private static List<String> albumNames(RecyclerView grid) {
        List<String> names = new ArrayList<>();
        // The adapter's items are cast to GroupEntity. Names come out in grid order, so comparing
        // list indexes compares positions on screen.
        for (Object group : ((AlbumImageAdapter) grid.getAdapter()).getItems()) {
            names.add(((GroupEntity) group).getBucketName());
        }
        return names;
    }

    /** The photo tab's sort is the new-album sort: saved apart from the albums tab's, and the tab reorders. */
    @Test
    public void photoTabSortIsSavedAsTheNewAlbumSortAndReorders() {
        picture("DCIM/Alpha/a.jpg", Color.RED);
        picture("DCIM/Zeta/z.jpg", Color.BLUE);
        // Sort type 1 is expected to put Zeta before Alpha, which is checked before the dialog
        // opens.
        SettingsStore.getInstance().setNewAlbumSortType(1);
        RecyclerView grid = tab(1).findViewById(R.id.dc);
        waitFor(() -> albumNames(grid).contains("Zeta"));
        assertTrue(albumNames(grid).indexOf("Zeta") < albumNames(grid).indexOf("Alpha"));

        overflow(main.getString(R.string.Ja));
        // Choosing sort_order_normal must clear isAlbumSortDesc while isAllAlbumSortDesc stays
        // true, and the grid then lists Alpha before Zeta.
        tapInDialog(R.id.sort_order_normal);
        tapInDialog(R.id.dialog_ok);

        assertFalse(SettingsStore.getInstance().isAlbumSortDesc());
        assertTrue(SettingsStore.getInstance().isAllAlbumSortDesc());
        waitFor(() -> albumNames(grid).indexOf("Alpha") < albumNames(grid).indexOf("Zeta"));
    }

    @Test
    public void deleteConfirmationCountsTheSelectionAndCancelKeepsIt() {
        File a = picture("DCIM/Alpha/a.jpg", Color.RED);
        picture("DCIM/Alpha/b.jpg", Color.BLUE);
        Dialog dialog = onSelection(R.id.f0);
        // Two selected pictures give the plural count message with 2.
        assertEquals(main.getString(R.string.itemCountMediaPlural, 2),
                ((TextView) dialog.findViewById(R.id.dialogMessage)).getText().toString());
        tapInDialog(R.id.dialogCancel);

        // Cancel closes the dialog, and a.jpg stays on disk.
        assertFalse(dialog.isShowing());
        assertTrue(a.exists());
    }

    @Test
    public void collageKeepsItsLimitAndLongCollageOpens() {
        // Ten pictures, one more than the limit of 9.
        for (int i = 0; i < 10; i++) {
            picture("DCIM/Alpha/p" + i + ".jpg", Color.rgb(i * 20, 0, 0));
        }
        onSelection(R.id.h0);
        pick(main.getString(R.string.a0));
        Dialog dialog = dialog();
        // With all 10 selected, the positive option is refused: the dialog stays open and the
        // select_limit toast names 9.
        tapInDialog(R.id.optionPositive);
        assertTrue(dialog.isShowing());
        assertEquals(main.getString(R.string.select_limit, 9), ShadowToast.getTextOfLatestToast());
        // The negative option closes the dialog and starts CollageSelectActivity with all 10 in
        // the images extra.
        tapInDialog(R.id.optionNegative);

        assertFalse(dialog.isShowing());
        assertEquals(10, started(main, CollageSelectActivity.class).getParcelableArrayListExtra("images").size());
    }

    @Test
    public void newAlbumNameIsRefusedWhenInvalidHiddenOrTaken() {
        picture("Pictures/Trip/a.jpg", Color.RED);
        RecyclerView grid = tab(0).findViewById(R.id.dc);
        waitFor(() -> grid.getAdapter().getItemCount() > 0);
        tap(tab(0).findViewById(R.id.ta));
        Dialog dialog = dialog();
        EditText name = dialog.findViewById(R.id.dialogEdit);
        // The slash is dropped as it is typed, which leaves the field empty, and the
        // invalidCharacter toast names it.
        name.setText("a/b");
        assertEquals("", name.getText().toString());
        assertEquals(main.getString(R.string.invalidCharacter, "/"), ShadowToast.getTextOfLatestToast());
        // A leading dot and the name of the existing Trip album are each refused only when the
        // positive button is tapped.
        name.setText(".Trip");
        tapInDialog(R.id.dialogPositive);
        assertEquals(main.getString(R.string.nameStartsWithDot), ShadowToast.getTextOfLatestToast());
        name.setText("Trip");
        tapInDialog(R.id.dialogPositive);
        assertEquals(main.getString(R.string.albumExists), ShadowToast.getTextOfLatestToast());

        // After the refusals the dialog is still up, and main has started no screen.
        assertTrue(dialog.isShowing());
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    /** The vault's timeline offers only the grouping: by date, or by the folder each picture came from. */
    @Test
    public void vaultTimelineGroupsByFolderOnceChosen() {
        File a = picture("Pictures/Trip/a.jpg", Color.RED);
        File b = picture("DCIM/Camera/b.jpg", Color.BLUE);
        // viewAsOn is set before the vault is filled, and under the first grouping no folder name
        // shows.
        SettingsStore.getInstance().setPrivacyViewAs(AlbumCategory.viewAsOn);
        tab(0);
        intoVault(main, null, a, b);
        assertNull(text(vault(), "Trip"));
        overflow(main.getString(R.string.sortBy));
        // For the vault, the sort dialog hides sort_option3.
        assertFalse(dialog().findViewById(R.id.sort_option3).isShown());
        tapInDialog(R.id.sort_option1);
        tapInDialog(R.id.dialog_ok);

        // sort_option1 saves private sort type 1, after which both source folders, Trip and
        // Camera, are shown.
        assertEquals(1, SettingsStore.getInstance().getPrivateSortType());
        waitFor(() -> text(vault(), "Trip") != null && text(vault(), "Camera") != null);
    }
}
