/*
 * Drives the AsyncTaskBase lifecycle with one worker thread, so tasks run one at a time in order.
 * A main-looper Handler brings onCleanup back to the UI thread. Only the latest task's Future is
 * kept, so cancel reaches that task alone.
 */
package app.core;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/** Runs an AsyncTaskBase: onPrepare on the UI thread, call() on a worker, then onCleanup on the UI thread. */
public class TaskRunner {
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private Future<?> running;

    public void execute(AsyncTaskBase<?> task) {
        // Runs on the caller's thread before submission, so calling execute from the UI thread is
        // what puts onPrepare there.
        task.onPrepare();
        running = executor.submit(() -> {
            try {
                task.call();
            } catch (Exception e) {
                e.printStackTrace();
            }
            handler.post(task::onCleanup);
        });
    }

    public void cancel() {
        if (running != null) {
            // Interrupts a running call; a task cancelled before it starts never runs and never
            // gets onCleanup.
            running.cancel(true);
        }
    }
}
