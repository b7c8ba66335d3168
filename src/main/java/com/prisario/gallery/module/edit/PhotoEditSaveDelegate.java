/*
 * Receives the editor's save notice and registers the saved picture with the gallery. A save onto
 * the edited path itself only has its file refreshed through StorageHelper; any other path becomes
 * a new ImageEntity with its folder as album, which is added to the album data, written to the
 * media store and posted on the EventBus as an EditInsertEvent.
 */
package com.prisario.gallery.module.edit;

import com.prisario.gallery.entity.ImageEntity;
import com.prisario.photoeditor.manager.params.EditorParams;

import java.io.File;

import app.gallery.action.StorageHelper;
import data.AlbumDataManager;
import data.ImageEntityParser;
import event.EditInsertEvent;
import event.EventBus;
import operation.MediaStoreSync;
import path.PinyinUtils;

/**
 * Takes the picture the editor saved into the gallery: album data and media store get the new
 * file, and EditInsertEvent shows it in the open preview. A save over the edited file itself only
 * refreshes that file.
 */
public class PhotoEditSaveDelegate implements EditorParams.PhotoSaveListener {

    /**
     * Path of the picture that was opened for editing; a save to this exact string counts as an
     * overwrite.
     */
    private final String sourcePath;

    public PhotoEditSaveDelegate(String sourcePath) {
        this.sourcePath = sourcePath;
    }

    @Override
    public void onPhotoSaved(String path) {
        // The comparison is on the exact path strings, so the same file spelt differently is
        // treated as a new picture.
        if (path.equals(sourcePath)) {
            StorageHelper.refreshFile(path);
            return;
        }
        // The parent folder supplies the album: its path gives the bucket id through PinyinUtils
        // and its name becomes the bucket name.
        File folder = new File(path).getParentFile();
        ImageEntity entity = new ImageEntity();
        entity.setPath(path);
        entity.setBucketId(PinyinUtils.getBucketId(folder.getPath()));
        entity.setBucketName(folder.getName());
        // The entity goes into the album data first and the media store next, and the event is
        // posted last, after both have the new picture.
        AlbumDataManager.getInstance().insertImage(entity);
        MediaStoreSync.getInstance().insertPath(path, ImageEntityParser.toValues(entity));
        EventBus.getInstance().post(EditInsertEvent.obtain(entity));
    }
}
