/*
 * Keeps no state of its own: the source path is read afresh from EditingImageHolder on every call,
 * and is null when nothing is held there.
 */
package edit;

import com.prisario.gallery.entity.ImageEntity;

/**
 * The last edit: the path of the item it started from, so the preview can show its result.
 */
public class EditRecord {
    private static final EditRecord INSTANCE = new EditRecord();

    public static EditRecord getInstance() {
        return INSTANCE;
    }

    public String getSourcePath() {
        ImageEntity image = EditingImageHolder.getInstance().getImage();
        return image == null ? null : image.getPath();
    }
}
