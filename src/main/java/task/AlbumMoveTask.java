/*
 * Behaves exactly as MoveTask and adds no code of its own.
 */
package task;

import com.prisario.gallery.entity.ImageEntity;

/**
 * Moves the file into an album folder (the folder is made when it is new).
 */
public class AlbumMoveTask extends MoveTask {

    public AlbumMoveTask(ImageEntity data) {
        super(data);
    }
}
