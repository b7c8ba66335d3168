/*
 * Mirrors the app's file operations into the system media store, matching rows by their path
 * column. The resolver is fetched from the app's context on every call, so nothing is cached. Each
 * store call swallows its exceptions, so a failure leaves the store stale but never breaks the
 * file operation. movePath falls back to a media scan through StorageHelper.refreshFile, and
 * insertPath always follows with one.
 */
package operation;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.net.Uri;
import android.provider.MediaStore;

import app.App;
import app.gallery.action.StorageHelper;

/**
 * Keeps the system media store in step with the file operations: rows removed, inserted, moved
 * and renamed by their file path (MediaStore.Files, external volume); a new public file is also
 * handed to the media scanner.
 */
public final class MediaStoreSync {

    private static final MediaStoreSync INSTANCE = new MediaStoreSync();
    /**
     * One content URI for every media kind on the external volume, so images, videos and other
     * files are matched alike.
     */
    private static final Uri FILES = MediaStore.Files.getContentUri("external");
    private static final String WHERE_PATH = MediaStore.MediaColumns.DATA + "=?";

    private MediaStoreSync() {
    }

    public static MediaStoreSync getInstance() {
        return INSTANCE;
    }

    private static ContentResolver resolver() {
        return App.getInstance().getContext().getContentResolver();
    }

    public void removePath(String path) {
        try {
            // Deletes every row whose path equals the argument; a path with no row deletes nothing
            // and is no error.
            resolver().delete(FILES, WHERE_PATH, new String[]{path});
        } catch (Exception ignored) {
        }
    }

    /**
     * A file now in the app's hidden vault or trash: no row may list it (a scan of the new file
     * that ran before its folder was hidden is undone).
     */
    public void addHiddenPath(String path) {
        removePath(path);
    }

    /**
     * The row of oldPath follows its file to newPath (the store derives name and folder from the
     * path); without a row the new file is scanned.
     */
    public void movePath(String oldPath, String newPath) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DATA, newPath);
        // Stays 0 when the update throws, so a failed update is handled like a missing row and
        // ends in a scan.
        int rows = 0;
        try {
            rows = resolver().update(FILES, values, WHERE_PATH, new String[]{oldPath});
        } catch (Exception ignored) {
        }
        if (rows == 0) {
            StorageHelper.refreshFile(newPath);
        }
    }

    /**
     * Adds the row of a new file at path with the given values, then scans the file.
     */
    public void insertPath(String path, ContentValues values) {
        // Writes the path into the caller's values object itself, so the caller sees it changed
        // afterwards.
        values.put(MediaStore.MediaColumns.DATA, path);
        try {
            resolver().insert(FILES, values);
        } catch (Exception ignored) {
        }
        // Runs even when the insert threw, so the file can still be listed through the scan.
        StorageHelper.refreshFile(path);
    }
}
