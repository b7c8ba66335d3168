// Stands in for the system media store (the "media" content provider behind MediaStore), which
// Robolectric does not have. It keeps a SQLite table of the pictures and videos under the emulated
// external storage: before every query it walks the storage folder, adds rows for new files,
// refreshes changed ones and drops rows whose file is gone. Folders whose name starts with a dot
// or that hold a ".nomedia" file are not indexed, as on a device. A caller without a media read
// permission finds no rows, as on a device. It answers queries, inserts,
// updates and deletes on MediaStore.Files, Images.Media and Video.Media (external volume, with
// or without a row id), and opens the file of a row. Rows follow the files: deleting a row leaves
// its file alone (the app deletes files itself). Register it with
// Robolectric.buildContentProvider(MediaStoreProvider.class).create("media").
package mediastore;

import android.Manifest;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.graphics.BitmapFactory;
import android.media.ExifInterface;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Environment;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class MediaStoreProvider extends ContentProvider {
    private static final int FILES = 1;
    private static final int FILE_ID = 2;
    private static final int IMAGES = 3;
    private static final int IMAGE_ID = 4;
    private static final int VIDEO = 5;
    private static final int VIDEO_ID = 6;
    private static final int TYPE_IMAGE = 1;
    private static final int TYPE_VIDEO = 3;
    private static final String TABLE = "files";
    private static final UriMatcher MATCHER = new UriMatcher(UriMatcher.NO_MATCH);
    private static final Map<String, String> MIME_TYPES = new HashMap<>();

    static {
        MATCHER.addURI("media", "*/file", FILES);
        MATCHER.addURI("media", "*/file/#", FILE_ID);
        MATCHER.addURI("media", "*/images/media", IMAGES);
        MATCHER.addURI("media", "*/images/media/#", IMAGE_ID);
        MATCHER.addURI("media", "*/video/media", VIDEO);
        MATCHER.addURI("media", "*/video/media/#", VIDEO_ID);
        String[][] types = {{"jpg", "image/jpeg"}, {"jpeg", "image/jpeg"}, {"png", "image/png"}, {"gif", "image/gif"},
                {"webp", "image/webp"}, {"bmp", "image/bmp"}, {"heic", "image/heic"}, {"mp4", "video/mp4"},
                {"3gp", "video/3gpp"}, {"mkv", "video/x-matroska"}, {"webm", "video/webm"}, {"mov", "video/quicktime"},
                {"avi", "video/x-msvideo"}};
        for (String[] type : types) {
            MIME_TYPES.put(type[0], type[1]);
        }
    }

    private SQLiteOpenHelper helper;

    @Override
    public boolean onCreate() {
        helper = new SQLiteOpenHelper(getContext(), "media_store.db", null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL("CREATE TABLE files (_id INTEGER PRIMARY KEY AUTOINCREMENT, _data TEXT UNIQUE, _display_name TEXT,"
                        + " title TEXT, mime_type TEXT, media_type INTEGER DEFAULT 0, _size INTEGER, date_added INTEGER,"
                        + " date_modified INTEGER, datetaken INTEGER, width INTEGER, height INTEGER, orientation INTEGER DEFAULT 0,"
                        + " duration INTEGER, bucket_id INTEGER, bucket_display_name TEXT)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        int match = match(uri);
        SQLiteDatabase db = helper.getWritableDatabase();
        sync(db);
        boolean allowed = getContext().checkCallingOrSelfPermission(Manifest.permission.READ_MEDIA_IMAGES) == PackageManager.PERMISSION_GRANTED
                || getContext().checkCallingOrSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
        Cursor cursor = db.query(TABLE, projection, allowed ? where(uri, match, selection) : "0", allowed ? args(uri, match, selectionArgs) : null,
                null, null, sortOrder);
        cursor.setNotificationUri(getContext().getContentResolver(), uri);
        return cursor;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        int match = match(uri);
        String path = values == null ? null : values.getAsString("_data");
        if (path == null) {
            return null;
        }
        ContentValues row = describe(new File(path));
        if (match == IMAGES) {
            row.put("media_type", TYPE_IMAGE);
        } else if (match == VIDEO) {
            row.put("media_type", TYPE_VIDEO);
        }
        row.putAll(values);
        long id;
        synchronized (this) {
            SQLiteDatabase db = helper.getWritableDatabase();
            id = findId(db, path);
            if (id > 0) {
                db.update(TABLE, row, "_id=?", new String[]{String.valueOf(id)});
            } else {
                id = db.insert(TABLE, null, row);
            }
        }
        notifyChange(uri);
        return id < 0 ? null : ContentUris.withAppendedId(uri, id);
    }

    /**
     * A new _data also moves the row's name and folder columns to that path.
     */
    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        int match = match(uri);
        ContentValues row = new ContentValues();
        String path = values.getAsString("_data");
        if (path != null) {
            File file = new File(path);
            row.put("_display_name", file.getName());
            row.put("title", title(file.getName()));
            putFolder(row, file);
        }
        row.putAll(values);
        int count;
        synchronized (this) {
            count = helper.getWritableDatabase().updateWithOnConflict(TABLE, row, where(uri, match, selection),
                    args(uri, match, selectionArgs), SQLiteDatabase.CONFLICT_REPLACE);
        }
        notifyChange(uri);
        return count;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        int match = match(uri);
        int count;
        synchronized (this) {
            count = helper.getWritableDatabase().delete(TABLE, where(uri, match, selection), args(uri, match, selectionArgs));
        }
        notifyChange(uri);
        return count;
    }

    @Override
    public String getType(Uri uri) {
        int match = match(uri);
        if (match != FILE_ID && match != IMAGE_ID && match != VIDEO_ID) {
            return null;
        }
        try (Cursor cursor = helper.getReadableDatabase().query(TABLE, new String[]{"mime_type"}, "_id=?",
                new String[]{uri.getLastPathSegment()}, null, null, null)) {
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        }
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        String path = null;
        try (Cursor cursor = helper.getReadableDatabase().query(TABLE, new String[]{"_data"}, "_id=?",
                new String[]{uri.getLastPathSegment()}, null, null, null)) {
            if (cursor.moveToFirst()) {
                path = cursor.getString(0);
            }
        }
        if (path == null) {
            throw new FileNotFoundException(uri.toString());
        }
        return ParcelFileDescriptor.open(new File(path), ParcelFileDescriptor.parseMode(mode));
    }

    private static int match(Uri uri) {
        int match = MATCHER.match(uri);
        if (match == UriMatcher.NO_MATCH) {
            throw new IllegalArgumentException("Unknown uri " + uri);
        }
        return match;
    }

    /**
     * The caller's selection, narrowed to the uri's media type and row id.
     */
    private static String where(Uri uri, int match, String selection) {
        String where = selection;
        if (match == IMAGES || match == IMAGE_ID) {
            where = DatabaseUtils.concatenateWhere(where, "media_type=" + TYPE_IMAGE);
        } else if (match == VIDEO || match == VIDEO_ID) {
            where = DatabaseUtils.concatenateWhere(where, "media_type=" + TYPE_VIDEO);
        }
        if (match == FILE_ID || match == IMAGE_ID || match == VIDEO_ID) {
            where = DatabaseUtils.concatenateWhere(where, "_id=?");
        }
        return where;
    }

    private static String[] args(Uri uri, int match, String[] selectionArgs) {
        if (match == FILE_ID || match == IMAGE_ID || match == VIDEO_ID) {
            return DatabaseUtils.appendSelectionArgs(selectionArgs, new String[]{uri.getLastPathSegment()});
        }
        return selectionArgs;
    }

    private void notifyChange(Uri uri) {
        getContext().getContentResolver().notifyChange(uri, null);
    }

    private static long findId(SQLiteDatabase db, String path) {
        try (Cursor cursor = db.query(TABLE, new String[]{"_id"}, "_data=?", new String[]{path}, null, null, null)) {
            return cursor.moveToFirst() ? cursor.getLong(0) : -1;
        }
    }

    /**
     * Brings the media rows in step with the media files under the storage folder.
     */
    private synchronized void sync(SQLiteDatabase db) {
        Map<String, long[]> rows = new HashMap<>();
        try (Cursor cursor = db.query(TABLE, new String[]{"_data", "_id", "_size", "date_modified"},
                "media_type IN (1, 3)", null, null, null, null)) {
            while (cursor.moveToNext()) {
                rows.put(cursor.getString(0), new long[]{cursor.getLong(1), cursor.getLong(2), cursor.getLong(3)});
            }
        }
        db.beginTransaction();
        try {
            walk(db, Environment.getExternalStorageDirectory(), rows);
            for (Map.Entry<String, long[]> row : rows.entrySet()) {
                if (!new File(row.getKey()).exists()) {
                    db.delete(TABLE, "_id=?", new String[]{String.valueOf(row.getValue()[0])});
                }
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    private static void walk(SQLiteDatabase db, File folder, Map<String, long[]> rows) {
        File[] files = folder.listFiles();
        if (files == null || new File(folder, ".nomedia").exists()) {
            return;
        }
        for (File file : files) {
            if (file.getName().startsWith(".")) {
                continue;
            }
            if (file.isDirectory()) {
                walk(db, file, rows);
                continue;
            }
            if (mimeType(file.getName()) == null) {
                continue;
            }
            long[] row = rows.remove(file.getPath());
            if (row == null) {
                db.insert(TABLE, null, describe(file));
            } else if (row[1] != file.length() || row[2] != file.lastModified() / 1000) {
                db.update(TABLE, describe(file), "_id=?", new String[]{String.valueOf(row[0])});
            }
        }
    }

    /**
     * The row a scan gives the file: name, folder, type, size and dates (all taken from the
     * file's last-modified time), with the size, orientation and duration read from its content.
     */
    private static ContentValues describe(File file) {
        ContentValues row = new ContentValues();
        String mimeType = mimeType(file.getName());
        int mediaType = mimeType == null ? 0 : mimeType.startsWith("video/") ? TYPE_VIDEO : TYPE_IMAGE;
        long modified = file.lastModified();
        row.put("_data", file.getPath());
        row.put("_display_name", file.getName());
        row.put("title", title(file.getName()));
        row.put("mime_type", mimeType);
        row.put("media_type", mediaType);
        row.put("_size", file.length());
        row.put("date_added", modified / 1000);
        row.put("date_modified", modified / 1000);
        row.put("datetaken", modified);
        putFolder(row, file);
        if (mediaType == TYPE_IMAGE) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(file.getPath(), options);
            row.put("width", Math.max(options.outWidth, 0));
            row.put("height", Math.max(options.outHeight, 0));
            row.put("orientation", orientation(file));
        } else if (mediaType == TYPE_VIDEO) {
            row.put("duration", duration(file));
        }
        return row;
    }

    private static void putFolder(ContentValues row, File file) {
        File folder = file.getParentFile();
        if (folder != null) {
            row.put("bucket_id", folder.getPath().toLowerCase(Locale.ROOT).hashCode());
            row.put("bucket_display_name", folder.getName());
        }
    }

    private static String title(String name) {
        int dot = name.lastIndexOf('.');
        return dot > 0 ? name.substring(0, dot) : name;
    }

    private static String mimeType(String name) {
        int dot = name.lastIndexOf('.');
        return dot < 0 ? null : MIME_TYPES.get(name.substring(dot + 1).toLowerCase(Locale.ROOT));
    }

    private static int orientation(File file) {
        try {
            int tag = new ExifInterface(file.getPath()).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            return tag == ExifInterface.ORIENTATION_ROTATE_90 ? 90 : tag == ExifInterface.ORIENTATION_ROTATE_180 ? 180
                    : tag == ExifInterface.ORIENTATION_ROTATE_270 ? 270 : 0;
        } catch (Exception e) {
            return 0;
        }
    }

    private static long duration(File file) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(file.getPath());
            String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            return duration == null ? 0 : Long.parseLong(duration);
        } catch (Exception e) {
            return 0;
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
    }
}
