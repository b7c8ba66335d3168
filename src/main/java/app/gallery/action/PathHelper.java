/*
 * Gives the folder, relative to a storage root, where new albums are made.
 */
package app.gallery.action;

import android.os.Environment;

import java.io.File;

public class PathHelper {

    /**
     * The folder new albums go to, relative to a storage root: "/Pictures".
     */
    public static String getDefaultFolder() {
        return File.separator + Environment.DIRECTORY_PICTURES;
    }
}
