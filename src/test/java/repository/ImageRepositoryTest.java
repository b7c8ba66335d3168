package repository;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;

import com.prisario.gallery.GalleryTestCase;
import com.prisario.gallery.entity.GroupEntity;
import com.prisario.gallery.entity.ImageEntity;

import org.junit.Test;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import d5.AlbumHelper;
import path.PrivatePaths;

/**
 * The vault and trash records as the actions write them and the vault, trash and settings screens
 * read them, across a restart of the repository (a new one over the same database).
 */
public class ImageRepositoryTest extends GalleryTestCase {

    private static ImageRepository restart() throws Exception {
        restart(ImageRepository.class);
        return ImageRepository.getInstance();
    }

    /** A file moved into the vault (or the trash) as the actions record it. */
    private ImageEntity moved(String name, String album, boolean trash) {
        File original = picture("DCIM/Camera/" + name, Color.RED);
        String path = trash ? PrivatePaths.getTrashPath(app, original.getPath(), 1) : PrivatePaths.getPrivatePath(app, original.getPath(), 1);
        original.renameTo(new File(path));
        ImageEntity entity = new ImageEntity();
        entity.setPath(path);
        entity.setOriginalPath(original.getPath());
        entity.setMediaType(ImageEntity.MEDIA_TYPE_IMAGE);
        entity.setDateTaken(1000);
        if (trash) {
            entity.setRecycleTime(System.currentTimeMillis());
        } else {
            entity.setPrivateTime(System.currentTimeMillis());
            entity.setPrivateAlbum(album);
        }
        ImageRepository.getInstance().insert(entity);
        return entity;
    }

    private static List<String> originals(List<ImageEntity> images) {
        List<String> names = new ArrayList<>();
        for (ImageEntity image : images) {
            names.add(new File(image.getOriginalPath()).getName());
        }
        Collections.sort(names);
        return names;
    }

    @Test
    public void vaultAndTrashRecordsAreKeptAcrossARestart() throws Exception {
        ImageEntity trip = moved("trip.jpg", "Trip", false);
        ImageEntity loose = moved("loose.jpg", null, false);
        ImageEntity binned = moved("binned.jpg", null, true);
        ImageEntity trip2 = moved("trip2.jpg", "Trip", false);
        ImageRepository.getInstance().setRecycled(Collections.singletonList(trip2), true);

        ImageRepository repository = restart();
        assertEquals(Arrays.asList("loose.jpg", "trip.jpg"), originals(repository.loadImages(false)));
        assertEquals(Arrays.asList("binned.jpg", "trip2.jpg"), originals(repository.getTrashImages()));
        assertTrue(repository.getTrashImages().get(0).getRecycleTime() > 0);
        assertEquals(Collections.singletonList("loose.jpg"), originals(repository.getPrivacyImages(true)));
        List<GroupEntity> albums = AlbumHelper.buildBucketGroups();
        assertEquals(1, albums.size());
        assertEquals("Trip", albums.get(0).getBucketName());
        assertEquals(1, albums.get(0).getCount());
        assertEquals(trip.getPath(), repository.getBucketImages("Trip").get(0).getPath());

        // Out of the trash back into its album; a private album renamed; one deleted for good.
        List<ImageEntity> trash = repository.getTrashImages();
        repository.setRecycled(Collections.singletonList(trash.get(trash.indexOf(trip2))), false);
        repository.ensureAlbum("Trip");
        GroupEntity group = repository.getGroups().get(0);
        assertTrue(repository.renameImages(repository.getBucketImages("Trip"), "Holiday"));
        repository.renameGroup(group, "Holiday");
        new File(binned.getPath()).delete();
        repository.deleteByPath(binned.getPath());

        repository = restart();
        assertEquals(Arrays.asList("trip.jpg", "trip2.jpg"), originals(repository.getBucketImages("Holiday")));
        assertEquals("Holiday", repository.getGroupSettings().get(0).getBucketName());
        assertTrue(repository.getTrashImages().isEmpty());
        assertEquals(loose.getOriginalPath(), repository.getPrivacyImages(true).get(0).getOriginalPath());
    }
}
