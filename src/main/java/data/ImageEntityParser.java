/*
 * Converts between media-store rows and ImageEntity objects in both directions. Queries use
 * PROJECTION so that the cursor carries every column fillFromCursor reads. fillFromCursor copies
 * each column that is present into an entity the caller supplies, and toValues builds the column
 * set for writing an entity back. The two are not symmetric: toValues leaves out the id, path and
 * bucket columns, so those fields only ever come from a cursor.
 */
package data;

import android.content.ContentValues;
import android.database.Cursor;
import android.provider.MediaStore;

import com.prisario.gallery.entity.ImageEntity;

/**
 * Maps media-store rows (MediaStore.Files columns) to ImageEntity and back. Media-store dates
 * added/modified are seconds; the entity keeps every time in milliseconds.
 */
public class ImageEntityParser {
    /**
     * Column order does not matter to fillFromCursor, which looks up each column by name; a column
     * dropped from this list leaves its field untouched.
     */
    public static final String[] PROJECTION = {
            MediaStore.Files.FileColumns._ID,
            MediaStore.MediaColumns.DATA,
            MediaStore.MediaColumns.MIME_TYPE,
            MediaStore.Files.FileColumns.MEDIA_TYPE,
            MediaStore.MediaColumns.SIZE,
            MediaStore.MediaColumns.DATE_ADDED,
            MediaStore.MediaColumns.DATE_MODIFIED,
            MediaStore.MediaColumns.DATE_TAKEN,
            MediaStore.MediaColumns.WIDTH,
            MediaStore.MediaColumns.HEIGHT,
            MediaStore.MediaColumns.ORIENTATION,
            MediaStore.MediaColumns.DURATION,
            MediaStore.MediaColumns.BUCKET_ID,
            MediaStore.MediaColumns.BUCKET_DISPLAY_NAME
    };

    /**
     * Builds values for the descriptive columns only. Dates added and modified are divided by 1000
     * with integer division, so 5999 ms becomes 5 s and the sub-second part is lost. Date taken is
     * written unscaled because both the entity and that column hold milliseconds.
     */
    public static ContentValues toValues(ImageEntity entity) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.MIME_TYPE, entity.getMimeType());
        values.put(MediaStore.Files.FileColumns.MEDIA_TYPE, entity.getMediaType());
        values.put(MediaStore.MediaColumns.SIZE, entity.getSize());
        values.put(MediaStore.MediaColumns.DATE_ADDED, entity.getDateAdded() / 1000);
        values.put(MediaStore.MediaColumns.DATE_MODIFIED, entity.getDateModified() / 1000);
        values.put(MediaStore.MediaColumns.DATE_TAKEN, entity.getDateTaken());
        values.put(MediaStore.MediaColumns.WIDTH, entity.getWidth());
        values.put(MediaStore.MediaColumns.HEIGHT, entity.getHeight());
        values.put(MediaStore.MediaColumns.ORIENTATION, entity.getRotation());
        values.put(MediaStore.MediaColumns.DURATION, entity.getDuration());
        return values;
    }

    /**
     * Fills the entity from the columns the cursor has; missing columns leave fields unchanged.
     */
    public static void fillFromCursor(Cursor cursor, ImageEntity entity) {
        // The one _ID value feeds both the entity id and the media id.
        int index = cursor.getColumnIndex(MediaStore.Files.FileColumns._ID);
        if (index != -1) {
            entity.setId(cursor.getLong(index));
            entity.setMediaId(cursor.getLong(index));
        }
        if ((index = cursor.getColumnIndex(MediaStore.MediaColumns.DATA)) != -1) {
            entity.setPath(cursor.getString(index));
        }
        if ((index = cursor.getColumnIndex(MediaStore.MediaColumns.MIME_TYPE)) != -1) {
            entity.setMimeType(cursor.getString(index));
        }
        if ((index = cursor.getColumnIndex(MediaStore.Files.FileColumns.MEDIA_TYPE)) != -1) {
            entity.setMediaType(cursor.getInt(index));
        }
        if ((index = cursor.getColumnIndex(MediaStore.MediaColumns.SIZE)) != -1) {
            entity.setSize(cursor.getLong(index));
        }
        if ((index = cursor.getColumnIndex(MediaStore.MediaColumns.DATE_ADDED)) != -1) {
            // Seconds times 1000: a stored 5 becomes 5000 ms, the entity's unit.
            entity.setDateAdded(cursor.getLong(index) * 1000);
        }
        if ((index = cursor.getColumnIndex(MediaStore.MediaColumns.DATE_MODIFIED)) != -1) {
            entity.setDateModified(cursor.getLong(index) * 1000);
        }
        if ((index = cursor.getColumnIndex(MediaStore.MediaColumns.DATE_TAKEN)) != -1) {
            // Read unscaled, since this column is already in milliseconds.
            entity.setDateTaken(cursor.getLong(index));
        }
        // Rows without a date taken fall back to the time the file was added.
        if (entity.getDateTaken() <= 0) {
            // The fallback copies whatever dateAdded holds at this point, so it must stay after
            // the date-added block. It also fires when the date-taken column is absent and the
            // entity's existing value is zero or below.
            entity.setDateTaken(entity.getDateAdded());
        }
        if ((index = cursor.getColumnIndex(MediaStore.MediaColumns.WIDTH)) != -1) {
            entity.setWidth(cursor.getInt(index));
        }
        if ((index = cursor.getColumnIndex(MediaStore.MediaColumns.HEIGHT)) != -1) {
            entity.setHeight(cursor.getInt(index));
        }
        if ((index = cursor.getColumnIndex(MediaStore.MediaColumns.ORIENTATION)) != -1) {
            // The media store's orientation in degrees is kept as the entity's rotation.
            entity.setRotation(cursor.getInt(index));
        }
        if ((index = cursor.getColumnIndex(MediaStore.MediaColumns.DURATION)) != -1) {
            entity.setDuration(cursor.getLong(index));
        }
        if ((index = cursor.getColumnIndex(MediaStore.MediaColumns.BUCKET_ID)) != -1) {
            entity.setBucketId(cursor.getInt(index));
        }
        if ((index = cursor.getColumnIndex(MediaStore.MediaColumns.BUCKET_DISPLAY_NAME)) != -1) {
            entity.setBucketName(cursor.getString(index));
        }
    }
}
