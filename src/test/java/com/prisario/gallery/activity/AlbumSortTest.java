/*
 * Checks that an album's own sort, set from its more menu, changes the order its preview pages
 * through and stays with that album only. media() gives the pictures alternating timestamps so
 * date order and name order differ, and order() reads the order by opening the preview on a grid
 * position and listing its entities. The test also registers itself on the app's event bus, to
 * prove that confirming an unchanged sort posts nothing.
 */
package com.prisario.gallery.activity;

import static org.junit.Assert.*;

import android.graphics.Color;

import androidx.recyclerview.widget.RecyclerView;

import com.prisario.gallery.R;
import com.prisario.gallery.base.BasePreviewActivity;
import com.prisario.gallery.entity.ImageEntity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import bus.Subscribe;
import data.AlbumDataManager;
import event.EventBus;

/** Sort by from the toolbar more of an album and of a private album (issue 19). */
public class AlbumSortTest extends MainScreenCase {
    /**
     * Filled by onEvent only while registered: just before the unchanged Camera sort, and until
     * stopListening after the test.
     */
    private final List<Object> events = new ArrayList<>();

    @Subscribe
    public void onEvent(Object event) {
        events.add(event);
    }

    /** In each folder the later name is the newer picture: the date order is the reverse of the name order. */
    @Before
    public void media() {
        String[] paths = {"DCIM/Camera/a.jpg", "DCIM/Camera/b.jpg", "Pictures/Trip/c.jpg", "Pictures/Trip/d.jpg"};
        for (int i = 0; i < paths.length; i++) {
            // i % 2 makes the second file of each folder one minute newer: a and c get the base
            // time, b and d 60,000 ms more.
            picture(paths[i], Color.RED).setLastModified(1_767_261_600_000L + i % 2 * 60_000);
        }
    }

    @After
    public void stopListening() {
        // Runs even when the test fails, so this instance gets no events from later tests.
        EventBus.getInstance().unregister(this);
    }

    /** The album's file names in its grid's order, as its preview pages through them. */
    private static List<String> order(BasePreviewActivity album, int first) {
        // Opening the preview on one picture gives the whole album's list, in grid order.
        tap(holder(album, first).itemView);
        List<String> names = new ArrayList<>();
        for (Object image : album.previewLayout.getEntities()) {
            names.add(new File(((ImageEntity) image).getPath()).getName());
        }
        // Back closes the preview, so the next call starts from the grid again.
        album.onBackPressed();
        idle();
        return names;
    }

    private AlbumImageActivity open(String name) {
        tap(cell(find(tab(0), RecyclerView.class), name));
        return launch(AlbumImageActivity.class, started(main, AlbumImageActivity.class));
    }

    /** File name, ascending, for this album only: kept when the album is opened again and after a restart; Camera keeps its date order; OK with nothing changed posts nothing; Settings opens. */
    @Test
    public void albumOwnSort() throws ReflectiveOperationException {
        AlbumImageActivity trip = open("Trip");
        // The default is newest first, so d comes before c.
        assertEquals(Arrays.asList("d.jpg", "c.jpg"), order(trip, 1));
        menu(trip.findViewById(R.id.main_more), "Sort by");
        for (int id : new int[]{R.id.sort_type_1, R.id.sort_order_normal, R.id.sort_group_only, R.id.dialog_ok}) {
            tapInDialog(id);
        }
        assertEquals(Arrays.asList("c.jpg", "d.jpg"), order(trip, 1));
        trip.finish();
        // The new screen for the reopened album still sorts by name.
        assertEquals(Arrays.asList("c.jpg", "d.jpg"), order(open("Trip"), 1));

        AlbumImageActivity camera = open("Camera");
        EventBus.getInstance().register(this);
        menu(camera.findViewById(R.id.main_more), "Sort by");
        tapInDialog(R.id.dialog_ok);
        // An OK with no change posts no event of any kind.
        assertTrue(events.isEmpty());
        assertEquals(Arrays.asList("b.jpg", "a.jpg"), order(camera, 1));
        menu(camera.findViewById(R.id.main_more), "Settings");
        started(camera, SettingActivity.class);

        // With a fresh AlbumDataManager and no main screen held, Trip must still sort by name, so
        // the choice comes back from what was stored.
        restart(AlbumDataManager.class);
        main = null;
        assertEquals(Arrays.asList("c.jpg", "d.jpg"), order(open("Trip"), 1));
    }

    /** A private album's own sort: date taken, ascending, for this album only. */
    @Test
    public void privateAlbumOwnSort() {
        AlbumPrivacyActivity album = privateCamera();
        // The private album starts at position 0, newest first.
        assertEquals(Arrays.asList("b.jpg", "a.jpg"), order(album, 0));
        menu(album.findViewById(R.id.main_more), "Sort by");
        for (int id : new int[]{R.id.sort_option2, R.id.sort_ascending, R.id.group_sort, R.id.dialog_ok}) {
            tapInDialog(id);
        }
        assertEquals(Arrays.asList("a.jpg", "b.jpg"), order(album, 0));
    }
}
