package com.prisario.gallery.base;

import android.app.Dialog;
import android.text.TextUtils;
import android.widget.EditText;

import d5.AlbumHelper;

import util.KeyboardUtil;
import app.ToastUtil;

import app.dialog.RenameDialog2;

import res.Strings;

/**
 * Name input for a new album started from the picker; it is prefilled with a default name.
 */
class AlbumNameInputListener
        implements RenameDialog2.Callback {
    final AlbumPickerCallback picker;

    AlbumNameInputListener(AlbumPickerCallback picker) {
        this.picker = picker;
    }

    public void onInputReady(EditText editText) {
        String defaultName = AlbumHelper.getDefaultAlbumName(picker.activity, AlbumHelper.albums);
        editText.setText(defaultName);
        editText.setSelectAllOnFocus(true);
        editText.setHint(Strings.input_album_name);
        KeyboardUtil.showKeyboard(editText, picker.activity);
    }

    /**
     * A blank or existing name shows a toast and keeps the dialog open. A valid name is passed
     * trimmed with createIfNeeded true, so the album is added only after a successful move.
     */
    public void onPathChosen(Dialog dialog, String name) {
        String input = name.trim();
        if (TextUtils.isEmpty(input)) {
            ToastUtil.show(picker.activity, Strings.input_album_name);
            return;
        }
        boolean exists = AlbumHelper.isAlbumNameUsed(input, AlbumHelper.albums);
        if (exists) {
            ToastUtil.show(picker.activity, Strings.album_name_exists);
        } else {
            dialog.dismiss();
            picker.activity.moveImagesToAlbum(input, picker.images, true, picker.callback);
        }
    }
}
