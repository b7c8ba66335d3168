package task;

import com.prisario.gallery.entity.ImageEntity;

import java.io.File;

/**
 * Renames the file within its folder to the target path.
 */
public class RenameTask extends FileTask {

    public RenameTask(ImageEntity data) {
        super(data);
    }

    @Override
    public boolean run() {
        File target = target();
        return target != null && source().renameTo(target);
    }
}
