/*
 * One shared slot holding a single ImageEntity. The last setImage call wins, and EditRecord reads
 * it back to find the edit's source path; it stays until replaced or set to null.
 */
package edit;

import com.prisario.gallery.entity.ImageEntity;

/**
 * The item handed to the photo editor, kept until the edit comes back.
 */
public class EditingImageHolder {
    private static final EditingImageHolder INSTANCE = new EditingImageHolder();
    private ImageEntity image;

    public static EditingImageHolder getInstance() {
        return INSTANCE;
    }

    public ImageEntity getImage() {
        return image;
    }

    public void setImage(ImageEntity image) {
        this.image = image;
    }
}
