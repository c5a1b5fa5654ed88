/*
 * Executor that posts each runnable to the held Handler, so tasks run on that handler's thread in
 * the order they were posted.
 */
package app.core;

import android.os.Handler;

import java.util.concurrent.Executor;

public final class HandlerExecutor implements Executor {
    public final int kind;
    public final Handler handler;

    public HandlerExecutor(int kind, Handler handler) {
        this.kind = kind;
        this.handler = handler;
    }

    @Override // java.util.concurrent.Executor
    public final void execute(Runnable runnable) {
        // Every kind value takes the same default branch.
        switch (this.kind) {
            default:
                this.handler.post(runnable);
                return;
        }
    }
}
