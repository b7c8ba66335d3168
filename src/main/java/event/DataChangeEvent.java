/*
 * A bus event tagged with an int code for what changed; subscribers branch on type. create() is
 * the only factory shown, and it sets just the code on a new instance.
 */
package event;

import com.prisario.gallery.entity.ImageEntity;

/**
 * Media changed on disk or in the stores; every list reloads. {@link #type} tells what changed:
 * 0 copy/purge, 1 hide, 2 rename, 3 rotate, 4 move to album, 5 copy, 6 to vault/trash, 7 out of
 * the vault, 8 delete, 10 restore.
 */
public class DataChangeEvent {
    public int type;
    private ImageEntity entity;

    public static DataChangeEvent create(int type) {
        DataChangeEvent event = new DataChangeEvent();
        event.type = type;
        return event;
    }

    /**
     * The one entity the change is about, or null when it is about several.
     */
    public ImageEntity getEntity() {
        return entity;
    }
}
