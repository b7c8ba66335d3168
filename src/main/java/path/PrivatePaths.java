/*
 * Computes destination paths for moving files into and out of the hidden vault and trash folders.
 * Every target passes through PinyinUtils.buildTargetPath, so a free name is chosen at call time.
 * Each vault or trash lookup also creates its folder and the .nomedia marker as a side effect.
 */
package path;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import java.io.File;
import java.io.IOException;

/**
 * Where vault and trash files live: hidden folders on the primary storage, with a .nomedia file so
 * that no media scan lists them. Targets never overwrite a file: "a.jpg" becomes "a (1).jpg".
 */
public class PrivatePaths {

    /**
     * The hidden folder that holds the vault ("private") and the trash.
     */
    public static File getVaultRoot() {
        return new File(Environment.getExternalStorageDirectory(), ".gallery_vault");
    }

    /**
     * kind 1 image, 3 video.
     */
    public static String getPrivatePath(Context context, String path, int kind) {
        // Example: /DCIM/a.jpg with kind 1 goes to .gallery_vault/private/image/a.jpg, or a
        // (1).jpg when that name is taken; any kind other than 3 counts as image.
        return PinyinUtils.buildTargetPath(path, folder("private", kind).getPath());
    }

    public static String getTrashPath(Context context, String path, int kind) {
        return PinyinUtils.buildTargetPath(path, folder("trash", kind).getPath());
    }

    /**
     * The original path if it is free; else a free name beside it. Without an original path, the
     * file goes back under its own name to the Pictures folder.
     */
    public static String getRestorePath(String path, String originalPath) {
        File original = TextUtils.isEmpty(originalPath)
                ? new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), new File(path).getName())
                : new File(originalPath);
        // Probing inside the original's own parent is what turns an occupied original path into a
        // free name beside it.
        return PinyinUtils.buildTargetPath(original.getPath(), original.getParent());
    }

    private static File folder(String name, int kind) {
        File root = getVaultRoot();
        File folder = new File(new File(root, name), kind == 3 ? "video" : "image");
        // Returns false when the folder already exists, so its result is not checked; it runs on
        // every lookup.
        folder.mkdirs();
        try {
            // Leaves an existing marker untouched, so repeated calls change nothing; at the root
            // it covers both private and trash.
            new File(root, ".nomedia").createNewFile();
        } catch (IOException ignored) {
            // Without the marker the folder is still hidden by its leading dot.
        }
        return folder;
    }
}
