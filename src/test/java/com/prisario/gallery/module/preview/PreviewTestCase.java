/*
 * Builds a fixed four-item album on emulated storage and opens the preview over it the way the
 * album grid does, then offers helpers that the preview tests share. albumIntent writes the files
 * and reads the album back through AlbumDataManager. openAt launches the album screen and taps a
 * thumbnail, which sets the shared screen and preview fields. The tap, menu and text helpers all
 * look views up in that preview, so openAt (or a subclass's own opener) must run before them.
 */
package com.prisario.gallery.module.preview;

import android.content.Intent;
import android.widget.ListPopupWindow;
import android.widget.TextView;

import com.prisario.gallery.GalleryTestCase;
import com.prisario.gallery.activity.AlbumImageActivity;
import com.prisario.gallery.base.BasePreviewActivity;
import com.prisario.gallery.entity.GroupEntity;

import org.robolectric.shadows.ShadowListPopupWindow;

import java.io.File;

import app.gallery.action.AlbumCategory;
import data.AlbumDataManager;
import popup.PopupItem;
import res.R;

/**
 * The preview as the album screen opens it: the album Pictures/Trip (a video and three pictures,
 * newest first) shown by AlbumImageActivity as the album grid starts it, a thumbnail tapped.
 */
abstract class PreviewTestCase extends GalleryTestCase {
    /**
     * The order matters: albumIntent gives each later name a timestamp one minute older, so index
     * 0 is the newest item and comes first in the grid.
     */
    static final String[] NAMES = {"Holiday.mp4", "a.jpg", "b.jpg", "c.jpg"};
    AlbumImageActivity screen;
    PreviewLayout preview;

    static File media(String name) {
        return file("Pictures/Trip/" + name);
    }

    /** AlbumImageActivity.start's intent for the album. */
    Intent albumIntent() {
        for (int i = 0; i < NAMES.length; i++) {
            // Only index 0 is a video; the pictures get distinct opaque colours (i = 1 gives
            // 0xFF008000, i = 2 gives 0xFF800000, i = 3 gives 0xFF000000).
            File file = i == 0 ? video("Pictures/Trip/" + NAMES[i]) : picture("Pictures/Trip/" + NAMES[i], 0xFF000000 | (0x80 << (8 * i)));
            file.setLastModified(1700051400000L - i * 60000L);
        }
        // Takes the first album that the manager lists. Only Pictures/Trip has been written at
        // this point in these tests.
        GroupEntity album = AlbumDataManager.getInstance().getAlbums(false).get(0);
        return new Intent(app, AlbumImageActivity.class).putExtra("group", album).putExtra("type", AlbumCategory.ALL);
    }

    void openAt(int index) {
        screen = launch(AlbumImageActivity.class, albumIntent());
        // Adds one because position 0 of the album grid is the date header, so openAt(0) taps grid
        // position 1, the video.
        preview = tapItem(screen, index + 1);
    }

    /** Taps the thumbnail at the grid's adapter position (after the date header on album grids). */
    static PreviewLayout tapItem(BasePreviewActivity screen, int position) {
        // The tap goes to the holder's itemView, the same view a user touches, and the result is
        // read from the activity's previewLayout field afterwards.
        tap(holder(screen, position).itemView);
        return screen.previewLayout;
    }

    void tap(int id) {
        tap(preview.findViewById(id));
    }

    /** Picks the item with this title from the preview's "more" menu. */
    void menu(int title) {
        tap(R.id.top_more);
        // The popup is taken from Robolectric's record of the most recently shown ListPopupWindow,
        // which the top_more tap just opened.
        ListPopupWindow popup = ShadowListPopupWindow.getLatestListPopupWindow();
        for (int i = 0; i < popup.getListView().getCount(); i++) {
            // Matches the row by its title string resource, not by its position, so the test keeps
            // working if the menu order changes.
            if (((PopupItem) popup.getListView().getItemAtPosition(i)).getTitleId() == title) {
                popup.performItemClick(i);
                // Lets the queued work from the click finish before the caller asserts on it.
                idle();
                return;
            }
        }
        // Fails the test when no row carries this title, for example when the menu leaves the item
        // out for the shown media.
        throw new AssertionError("no menu item " + title);
    }

    String text(int id) {
        return ((TextView) preview.findViewById(id)).getText().toString();
    }
}
