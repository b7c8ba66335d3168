/*
 * scan() walks the vault root depth first, recursing into every subfolder, and turns each file
 * whose lower-cased extension is on one of two fixed lists into an ImageEntity. All other files
 * are skipped. Nothing is cached: each call lists the disk afresh and returns a new list.
 */
package scanner;

import android.content.Context;

import com.prisario.gallery.entity.ImageEntity;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import path.PrivatePaths;

import util.FileUtils;

/**
 * Finds the pictures and videos on disk in the app's vault folders, as vault items (moved there
 * at the file's last-modified time). Callers compare them with ImageRepository's records to find
 * the files whose records were lost.
 */
public class MediaScanner {
    private static final List<String> IMAGES = Arrays.asList("jpg", "jpeg", "png", "gif", "webp", "bmp", "heic");
    private static final List<String> VIDEOS = Arrays.asList("mp4", "3gp", "mkv", "webm", "mov", "avi");

    /**
     * The vault folders lie on the primary storage; no context is kept.
     */
    public MediaScanner(Context context) {
    }

    public List<ImageEntity> scan() {
        List<ImageEntity> list = new ArrayList<>();
        scan(PrivatePaths.getVaultRoot(), list);
        return list;
    }

    private void scan(File folder, List<ImageEntity> list) {
        File[] files = folder.listFiles();
        // listFiles gives null for a missing or unreadable folder, and such a folder adds nothing,
        // so a missing vault root yields an empty list.
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isDirectory()) {
                scan(file, list);
                continue;
            }
            // Lower-casing with Locale.ROOT makes "IMG.JPG" match "jpg" whatever the device
            // language.
            String extension = FileUtils.getExtension(file.getName(), false).toLowerCase(Locale.ROOT);
            boolean video = VIDEOS.contains(extension);
            if (!video && !IMAGES.contains(extension)) {
                continue;
            }
            ImageEntity entity = new ImageEntity();
            entity.setPath(file.getAbsolutePath());
            entity.setMediaType(video ? ImageEntity.MEDIA_TYPE_VIDEO : ImageEntity.MEDIA_TYPE_IMAGE);
            entity.setSize(file.length());
            entity.setDateTaken(file.lastModified());
            entity.setDateAdded(file.lastModified());
            entity.setDateModified(file.lastModified());
            // Clamped to at least 1, so the private time is never 0 even when lastModified reports
            // 0 for a time it cannot read.
            entity.setPrivateTime(Math.max(file.lastModified(), 1));
            list.add(entity);
        }
    }
}
