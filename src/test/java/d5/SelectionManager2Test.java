/*
 * Drives SelectionManager2 by hand the way the timeline does, over pictures loaded through
 * AlbumDataManager with one of them hidden. A listener records every select-mode and count change
 * in order into one list, so the last events can be checked. The test walks the hidden-state
 * question, a reload that loses a selected item, select all, and leaving select mode, in that
 * order, because each step depends on the selection left by the one before it.
 */
package d5;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;

import com.prisario.gallery.GalleryTestCase;
import com.prisario.gallery.entity.ImageEntity;

import org.junit.Test;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import data.AlbumDataManager;

/**
 * The image selection as the timeline uses it over loaded media: the hide/unhide choice, a reload
 * that loses a selected item, select all, and leaving select mode.
 */
public class SelectionManager2Test extends GalleryTestCase {

    @Test
    public void selectionFollowsReloadsAndTheHiddenState() {
        picture("DCIM/Camera/a.jpg", Color.RED);
        picture("DCIM/Camera/b.jpg", Color.GREEN);
        picture("DCIM/Camera/c.jpg", Color.BLUE);
        AlbumDataManager manager = AlbumDataManager.getInstance();
        // Hides only the first of the loaded images, so the other two stay visible.
        manager.setHidden(manager.getAllImages().subList(0, 1), true);
        ImageEntity hidden = null;
        ImageEntity shown = null;
        // Sorts the images by hidden state; shown ends up as the last visible image the loop
        // meets.
        for (ImageEntity image : manager.getAllImages()) {
            if (image.isHidden()) {
                hidden = image;
            } else {
                shown = image;
            }
        }
        // Holds a mix of Boolean select-mode events and Integer counts, in the order the listener
        // receives them.
        List<Object> told = new ArrayList<>();
        SelectionManager2 selection = new SelectionManager2();
        selection.addListener(new SelectionManager2.SelectionListener() {
            @Override
            public void onSelectModeChanged(boolean selectMode) {
                told.add(selectMode);
            }

            @Override
            public void onSelectionCountChanged(int count) {
                told.add(count);
            }

            @Override
            public void refreshData() {
            }
        });

        selection.setSelectMode(true);
        selection.setSelected(hidden, true);
        // isAllHidden is true only while every selected item is hidden; adding the visible one
        // turns it false.
        assertTrue(selection.isAllHidden());
        selection.setSelected(shown, true);
        assertFalse(selection.isAllHidden());

        // A selected item's file goes; the reload keeps only what is still there.
        new File(shown.getPath()).delete();
        List<ImageEntity> images = manager.getAllImages();
        // setItems keeps only the selected items still in the new list, so the deleted picture's
        // entry drops out and only the hidden one remains.
        selection.setItems(images);
        assertEquals(Collections.singletonList(hidden), selection.getSelectedItems());
        // Two images remain after the reload and only one of them is selected.
        assertFalse(selection.isAllSelected(images));
        selection.selectAll(images);
        assertTrue(selection.isAllSelected(images));

        selection.setSelectMode(false);
        // Leaving select mode clears the selection.
        assertTrue(selection.getSelectedItems().isEmpty());
        // The mode change is reported before the count: the second-to-last event is false and the
        // last is 0.
        assertEquals(false, told.get(told.size() - 2));
        assertEquals(0, told.get(told.size() - 1));
    }
}
