/*
 * Moves the entity's file to its target path by renaming it, and only when nothing exists there
 * yet; run reports success as a boolean.
 */
package task;

import com.prisario.gallery.entity.ImageEntity;

import java.io.File;

/**
 * Renames the file within its folder to the target path; a name that would need another folder
 * fails.
 */
public class RenameTask extends FileTask {

    public RenameTask(ImageEntity data) {
        super(data);
    }

    @Override
    public boolean run() {
        File target = new File(getData().getTargetPath());
        return !target.exists() && source().renameTo(target);
    }
}
