/*
 * Gives the two screenshot bucket ids from AlbumDataManager video-motion names, so both names
 * resolve to the same folders.
 */
package bucket;

import data.AlbumDataManager;

/**
 * The folders an edited or recorded item of the screenshots album (id 7) may land in: the two
 * screenshot folders that album shows.
 */
public class EditBucketCompat {
    public static final int VIDEO_MOTION_BUCKET_ID = AlbumDataManager.SCREENSHOTS_BUCKET_ID;
    public static final int VIDEO_MOTION_EXTRA_BUCKET_ID = AlbumDataManager.PICTURE_SCREENSHOTS_BUCKET_ID;
}
