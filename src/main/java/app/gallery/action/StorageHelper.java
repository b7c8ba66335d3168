/*
 * File checks and media-scanner requests made around writing gallery files.
 */
package app.gallery.action;

import android.content.Context;
import android.media.MediaScannerConnection;

import com.prisario.gallery.entity.ImageEntity;

import java.io.File;
import java.util.List;

import app.App;

public class StorageHelper {

    /**
     * True when the album folder exists or can be made, is writable and has room for the items.
     */
    public static boolean canWriteTo(Context context, List<ImageEntity> images, String albumPath) {
        File folder = new File(albumPath);
        // mkdirs runs only when the folder is not yet a directory; a failed creation or a
        // read-only folder gives false before any size is summed.
        if (!(folder.isDirectory() || folder.mkdirs()) || !folder.canWrite()) {
            return false;
        }
        long bytes = 0;
        for (ImageEntity image : images) {
            bytes += image.getSize();
        }
        // Strictly greater, so items that total exactly the usable space fail. Example: items of
        // 2, 3 and 5 MB need more than 10 MB free.
        return folder.getUsableSpace() > bytes;
    }

    /**
     * Has the media scanner read the file again (or drop it when it is gone).
     */
    public static void refreshFile(String path) {
        MediaScannerConnection.scanFile(App.getInstance().getContext(), new String[]{path}, null, null);
    }

    /**
     * The photo editor takes existing still images, not GIFs or videos.
     */
    public static boolean canEdit(ImageEntity image) {
        return image.isImage() && !image.isGif() && new File(image.getPath()).isFile();
    }
}
