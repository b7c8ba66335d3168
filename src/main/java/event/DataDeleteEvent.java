/*
 * Wraps the list of deleted items for bus subscribers. The list is stored as given, not copied, so
 * changes to it after posting are seen by subscribers.
 */
package event;

import com.prisario.gallery.entity.ImageEntity;

import java.util.List;

/**
 * Items were deleted: an open preview drops them.
 */
public class DataDeleteEvent {
    private final List<ImageEntity> entities;

    public DataDeleteEvent(List<ImageEntity> entities) {
        this.entities = entities;
    }

    public List<ImageEntity> getEntities() {
        return entities;
    }
}
