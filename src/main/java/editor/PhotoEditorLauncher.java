/*
 * Forwards straight to EditorActivity.open with the caller's request code and params. The private
 * constructor keeps the class from being instantiated, so only its static method is used.
 */
package editor;

import com.prisario.gallery.base.BaseActivity;
import com.prisario.photoeditor.EditorActivity;
import com.prisario.photoeditor.manager.params.EditorParams;

/**
 * Opens the photo editor for a result; BaseActivity refreshes the lists when request 3 returns.
 */
public final class PhotoEditorLauncher {

    private PhotoEditorLauncher() {
    }

    public static void open(BaseActivity activity, int requestCode, EditorParams params) {
        EditorActivity.open(activity, requestCode, params);
    }
}
