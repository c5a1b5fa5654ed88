/*
 * Callable base class with empty onPrepare and onCleanup hooks that subclasses may override.
 */
package app.core;

import java.util.concurrent.Callable;

public abstract class AsyncTaskBase<R> implements Callable<Object> {
    public void onPrepare() {
    }

    public void onCleanup() {
    }
}
