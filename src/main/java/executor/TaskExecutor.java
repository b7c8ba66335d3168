/*
 * Wraps one cached thread pool behind the Executor interface, so any API that takes an Executor
 * can use it. Threads are created on demand, reused while idle, and all are named "task".
 */
package executor;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The app's background executor (a pool of daemon threads). Results go back to the UI thread
 * through a main-looper Handler.
 */
public final class TaskExecutor implements Executor {

    private static final TaskExecutor INSTANCE = new TaskExecutor();

    private final ExecutorService pool = Executors.newCachedThreadPool(runnable -> {
        Thread thread = new Thread(runnable, "task");
        // Daemon threads never hold the process open for work that is still unfinished.
        thread.setDaemon(true);
        return thread;
    });

    private TaskExecutor() {
    }

    public static TaskExecutor getInstance() {
        return INSTANCE;
    }

    @Override
    public void execute(Runnable command) {
        pool.execute(command);
    }
}
