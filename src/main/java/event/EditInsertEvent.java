/*
 * Carries the single added item to bus subscribers. Instances come only from obtain(), which
 * builds a new event on every call; nothing is pooled or reused.
 */
package event;

import com.prisario.gallery.entity.ImageEntity;

/**
 * An item was added (an edit saved, a silent copy into the vault): the preview shows it first.
 */
public class EditInsertEvent {
    private final ImageEntity entity;

    private EditInsertEvent(ImageEntity entity) {
        this.entity = entity;
    }

    public static EditInsertEvent obtain(ImageEntity entity) {
        return new EditInsertEvent(entity);
    }

    public ImageEntity getEntity() {
        return entity;
    }
}
