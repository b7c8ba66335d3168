/*
 * show() is the shared path. It tags the view with a path-plus-rotation key and sets the cached
 * bitmap, or clears the view. On a cache miss it decodes on TaskExecutor, caches the result and
 * posts it back. PENDING ties each view to its latest request, so a recycled view only takes the
 * bitmap it last asked for. decode handles sizing, the frame fallback and rotation for thumbnails
 * and for loadBitmap's larger reads alike.
 */
package loader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.MediaMetadataRetriever;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.LruCache;
import android.widget.ImageView;

import com.prisario.gallery.entity.GroupEntity;
import com.prisario.gallery.entity.ImageEntity;

import java.io.File;
import java.util.Map;
import java.util.WeakHashMap;

import executor.TaskExecutor;

/**
 * Thumbnails: decoded off the UI thread (pictures scaled down with inSampleSize, videos from a
 * frame), turned by the item's rotation, kept in a small memory cache and set on the view on the
 * UI thread, unless the view was meanwhile given another item.
 */
public class ImageLoader {
    /**
     * Thumbnails keep at least this many pixels on the shorter side (see decode).
     */
    private static final int THUMB_SIZE = 360;
    private static final int FULL_SIZE = 2048;
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    /**
     * Weak keys let views that are gone be collected without an explicit remove.
     */
    private static final Map<ImageView, String> PENDING = new WeakHashMap<>();
    /**
     * The budget is a sixteenth of the heap, counted in bytes; for example, a 256 MB heap gives 16
     * MB of thumbnails.
     */
    private static final LruCache<String, Bitmap> CACHE = new LruCache<String, Bitmap>((int) (Runtime.getRuntime().maxMemory() / 16)) {
        @Override
        protected int sizeOf(String key, Bitmap bitmap) {
            // Counting bytes makes the budget track real memory, not the number of entries.
            return bitmap.getByteCount();
        }
    };

    public static void load(Context context, ImageEntity entity, ImageView imageView) {
        show(entity.getPath(), entity.isVideo(), entity.getRotation(), imageView);
    }

    /**
     * The album's chosen cover while its file exists, else its newest item.
     */
    public static void loadGroupCover(Context context, GroupEntity group, ImageView imageView) {
        // A chosen cover whose file was deleted falls back to the album's own path.
        String path = !TextUtils.isEmpty(group.getCoverPath()) && new File(group.getCoverPath()).exists()
                ? group.getCoverPath() : group.getPath();
        // Covers are always decoded as pictures first; a video path reaches frame() only after the
        // picture decode fails.
        show(path, false, group.getOrientation(), imageView);
    }

    /**
     * The item at up to 2048 px, decoded on the calling thread (null when it can't be read).
     */
    public static Bitmap loadBitmap(Context context, ImageEntity entity) {
        // Skips both the cache and PENDING, and blocks the calling thread for the whole decode.
        return decode(entity.getPath(), entity.isVideo(), entity.getRotation(), FULL_SIZE);
    }

    private static void show(String path, boolean video, int rotation, ImageView imageView) {
        // Rotation is part of the key, so the same file at another rotation is cached separately.
        String key = path + "#" + rotation;
        PENDING.put(imageView, key);
        Bitmap cached = path == null ? null : CACHE.get(key);
        // On a miss this sets null, which clears the view's previous picture while the new one
        // loads.
        imageView.setImageBitmap(cached);
        // A null path stops here, leaving the view empty.
        if (cached != null || path == null) {
            return;
        }
        TaskExecutor.getInstance().execute(() -> {
            Bitmap bitmap = decode(path, video, rotation, THUMB_SIZE);
            if (bitmap != null) {
                // Failed decodes are not cached, so the next show tries again.
                CACHE.put(key, bitmap);
            }
            MAIN.post(() -> {
                // Applies only if the view still waits for this key. A later show for another item
                // overwrote the entry, so this late result is dropped. A null bitmap clears the
                // view.
                if (key.equals(PENDING.get(imageView))) {
                    PENDING.remove(imageView);
                    imageView.setImageBitmap(bitmap);
                }
            });
        });
    }

    /**
     * A picture is read at the smallest power-of-two scale still at least maxSize on its shorter
     * side; a video (or a file that is no picture) gives a frame.
     */
    private static Bitmap decode(String path, boolean video, int rotation, int maxSize) {
        Bitmap bitmap = null;
        if (!video) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // Reads only the size; no pixels are allocated.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, options);
            int sample = 1;
            // Example: 4000×3000 with maxSize 360 gives 3000/2=1500, /4=750, /8=375, all passing,
            // then /16=187, which fails; sample 8 yields 500×375. An unreadable file reports -1,
            // so the sample stays 1.
            while (Math.min(options.outWidth, options.outHeight) / (sample * 2) >= maxSize) {
                sample *= 2;
            }
            options.inJustDecodeBounds = false;
            options.inSampleSize = sample;
            bitmap = BitmapFactory.decodeFile(path, options);
        }
        // Covers videos and any file BitmapFactory could not decode.
        if (bitmap == null) {
            bitmap = frame(path);
        }
        // Multiples of 360, including 0 and -360, need no turn.
        if (bitmap == null || rotation % 360 == 0) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(rotation);
        // Width and height swap for 90 and 270 degrees, and true asks for filtered resampling.
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    private static Bitmap frame(String path) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            return retriever.getFrameAtTime();
        } catch (Exception e) {
            // Any failure to open the source, a non-media file included, yields null.
            return null;
        } finally {
            // Wrapped so that a failing release cannot replace the frame or the null already
            // chosen.
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
    }
}
