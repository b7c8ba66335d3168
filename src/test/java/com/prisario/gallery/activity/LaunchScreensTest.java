package com.prisario.gallery.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.prisario.gallery.GalleryTestCase;
import com.prisario.gallery.R;
import com.prisario.gallery.entity.GroupEntity;
import com.prisario.gallery.entity.ImageEntity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import app.gallery.action.AlbumCategory;
import app.gallery.action.ImageActions;
import app.gallery.action.SettingsStore;
import repository.ImageRepository;
import d5.AlbumHelper;
import d5.SelectionManager2;
import data.AlbumDataManager;

/** The screens that only a call opens, each opened by its own starter from the main screen. */
public class LaunchScreensTest extends GalleryTestCase {
    private MainActivity main;

    private static void tap(View view) {
        ShadowSystemClock.advanceBy(Duration.ofMillis(500));
        click(view);
    }

    private static File file(String path) {
        return new File(Environment.getExternalStorageDirectory(), path);
    }

    /** Camera a.jpg (newest), b.jpg; Trip c.jpg; the main screen up. */
    private List<ImageEntity> media() {
        picture("DCIM/Camera/a.jpg", Color.RED).setLastModified(1700000120000L);
        picture("DCIM/Camera/b.jpg", Color.GREEN).setLastModified(1700000060000L);
        picture("Pictures/Trip/c.jpg", Color.BLUE).setLastModified(1700000000000L);
        main = launch(MainActivity.class);
        return AlbumDataManager.getInstance().getAllImages();
    }

    private <T extends Activity> T started(Activity from, Class<T> cls) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return launch(cls, intent);
    }

    /** The album as the albums tab lists it, its stored settings applied. */
    private static GroupEntity album(String name) {
        for (GroupEntity group : AlbumHelper.getFolderAlbums(RuntimeEnvironment.getApplication())) {
            if (name.equals(group.getBucketName())) {
                return group;
            }
        }
        throw new AssertionError("no album " + name);
    }

    /** Taps the list's row that shows the text. */
    private static void tapRow(ListView list, String text) {
        waitFor(() -> list.getChildCount() > 0);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (text.equals(((TextView) list.getChildAt(i)).getText().toString())) {
                ShadowSystemClock.advanceBy(Duration.ofMillis(500));
                list.performItemClick(list.getChildAt(i), i, i);
                idle();
                return;
            }
        }
        throw new AssertionError("no row " + text);
    }

    @Test
    public void moveToAlbumCopiesOrMoves() {
        List<ImageEntity> images = media();
        MoveToAlbumActivity.start(main, images.subList(0, 1), true);
        MoveToAlbumActivity copy = started(main, MoveToAlbumActivity.class);
        tapRow(copy.findViewById(R.id.move_album_list), "Trip");
        waitFor(copy::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(copy).getResultCode());
        assertTrue(file("DCIM/Camera/a.jpg").exists() && file("Pictures/Trip/a.jpg").exists());

        MoveToAlbumActivity.start(main, images.subList(1, 2), false);
        MoveToAlbumActivity move = started(main, MoveToAlbumActivity.class);
        tapRow(move.findViewById(R.id.move_album_list), "Trip");
        waitFor(move::isFinishing);
        assertFalse(file("DCIM/Camera/b.jpg").exists());
        assertTrue(file("Pictures/Trip/b.jpg").exists());
        assertEquals(3, album("Trip").getCount());
    }

    /** Opens the share screen with all items, the given ones ticked, and confirms. */
    private Intent share(List<ImageEntity> images, List<ImageEntity> ticked) {
        SelectionManager2 selection = new SelectionManager2();
        selection.setSelectedItems(ticked);
        ShareActivity.open(main, images, selection);
        ShareActivity screen = started(main, ShareActivity.class);
        RecyclerView list = screen.findViewById(R.id.share_list);
        assertEquals(images.size() + 1, list.getAdapter().getItemCount());
        tap(screen.findViewById(R.id.confirm));
        assertTrue(screen.isFinishing());
        return shadowOf(screen).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
    }

    @Test
    public void shareSendsTheTickedItems() {
        List<ImageEntity> images = media();
        Intent several = share(images, images.subList(0, 2));
        assertEquals(Intent.ACTION_SEND_MULTIPLE, several.getAction());
        assertEquals(2, several.getParcelableArrayListExtra(Intent.EXTRA_STREAM).size());
        assertEquals("image/*", several.getType());
        Intent one = share(images, images.subList(2, 3));
        assertEquals(Intent.ACTION_SEND, one.getAction());
        assertTrue(((Uri) one.getParcelableExtra(Intent.EXTRA_STREAM)).toString().endsWith("/c.jpg"));
    }

    private static String details(DetailActivity screen) {
        ListView rows = screen.findViewById(R.id.detail_list);
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < rows.getAdapter().getCount(); i++) {
            Map<?, ?> row = (Map<?, ?>) rows.getAdapter().getItem(i);
            text.append(row.get("label")).append('=').append(row.get("value")).append('\n');
        }
        return text.toString();
    }

    @Test
    public void detailsShowTheFileFacts() {
        List<ImageEntity> images = media();
        DetailActivity.open(main, images.get(2));
        String one = details(started(main, DetailActivity.class));
        System.out.println("ONE " + one);
        assertTrue(one.contains("Name=c.jpg\n"));
        assertTrue(one.contains("Path=" + file("Pictures/Trip/c.jpg").getPath() + "\n"));
        assertTrue(one.contains("Resolution=64 x 48\n"));
        DetailActivity.start(main, images);
        String all = details(started(main, DetailActivity.class));
        System.out.println("ALL " + all);
        assertTrue(all.startsWith("Items=3\n"));

        SettingsStore.getInstance().setPassword("1234");
        ImageActions.moveToPrivate(main, images.subList(0, 1), null, null);
        waitFor(() -> ImageRepository.getInstance().getPrivacyImages(false).size() == 1);
        DetailActivity.open(main, ImageRepository.getInstance().getPrivacyImages(false).get(0));
        String hidden = details(started(main, DetailActivity.class));
        System.out.println("HIDDEN " + hidden);
        assertTrue(hidden.contains("=" + file("DCIM/Camera/a.jpg").getPath() + "\n"));
    }

    @Test
    public void setCoverSavesThePickedPicture() {
        media();
        SetCoverActivity.start(main, album("Camera"));
        SetCoverActivity screen = started(main, SetCoverActivity.class);
        android.widget.GridView grid = screen.findViewById(R.id.set_cover_grid);
        waitFor(() -> grid.getChildCount() == 2);
        grid.performItemClick(grid.getChildAt(1), 1, 1);
        waitFor(() -> file("DCIM/Camera/b.jpg").getPath().equals(album("Camera").getCoverPath()));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void collagePicksWithinItsLimit() {
        List<ImageEntity> images = media();
        for (int i = 0; i < 8; i++) {
            picture("DCIM/Camera/p" + i + ".jpg", Color.GRAY).setLastModified(1600000000000L + i);
        }
        CollageSelectActivity.openCollage(main, images.subList(0, 1));
        CollageSelectActivity screen = started(main, CollageSelectActivity.class);
        TextView count = screen.findViewById(R.id.collage_count);
        RecyclerView grid = screen.findViewById(R.id.collage_list);
        waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getItemCount() == 11);
        System.out.println("COUNT " + count.getText());
        tap(screen.findViewById(R.id.collage_done));
        assertEquals(screen.getString(R.string.pick_collage_too_few), ShadowToast.getTextOfLatestToast());
        for (int i = 1; i < 11; i++) {
            grid.scrollToPosition(i);
            idle();
            tap(grid.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.collage_item));
        }
        assertEquals(screen.getString(R.string.select_limit, 9), ShadowToast.getTextOfLatestToast());
        System.out.println("COUNT " + count.getText());
        tap(screen.findViewById(R.id.collage_done));
        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertEquals(9, shadowOf(screen).getResultIntent().getParcelableArrayListExtra("images").size());
    }

    /** The picker for a new album Pictures/New, as the albums tab's "new album" starts it. */
    private AddSelectPictureActivity newAlbumPicker() {
        GroupEntity target = new GroupEntity();
        String path = file("Pictures/New").getPath();
        target.setAlbumPath(path);
        target.setBucketId(path.toLowerCase().hashCode());
        target.setBucketName("New");
        AddSelectPictureActivity.launch(main, target, AlbumCategory.ALL);
        AddSelectPictureActivity picker = started(main, AddSelectPictureActivity.class);
        waitFor(() -> picker.findViewById(R.id.loading_view).getVisibility() == View.GONE);
        return picker;
    }

    private static void confirm(AddSelectPictureActivity picker, boolean copy) {
        tap(picker.findViewById(R.id.confirm));
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (copy) {
            tap(dialog.findViewById(R.id.confirmCheckImage));
        }
        tap(dialog.findViewById(R.id.dialogConfirm));
        waitFor(picker::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
    }

    @Test
    public void newAlbumIsFilledByMoveOrCopy() {
        media();
        AddSelectPictureActivity picker = newAlbumPicker();
        RecyclerView pictures = (RecyclerView) ((ViewPager) picker.findViewById(R.id.view_pager)).getChildAt(0);
        tap(pictures.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.imageCheckArea));
        assertEquals(picker.getString(R.string.selected_count, 1), ((TextView) picker.findViewById(R.id.title)).getText().toString());
        confirm(picker, false);
        assertTrue(file("Pictures/New/a.jpg").exists());
        assertFalse(file("DCIM/Camera/a.jpg").exists());

        picker = newAlbumPicker();
        ViewPager pager = picker.findViewById(R.id.view_pager);
        pager.setCurrentItem(1);
        RecyclerView albums = (RecyclerView) pager.getChildAt(1);
        idle();
        System.out.println("ALBUMS " + albums.getAdapter().getItemCount());
        tap(albums.findViewHolderForAdapterPosition(albums.getAdapter().getItemCount() - 1).itemView);
        waitFor(() -> albums.getAdapter() instanceof app.gallery.adapter.SectionedImageAdapter);
        tap(picker.findViewById(R.id.select_all));
        confirm(picker, true);
        System.out.println("FILES " + Arrays.toString(file("Pictures/New").list()));
        assertTrue(file("Pictures/Trip/c.jpg").exists() && file("Pictures/New/c.jpg").exists());
    }
}
