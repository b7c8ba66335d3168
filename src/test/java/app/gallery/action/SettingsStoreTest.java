package app.gallery.action;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;

import com.prisario.gallery.GalleryTestCase;
import com.prisario.gallery.entity.GroupEntity;
import com.prisario.gallery.entity.ImageEntity;
import com.prisario.gallery.entity.ImageGroupEntity;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import d5.AlbumHelper;
import data.AlbumDataManager;

/**
 * Settings written as the settings screen and the dialogs write them, read back where the code
 * reads them: the start state (AlbumCategory.init) and the album and vault orders.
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
        store.setPassword("1234");
        AlbumCategory.albumColumns = AlbumCategory.imageColumns = AlbumCategory.dateViewType = 0;

        AlbumCategory.init();
        assertEquals(2, AlbumCategory.albumColumns);
        assertEquals(6, AlbumCategory.imageColumns);
        assertEquals(AlbumCategory.DATE_VIEW_YEAR, AlbumCategory.dateViewType);
        assertEquals(7, AlbumCategory.trashTime);
        assertEquals(12, AlbumCategory.autoSlideTime);
        assertEquals(5, AlbumCategory.slideTime);
        assertTrue(AlbumCategory.hidePic && AlbumCategory.hidePrivacyTab && AlbumCategory.hideTrash);
        assertFalse(AlbumCategory.showSdLogo || AlbumCategory.showPasswordTip);
        assertEquals("2024", DateGroupFormatter.format(1717243200000L));
    }

    private static List<String> folders(List<GroupEntity> albums) {
        List<String> names = new ArrayList<>();
        for (GroupEntity album : albums) {
            if (album.getBucketName().startsWith("F")) {
                names.add(album.getBucketName());
            }
        }
        return names;
    }

    @Test
    public void albumSortChoicesOrderTheAlbums() {
        picture("Fb/1.jpg", Color.RED);
        picture("Fb/2.jpg", Color.RED);
        picture("Fb/3.jpg", Color.RED);
        picture("Fa/1.jpg", Color.RED);
        picture("Fc/1.jpg", Color.RED);
        picture("Fc/2.jpg", Color.RED);
        SettingsStore store = SettingsStore.getInstance();

        // The all-albums sort (by count, descending) and the per-media sort (by name, ascending).
        store.setAllAlbumSortType(2);
        store.setAllAlbumSortDesc(true);
        store.setNewAlbumSortType(1);
        store.setAlbumSortDesc(false);
        assertEquals(Arrays.asList("Fb", "Fc", "Fa"), folders(AlbumHelper.getAlbumsWithFolders(app, AlbumCategory.ALL)));
        assertEquals(Arrays.asList("Fa", "Fb", "Fc"), folders(AlbumHelper.getAlbumsWithDefaults(app, AlbumCategory.PHOTO)));

        // A dragged order is kept as the custom sort; a pinned album leads whatever the order.
        List<GroupEntity> albums = AlbumHelper.getAlbumsWithFolders(app, AlbumCategory.ALL);
        albums.add(albums.remove(0));
        AlbumDataManager.getInstance().saveAlbumOrder(albums, AlbumCategory.ALL);
        store.setAllAlbumSortType(4);
        assertEquals(Arrays.asList("Fc", "Fa", "Fb"), folders(AlbumHelper.getAlbumsWithFolders(app, AlbumCategory.ALL)));
        GroupEntity last = AlbumHelper.getAlbumsWithFolders(app, AlbumCategory.ALL).get(2);
        last.setPinTime(System.currentTimeMillis());
        AlbumDataManager.getInstance().updateGroup(last);
        assertEquals(Arrays.asList("Fb", "Fc", "Fa"), folders(AlbumHelper.getAlbumsWithFolders(app, AlbumCategory.ALL)));
    }

    @Test
    public void vaultGroupingFollowsThePrivateSortType() {
        List<ImageEntity> items = new ArrayList<>();
        String[][] rows = {{"Fa", "1000"}, {"Fb", "3000"}, {"Fa", "2000"}};
        for (String[] row : rows) {
            ImageEntity entity = new ImageEntity();
            entity.setPath("/v/" + row[1] + ".jpg");
            entity.setBucketName(row[0]);
            entity.setBucketId(row[0].hashCode());
            entity.setDateTaken(Long.parseLong(row[1]) * 86400000L * 5);
            items.add(entity);
        }
        SettingsStore.getInstance().setPrivateSortType(1);
        List<ImageGroupEntity> byFolder = AlbumHelper.groupImages(items);
        assertEquals("Fa", byFolder.get(0).getTitle());
        assertEquals(2, byFolder.get(0).getImages().size());
        SettingsStore.getInstance().setPrivateSortType(2);
        List<ImageGroupEntity> byDate = AlbumHelper.groupImages(items);
        assertEquals(3, byDate.size());
        assertEquals("/v/3000.jpg", byDate.get(0).getImages().get(0).getPath());
    }
}
