/*
 * Robolectric tests of putting public pictures into the vault, by three paths: a whole album from
 * the main album tab, chosen pictures through the vault's add screen, and loose vault pictures
 * through AddSelectPrivacyActivity. Each path is checked in the same ways: the source files vanish
 * from public storage, ImageRepository counts the pictures under the target album, and the vault
 * list shows that album. The first test also covers the order of steps: with no password set, the
 * move waits for setPassword and the return to the screen.
 */
package com.prisario.gallery.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import app.dialog.GroupPickerDialog;
import app.dialog.TimedTipDialog;

import com.prisario.gallery.R;
import com.prisario.gallery.entity.GroupEntity;

import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.concurrent.TimeUnit;

import repository.ImageRepository;

/** Moving pictures into the vault: the password first, the album picker, the tips after. */
public class VaultMoveTest extends VaultTestCase {

    @Test
    public void albumMovesIntoTheVaultOnceThePasswordIsSet() {
        File a = picture("Pictures/Trip/a.jpg", Color.RED);
        File b = picture("Pictures/Trip/b.jpg", Color.BLUE);
        picture("DCIM/Camera/c.jpg", Color.GREEN);
        RecyclerView albums = tab(0).findViewById(R.id.dc);
        cell(albums, "Trip").performLongClick();
        tap(main.findViewById(R.id.Z));
        // No password is set yet, so nothing has moved at this point.
        assertTrue(a.exists());
        setPassword(main);
        comeBack(0, main);
        // The move finishes in the background after the return, so the test waits until both files
        // are gone.
        waitFor(() -> !a.exists() && !b.exists());
        idle();
        assertNull(text(albums, "Trip"));
        assertNotNull(text(albums, "Camera"));
        assertNotNull(cell(vaultList(), "Trip"));
        // Both of Trip's pictures end up under the same album name in the vault.
        assertEquals(2, ImageRepository.getInstance().getBucketImages("Trip").size());
        // the tip over the screen opens the vault tab
        Dialog tip = dialog();
        assertTrue(tip instanceof TimedTipDialog && tip.isShowing());
        // The tip's action starts MainActivity with the action open_privacy; launched with that
        // action, the pager opens on page 3, the vault tab.
        tapInDialog(R.id.tipAction);
        Intent open = started(main, MainActivity.class);
        assertEquals("open_privacy", open.getAction());
        assertEquals(3, ((ViewPager) launch(MainActivity.class, open).findViewById(R.id.main_pager)).getCurrentItem());
    }

    @Test
    public void addingPicksANewPrivateAlbum() {
        File trip = picture("Pictures/Trip/a.jpg", Color.RED);
        File c = picture("Pictures/Beach/c.jpg", Color.GREEN);
        File d = picture("Pictures/Beach/d.jpg", Color.BLUE);
        tab(0);
        // Trip is put into the vault first, so the album picker already has an existing album to
        // list.
        intoVault(main, "Trip", trip);
        tap(vault().findViewById(R.id.addPrivacy));
        AddPrivacyActivity add = launch(AddPrivacyActivity.class, started(main, AddPrivacyActivity.class));
        // The add screen loads media in the background; its views are used only after the loading
        // view is gone.
        waitFor(() -> add.findViewById(R.id.loadingView).getVisibility() == View.GONE);
        // The tab strip's first child holds the tab views, and its second tab lists the albums.
        ViewGroup tabs = (ViewGroup) ((ViewGroup) add.findViewById(R.id.tabStrip)).getChildAt(0);
        click(tabs.getChildAt(1));
        click(text(add.findViewById(R.id.viewPager), "Beach"));
        waitFor(() -> !views(add.findViewById(R.id.viewPager), R.id.imageCheckArea).isEmpty());
        click(views(add.findViewById(R.id.viewPager), R.id.imageCheckArea).get(0));
        click(add.findViewById(R.id.selectAll));
        click(add.findViewById(R.id.confirm));
        Dialog picker = dialog();
        assertTrue(picker instanceof GroupPickerDialog);
        RecyclerView list = picker.findViewById(R.id.group_list);
        assertNotNull(cell(list, "Trip"));
        // The first row of the picker opens the naming dialog for a new album, not for Trip.
        click(list.getChildAt(0));
        Dialog name = dialog();
        // A blank name is refused with the ask-for-a-name toast, and Trip is refused as an
        // existing album; only Holiday is accepted, and it closes the dialog.
        for (String typed : new String[]{" ", "Trip", "Holiday"}) {
            ((EditText) name.findViewById(R.id.dialogEdit)).setText(typed);
            tapInDialog(R.id.dialogPositive);
            if (!typed.equals("Holiday")) {
                assertTrue(name.isShowing());
                assertEquals(app.getString(typed.equals("Trip") ? R.string.album_name_exists : R.string.input_album_name),
                        ShadowToast.getTextOfLatestToast());
            }
        }
        waitFor(() -> !c.exists() && !d.exists());
        assertEquals(2, ImageRepository.getInstance().getBucketImages("Holiday").size());
        // The add screen does not finish at once; it finishes after 100 ms of the main looper have
        // run.
        assertFalse(add.isFinishing());
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        assertTrue(add.isFinishing());
        assertNotNull(cell(vaultList(), "Holiday"));
    }

    @Test
    public void looseItemsGoIntoAPrivateAlbum() {
        File a = picture("Pictures/Trip/a.jpg", Color.RED);
        File b = picture("DCIM/Camera/b.jpg", Color.BLUE);
        tab(0);
        // Trip gets picture a, and b goes into the vault with no album (null), so b is the only
        // loose picture.
        intoVault(main, "Trip", a);
        intoVault(main, null, b);
        AddSelectPrivacyActivity.launch(main, "Trip");
        AddSelectPrivacyActivity pick = launch(AddSelectPrivacyActivity.class, started(main, AddSelectPrivacyActivity.class));
        // The picker offers only loose vault pictures, so exactly one check appears: b.
        waitFor(() -> views(pick.findViewById(R.id.recycler_view), R.id.imageCheckArea).size() == 1);
        views(pick.findViewById(R.id.recycler_view), R.id.imageCheckArea).get(0).performLongClick();
        click(pick.findViewById(R.id.confirm));
        // The confirm adds b to Trip, making two pictures.
        assertEquals(2, ImageRepository.getInstance().getBucketImages("Trip").size());
        // The picker then opens Trip's album screen, passing its group as the group extra, and
        // finishes itself.
        Intent album = started(pick, AlbumPrivacyActivity.class);
        assertEquals("Trip", ((GroupEntity) album.getParcelableExtra("group")).getBucketName());
        assertTrue(pick.isFinishing());
        AlbumPrivacyActivity screen = launch(AlbumPrivacyActivity.class, album);
        waitFor(() -> views(screen.getWindow().getDecorView(), R.id.item_image).size() == 2);
    }
}
