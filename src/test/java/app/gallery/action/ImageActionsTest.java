/*
 * Tests ImageActions against real files, the media store and ImageRepository. The test object
 * subscribes to the event bus in setUp and records every event it receives. awaitChange waits for
 * a DataChangeEvent, returns its type and clears the record, so each await sees only the events of
 * the action that follows it. Actions finish off the main thread, so the tests wait on events or
 * callback flags instead of assuming the work is done when the call returns.
 */
package app.gallery.action;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AppOpsManager;
import android.database.Cursor;
import android.graphics.Color;
import android.provider.MediaStore;

import com.prisario.gallery.GalleryTestCase;
import com.prisario.gallery.activity.SecuritySettingActivity;
import com.prisario.gallery.base.BaseActivity;
import com.prisario.gallery.entity.GroupEntity;
import com.prisario.gallery.entity.ImageEntity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.resources.ResourceIds3;
import app.resources.ViewIds;
import bus.Subscribe;
import event.DataChangeEvent;
import event.EditInsertEvent;
import event.EventBus;
import repository.ImageRepository;

/**
 * ImageActions on real files in the emulated storage, called as the screens call it: where the
 * file ends, what the media store, the album records and the vault/trash records say, and the
 * event each action posts.
 */
public class ImageActionsTest extends GalleryTestCase {
    /**
     * Written by onEvent and read by the polling helpers; trash and awaitChange clear it between
     * steps.
     */
    private final List<Object> events = new ArrayList<>();
    private BaseActivity host;

    @Before
    public void setUp() {
        allFilesAccess();
        host = launch(SecuritySettingActivity.class);
        EventBus.getInstance().register(this);
    }

    @After
    public void tearDown() {
        // Unregistering stops an old test instance from receiving the events of later tests
        // through the shared bus.
        EventBus.getInstance().unregister(this);
    }

    @Subscribe
    void onEvent(Object event) {
        events.add(event);
    }

    @Test
    public void trashThenRestore() {
        File file = picture("DCIM/Camera/a.jpg", Color.RED);
        // A one-element array, so the lambda callback can store the result the test reads.
        boolean[] done = new boolean[1];
        ImageActions.showTrashDialog(host, list(entity(file)), success -> done[0] = success);
        confirm();
        int type = awaitChange();
        // Moving to the trash posts type 6. The file leaves its folder and the media store, and
        // the trash record keeps the old path as its original path.
        assertEquals(6, type);
        assertTrue(done[0]);
        assertFalse(file.exists());
        assertFalse(inMediaStore(file.getPath()));
        ImageEntity trashed = ImageRepository.getInstance().getTrashImages().get(0);
        assertEquals(file.getPath(), trashed.getOriginalPath());
        File inTrash = new File(trashed.getPath());
        assertTrue(inTrash.isFile());

        // Restoring posts type 10, puts the file back at its original path, empties the trash and
        // adds the file to the media store again.
        ImageActions.showRestoreFromTrashDialog(host, list(trashed), null);
        confirm();
        assertEquals(10, awaitChange());
        assertTrue(file.isFile());
        assertFalse(inTrash.exists());
        assertTrue(ImageRepository.getInstance().getTrashImages().isEmpty());
        assertTrue(inMediaStore(file.getPath()));
    }

    @Test
    public void withoutAllFilesAccessDeletesForGood() {
        // Without all-files access the same dialog deletes the file for good: it posts type 8 and
        // leaves no record in the repository.
        allFilesAccess(AppOpsManager.MODE_ERRORED);
        File file = picture("DCIM/Camera/b.jpg", Color.BLUE);
        ImageActions.showTrashDialog(host, list(entity(file)), null);
        confirm();
        assertEquals(8, awaitChange());
        assertFalse(file.exists());
        assertFalse(inMediaStore(file.getPath()));
        assertTrue(ImageRepository.getInstance().getAll().isEmpty());
    }

    @Test
    public void lowSpaceRefusesRestore() {
        ImageEntity trashed = trash(picture("Pictures/c.jpg", Color.GREEN));
        // A volume that is not there has no usable bytes.
        ShadowEnvironment.setExternalStorageDirectory(new File(app.getCacheDir(), "gone").toPath());
        ImageActions.showRestoreFromTrashDialog(host, list(trashed), null);
        // Runs the main looper so the refusal toast has been shown before it is read; the file and
        // its trash record both stay.
        idle();
        assertEquals(host.getString(ResourceIds3.storage_not_enough), ShadowToast.getTextOfLatestToast());
        assertTrue(new File(trashed.getPath()).isFile());
        assertEquals(1, ImageRepository.getInstance().getTrashImages().size());
    }

    @Test
    public void deleteForeverFromTrash() {
        ImageEntity trashed = trash(picture("Pictures/c.jpg", Color.GREEN));
        ImageActions.showDeleteDialog(host, list(trashed), null);
        confirm();
        assertEquals(8, awaitChange());
        assertFalse(new File(trashed.getPath()).exists());
        assertTrue(ImageRepository.getInstance().getAll().isEmpty());
    }

    @Test
    public void purgeKeepsTrashWithinRetention() {
        ImageEntity old = trash(picture("Pictures/old.jpg", Color.GREEN));
        ImageEntity fresh = trash(picture("Pictures/fresh.jpg", Color.YELLOW));
        // 31 days in milliseconds; the 1000L makes the product a long, because 2,678,400,000 would
        // overflow an int.
        old.setRecycleTime(System.currentTimeMillis() - 31 * 24 * 3600 * 1000L);
        ImageRepository.getInstance().updateImage(old);
        // With retention set to -1 nothing is purged, not even the 31-day-old item.
        retention(-1);
        ImageActions.trashExpiredImages(host, ImageRepository.getInstance().getTrashImages(), null);
        idle();
        assertTrue(new File(old.getPath()).isFile());
        // At 30 days the old item is deleted and type 0 is posted, while the fresh item stays as
        // the only trash entry.
        retention(30);
        ImageActions.trashExpiredImages(host, ImageRepository.getInstance().getTrashImages(), null);
        assertEquals(0, awaitChange());
        assertFalse(new File(old.getPath()).exists());
        assertTrue(new File(fresh.getPath()).isFile());
        assertEquals(Arrays.asList(fresh), ImageRepository.getInstance().getTrashImages());
    }

    @Test
    public void failedMoveReportsAndPostsNothing() {
        File a = picture("DCIM/Camera/a.jpg", Color.RED);
        ImageEntity entity = entity(a);
        // Deleting the source first makes the move fail; the flag starts true so the wait can see
        // the callback set it to false.
        a.delete();
        boolean[] result = {true};
        File album = file("Pictures/Trip");
        ImageActions.moveToGroup(host, list(entity), new GroupEntity(0, "Trip", album.getPath()), success -> result[0] = success);
        waitFor(() -> !result[0]);
        assertEquals(host.getString(ResourceIds3.operation_failed), ShadowToast.getTextOfLatestToast());
        assertTrue(events.isEmpty());
    }

    @Test
    public void renameRefusesTakenAndInvalidNames() {
        File a = picture("DCIM/Camera/a.jpg", Color.RED);
        picture("DCIM/Camera/taken.jpg", Color.BLUE);
        ImageEntity entity = entity(a);
        // A taken name is refused at once: the call returns false, and only a toast follows.
        assertFalse(ImageActions.renameImage(host, entity, "taken", null));
        idle();
        assertEquals(host.getString(ResourceIds3.file_name_exists), ShadowToast.getTextOfLatestToast());
        boolean[] result = {true};
        // A name with a separator is accepted by the call but fails later: the callback gets
        // false, no folder is made, and no DataChangeEvent is posted.
        assertTrue(ImageActions.renameImage(host, entity, "sub/x", success -> result[0] = success));
        waitFor(() -> !result[0]);
        assertTrue(a.isFile());
        assertFalse(new File(a.getParent(), "sub").exists());
        assertEquals(-1, lastChange());

        // Marks the item as a favourite first, to show that the rename carries the flag over to
        // the new path.
        ImageActions.setFavoriteAsync(list(entity), true);
        waitFor(() -> !events.isEmpty());
        assertTrue(ImageActions.renameImage(host, entity, "beach", null));
        assertEquals(2, awaitChange());
        // The extension is kept, so "beach" becomes "beach.jpg" in the same folder as the old
        // file.
        File renamed = new File(a.getParent(), "beach.jpg");
        assertTrue(renamed.isFile());
        assertFalse(a.exists());
        assertTrue(inMediaStore(renamed.getPath()));
        assertTrue(entity(renamed).isFavorite());
    }

    @Test
    public void mixedSelectionFlagsTheVaultItemAndMovesThePublicOne() {
        File secretFile = picture("DCIM/Camera/s.jpg", Color.RED);
        // The events from putting the file into the vault are cleared, so the later await sees
        // only the events of the recycle.
        intoVault(host, null, secretFile);
        events.clear();
        ImageEntity secret = ImageRepository.getInstance().getPrivacyImages(false).get(0);
        File open = picture("DCIM/Camera/o.jpg", Color.BLUE);
        ImageEntity plain = entity(open);

        ImageActions.recycleImages(host, list(secret, plain), null);
        assertEquals(6, awaitChange());
        // The vault item's file stays where it is, and both items enter the trash list; only the
        // public file leaves storage and the media store.
        assertTrue(new File(secret.getPath()).isFile());
        assertFalse(open.exists());
        assertFalse(inMediaStore(open.getPath()));
        assertEquals(2, ImageRepository.getInstance().getTrashImages().size());

        ImageActions.showRestoreFromTrashDialog(host, ImageRepository.getInstance().getTrashImages(), null);
        confirm();
        assertEquals(10, awaitChange());
        // Restoring both items empties the trash, brings the public file back, and leaves the
        // vault item in the private list.
        assertTrue(ImageRepository.getInstance().getTrashImages().isEmpty());
        assertTrue(open.isFile());
        assertEquals(1, ImageRepository.getInstance().getPrivacyImages(false).size());
    }

    @Test
    public void silentCopyIntoVault() {
        File file = picture("DCIM/Camera/edited.jpg", Color.RED);
        // No dialog is shown: the call moves the file into the vault album "Edits" and first posts
        // an EditInsertEvent with the new entity.
        ImageActions.moveToPrivateQuietly(host, list(entity(file)), "Edits");
        waitFor(() -> lastChange() == 0);
        ImageEntity secret = ImageRepository.getInstance().getBucketImages("Edits").get(0);
        assertTrue(events.get(0) instanceof EditInsertEvent);
        assertEquals(secret.getPath(), ((EditInsertEvent) events.get(0)).getEntity().getPath());
        assertTrue(new File(secret.getPath()).isFile());
        assertFalse(file.exists());
    }

    // ---- helpers

    /** A picture put in the trash through the delete dialog, as the record then has it. */
    private ImageEntity trash(File file) {
        // Trashes the file through the same dialog a user would see, then finds the record by its
        // original path, because the trashed file has a new path.
        ImageActions.showTrashDialog(host, list(entity(file)), null);
        confirm();
        awaitChange();
        events.clear();
        for (ImageEntity entity : ImageRepository.getInstance().getTrashImages()) {
            if (file.getPath().equals(entity.getOriginalPath())) {
                return entity;
            }
        }
        throw new AssertionError("not in the trash: " + file);
    }

    private static void retention(int days) {
        // AlbumCategory keeps static copies that init reads from the store, so the new retention
        // only takes effect after init.
        SettingsStore.getInstance().setTrashTime(days);
        AlbumCategory.init();
    }

    private static void confirm() {
        tapInDialog(ViewIds.dialogConfirm);
    }

    /** Waits for the next DataChangeEvent and gives its type. */
    private int awaitChange() {
        // lastChange gives -1 until a DataChangeEvent arrives.
        waitFor(() -> lastChange() >= 0);
        int type = lastChange();
        events.clear();
        return type;
    }

    private int lastChange() {
        // Scans from the end, so the newest DataChangeEvent wins when there are several.
        for (int i = events.size() - 1; i >= 0; i--) {
            if (events.get(i) instanceof DataChangeEvent) {
                return ((DataChangeEvent) events.get(i)).type;
            }
        }
        return -1;
    }

    private boolean inMediaStore(String path) {
        try (Cursor cursor = app.getContentResolver().query(MediaStore.Files.getContentUri("external"), null,
                MediaStore.MediaColumns.DATA + "=?", new String[]{path}, null)) {
            return cursor.getCount() > 0;
        }
    }

    private static List list(Object... items) {
        // Returns a new ArrayList that can be changed, not the fixed-size Arrays.asList view, in
        // case an action edits the list it is given.
        return new ArrayList<>(Arrays.asList(items));
    }
}
