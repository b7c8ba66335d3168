/*
 * Checks the preview when it is opened from the private album "Secret" instead of the public album
 * grid. openVaultAt launches the album screen so that the base class's files exist, moves the
 * three pictures into the vault and waits for the repository to count them. It then opens the
 * vault screen and taps a thumbnail, setting the inherited screen and preview fields plus its own
 * vault field. Each test then drives the preview: deleting a picture, taking a picture out of the
 * vault, or re-locking the app.
 */
package com.prisario.gallery.module.preview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.prisario.gallery.activity.AlbumImageActivity;
import com.prisario.gallery.activity.AlbumPrivacyActivity;
import com.prisario.gallery.activity.LockActivity;
import com.prisario.gallery.entity.ImageEntity;

import org.junit.Test;

import java.io.File;

import app.resources.ViewIds;
import d5.AlbumHelper;
import helper.PrivacyLock;
import repository.ImageRepository;
import res.R;

/** The preview over the vault: a private album's screen, a thumbnail tapped. */
public class VaultPreviewTest extends PreviewTestCase {
    /**
     * Kept so that the re-lock test can read the LockActivity intent this screen starts.
     */
    private AlbumPrivacyActivity vault;

    /**
     * The album's pictures moved into the private album "Secret" (the password typed where the app
     * asks for it), whose screen opens as the vault tab's album tile does.
     */
    private ImageEntity openVaultAt(int index) {
        screen = launch(AlbumImageActivity.class, albumIntent());
        // Only the three pictures are moved, so the vault holds three entries and the video stays
        // in the public album.
        intoVault(screen, "Secret", media("a.jpg"), media("b.jpg"), media("c.jpg"));
        // The move finishes asynchronously, so the vault screen is launched only after the
        // repository reports all three pictures.
        waitFor(() -> ImageRepository.getInstance().getBucketImages("Secret").size() == 3);
        // Takes the first bucket group; "Secret" is the only private album these tests create.
        Intent intent = new Intent(app, AlbumPrivacyActivity.class).putExtra("group", AlbumHelper.buildBucketGroups().get(0));
        vault = launch(AlbumPrivacyActivity.class, intent);
        // Passes index straight to the grid, unlike openAt, which adds one for the album grid's
        // date header.
        preview = tapItem(vault, index);
        return (ImageEntity) preview.getEntities().get(index);
    }

    @Test
    public void deleteButtonSendsTheShownPictureToTheTrash() {
        ImageEntity shown = openVaultAt(1);
        // The vault preview hides the "move to private" action.
        assertEquals(View.GONE, preview.findViewById(R.id.bottom_privacy).getVisibility());
        tap(R.id.bottom_delete);
        tapInDialog(ViewIds.dialogConfirm);
        waitFor(() -> ImageRepository.getInstance().getTrashImages().size() == 1);
        assertEquals(shown.getPath(), ImageRepository.getInstance().getTrashImages().get(0).getPath());
        // The deleted entry leaves the preview's list too, so the count drops from 3 to 2.
        waitFor(() -> preview.getEntities().size() == 2);
        assertFalse(preview.getEntities().contains(shown));
    }

    @Test
    public void moreMenuTakesTheShownPictureOutOfTheVault() {
        ImageEntity shown = openVaultAt(0);
        // Read before the move, because afterwards the test checks that a file exists again at
        // this path.
        String original = shown.getOriginalPath();
        menu(R.string.menu_from_privacy);
        assertTrue(new File(original).isFile());
        // Moving a picture out drops it from the bucket and from the preview at once, so both
        // lists go from three entries to two.
        assertEquals(2, ImageRepository.getInstance().getBucketImages("Secret").size());
        assertEquals(2, preview.getEntities().size());
        assertFalse(preview.getEntities().contains(shown));
    }

    @Test
    public void relockAsksForThePasswordAndLeavingTheLockClosesThePreview() {
        openVaultAt(0);
        // Turned on after the vault is already open, so that only coming back from the background
        // triggers the lock.
        PrivacyLock.getInstance().setEnabled(true);
        // the user leaves the app and comes back to the vault
        comeBack(0, vault, screen);
        // Launches the LockActivity that the vault started and backs out of it without typing the
        // password.
        launch(LockActivity.class, started(vault, LockActivity.class)).onBackPressed();
        idle();
        // Refusing the lock hides the preview instead of leaving the vault's picture on screen.
        assertEquals(View.GONE, preview.getVisibility());
    }
}
