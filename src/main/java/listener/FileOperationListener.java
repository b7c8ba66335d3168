/*
 * No UI-thread guarantee comes with these calls, so any view updates an implementation makes must
 * be posted to the main thread.
 */
package listener;

import android.content.Context;

import task.FileTask;

/**
 * Told about each task of a FileOperation, on the operation's background thread: onPrepare before
 * the task runs (it sets the target path), onComplete after it with the result.
 */
public interface FileOperationListener {

    void onPrepare(Context context, FileTask task);

    void onComplete(Context context, FileTask task, boolean success);
}
