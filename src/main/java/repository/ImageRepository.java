/*
 * Keeps the vault and trash bookkeeping in a private SQLite database with two tables: image, keyed
 * by a file's current path, and private_group, keyed by album name. Whether a row counts as vault
 * or trash is decided only by its two time columns, which every item query filters on. Callers use
 * the instance from getInstance, and each method runs one statement per item with no transaction
 * around a batch. Rows map to ImageEntity through toValues and fromCursor, which must list the
 * same columns.
 */
package repository;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.prisario.gallery.entity.GroupEntity;
import com.prisario.gallery.entity.ImageEntity;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import app.App;

/**
 * The app's own records of the private vault and the trash, in SQLite: one row per file (its
 * current path in the hidden folders, the path it came from, its private album, the times it went
 * into the vault and the trash, and the media details to show it), plus the stored settings of the
 * private albums. Vault items have a private time; trash items a recycle time.
 */
public class ImageRepository {
    /**
     * Guarded by the class lock through the synchronized getInstance.
     */
    private static ImageRepository instance;

    private final Context context;
    private final SQLiteOpenHelper helper;

    private ImageRepository(Context context) {
        this.context = context;
        // Version 1 with an empty onUpgrade: a schema change needs a higher version and upgrade
        // code, or existing installs keep their old tables.
        helper = new SQLiteOpenHelper(context, "privacy.db", null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                // path is the primary key, so one file has one row; recycle_time is set from
                // System.currentTimeMillis, and 0 means not in the trash.
                db.execSQL("CREATE TABLE image (path TEXT PRIMARY KEY, original_path TEXT, private_album TEXT,"
                        + " private_time INTEGER, recycle_time INTEGER, media_type INTEGER, mime_type TEXT, bucket_id INTEGER,"
                        + " bucket_name TEXT, width INTEGER, height INTEGER, rotation INTEGER, size INTEGER, date_taken INTEGER,"
                        + " date_added INTEGER, date_modified INTEGER, duration INTEGER, favorite INTEGER, subtitle_path TEXT,"
                        + " subtitle_offset INTEGER, subtitle_track INTEGER)");
                // One settings row per album name; ensureAlbum fills sort and date_taken with the
                // creation time.
                db.execSQL("CREATE TABLE private_group (name TEXT PRIMARY KEY, cover_path TEXT, sort INTEGER,"
                        + " date_taken INTEGER, image_sort_type INTEGER, image_sort_desc INTEGER)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
    }

    /**
     * The repository of the running app (a new one when the app's context changed).
     */
    public static synchronized ImageRepository getInstance() {
        Context context = App.getInstance().getContext();
        // Compared by identity, so any new context object gives a new instance with its own
        // helper.
        if (instance == null || instance.context != context) {
            instance = new ImageRepository(context);
        }
        return instance;
    }

    // ---- items

    public void insert(ImageEntity entity) {
        // CONFLICT_REPLACE overwrites the whole row of the same path with the entity's values,
        // times and album included.
        helper.getWritableDatabase().insertWithOnConflict("image", null, toValues(entity), SQLiteDatabase.CONFLICT_REPLACE);
    }

    /**
     * Records files found in the vault folders that have no record; returns how many were added.
     */
    public int addImages(List<ImageEntity> list) {
        int count = 0;
        SQLiteDatabase db = helper.getWritableDatabase();
        for (ImageEntity entity : list) {
            // CONFLICT_IGNORE returns -1 for a path already recorded, so existing rows keep their
            // times and albums; three files with one recorded count 2.
            if (db.insertWithOnConflict("image", null, toValues(entity), SQLiteDatabase.CONFLICT_IGNORE) != -1) {
                count++;
            }
        }
        return count;
    }

    public void deleteByPath(String path) {
        // A path without a row deletes nothing.
        helper.getWritableDatabase().delete("image", "path=?", new String[]{path});
    }

    public void updateImage(ImageEntity entity) {
        // Matched by the entity's current path, so an unrecorded path changes nothing and no row
        // is created; a new path needs insert and deleteByPath.
        helper.getWritableDatabase().update("image", toValues(entity), "path=?", new String[]{entity.getPath()});
    }

    public void updateRotation(ImageEntity entity, int rotation) {
        // Set on the entity first, since updateImage writes every column from it.
        entity.setRotation(rotation);
        updateImage(entity);
    }

    /**
     * Puts the items into the trash (recycle time now) or takes them out of it.
     */
    public void setRecycled(List<ImageEntity> list, boolean recycled) {
        // One timestamp for the whole batch, so items trashed together share a recycle time.
        long now = System.currentTimeMillis();
        for (ImageEntity entity : list) {
            // 0 takes the item out of the trash; private_time is left as it is.
            entity.setRecycleTime(recycled ? now : 0);
            updateImage(entity);
        }
    }

    /**
     * Moves vault items into the private album; true when any was moved.
     */
    public boolean addToPrivacy(List<ImageEntity> list, String album) {
        // Any one matched row is enough here, while renameImages needs every item to match.
        return setAlbum(list, album) > 0;
    }

    /**
     * Moves the items to the album newName; true when every one was moved.
     */
    public boolean renameImages(List<ImageEntity> list, String newName) {
        // Example: three items with two recorded paths count 2, not 3, so the result is false
        // although those two rows did change.
        return setAlbum(list, newName) == list.size();
    }

    /**
     * Returns how many records were moved to the album.
     */
    private int setAlbum(List<ImageEntity> list, String album) {
        ContentValues values = new ContentValues();
        // Only private_album is written, so every other column keeps its stored value.
        values.put("private_album", album);
        int count = 0;
        for (ImageEntity entity : list) {
            // The entity takes the album even when no row matches its path.
            entity.setPrivateAlbum(album);
            // update returns the matched row count, 0 or 1 since path is the key.
            count += helper.getWritableDatabase().update("image", values, "path=?", new String[]{entity.getPath()});
        }
        return count;
    }

    public Collection<ImageEntity> getAll() {
        // A null selection returns every row, vault and trash together.
        return query(null);
    }

    /**
     * The trash items when recycled, else the vault items not in the trash; newest first.
     */
    public List<ImageEntity> loadImages(boolean recycled) {
        // The trash list takes any row with a recycle time, while the vault list leaves trashed
        // rows out.
        return query(recycled ? "recycle_time > 0" : "private_time > 0 AND recycle_time = 0");
    }

    public List<ImageEntity> getTrashImages() {
        return loadImages(true);
    }

    /**
     * The vault items not in the trash; with ungroupedOnly only those in no private album.
     */
    public List<ImageEntity> getPrivacyImages(boolean ungroupedOnly) {
        // Null and empty string both mean no album, since toValues may store either.
        return query("private_time > 0 AND recycle_time = 0"
                + (ungroupedOnly ? " AND (private_album IS NULL OR private_album = '')" : ""));
    }

    public List<ImageEntity> getBucketImages(String album) {
        // The album name must match exactly, case included.
        return query("private_time > 0 AND recycle_time = 0 AND private_album = ?", album);
    }

    public List<ImageEntity> getImagesInGroups(List<GroupEntity> groups) {
        List<ImageEntity> list = new ArrayList<>();
        for (GroupEntity group : groups) {
            // Groups are appended in the given order, each group's items newest first.
            list.addAll(getBucketImages(group.getBucketName()));
        }
        return list;
    }

    // ---- private albums

    /**
     * The private albums holding vault items, with their count and newest item as cover.
     */
    public List<GroupEntity> getGroups() {
        Map<String, GroupEntity> groups = new LinkedHashMap<>();
        // Items come newest first, so the first item seen for a name becomes its path and album
        // path; the LinkedHashMap keeps albums in order of their newest item.
        for (ImageEntity entity : loadImages(false)) {
            String name = entity.getGroupName();
            // Items in no album form no group.
            if (name == null || name.isEmpty()) {
                continue;
            }
            GroupEntity group = groups.get(name);
            if (group == null) {
                group = new GroupEntity();
                group.setBucketName(name);
                group.setPath(entity.getPath());
                group.setAlbumPath(entity.getPath());
                groups.put(name, group);
            }
            // Counts vault items only, so an album with no items gets no group here even when
            // ensureAlbum gave it a settings row.
            group.setCount(group.getCount() + 1);
        }
        return new ArrayList<>(groups.values());
    }

    public List<GroupEntity> getGroupSettings() {
        List<GroupEntity> list = new ArrayList<>();
        // try-with-resources closes the cursor even when getColumnIndexOrThrow throws for a
        // missing column.
        try (Cursor cursor = helper.getReadableDatabase().query("private_group", null, null, null, null, null, null)) {
            while (cursor.moveToNext()) {
                GroupEntity group = new GroupEntity();
                group.setBucketName(cursor.getString(cursor.getColumnIndexOrThrow("name")));
                group.setCoverPath(cursor.getString(cursor.getColumnIndexOrThrow("cover_path")));
                group.setSort(cursor.getLong(cursor.getColumnIndexOrThrow("sort")));
                group.setDateTaken(cursor.getLong(cursor.getColumnIndexOrThrow("date_taken")));
                // A NULL column reads as 0, so an album created by ensureAlbum reads sort type 0
                // and not descending.
                group.setImageSortType(cursor.getInt(cursor.getColumnIndexOrThrow("image_sort_type")));
                group.setImageSortDesc(cursor.getInt(cursor.getColumnIndexOrThrow("image_sort_desc")) == 1);
                list.add(group);
            }
        }
        return list;
    }

    /**
     * Gives a new private album its settings row (created now, sorted last).
     */
    public void ensureAlbum(String name) {
        long now = System.currentTimeMillis();
        ContentValues values = new ContentValues();
        values.put("name", name);
        // Both take the creation time, so a newer album sorts after older ones by sort.
        values.put("sort", now);
        values.put("date_taken", now);
        // CONFLICT_IGNORE leaves an existing album's row unchanged, so this only ever creates.
        helper.getWritableDatabase().insertWithOnConflict("private_group", null, values, SQLiteDatabase.CONFLICT_IGNORE);
    }

    public void updateGroup(GroupEntity group) {
        ContentValues values = new ContentValues();
        values.put("name", group.getBucketName());
        values.put("cover_path", group.getCoverPath());
        values.put("sort", group.getSort());
        values.put("date_taken", group.getDateTaken());
        values.put("image_sort_type", group.getImageSortType());
        values.put("image_sort_desc", group.isImageSortDesc() ? 1 : 0);
        // REPLACE writes all six columns and creates the row when the album has none.
        helper.getWritableDatabase().insertWithOnConflict("private_group", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public void renameGroup(GroupEntity group, String newName) {
        ContentValues values = new ContentValues();
        values.put("name", newName);
        // Only the settings row is renamed; the image rows' private_album values are left as they
        // are.
        helper.getWritableDatabase().update("private_group", values, "name=?", new String[]{group.getBucketName()});
        // The entity takes the new name even when no row matched the old one.
        group.setBucketName(newName);
    }

    // ---- rows

    private List<ImageEntity> query(String where, String... args) {
        List<ImageEntity> list = new ArrayList<>();
        // An empty args array becomes null, since a selection without placeholders takes no
        // arguments; every query sorts by date_taken, newest first.
        try (Cursor cursor = helper.getReadableDatabase().query("image", null, where, args.length == 0 ? null : args,
                null, null, "date_taken DESC")) {
            while (cursor.moveToNext()) {
                list.add(fromCursor(cursor));
            }
        }
        return list;
    }

    private static ContentValues toValues(ImageEntity entity) {
        ContentValues values = new ContentValues();
        values.put("path", entity.getPath());
        values.put("original_path", entity.getOriginalPath());
        // Written from getGroupName and read back through setPrivateAlbum, the album name on both
        // sides.
        values.put("private_album", entity.getGroupName());
        values.put("private_time", entity.getPrivateTime());
        values.put("recycle_time", entity.getRecycleTime());
        values.put("media_type", entity.getMediaType());
        values.put("mime_type", entity.getMimeType());
        values.put("bucket_id", entity.getBucketId());
        values.put("bucket_name", entity.getBucketName());
        values.put("width", entity.getWidth());
        values.put("height", entity.getHeight());
        values.put("rotation", entity.getRotation());
        values.put("size", entity.getSize());
        values.put("date_taken", entity.getDateTaken());
        values.put("date_added", entity.getDateAdded());
        values.put("date_modified", entity.getDateModified());
        values.put("duration", entity.getDuration());
        // Stored as 1 or 0 and read back by fromCursor's test for 1.
        values.put("favorite", entity.isFavorite() ? 1 : 0);
        values.put("subtitle_path", entity.getSubtitle());
        values.put("subtitle_offset", entity.getSubtitleOffset());
        values.put("subtitle_track", entity.getSubtitleTrack());
        return values;
    }

    private static ImageEntity fromCursor(Cursor cursor) {
        ImageEntity entity = new ImageEntity();
        // Reads back every column toValues writes; a column missing from the table throws from
        // getColumnIndexOrThrow.
        entity.setPath(cursor.getString(cursor.getColumnIndexOrThrow("path")));
        entity.setOriginalPath(cursor.getString(cursor.getColumnIndexOrThrow("original_path")));
        entity.setPrivateAlbum(cursor.getString(cursor.getColumnIndexOrThrow("private_album")));
        entity.setPrivateTime(cursor.getLong(cursor.getColumnIndexOrThrow("private_time")));
        entity.setRecycleTime(cursor.getLong(cursor.getColumnIndexOrThrow("recycle_time")));
        entity.setMediaType(cursor.getInt(cursor.getColumnIndexOrThrow("media_type")));
        entity.setMimeType(cursor.getString(cursor.getColumnIndexOrThrow("mime_type")));
        entity.setBucketId(cursor.getInt(cursor.getColumnIndexOrThrow("bucket_id")));
        entity.setBucketName(cursor.getString(cursor.getColumnIndexOrThrow("bucket_name")));
        entity.setWidth(cursor.getInt(cursor.getColumnIndexOrThrow("width")));
        entity.setHeight(cursor.getInt(cursor.getColumnIndexOrThrow("height")));
        entity.setRotation(cursor.getInt(cursor.getColumnIndexOrThrow("rotation")));
        entity.setSize(cursor.getLong(cursor.getColumnIndexOrThrow("size")));
        entity.setDateTaken(cursor.getLong(cursor.getColumnIndexOrThrow("date_taken")));
        entity.setDateAdded(cursor.getLong(cursor.getColumnIndexOrThrow("date_added")));
        entity.setDateModified(cursor.getLong(cursor.getColumnIndexOrThrow("date_modified")));
        entity.setDuration(cursor.getLong(cursor.getColumnIndexOrThrow("duration")));
        entity.setFavorite(cursor.getInt(cursor.getColumnIndexOrThrow("favorite")) == 1);
        entity.setSubtitle(cursor.getString(cursor.getColumnIndexOrThrow("subtitle_path")));
        entity.setSubtitleOffset(cursor.getInt(cursor.getColumnIndexOrThrow("subtitle_offset")));
        entity.setSubtitleTrack(cursor.getInt(cursor.getColumnIndexOrThrow("subtitle_track")));
        return entity;
    }
}
