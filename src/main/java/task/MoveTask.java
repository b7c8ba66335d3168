/*
 * Moves one entity's file, trying the cheap rename first.
 */
package task;

import com.prisario.gallery.entity.ImageEntity;

import java.io.File;

/**
 * Moves the file to the target path: a rename, or copy and delete across volumes.
 */
public class MoveTask extends FileTask {

    public MoveTask(ImageEntity data) {
        super(data);
    }

    @Override
    public boolean run() {
        File source = source();
        File target = target();
        if (target == null || !source.isFile()) {
            return false;
        }
        if (source.renameTo(target)) {
            return true;
        }
        if (!copy(source, target)) {
            return false;
        }
        // If the source cannot be removed, the copy is deleted so the file does not end up in two
        // places, and the move fails.
        if (!source.delete()) {
            target.delete();
            return false;
        }
        return true;
    }
}
