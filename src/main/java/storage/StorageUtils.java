/*
 * Reports free space on primary storage through one static method.
 */
package storage;

import android.os.Environment;

public class StorageUtils {

    /**
     * Free bytes on the primary storage.
     */
    public static long getAvailableBytes() {
        return Environment.getExternalStorageDirectory().getUsableSpace();
    }
}
