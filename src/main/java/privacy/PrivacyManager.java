/*
 * Restores vault files one at a time: pick a free destination, move the file with MoveTask, then
 * update the bookkeeping. An item whose move fails is skipped and keeps its vault record, so a
 * partial run can be repeated for what is left.
 */
package privacy;

import android.text.TextUtils;

import com.prisario.gallery.entity.ImageEntity;

import java.util.List;

import data.AlbumDataManager;
import data.ImageEntityParser;
import operation.MediaStoreSync;
import path.PinyinUtils;
import path.PrivatePaths;
import repository.ImageRepository;
import task.MoveTask;

/**
 * Takes items out of the private vault at once, on the calling thread.
 */
public final class PrivacyManager {

    private static final PrivacyManager INSTANCE = new PrivacyManager();

    private PrivacyManager() {
    }

    public static PrivacyManager getInstance() {
        return INSTANCE;
    }

    /**
     * Moves each item back to its original path (into targetDir when one is given) and keeps the
     * album data, the vault records and the media store in step. True when any item came out.
     */
    public boolean unlock(List<ImageEntity> images, String targetDir) {
        boolean unlocked = false;
        for (ImageEntity image : images) {
            String path = image.getPath();
            // An empty or null targetDir sends each item back to where it came from; otherwise all
            // go into targetDir under free names.
            image.setTargetPath(TextUtils.isEmpty(targetDir)
                    ? PrivatePaths.getRestorePath(path, image.getOriginalPath())
                    : PinyinUtils.buildTargetPath(path, targetDir));
            if (!new MoveTask(image).run()) {
                continue;
            }
            // The path changes before the records, so album data and media store get the new
            // location, while the vault row is deleted by the old path kept in path.
            image.setPath(image.getTargetPath());
            AlbumDataManager.getInstance().insertImage(image);
            ImageRepository.getInstance().deleteByPath(path);
            MediaStoreSync.getInstance().insertPath(image.getPath(), ImageEntityParser.toValues(image));
            unlocked = true;
        }
        return unlocked;
    }
}
