/*
 * Static helpers for paths and storage: splitting a file name at its last dot, finding volume
 * roots from the app's external files folders, checking the vault prefix and reading free space.
 * None of them read or change a file's contents.
 */
package util;

import android.content.Context;

import androidx.core.content.ContextCompat;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import path.PrivatePaths;

public class FileUtils {

    public static class FileInfo {
        /** Free bytes on the storage that holds the path. */
        public long size;
    }

    public static FileInfo getFileInfo(String path) {
        FileInfo info = new FileInfo();
        // getUsableSpace gives 0 when the path names no existing file or volume, so a missing path
        // reads as no free space.
        info.size = new File(path).getUsableSpace();
        return info;
    }

    /**
     * The file's name without its extension.
     */
    public static String getFileName(String path) {
        String name = new File(path).getName();
        int dot = name.lastIndexOf('.');
        // dot > 0 keeps a name with only a leading dot whole: "b.tar.gz" gives "b.tar", while
        // ".nomedia" stays ".nomedia".
        return dot > 0 ? name.substring(0, dot) : name;
    }

    /**
     * "jpg" (".jpg" withDot) for "a/b.jpg"; "" when the name has none (".nomedia" has none).
     */
    public static String getExtension(String path, boolean withDot) {
        String name = new File(path).getName();
        int dot = name.lastIndexOf('.');
        if (dot <= 0) {
            return "";
        }
        return name.substring(withDot ? dot : dot + 1);
    }

    /**
     * The roots of the mounted storage volumes, the primary one first.
     */
    public static List<String> getStorageList(Context context) {
        List<String> roots = new ArrayList<>();
        for (File dir : ContextCompat.getExternalFilesDirs(context, null)) {
            // An entry is null for a volume that is not available now.
            if (dir != null) {
                String path = dir.getAbsolutePath();
                int end = path.indexOf("/Android/data/");
                // An app folder such as /storage/emulated/0/Android/data/<package>/files is cut
                // back to /storage/emulated/0; a path without that segment is kept whole.
                roots.add(end > 0 ? path.substring(0, end) : path);
            }
        }
        return roots;
    }

    /**
     * True for a path inside the private vault.
     */
    public static boolean isEncryptedPath(String path) {
        return path.startsWith(PrivatePaths.getVaultRoot().getAbsolutePath());
    }

    public static boolean exists(String path) {
        return new File(path).exists();
    }
}
