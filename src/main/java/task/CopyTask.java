/*
 * Copies one entity's file with the shared FileTask helpers.
 */
package task;

import com.prisario.gallery.entity.ImageEntity;

import java.io.File;

/**
 * Copies the file to the target path; the source stays.
 */
public class CopyTask extends FileTask {

    public CopyTask(ImageEntity data) {
        super(data);
    }

    @Override
    public boolean run() {
        File source = source();
        File target = target();
        // Fails when the target exists or its folder cannot be made, or when the source is not a
        // regular file.
        return target != null && source.isFile() && copy(source, target);
    }
}
