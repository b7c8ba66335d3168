/*
 * Closes a cursor if there is one and swallows any exception, so this cleanup never throws.
 */
package ia;

import android.database.Cursor;

public class IoUtils {

    public static void closeQuietly(Cursor cursor) {
        if (cursor != null) {
            try {
                cursor.close();
            } catch (Exception ignored) {
            }
        }
    }
}
