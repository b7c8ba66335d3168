/*
 * run walks the tasks in order on the calling thread and calls the listener and each task directly
 * there. Every progress and completion call is posted to the main looper, so the UI sees them in
 * the same order. A task that throws a RuntimeException counts as failed, and the run goes on. The
 * setters return this so they chain, and they must be called before run starts.
 */
package task;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import listener.FileOperationListener;
import progress.DefaultProgressHandler;

import java.io.File;
import java.io.IOException;
import java.util.List;

/**
 * A run of file tasks. FileOperationQueue calls run() on its background thread: for each task the
 * listener's onPrepare, the task itself, then onComplete with its result; at the end the callback
 * gets the success count once, on the UI thread. The task list is read when the run starts.
 */
public class FileOperation implements Runnable {

    public interface Callback {
        void onAllFinished(List tasks, int successCount);
    }

    private final Context context;
    private final List<FileTask> tasks;
    private DefaultProgressHandler progressHandler;
    private FileOperationListener listener;
    private Callback callback;
    private boolean internalTarget;

    public FileOperation(Context context, List<FileTask> tasks) {
        this.context = context;
        this.tasks = tasks;
    }

    public FileOperation setProgressHandler(DefaultProgressHandler progressHandler) {
        this.progressHandler = progressHandler;
        return this;
    }

    public FileOperation setListener(FileOperationListener listener) {
        this.listener = listener;
        return this;
    }

    public FileOperation setCallback(Callback callback) {
        this.callback = callback;
        return this;
    }

    /**
     * The targets are the app's own vault or trash folders: each gets a .nomedia file, so the
     * system's media scan leaves them out.
     */
    public FileOperation setInternalTarget(boolean internalTarget) {
        this.internalTarget = internalTarget;
        return this;
    }

    @Override
    public void run() {
        Handler main = new Handler(Looper.getMainLooper());
        if (progressHandler != null) {
            // Posted, not called, since run is on a background thread; onStart gets the total task
            // count.
            main.post(() -> progressHandler.onStart(context, tasks.size()));
        }
        int successCount = 0;
        for (int i = 0; i < tasks.size(); i++) {
            FileTask task = tasks.get(i);
            if (listener != null) {
                // Called before hideFolderOf, so the target path it sets is the one whose folder
                // gets hidden.
                listener.onPrepare(context, task);
            }
            if (internalTarget) {
                hideFolderOf(task.getData().getTargetPath());
            }
            boolean success;
            try {
                success = task.run();
            } catch (RuntimeException e) {
                success = false;
            }
            if (success) {
                successCount++;
            }
            if (listener != null) {
                listener.onComplete(context, task, success);
            }
            if (progressHandler != null) {
                // The 1-based count is copied for the lambda, e.g. 3 after the third task.
                int done = i + 1;
                main.post(() -> progressHandler.onProgress(done));
            }
        }
        int count = successCount;
        // onFinish and the callback share one post, so the callback always runs after the last
        // progress update.
        main.post(() -> {
            if (progressHandler != null) {
                progressHandler.onFinish();
            }
            if (callback != null) {
                callback.onAllFinished(tasks, count);
            }
        });
    }

    private static void hideFolderOf(String path) {
        File folder = path == null ? null : new File(path).getParentFile();
        // The folder is created here if needed, before the task's own target() check. A failed
        // .nomedia creation is ignored, and the task still runs.
        if (folder != null && (folder.isDirectory() || folder.mkdirs())) {
            try {
                new File(folder, ".nomedia").createNewFile();
            } catch (IOException ignored) {
            }
        }
    }
}
