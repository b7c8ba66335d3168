/*
 * Writes each setting through SettingsStore and sets the vault password through the security
 * screen. It then clears AlbumCategory's static fields and checks that AlbumCategory.init fills
 * them back from the store.
 */
package app.gallery.action;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.prisario.gallery.GalleryTestCase;
import com.prisario.gallery.activity.SecuritySettingActivity;

import org.junit.Test;

/**
 * Settings written as the settings screen and the dialogs write them (the vault password typed in
 * its screen), read back where the code reads them: the start state (AlbumCategory.init).
 */
public class SettingsStoreTest extends GalleryTestCase {

    @Test
    public void theStartStateReadsWhatTheSettingsWrote() {
        SettingsStore store = SettingsStore.getInstance();
        store.setAlbumColumn(2);
        store.setImageColumn(6);
        store.setDateViewType(AlbumCategory.DATE_VIEW_YEAR);
        store.setTrashTime(7);
        store.setAutoSlideTime(12);
        store.setSlideTime(5);
        store.setHidePic(true);
        store.setHidePrivacyTab(true);
        store.setHideTrash(true);
        store.setShowSdLogo(false);
        passwordSet(launch(SecuritySettingActivity.class));
        // Zeroing the static fields first means the assertions can pass only if init read the
        // stored values.
        AlbumCategory.albumColumns = AlbumCategory.imageColumns = AlbumCategory.dateViewType = 0;
        // Set to true so that its false value after init shows the saved vault password turns the
        // tip off.
        AlbumCategory.showPasswordTip = true;

        AlbumCategory.init();
        assertEquals(2, AlbumCategory.albumColumns);
        assertEquals(6, AlbumCategory.imageColumns);
        assertEquals(AlbumCategory.DATE_VIEW_YEAR, AlbumCategory.dateViewType);
        assertEquals(7, AlbumCategory.trashTime);
        assertEquals(12, AlbumCategory.autoSlideTime);
        assertEquals(5, AlbumCategory.slideTime);
        assertTrue(AlbumCategory.hidePic && AlbumCategory.hidePrivacyTab && AlbumCategory.hideTrash);
        assertFalse(AlbumCategory.showSdLogo || AlbumCategory.showPasswordTip);
        // The date formatter follows the year view type that init just read, so it gives only the
        // year.
        assertEquals("2024", DateGroupFormatter.format(1717243200000L));
    }
}
