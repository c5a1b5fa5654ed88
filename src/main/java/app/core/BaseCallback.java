package app.core;

/** Marks a callback type (BoolCallbackHost). */
public interface BaseCallback {
}
