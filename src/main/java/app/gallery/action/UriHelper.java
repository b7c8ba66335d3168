/*
 * Turns file paths into Uris: a FileProvider Uri for sharing, and the media store's own Uri when
 * the media store has a row for the path.
 */
package app.gallery.action;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;

import java.io.File;

public class UriHelper {
    /**
     * getUriForFile looks the FileProvider up by this authority.
     */
    private static final String AUTHORITY = "com.prisario.gallery.fileprovider";

    /**
     * True when new files can be written beside the file.
     */
    public static boolean isWritable(String path) {
        File folder = new File(path).getParentFile();
        // A path with no parent folder gives false.
        return folder != null && folder.canWrite();
    }

    /**
     * A content Uri other apps may be granted to read the file through.
     */
    public static Uri getShareUri(Context context, String path) {
        return FileProvider.getUriForFile(context, AUTHORITY, new File(path));
    }

    /**
     * The media store's Uri of the file; the share Uri when the media store does not know it.
     */
    public static Uri getMediaUri(Context context, String path) {
        Uri files = MediaStore.Files.getContentUri("external");
        // Looks the row up by its DATA column equal to the exact path; try-with-resources closes
        // the cursor on every return.
        try (Cursor cursor = context.getContentResolver().query(files, new String[]{MediaStore.MediaColumns._ID},
                MediaStore.MediaColumns.DATA + "=?", new String[]{path}, null)) {
            // A null cursor or no matching row falls through to the share Uri.
            if (cursor != null && cursor.moveToFirst()) {
                return ContentUris.withAppendedId(files, cursor.getLong(0));
            }
        }
        return getShareUri(context, path);
    }
}
