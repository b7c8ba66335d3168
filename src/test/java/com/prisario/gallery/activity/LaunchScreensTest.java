/*
 * Drives each screen that the main screen opens only through a static starter call, and checks
 * what that screen writes or returns. Every test seeds pictures with media(), calls the starter
 * with main as the caller, and then uses opened() to launch the screen from the intent main
 * recorded, so the starter must run before opened(). Results are read from the files on disk, the
 * album list that AlbumHelper rebuilds, the finished screen's result code, the intent it starts,
 * or the latest toast.
 */
package com.prisario.gallery.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;
import android.media.MediaFormat;
import android.media.MediaMetadataRetriever;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.prisario.gallery.R;
import com.prisario.gallery.entity.GroupEntity;
import com.prisario.gallery.entity.ImageEntity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaExtractor;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.util.List;
import java.util.Map;

import app.gallery.action.AlbumCategory;
import app.gallery.action.ImageActions;
import app.gallery.adapter.SectionedImageAdapter;
import d5.AlbumHelper;
import d5.SelectionManager2;
import data.AlbumDataManager;
import repository.ImageRepository;

/** Job 81 and the screens that only a call opens, each opened by its own starter from the main screen. */
public class LaunchScreensTest extends MainScreenCase {

    /** Camera a.jpg (newest), b.jpg; Trip c.jpg; the main screen up. */
    private List<ImageEntity> media() {
        // The modification times order a, b and c from newest to oldest. The tests expect
        // getAllImages to return them in that order, so index 0 is a.jpg, 1 is b.jpg and 2 is
        // c.jpg; moveToAlbumCopiesOrMoves checks a.jpg after copying subList(0, 1).
        picture("DCIM/Camera/a.jpg", Color.RED).setLastModified(1700000120000L);
        picture("DCIM/Camera/b.jpg", Color.GREEN).setLastModified(1700000060000L);
        picture("Pictures/Trip/c.jpg", Color.BLUE).setLastModified(1700000000000L);
        // Opening the albums tab launches the main screen, so main is set before any starter is
        // called with it.
        tab(0);
        return AlbumDataManager.getInstance().getAllImages();
    }

    /** The screen the main screen started last. */
    private <T extends Activity> T opened(Class<T> cls) {
        // started(main, cls) takes the intent the main screen sent for cls, and the screen is
        // launched from it, so it sees the extras its starter put in.
        return launch(cls, started(main, cls));
    }

    /** The album as the albums tab lists it, its stored settings applied. */
    private static GroupEntity album(String name) {
        // The albums are read again on every call, so a caller that polls this, as
        // setCoverSavesThePickedPicture does, sees a cover saved after its first look.
        for (GroupEntity group : AlbumHelper.getFolderAlbums(RuntimeEnvironment.getApplication())) {
            if (name.equals(group.getBucketName())) {
                return group;
            }
        }
        // A missing album fails the test here instead of handing the caller a null.
        throw new AssertionError("no album " + name);
    }

    /** Taps the list's row that shows the text. */
    private static void tapRow(ListView list, String text) {
        // Only rows the list has laid out as children are searched, and each is cast to TextView,
        // so a row further down the list is never found.
        waitFor(() -> list.getChildCount() > 0);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (text.equals(((TextView) list.getChildAt(i)).getText().toString())) {
                // Position and id are both the child index, which equals the adapter position only
                // while the list is at its top.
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
        // Passing true asks for a copy, so a.jpg must then exist in both Camera and Trip. The
        // second call passes false and moves b.jpg, so Camera no longer has it.
        MoveToAlbumActivity.start(main, images.subList(0, 1), true);
        MoveToAlbumActivity copy = opened(MoveToAlbumActivity.class);
        tapRow(copy.findViewById(R.id.move_album_list), "Trip");
        // The screen finishes by itself after the tap, and only then are the result code and the
        // files checked.
        waitFor(copy::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(copy).getResultCode());
        assertTrue(file("DCIM/Camera/a.jpg").exists() && file("Pictures/Trip/a.jpg").exists());

        MoveToAlbumActivity.start(main, images.subList(1, 2), false);
        MoveToAlbumActivity move = opened(MoveToAlbumActivity.class);
        tapRow(move.findViewById(R.id.move_album_list), "Trip");
        waitFor(move::isFinishing);
        assertFalse(file("DCIM/Camera/b.jpg").exists());
        assertTrue(file("Pictures/Trip/b.jpg").exists());
        // Trip now holds c.jpg, the copied a.jpg and the moved b.jpg, which makes 3 items.
        assertEquals(3, album("Trip").getCount());
    }

    /** Opens the share screen with all items, the given ones ticked, and confirms. */
    private Intent share(List<ImageEntity> images, List<ImageEntity> ticked) {
        // The selection is an object apart from the list, so the share screen gets every item but
        // ticks only those set here.
        SelectionManager2 selection = new SelectionManager2();
        selection.setSelectedItems(ticked);
        ShareActivity.open(main, images, selection);
        ShareActivity screen = opened(ShareActivity.class);
        RecyclerView list = screen.findViewById(R.id.share_list);
        // The adapter has one more item than there are images: with 3 pictures it reports 4.
        assertEquals(images.size() + 1, list.getAdapter().getItemCount());
        tap(screen.findViewById(R.id.confirm));
        assertTrue(screen.isFinishing());
        // The intent the screen starts carries the send intent in its EXTRA_INTENT extra, and that
        // inner intent is returned.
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

    /**
     * Each adapter item is a map with "label" and "value" keys, and each row is joined as
     * label=value plus a newline. A contains check on "Name=c.jpg" followed by the newline
     * therefore matches the whole value, not just a prefix of it.
     */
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
        // open() shows one item's facts: for c.jpg the test expects its name, its full path and a
        // 64 x 48 resolution.
        DetailActivity.open(main, images.get(2));
        String one = details(opened(DetailActivity.class));
        assertTrue(one.contains("Name=c.jpg\n"));
        assertTrue(one.contains("Path=" + file("Pictures/Trip/c.jpg").getPath() + "\n"));
        assertTrue(one.contains("Resolution=64 x 48\n"));
        // start() with the whole list shows a summary whose first row is the item count.
        DetailActivity.start(main, images);
        String all = details(opened(DetailActivity.class));
        assertTrue(all.startsWith("Items=3\n"));

        // Once a.jpg is in the vault, its row labelled with pick_detail_original_path must still
        // give its old path under DCIM/Camera.
        intoVault(main, null, file("DCIM/Camera/a.jpg"));
        DetailActivity.open(main, ImageRepository.getInstance().getPrivacyImages(false).get(0));
        String hidden = details(opened(DetailActivity.class));
        assertTrue(hidden.contains(main.getString(R.string.pick_detail_original_path) + "=" + file("DCIM/Camera/a.jpg").getPath()));
    }

    @Test
    public void setCoverSavesThePickedPicture() {
        media();
        SetCoverActivity.start(main, album("Camera"));
        SetCoverActivity screen = opened(SetCoverActivity.class);
        GridView grid = screen.findViewById(R.id.set_cover_grid);
        // The Camera album holds a.jpg and b.jpg, so the grid is ready once it has two children.
        // The tap on child 1 is expected to pick b.jpg.
        waitFor(() -> grid.getChildCount() == 2);
        grid.performItemClick(grid.getChildAt(1), 1, 1);
        // The album is read again until its cover path names b.jpg, and only then must the screen
        // be finishing.
        waitFor(() -> file("DCIM/Camera/b.jpg").getPath().equals(album("Camera").getCoverPath()));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void collagePicksWithinItsLimit() {
        List<ImageEntity> images = media();
        // Eight more pictures make 11 in all, which is the grid item count expected below.
        for (int i = 0; i < 8; i++) {
            // Their times lie well before those of the first three, so they sort after them.
            picture("DCIM/Camera/p" + i + ".jpg", Color.GRAY).setLastModified(1600000000000L + i);
        }
        // The collage opens with one item already picked against a limit of 9. The counter
        // therefore reads 1 of 9, and Done is refused with the too-few toast.
        CollageSelectActivity.openCollage(main, images.subList(0, 1));
        CollageSelectActivity screen = opened(CollageSelectActivity.class);
        TextView count = screen.findViewById(R.id.collage_count);
        RecyclerView grid = screen.findViewById(R.id.collage_list);
        waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getItemCount() == 11);
        assertEquals(screen.getString(R.string.pick_collage_count, 1, 9), count.getText().toString());
        tap(screen.findViewById(R.id.collage_done));
        assertEquals(screen.getString(R.string.pick_collage_too_few), ShadowToast.getTextOfLatestToast());
        // Tapping positions 1 through 10 makes ten taps from a count of 1. The count stops at 9
        // and the limit toast shows. Each cell is scrolled into view first so that its view holder
        // exists.
        for (int i = 1; i < 11; i++) {
            grid.scrollToPosition(i);
            idle();
            tap(grid.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.collage_item));
        }
        assertEquals(screen.getString(R.string.select_limit, 9), ShadowToast.getTextOfLatestToast());
        assertEquals(screen.getString(R.string.pick_collage_count, 9, 9), count.getText().toString());
        tap(screen.findViewById(R.id.collage_done));
        // With 9 picked, Done starts the next screen for a result, and the test expects request
        // code 3.
        assertEquals(3, shadowOf(screen).getNextStartedActivityForResult().requestCode);
    }

    /** The picker for a new album Pictures/New, as the albums tab's "new album" starts it. */
    private AddSelectPictureActivity newAlbumPicker() {
        // The target album exists only as this GroupEntity: a path, a name, and an id taken from
        // the hash code of the lower-cased path. No folder is made here.
        GroupEntity target = new GroupEntity();
        String path = file("Pictures/New").getPath();
        target.setAlbumPath(path);
        target.setBucketId(path.toLowerCase().hashCode());
        target.setBucketName("New");
        AddSelectPictureActivity.launch(main, target, AlbumCategory.ALL);
        AddSelectPictureActivity picker = opened(AddSelectPictureActivity.class);
        // The picker is returned only once its loading view is gone, so its pages have content to
        // tap.
        waitFor(() -> picker.findViewById(R.id.loading_view).getVisibility() == View.GONE);
        return picker;
    }

    /**
     * The dialog's check box is ticked only for a copy; when it is left alone, the pictures are
     * moved.
     */
    private static void confirm(AddSelectPictureActivity picker, boolean copy) {
        tap(picker.findViewById(R.id.confirm));
        Dialog dialog = dialog();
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
        // The pager's first child is the pictures list. Adapter position 1 is tapped, and the test
        // expects that to be a.jpg.
        RecyclerView pictures = (RecyclerView) ((ViewPager) picker.findViewById(R.id.view_pager)).getChildAt(0);
        tap(pictures.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.imageCheckArea));
        // After one tap the title shows the selected count of 1.
        assertEquals(picker.getString(R.string.selected_count, 1), ((TextView) picker.findViewById(R.id.title)).getText().toString());
        confirm(picker, false);
        // After a move, a.jpg exists only in the new album.
        assertTrue(file("Pictures/New/a.jpg").exists());
        assertFalse(file("DCIM/Camera/a.jpg").exists());

        picker = newAlbumPicker();
        ViewPager pager = picker.findViewById(R.id.view_pager);
        // The second page lists albums. Tapping Trip swaps that list's adapter for a
        // SectionedImageAdapter of Trip's pictures, and select all then ticks them.
        pager.setCurrentItem(1);
        RecyclerView albums = (RecyclerView) pager.getChildAt(1);
        idle();
        tap(cell(albums, "Trip"));
        waitFor(() -> albums.getAdapter() instanceof SectionedImageAdapter);
        tap(picker.findViewById(R.id.select_all));
        confirm(picker, true);
        // A copy leaves c.jpg in Trip as well as placing it in the new album.
        assertTrue(file("Pictures/Trip/c.jpg").exists() && file("Pictures/New/c.jpg").exists());
    }

    @Test
    public void videoCutWritesTheChosenPart() {
        File clip = video("DCIM/Camera/clip.mp4");
        DataSource source = DataSource.toDataSource(clip.getPath());
        // The retriever, the player and the extractor are given a clip of 10000 ms with one 64 x
        // 48 video track, so the cutter can read a length and write samples.
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_DURATION, "10000");
        ShadowMediaPlayer.addMediaInfo(source, new ShadowMediaPlayer.MediaInfo(10000, 0));
        ShadowMediaExtractor.addTrack(source, MediaFormat.createVideoFormat("video/avc", 64, 48), new byte[4096]);
        tab(0);
        // cutVideo makes the main screen start the cutter for a result, and the test expects
        // request code 4.
        ImageActions.cutVideo(main, AlbumDataManager.getInstance().getAllImages().get(0));
        ShadowActivity.IntentForResult request = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(4, request.requestCode);
        VideoCutActivity cutter = launch(VideoCutActivity.class, request.intent);
        SeekBar start = cutter.findViewById(R.id.cut_start);
        SeekBar end = cutter.findViewById(R.id.cut_end);
        // Start goes to 9000 and then end to 2000, which pulls start down to 2000, so start never
        // stays past end. The resulting empty range from 2000 to 2000 is refused with the
        // cut_range_empty toast.
        start.setProgress(9000);
        end.setProgress(2000);
        assertEquals(2000, start.getProgress());
        tap(cutter.findViewById(R.id.cut_save));
        assertEquals(cutter.getString(R.string.cut_range_empty), ShadowToast.getTextOfLatestToast());
        // End at 8000 gives a range from 2000 to 8000. This saves, finishes with RESULT_OK and
        // writes clip_cut1.mp4 next to the source.
        end.setProgress(8000);
        tap(cutter.findViewById(R.id.cut_save));
        waitFor(cutter::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(cutter).getResultCode());
        File cut = file("DCIM/Camera/clip_cut1.mp4");
        // The extractor stand-in reports every sample at 0 s, so all of them are within the range.
        assertTrue(cut.length() > 0);
    }
}
