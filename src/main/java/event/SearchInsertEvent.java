/*
 * Wraps the newly found results for bus subscribers. Instances come only from create(), and the
 * list is kept as given, not copied, so later changes to it stay visible.
 */
package event;

import com.prisario.gallery.entity.ImageEntity;

import java.util.List;

/**
 * More search results arrived: an open preview adds them.
 */
public class SearchInsertEvent {
    private final List<ImageEntity> entities;

    private SearchInsertEvent(List<ImageEntity> entities) {
        this.entities = entities;
    }

    public static SearchInsertEvent create(List<ImageEntity> entities) {
        return new SearchInsertEvent(entities);
    }

    public List<ImageEntity> getEntities() {
        return entities;
    }
}
