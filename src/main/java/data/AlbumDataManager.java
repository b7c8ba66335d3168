/*
 * Every read starts from queryMedia, which scans the whole media store and merges in the app's
 * item flags from SQLite. The result is then filtered and grouped in memory, and nothing is
 * cached. Albums, date sections and search results are all built from that one list, newest first.
 * Writes go either to the SQLite tables (album settings by path, item flags by path) or, for
 * rotation, to the media store itself. The single instance is bound to the app's current context
 * and replaced when that context changes.
 */
package data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.provider.MediaStore;

import com.prisario.gallery.entity.GroupEntity;
import com.prisario.gallery.entity.HeaderEntity;
import com.prisario.gallery.entity.ImageEntity;
import com.prisario.gallery.entity.ImageGroupEntity;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import app.App;
import app.ListUtils;
import app.gallery.action.AlbumCategory;
import app.gallery.action.DateGroupFormatter;
import d5.AlbumHelper;
import ia.IoUtils;
import operation.MediaStoreSync;
import path.PinyinUtils;

/**
 * The gallery's public media: pictures and videos read from the media store (MediaStore.Files,
 * media_type 1 and 3), newest first, grouped into albums (folders, "buckets") and the built-in
 * albums. The app's own records live in SQLite: per-album settings (cover, sort values, pin, image
 * sort, type) keyed by album path, and per-item flags (favourite, hidden, subtitle) keyed by path.
 * Hidden items are left out of every list while the "hide pictures" setting is on.
 */
public class AlbumDataManager {
    /** ImageEntity.getType() of an item that lies in no named folder. */
    public static final int TYPE_DEFAULT = 0;
    /**
     * Bucket ids of the known folders, computed once when the class loads from AlbumHelper's
     * paths.
     */
    public static final int CAMERA_BUCKET_ID = PinyinUtils.getBucketId(AlbumHelper.cameraPath);
    public static final int COLLAGES_BUCKET_ID = PinyinUtils.getBucketId(AlbumHelper.collagesPath);
    public static final int DOWNLOADS_BUCKET_ID = PinyinUtils.getBucketId(AlbumHelper.downloadsPath);
    public static final int SCREENSHOTS_BUCKET_ID = PinyinUtils.getBucketId(AlbumHelper.screenshotsPath);
    public static final int PICTURE_SCREENSHOTS_BUCKET_ID = PinyinUtils.getBucketId(AlbumHelper.pictureScreenshotsPath);

    /**
     * One URI over the external Files table, so a single query returns both pictures and videos.
     */
    private static final Uri FILES = MediaStore.Files.getContentUri("external");
    private static final int RECENT_PHOTOS = 30;
    private static final int RECENT_ALBUMS = 10;
    private static AlbumDataManager instance;

    private final Context context;
    private final SQLiteOpenHelper helper;

    private AlbumDataManager(Context context) {
        this.context = context;
        // Version 1 with an empty onUpgrade; onCreate runs only when the database file is first
        // created.
        helper = new SQLiteOpenHelper(context, "gallery.db", null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                // album_path is UNIQUE, so each folder has at most one settings row; updateGroup's
                // update-then-insert relies on this.
                db.execSQL("CREATE TABLE album (_id INTEGER PRIMARY KEY AUTOINCREMENT, album_path TEXT UNIQUE NOT NULL,"
                        + " cover_path TEXT, sort INTEGER, photo_sort INTEGER, video_sort INTEGER, default_sort INTEGER,"
                        + " pin_time INTEGER, album_type INTEGER, image_sort_type INTEGER, image_sort_desc INTEGER)");
                // path is the primary key, so saveFlags can use CONFLICT_REPLACE to overwrite an
                // item's flags.
                db.execSQL("CREATE TABLE media (path TEXT PRIMARY KEY, favorite INTEGER, hidden INTEGER,"
                        + " subtitle_path TEXT, subtitle_offset INTEGER, subtitle_track INTEGER)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
    }

    /**
     * The manager of the running app (a new one when the app's context changed).
     */
    public static synchronized AlbumDataManager getInstance() {
        Context context = App.getInstance().getContext();
        // Contexts are compared by reference; a different one builds a new helper on the same
        // database file.
        if (instance == null || instance.context != context) {
            instance = new AlbumDataManager(context);
        }
        return instance;
    }

    // ---- images

    public List<ImageEntity> getImages(int mode) {
        // The media store's newest-first order is kept; only items outside the mode are dropped.
        List<ImageEntity> list = new ArrayList<>();
        for (ImageEntity entity : queryMedia(false)) {
            if (isOfMode(entity, mode)) {
                list.add(entity);
            }
        }
        return list;
    }

    public List<ImageEntity> getAllImages() {
        return getImages(AlbumCategory.ALL);
    }

    /**
     * The images of the given albums, each once.
     */
    public List<ImageEntity> getImagesOfGroups(List groups, int mode) {
        // The set keeps one copy of an item that falls in several groups. The order is group by
        // group, newest first within each group. Every group is cast to GroupEntity.
        Set<ImageEntity> set = new LinkedHashSet<>();
        // The images are read once and reused for every group, not queried per group.
        List<ImageEntity> images = getImages(mode);
        for (Object group : groups) {
            for (ImageEntity entity : images) {
                if (isInGroup(entity, (GroupEntity) group)) {
                    set.add(entity);
                }
            }
        }
        return new ArrayList<>(set);
    }

    public List<ImageEntity> getImagesOf(List<GroupEntity> groups) {
        return getImagesOfGroups(groups, AlbumCategory.ALL);
    }

    public List<ImageEntity> getGroupImages(GroupEntity group, int mode) {
        List<ImageEntity> list = new ArrayList<>();
        for (ImageEntity entity : getImages(mode)) {
            if (isInGroup(entity, group)) {
                list.add(entity);
            }
        }
        return list;
    }

    /**
     * The album's images in its own sort (or the global image sort), in date sections.
     */
    public List<ImageGroupEntity> loadImages(GroupEntity group, int mode) {
        return toDateSections(AlbumHelper.getSortedImages(group, mode));
    }

    public List<ImageGroupEntity> loadImages(int mode) {
        return toDateSections(getImages(mode));
    }

    /**
     * The album's images that are not already in the target folder (bucketKey).
     */
    public List<ImageEntity> loadGroupImages(GroupEntity group, int bucketKey, int mode) {
        List<ImageEntity> list = getGroupImages(group, mode);
        ListUtils.removeMatching(list, entity -> entity.getBucketId() == bucketKey);
        return list;
    }

    /**
     * All images of the mode that are not already in the target folder (bucketKey).
     */
    public List<ImageEntity> loadTargetImages(int bucketKey, int mode) {
        List<ImageEntity> list = getImages(mode);
        ListUtils.removeMatching(list, entity -> entity.getBucketId() == bucketKey);
        return list;
    }

    public List<ImageEntity> getRecentPhotos(Context context) {
        List<ImageEntity> list = getImages(AlbumCategory.PHOTO);
        // The copy detaches the result from the full list. min() handles libraries with fewer than
        // 30 photos, and an empty library gives an empty list.
        return new ArrayList<>(list.subList(0, Math.min(RECENT_PHOTOS, list.size())));
    }

    /**
     * The folders with the newest items first.
     */
    public List<GroupEntity> getRecentAlbums() {
        List<GroupEntity> list = getAlbums(false);
        // group2 is compared first, so the sort is descending by each folder's newest date.
        // Example: dates 5, 9, 7 sort to 9, 7, 5.
        Collections.sort(list, (group, group2) -> Long.compare(group2.getDateTaken(), group.getDateTaken()));
        return new ArrayList<>(list.subList(0, Math.min(RECENT_ALBUMS, list.size())));
    }

    /**
     * The images matching every term: text in the file or folder name (type 0), the day (1), the
     * place (2), a video (3), a photo (4) or a gif (5).
     */
    public List<ImageEntity> searchImages(List<HeaderEntity> terms) {
        List<ImageEntity> list = new ArrayList<>();
        // No terms gives no results rather than every image.
        if (terms == null || terms.isEmpty()) {
            return list;
        }
        for (ImageEntity entity : getImages(AlbumCategory.ALL)) {
            boolean match = true;
            for (HeaderEntity term : terms) {
                // &= requires every term to match (AND). Example: terms "beach" and video keep
                // only videos whose file or folder name holds "beach".
                match &= matches(entity, term);
            }
            if (match) {
                list.add(entity);
            }
        }
        return list;
    }

    /**
     * The folders whose name holds one of the typed terms.
     */
    public List<GroupEntity> searchAlbums(List<HeaderEntity> terms) {
        List<GroupEntity> list = new ArrayList<>();
        for (GroupEntity group : getAlbums(false)) {
            for (HeaderEntity term : terms) {
                // Only text terms count here, and any one match adds the folder (OR). break stops
                // it being added twice.
                if (term.getType() == 0 && contains(group.getBucketName(), term.getLabel())) {
                    list.add(group);
                    break;
                }
            }
        }
        return list;
    }

    // ---- albums

    /**
     * Every folder as an album; withDefaults puts the built-in albums (all, videos, camera,
     * screenshots, favourites, collage, download) in place of their folders.
     */
    public List<GroupEntity> getAlbums(boolean withDefaults) {
        if (!withDefaults) {
            // Plain folders, with the built-in folders still listed as ordinary albums.
            return buildAlbums(AlbumCategory.ALL, false);
        }
        // Built-in folders are dropped from the folder list, and AlbumHelper's built-in albums are
        // appended after it.
        List<GroupEntity> list = buildAlbums(AlbumCategory.ALL, true);
        list.addAll(AlbumHelper.createDefaultAlbums(context, AlbumCategory.ALL));
        return list;
    }

    /**
     * The folders holding media of the category, except the built-in ones (camera, screenshots,
     * collage, download), which the built-in albums show.
     */
    public List<GroupEntity> getAlbumsByCategory(int category) {
        return buildAlbums(category, true);
    }

    /**
     * Sets the album's count, cover (its newest item), date and orientation for the category.
     */
    public void loadAlbumInfo(GroupEntity group, int category) {
        // getImages is newest first, so the first matching item is the album's newest and becomes
        // its cover. With no match, the count is set to 0 and the other fields keep their old
        // values.
        int count = 0;
        for (ImageEntity entity : getImages(category)) {
            if (!isInGroup(entity, group)) {
                continue;
            }
            if (count++ == 0) {
                group.setPath(entity.getPath());
                group.setDateTaken(entity.getDateTaken());
                group.setLastModify(entity.getDateModified());
                group.setOrientation(entity.getRotation());
            }
        }
        group.setCount(count);
    }

    public int getOrientation(String path) {
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(FILES, new String[]{MediaStore.MediaColumns.ORIENTATION},
                    MediaStore.MediaColumns.DATA + "=?", new String[]{path}, null);
            // 0 when no row matches the path or the query throws.
            return cursor != null && cursor.moveToFirst() ? cursor.getInt(0) : 0;
        } catch (Exception e) {
            return 0;
        } finally {
            IoUtils.closeQuietly(cursor);
        }
    }

    /**
     * The stored settings of every album that has some.
     */
    public List<GroupEntity> getAlbumSettings() {
        List<GroupEntity> list = new ArrayList<>();
        // try-with-resources closes the cursor even if a column lookup throws.
        try (Cursor cursor = helper.getReadableDatabase().query("album", null, null, null, null, null, null)) {
            while (cursor.moveToNext()) {
                GroupEntity group = new GroupEntity();
                group.setAlbumPath(cursor.getString(cursor.getColumnIndexOrThrow("album_path")));
                group.setCoverPath(cursor.getString(cursor.getColumnIndexOrThrow("cover_path")));
                // The cover path also becomes the display path, so the stored cover is what shows.
                group.setPath(group.getCoverPath());
                group.setSort(cursor.getLong(cursor.getColumnIndexOrThrow("sort")));
                group.setPhotoAlbumSort(cursor.getLong(cursor.getColumnIndexOrThrow("photo_sort")));
                group.setVideoAlbumSort(cursor.getLong(cursor.getColumnIndexOrThrow("video_sort")));
                group.setDefaultSort(cursor.getLong(cursor.getColumnIndexOrThrow("default_sort")));
                group.setPinTime(cursor.getLong(cursor.getColumnIndexOrThrow("pin_time")));
                group.setAlbumType(cursor.getInt(cursor.getColumnIndexOrThrow("album_type")));
                group.setImageSortType(cursor.getInt(cursor.getColumnIndexOrThrow("image_sort_type")));
                // image_sort_desc is stored as 1 or 0; anything other than 1 reads as ascending.
                group.setImageSortDesc(cursor.getInt(cursor.getColumnIndexOrThrow("image_sort_desc")) == 1);
                list.add(group);
            }
        }
        return list;
    }

    /**
     * The row id of the album's settings, 0 when it has none.
     */
    public long getAlbumId(GroupEntity group) {
        try (Cursor cursor = helper.getReadableDatabase().query("album", new String[]{"_id"}, "album_path=?",
                new String[]{group.getAlbumPath()}, null, null, null)) {
            // SQLite row ids start at 1, so 0 can only mean that no row exists.
            return cursor.moveToFirst() ? cursor.getLong(0) : 0;
        }
    }

    /**
     * Stores the album's settings under its path.
     */
    public void updateGroup(GroupEntity group) {
        // Without an album path there is no key, so nothing is stored.
        if (group.getAlbumPath() == null) {
            return;
        }
        ContentValues values = new ContentValues();
        values.put("album_path", group.getAlbumPath());
        values.put("cover_path", group.getCoverPath());
        values.put("sort", group.getSort());
        values.put("photo_sort", group.getPhotoAlbumSort());
        values.put("video_sort", group.getVideoAlbumSort());
        values.put("default_sort", group.getDefaultSort());
        values.put("pin_time", group.getPinTime());
        values.put("album_type", group.getAlbumType());
        values.put("image_sort_type", group.getImageSortType());
        values.put("image_sort_desc", group.isImageSortDesc() ? 1 : 0);
        SQLiteDatabase db = helper.getWritableDatabase();
        // Update first, and insert only when no row was changed; this works as an upsert keyed by
        // album_path.
        if (db.update("album", values, "album_path=?", new String[]{group.getAlbumPath()}) == 0) {
            db.insert("album", null, values);
        }
    }

    /**
     * Sets the album's cover; an empty path goes back to its newest item.
     */
    public void setAlbumCover(GroupEntity group, String coverPath) {
        // updateGroup writes every setting of the group, not just the cover.
        group.setCoverPath(coverPath);
        updateGroup(group);
    }

    /**
     * Renames the album's folder and moves its media rows, item flags and settings along.
     * Returns the number of items moved (0 when the folder could not be renamed).
     */
    public int renameGroup(GroupEntity group, String newName) {
        File folder = new File(group.getAlbumPath());
        File target = new File(folder.getParentFile(), newName);
        // Read before the rename, including hidden items, so every old path is known and hidden
        // items move too.
        List<ImageEntity> items = queryMedia(true);
        // An existing target, or a failed rename, returns 0 with no rows touched.
        if (target.exists() || !folder.renameTo(target)) {
            return 0;
        }
        int count = 0;
        SQLiteDatabase db = helper.getWritableDatabase();
        for (ImageEntity entity : items) {
            // Only items whose bucket id matches the old folder's path are moved.
            if (entity.getBucketId() != PinyinUtils.getBucketId(folder.getPath())) {
                continue;
            }
            String newPath = new File(target, new File(entity.getPath()).getName()).getPath();
            MediaStoreSync.getInstance().movePath(entity.getPath(), newPath);
            ContentValues values = new ContentValues();
            values.put("path", newPath);
            // Re-keys the item's flags row; items without a row are unaffected.
            db.update("media", values, "path=?", new String[]{entity.getPath()});
            count++;
        }
        ContentValues values = new ContentValues();
        values.put("album_path", target.getPath());
        // Re-keys the album's settings row to the new folder path.
        db.update("album", values, "album_path=?", new String[]{folder.getPath()});
        // The caller's group is updated in place to the new path, name and bucket id.
        group.setAlbumPath(target.getPath());
        group.setBucketName(newName);
        group.setBucketId(PinyinUtils.getBucketId(target.getPath()));
        return count;
    }

    /**
     * Stores the list's order as the albums' manual sort values (of the photo or video tab for
     * those categories).
     */
    public void saveAlbumOrder(List list, int category) {
        SQLiteDatabase db = helper.getWritableDatabase();
        // One transaction for the whole list. updateGroup gets the same database object from the
        // helper, so its writes join it and are rolled back together if any step throws. The
        // in-memory sort fields stay changed even then.
        db.beginTransaction();
        try {
            for (int i = 0; i < list.size(); i++) {
                GroupEntity group = (GroupEntity) list.get(i);
                if (category == AlbumCategory.PHOTO) {
                    // The list index becomes the sort value: the first album gets 0, the second 1,
                    // and so on.
                    group.setPhotoAlbumSort(i);
                } else if (category == AlbumCategory.VIDEO) {
                    group.setVideoAlbumSort(i);
                } else {
                    group.setSort(i);
                }
                // Saves all of the group's settings, so a row is created for any album that had
                // none.
                updateGroup(group);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    public void saveAlbumOrder(List list) {
        saveAlbumOrder(list, AlbumCategory.ALL);
    }

    // ---- item records

    public void insertImage(ImageEntity entity) {
        // Insert and update both go through saveFlags, which either replaces the row or deletes
        // it.
        saveFlags(entity);
    }

    public void updateImage(ImageEntity entity) {
        saveFlags(entity);
    }

    public void deleteImage(ImageEntity entity) {
        // Removes only the app's flags row; the file and its media-store entry are untouched.
        helper.getWritableDatabase().delete("media", "path=?", new String[]{entity.getPath()});
    }

    /**
     * The item's flags follow it from oldPath to its new path.
     */
    public void updateImagePath(ImageEntity entity, String oldPath) {
        // The entity already holds the new path; the old row is deleted and the flags are saved
        // under the new key.
        helper.getWritableDatabase().delete("media", "path=?", new String[]{oldPath});
        saveFlags(entity);
    }

    public void updateRotation(ImageEntity entity, int rotation) {
        // The entity's rotation is set even when the media-store update fails; such failures are
        // only printed.
        entity.setRotation(rotation);
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.ORIENTATION, rotation);
        try {
            context.getContentResolver().update(FILES, values, MediaStore.MediaColumns.DATA + "=?", new String[]{entity.getPath()});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setFavorite(List<ImageEntity> list, boolean favorite) {
        for (ImageEntity entity : list) {
            entity.setFavorite(favorite);
            saveFlags(entity);
        }
    }

    /**
     * Returns how many items changed.
     */
    public int setHidden(List<ImageEntity> list, boolean hidden) {
        int count = 0;
        for (ImageEntity entity : list) {
            // Items already in the wanted state are skipped and not counted. Example: hiding three
            // items, one already hidden, returns 2.
            if (entity.isHidden() != hidden) {
                entity.setHidden(hidden);
                saveFlags(entity);
                count++;
            }
        }
        return count;
    }

    private void saveFlags(ImageEntity entity) {
        SQLiteDatabase db = helper.getWritableDatabase();
        // An item with every flag at its default has no row, so a missing row in queryMedia means
        // defaults.
        if (!entity.isFavorite() && !entity.isHidden() && entity.getSubtitle() == null) {
            db.delete("media", "path=?", new String[]{entity.getPath()});
            return;
        }
        ContentValues values = new ContentValues();
        values.put("path", entity.getPath());
        values.put("favorite", entity.isFavorite() ? 1 : 0);
        values.put("hidden", entity.isHidden() ? 1 : 0);
        values.put("subtitle_path", entity.getSubtitle());
        values.put("subtitle_offset", entity.getSubtitleOffset());
        values.put("subtitle_track", entity.getSubtitleTrack());
        db.insertWithOnConflict("media", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    // ---- helpers

    /**
     * The media-store pictures and videos, newest first, with the app's flags; hidden items
     * only when withHidden or while they are shown.
     */
    private List<ImageEntity> queryMedia(boolean withHidden) {
        // All flag rows are loaded into a map by path first, so each media-store row costs one
        // lookup rather than one query.
        Map<String, ContentValues> flags = new HashMap<>();
        try (Cursor cursor = helper.getReadableDatabase().query("media", null, null, null, null, null, null)) {
            while (cursor.moveToNext()) {
                ContentValues values = new ContentValues();
                DatabaseUtils.cursorRowToContentValues(cursor, values);
                flags.put(values.getAsString("path"), values);
            }
        }
        List<ImageEntity> list = new ArrayList<>();
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(FILES, ImageEntityParser.PROJECTION,
                    MediaStore.Files.FileColumns.MEDIA_TYPE + " IN (?, ?)",
                    new String[]{String.valueOf(ImageEntity.MEDIA_TYPE_IMAGE), String.valueOf(ImageEntity.MEDIA_TYPE_VIDEO)},
                    MediaStore.MediaColumns.DATE_TAKEN + " DESC");
            // A null cursor gives an empty list.
            while (cursor != null && cursor.moveToNext()) {
                ImageEntity entity = new ImageEntity();
                ImageEntityParser.fillFromCursor(cursor, entity);
                ContentValues values = flags.get(entity.getPath());
                if (values != null) {
                    entity.setFavorite(values.getAsInteger("favorite") == 1);
                    entity.setHidden(values.getAsInteger("hidden") == 1);
                    entity.setSubtitle(values.getAsString("subtitle_path"));
                    entity.setSubtitleOffset(values.getAsInteger("subtitle_offset"));
                    entity.setSubtitleTrack(values.getAsInteger("subtitle_track"));
                }
                // An item is kept when hidden items are wanted, when it is not hidden, or when
                // AlbumCategory.hidePic is off.
                if (withHidden || !entity.isHidden() || !AlbumCategory.hidePic) {
                    list.add(entity);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            IoUtils.closeQuietly(cursor);
        }
        return list;
    }

    private List<GroupEntity> buildAlbums(int category, boolean withoutBuiltIn) {
        // Insertion order follows each folder's first, and so newest, item. Folders therefore come
        // newest first, each taking that item as cover.
        Map<Integer, GroupEntity> albums = new LinkedHashMap<>();
        for (ImageEntity entity : getImages(category)) {
            GroupEntity group = albums.get(entity.getBucketId());
            if (group == null) {
                group = new GroupEntity();
                group.setBucketId(entity.getBucketId());
                group.setBucketName(entity.getBucketName());
                group.setAlbumPath(new File(entity.getPath()).getParent());
                group.setPath(entity.getPath());
                group.setDateTaken(entity.getDateTaken());
                group.setLastModify(entity.getDateModified());
                group.setOrientation(entity.getRotation());
                // A skipped built-in folder is never put in the map, so each of its later items
                // builds a new group and skips again; none of them is counted.
                if (withoutBuiltIn && AlbumHelper.isBuiltInBucket(group)) {
                    continue;
                }
                albums.put(entity.getBucketId(), group);
            }
            // Every item of a kept folder adds one to its count, including the first.
            group.setCount(group.getCount() + 1);
        }
        return new ArrayList<>(albums.values());
    }

    private static boolean isOfMode(ImageEntity entity, int mode) {
        // PHOTO keeps images only, VIDEO keeps videos only, and any other mode keeps everything.
        // Example: ALL returns true for both.
        return mode == AlbumCategory.PHOTO ? entity.isImage() : mode != AlbumCategory.VIDEO || entity.isVideo();
    }

    /**
     * Membership by album id for the built-in albums (14 all, 3 videos, 2 favourites, 7 both
     * screenshot folders), else by folder.
     */
    private static boolean isInGroup(ImageEntity entity, GroupEntity group) {
        switch (group.getId()) {
            case 14:
                return true;
            case 3:
                return entity.isVideo();
            case 2:
                return entity.isFavorite();
            case 7:
                return entity.getBucketId() == SCREENSHOTS_BUCKET_ID || entity.getBucketId() == PICTURE_SCREENSHOTS_BUCKET_ID;
            default:
                // A group with an album path is matched by the bucket id of that path, and
                // otherwise by its stored bucket id.
                int bucketId = group.getAlbumPath() != null ? PinyinUtils.getBucketId(group.getAlbumPath()) : group.getBucketId();
                return entity.getBucketId() == bucketId;
        }
    }

    private static boolean matches(ImageEntity entity, HeaderEntity term) {
        switch (term.getType()) {
            case 0:
                // Matches text in the file name or the folder name, without regard to case.
                return contains(new File(entity.getPath()).getName(), term.getLabel()) || contains(entity.getBucketName(), term.getLabel());
            case 1:
                // Compares the day label of the date added, while date sections are built from the
                // date taken.
                return DateGroupFormatter.formatDay(entity.getDateAdded()).equals(term.getLabel());
            case 2:
                return entity.getAddress().equals(term.getLabel());
            case 3:
                return entity.isVideo();
            case 4:
                return entity.isImage();
            case 5:
                return entity.isGif();
            default:
                return false;
        }
    }

    private static boolean contains(String text, String term) {
        // Null text or a null term never matches. Both sides are lower-cased in the default
        // locale.
        return text != null && term != null && text.toLowerCase(Locale.getDefault()).contains(term.toLowerCase(Locale.getDefault()));
    }

    /**
     * Consecutive items with the same date label (day, month or year as the timeline shows).
     */
    private static List<ImageGroupEntity> toDateSections(List<ImageEntity> images) {
        List<ImageGroupEntity> sections = new ArrayList<>();
        ImageGroupEntity section = null;
        for (ImageEntity entity : images) {
            String label = DateGroupFormatter.format(entity.getDateTaken());
            // A new section starts whenever the label differs from the previous item's, so input
            // must be date-ordered for labels to group. Example: labels A, A, B, A give three
            // sections.
            if (section == null || !label.equals(section.getTitle())) {
                section = new ImageGroupEntity();
                section.setTitle(label);
                sections.add(section);
            }
            section.getImages().add(entity);
        }
        return sections;
    }
}
