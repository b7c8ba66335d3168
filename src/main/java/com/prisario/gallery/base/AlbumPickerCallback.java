/*
 * Carries a selection and its completion callback through the album picker. Confirming a group
 * moves the images there. Clearing opens the name dialog, whose listener moves the images into a
 * new album.
 */
package com.prisario.gallery.base;

import com.prisario.gallery.entity.GroupEntity;

import app.dialog.GroupPickerDialog;
import app.dialog.RenameDialog2;

import java.util.List;

class AlbumPickerCallback implements GroupPickerDialog.Callback {
    final BaseActivity activity;
    final List images;
    final BaseActivity.CompletionCallback callback;

    AlbumPickerCallback(BaseActivity activity, List images, BaseActivity.CompletionCallback callback) {
        this.activity = activity;
        this.images = images;
        this.callback = callback;
    }

    public void onConfirm(GroupEntity entity) {
        // A null entity or one with id 100 gives a null album name, and createIfNeeded is false,
        // so no album is registered after the move.
        String albumName = (entity != null && entity.getId() != 100) ? entity.getBucketName() : null;
        activity.moveImagesToAlbum(albumName, images, false, callback);
    }

    public void onClearSelection() {
        BaseActivity.setNameDialog(activity, new RenameDialog2(activity, 2, new AlbumNameInputListener(this)));
        try {
            BaseActivity.getNameDialog(activity).show();
        } catch (Exception e) {
        }
    }
}
