/*
 * Holds at most one dialog between onStart and onFinish; onProgress and onFinish do nothing when
 * onStart showed none.
 */
package progress;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;

/**
 * Shows a progress dialog (done / total) over the activity while a FileOperation runs. Called on
 * the UI thread; a non-activity context shows nothing.
 */
public class DefaultProgressHandler {

    private ProgressDialog dialog;

    public DefaultProgressHandler() {
    }

    public void onStart(Context context, int total) {
        // A finishing activity can no longer show a window, so no dialog is made.
        if (!(context instanceof Activity) || ((Activity) context).isFinishing()) {
            return;
        }
        dialog = new ProgressDialog(context);
        dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        dialog.setMax(total);
        // Not cancellable, so the user cannot leave the dialog while the operation runs.
        dialog.setCancelable(false);
        dialog.show();
    }

    public void onProgress(int done) {
        if (dialog != null) {
            dialog.setProgress(done);
        }
    }

    public void onFinish() {
        if (dialog != null && dialog.isShowing()) {
            try {
                // Dismiss can throw when the activity's window is already gone; the error is
                // ignored and the field is still cleared.
                dialog.dismiss();
            } catch (Exception ignored) {
            }
        }
        dialog = null;
    }
}
