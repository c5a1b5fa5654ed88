/*
 * Wraps one single-thread executor, so tasks start in the order given and never overlap. After
 * shutdown, queued tasks still finish, but execute rejects new ones with
 * RejectedExecutionException.
 */
package app.core;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** Runs tasks one after another on a background thread until shutdown. */
public final class TaskExecutor {
    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    public void execute(Runnable task) {
        executor.execute(task);
    }

    public void shutdown() {
        executor.shutdown();
    }
}
