package app.core;

/** Supplies a T on demand. */
public interface Provider<T> {
    T get();
}
