/*
 * Removes one entity's file as part of a FileOperation run.
 */
package task;

import com.prisario.gallery.entity.ImageEntity;

import java.io.File;

/**
 * Deletes the entity's file; a file that is already gone counts as deleted.
 */
public class DeleteTask extends FileTask {

    public DeleteTask(ImageEntity data) {
        super(data);
    }

    @Override
    public boolean run() {
        File file = source();
        // Fails only when delete fails and the file is still there.
        return file.delete() || !file.exists();
    }
}
