package com.prisario.gallery.module.preview;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.ListPopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.prisario.gallery.GalleryTestCase;
import com.prisario.gallery.activity.AlbumImageActivity;
import com.prisario.gallery.base.BasePreviewActivity;
import com.prisario.gallery.entity.GroupEntity;

import org.robolectric.shadows.ShadowListPopupWindow;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import app.gallery.action.AlbumCategory;
import app.resources.ResourceIds2;
import data.AlbumDataManager;
import popup.PopupItem;
import res.R;

/**
 * The preview as the album screen opens it: the album Pictures/Trip (a video and three pictures,
 * newest first) shown by AlbumImageActivity as the album grid starts it, a thumbnail tapped.
 */
abstract class PreviewTestCase extends GalleryTestCase {
    static final String[] NAMES = {"Holiday.mp4", "a.jpg", "b.jpg", "c.jpg"};
    AlbumImageActivity screen;
    PreviewLayout preview;

    static File media(String name) {
        return new File(Environment.getExternalStorageDirectory(), "Pictures/Trip/" + name);
    }

    /** AlbumImageActivity.start's intent for the album. */
    Intent albumIntent() throws IOException {
        for (int i = 0; i < NAMES.length; i++) {
            File file = media(NAMES[i]);
            if (i == 0) {
                file.getParentFile().mkdirs();
                try (FileOutputStream out = new FileOutputStream(file)) {
                    out.write(new byte[1024]);
                }
            } else {
                picture("Pictures/Trip/" + NAMES[i], 0xFF000000 | (0x80 << (8 * i)));
            }
            file.setLastModified(1700051400000L - i * 60000L);
        }
        GroupEntity album = AlbumDataManager.getInstance().getAlbums(false).get(0);
        return new Intent(app, AlbumImageActivity.class).putExtra("group", album).putExtra("type", AlbumCategory.ALL);
    }

    void openAt(int index) throws IOException {
        screen = launch(AlbumImageActivity.class, albumIntent());
        preview = tapItem(screen, index + 1);
    }

    /** Taps the thumbnail at the grid's adapter position (after the date header on album grids). */
    static PreviewLayout tapItem(BasePreviewActivity screen, int position) {
        tap(holder(screen, position).itemView);
        return screen.previewLayout;
    }

    static RecyclerView.ViewHolder holder(BasePreviewActivity screen, int position) {
        RecyclerView grid = screen.findViewById(ResourceIds2.recyclerView);
        waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getItemCount() > position
                && grid.findViewHolderForAdapterPosition(position) != null);
        return grid.findViewHolderForAdapterPosition(position);
    }

    void tap(int id) {
        tap(preview.findViewById(id));
    }

    /** Picks the item with this title from the preview's "more" menu. */
    void menu(int title) {
        tap(R.id.top_more);
        ListPopupWindow popup = ShadowListPopupWindow.getLatestListPopupWindow();
        for (int i = 0; i < popup.getListView().getCount(); i++) {
            if (((PopupItem) popup.getListView().getItemAtPosition(i)).getTitleRes() == title) {
                popup.performItemClick(i);
                idle();
                return;
            }
        }
        throw new AssertionError("no menu item " + title);
    }

    String text(int id) {
        return ((TextView) preview.findViewById(id)).getText().toString();
    }

    /** The screen that opener started last, which must be cls. */
    static Intent started(Activity opener, Class<?> cls) {
        Intent intent = shadowOf(opener).getNextStartedActivity();
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return intent;
    }
}
