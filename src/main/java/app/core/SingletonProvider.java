/*
 * Wraps a Provider so that its get result is computed once and then cached, using double-checked
 * locking on a volatile field. The UNSET sentinel means "not yet computed", so a null result is
 * cached as well. After the first successful call the delegate reference is cleared.
 */
package app.core;

public final class SingletonProvider<T> implements Provider<T> {

    private static final Object UNSET = new Object();
    private volatile Object value = UNSET;
    private volatile Provider<T> provider;

    private SingletonProvider(Provider<T> provider) {
        this.provider = provider;
    }

    public static <P extends Provider<T>, T> Provider<T> of(P delegate) {
        // A provider that is already a SingletonProvider is returned as is, so wrapping it again
        // adds no extra layer.
        if (delegate instanceof SingletonProvider) {
            return delegate;
        }
        return new SingletonProvider<>(delegate);
    }

    private static void checkReentrant(Object expected, Object newlyCreatedDelegate) {
        if (expected != UNSET && expected != newlyCreatedDelegate) {
            throw new IllegalStateException("Scoped provider was invoked recursively returning "
                    + "different results: " + expected + " & " + newlyCreatedDelegate
                    + ". This is likely due to a "
                    + "circular dependency.");
        }
    }

    @Override
    public final T get() {
        Object result = value;
        if (result == UNSET) {
            synchronized (this) {
                result = value;
                if (result == UNSET) {
                    result = provider.get();
                    // If the delegate's get re-entered this provider on the same thread and stored
                    // a value there, both results must be the same object. Otherwise
                    // IllegalStateException reports a likely circular dependency.
                    checkReentrant(value, result);
                    value = result;
                    provider = null;
                }
            }
        }
        return (T) result;
    }
}
