/*
 * Wraps one single-thread executor, so submitted operations run one at a time, in submission
 * order, on the same named thread. submit returns at once and does not wait for the work.
 */
package operation;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import task.FileOperation;

/**
 * The one serial background queue for file operations: each runs after the one before it ends.
 */
public final class FileOperationQueue {

    private static final FileOperationQueue INSTANCE = new FileOperationQueue();

    private final ExecutorService executor = Executors.newSingleThreadExecutor(runnable -> {
        Thread thread = new Thread(runnable, "file-operations");
        // A daemon thread, so the queue never keeps the process alive on its own.
        thread.setDaemon(true);
        return thread;
    });

    private FileOperationQueue() {
    }

    public static FileOperationQueue getInstance() {
        return INSTANCE;
    }

    public void submit(FileOperation operation) {
        executor.execute(operation);
    }
}
