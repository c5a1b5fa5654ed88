package core;

/** Receives location updates. */
public interface LocationUpdateListener {
}
