/*
 * Wraps the list of inserted items for bus subscribers. The list is stored as given, not copied,
 * so later changes by the poster are visible to them.
 */
package event;

import com.prisario.gallery.entity.ImageEntity;

import java.util.List;

/**
 * Items were inserted: an open preview of their album adds them.
 */
public class DataInsertEvent {
    private final List<ImageEntity> entities;

    public DataInsertEvent(List<ImageEntity> entities) {
        this.entities = entities;
    }

    public List<ImageEntity> getEntities() {
        return entities;
    }
}
