/*
 * A stateless front to ImageRepository's private-album settings table; adding a name that already
 * exists leaves its first row untouched.
 */
package privacy;

import com.prisario.gallery.entity.GroupEntity;

import java.util.List;

import repository.ImageRepository;

/**
 * Keeps the names of the private albums, so an album stays in the vault also while it is empty.
 */
public final class PrivacyAlbumManager {

    private static final PrivacyAlbumManager INSTANCE = new PrivacyAlbumManager();

    private PrivacyAlbumManager() {
    }

    public static PrivacyAlbumManager getInstance() {
        return INSTANCE;
    }

    public void addAlbum(String name) {
        // ensureAlbum ignores a name conflict, so an album keeps the creation time and sort
        // position of its first addition.
        ImageRepository.getInstance().ensureAlbum(name);
    }

    /**
     * Albums whose media went into the vault: each keeps its name there.
     */
    public void addAlbums(List<GroupEntity> albums) {
        for (GroupEntity album : albums) {
            addAlbum(album.getBucketName());
        }
    }
}
