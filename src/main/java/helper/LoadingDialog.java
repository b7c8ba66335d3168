/*
 * Each instance builds one untitled, non-cancelable dialog holding a ProgressBar on first use and
 * reuses it across start() calls. The static showing field remembers the most recently shown
 * dialog, so hide() can close it from anywhere. For a LoadingListener context, performSearch runs
 * on a TaskExecutor thread, so it must not touch views directly.
 */
package helper;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;
import android.widget.ProgressBar;

import executor.TaskExecutor;

/**
 * A spinner over the screen while work runs. When the context is a LoadingListener, start() also
 * runs its performSearch() off the UI thread; the listener calls finish() when its results are in.
 */
public class LoadingDialog {
    /** The dialog on screen, for hide(). */
    private static Dialog showing;

    private final Context context;
    private Dialog dialog;

    public LoadingDialog(Context context) {
        this.context = context;
    }

    public void start() {
        // Built only once per instance; later start() calls show the same dialog again.
        if (dialog == null) {
            dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(new ProgressBar(context));
            // Colour 0 is fully transparent, so only the spinner is visible.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
            // Back presses and outside taps cannot close it; only finish() or hide() can.
            dialog.setCancelable(false);
        }
        dialog.show();
        // A start() on another instance overwrites this, so hide() closes only the latest dialog.
        showing = dialog;
        if (context instanceof LoadingListener) {
            LoadingListener listener = (LoadingListener) context;
            TaskExecutor.getInstance().execute(listener::performSearch);
        }
    }

    public void finish() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        // Clears the static slot only if it still points at this dialog, leaving a newer one for
        // hide() to close.
        if (showing == dialog) {
            showing = null;
        }
    }

    /**
     * Closes whichever loading dialog is on screen.
     */
    public static void hide() {
        if (showing != null && showing.isShowing()) {
            showing.dismiss();
        }
        showing = null;
    }

    public interface LoadingListener {
        void performSearch();
    }
}
