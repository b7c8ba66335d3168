/*
 * Classifies gallery entries and paths by media type and builds the folder and name for a new
 * album. The entity overloads only forward to ImageEntity's own flags; the path checks go by the
 * lowercase extension, and isAnimated also reads the file's first bytes.
 */
package app.gallery.action;

import android.content.Context;
import android.os.Environment;

import com.prisario.gallery.entity.ImageEntity;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import d5.AlbumHelper;

public class EntityTypeUtil {

    public static boolean isGif(ImageEntity entity) {
        return entity.isGif();
    }

    public static boolean isGif(String path) {
        // Case-insensitive, so "a.GIF" counts; a null path gives false.
        return path != null && path.toLowerCase().endsWith(".gif");
    }

    /**
     * True for an animated WebP (a VP8X header with the animation flag).
     */
    public static boolean isAnimated(String path) {
        if (path == null || !path.toLowerCase().endsWith(".webp")) {
            return false;
        }
        // 21 bytes reach the flags byte at offset 20; bytes 12 to 15 hold the tag of the first
        // chunk.
        byte[] header = new byte[21];
        try (InputStream in = new FileInputStream(path)) {
            // A file shorter than the header, or a read error, counts as not animated.
            if (in.read(header) < header.length) {
                return false;
            }
        } catch (IOException e) {
            return false;
        }
        return new String(header, 12, 4).equals("VP8X") && (header[20] & 0x02) != 0;
    }

    public static boolean isVideo(ImageEntity entity) {
        return entity.isVideo();
    }

    /**
     * Videos carry a badge with their duration.
     */
    public static boolean hasTypeBadge(ImageEntity entity) {
        return entity.isVideo();
    }

    /**
     * The folder of a new album of that name in the default folder of the primary storage.
     */
    public static File toFile(String name) {
        // The default folder starts with a separator, so plain concatenation gives the storage
        // root plus "/Pictures", and the album name is added as a child of that.
        return new File(Environment.getExternalStorageDirectory().getAbsolutePath() + PathHelper.getDefaultFolder(), name);
    }

    /**
     * The name offered for a new album ("Album N", not yet used).
     */
    public static String getDefaultAlbumName(Context context) {
        return AlbumHelper.getDefaultAlbumName(context, AlbumHelper.albums);
    }

    /**
     * The last segment of a path, e.g. the folder name of an album path.
     */
    public static String getFileName(String path) {
        return new File(path).getName();
    }
}
