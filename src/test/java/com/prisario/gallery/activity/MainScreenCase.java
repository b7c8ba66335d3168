/*
 * Helpers shared by the main screen's tests, built on GalleryTestCase. tab() launches the main
 * screen once into the main field and shows a page. find, text and cell walk the view tree for
 * shown views, while touch and dragSelect feed raw finger events. menu, pick and row work on the
 * latest popup window's ListView, and privateCamera chains these to move the Camera album into the
 * vault.
 */
package com.prisario.gallery.activity;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.prisario.gallery.GalleryTestCase;
import com.prisario.gallery.R;

import java.time.Duration;

import repository.ImageRepository;

/**
 * What the main screen's tests share: the tabs, the cells of a grid found by their text, the
 * overflow and "more" popups chosen by their title, a private album.
 */
abstract class MainScreenCase extends GalleryTestCase {
    /**
     * Null until the first tab() call in a test; that call launches the screen, and later calls
     * reuse it.
     */
    MainActivity main;

    /** The main screen on the given tab (0 albums, 1 photos, 2 videos, 3 vault). */
    ViewGroup tab(int index) {
        if (main == null) {
            main = launch(MainActivity.class);
        }
        ViewPager pager = main.findViewById(R.id.main_pager);
        // Switching pages without smooth scrolling and then idling lays the page out at once. The
        // page is taken to be the pager's child at the same index.
        pager.setCurrentItem(index, false);
        idle();
        return (ViewGroup) pager.getChildAt(index);
    }

    /** The Camera album's two pictures moved into the vault, and the private album opened from the vault tab. */
    AlbumPrivacyActivity privateCamera() {
        RecyclerView albums = find(tab(0), RecyclerView.class);
        // A password is set first. A long press on the Camera cell then starts a selection, and
        // R.id.Z is tapped; the move is done once the vault holds both pictures.
        passwordSet(main);
        cell(albums, "Camera").performLongClick();
        tap(main.findViewById(R.id.Z));
        waitFor(() -> ImageRepository.getInstance().getPrivacyImages(false).size() == 2);
        // The vault tab is opened only after the move, and the test waits for its Camera cell
        // before tapping it.
        RecyclerView vault = find(tab(3), RecyclerView.class);
        waitFor(() -> text(vault, "Camera") != null);
        tap(cell(vault, "Camera"));
        // The private album is launched from the intent that the tap made main start.
        return launch(AlbumPrivacyActivity.class, started(main, AlbumPrivacyActivity.class));
    }

    /** The first shown view of a class under root. */
    static <T extends View> T find(View root, Class<T> cls) {
        // The walk is depth-first with parents before children, and the first match in that order
        // wins. isShown leaves out views hidden either themselves or through an ancestor.
        if (cls.isInstance(root) && root.isShown()) {
            return cls.cast(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), cls);
                if (found != null) {
                    return found;
                }
            }
        }
        // Null when nothing under root matches.
        return null;
    }

    /** The shown view under root whose text is the given one. */
    static View text(View root, String text) {
        // The text must match in full, and a hidden TextView with that text is skipped.
        if (root instanceof TextView && root.isShown() && text.equals(((TextView) root).getText().toString())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = text(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The grid cell (the list's child) that shows the text. */
    static View cell(RecyclerView list, String text) {
        // Only cells the RecyclerView has laid out are its children, so an item off screen is not
        // found and the lookup fails with an AssertionError.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (text(list.getChildAt(i), text) != null) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no cell " + text);
    }

    /** A finger event on the target at the middle of the cell, moved dx to the right. */
    static void touch(View target, int action, View cell, int dx) {
        // The coordinates are the cell's centre in its parent's frame, shifted by dx. They reach
        // the target unchanged, so the target's frame must be the cell's parent's. Down time and
        // event time are 0, and the event is recycled after dispatch.
        MotionEvent event = MotionEvent.obtain(0, 0, action, cell.getLeft() + cell.getWidth() / 2f + dx, cell.getTop() + cell.getHeight() / 2f, 0);
        target.dispatchTouchEvent(event);
        event.recycle();
    }

    /** A finger held on the first cell until the drag-select arms, then slid to the second and lifted. */
    static void dragSelect(View frame, View from, View to) {
        touch(frame, MotionEvent.ACTION_DOWN, from, 0);
        // Advancing the main looper by one second with the finger down lets a delayed arming step
        // run. The first move stays on the start cell before the finger slides to the second.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        touch(frame, MotionEvent.ACTION_MOVE, from, 0);
        touch(frame, MotionEvent.ACTION_MOVE, to, 0);
        touch(frame, MotionEvent.ACTION_UP, to, 0);
        idle();
    }

    /** Opens the popup from the anchor and taps the item with this title. */
    void menu(View anchor, String title) {
        tap(anchor);
        pick(title);
    }

    /** Taps the item with this title in the popup that is open. */
    void pick(String title) {
        // The content of the latest popup window is cast to a ListView.
        ListView list = (ListView) shadowOf(app).getLatestPopupWindow().getContentView();
        int i = row(list, title);
        assertTrue("no menu item " + title, i >= 0);
        // A view freshly built by the adapter is passed as the clicked row, with position and id
        // both set to i.
        list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
        idle();
    }

    /** The index of the row with this title in the popup's list, or -1. */
    static int row(ListView list, String title) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Titles match by prefix, and the first row that starts with the title wins; for
            // example, "Sort" would also match a row "Sort by".
            if (((TextView) list.getAdapter().getView(i, null, list)).getText().toString().startsWith(title)) {
                return i;
            }
        }
        return -1;
    }

    /** The main screen's overflow menu. */
    void overflow(String title) {
        // The popup is anchored on R.id.main_more of main, so tab() must have run first.
        menu(main.findViewById(R.id.main_more), title);
    }
}
