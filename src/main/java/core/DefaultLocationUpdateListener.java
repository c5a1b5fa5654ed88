package core;

/** The location update listener that does nothing beyond the default handling. */
public class DefaultLocationUpdateListener implements LocationUpdateListener {
}
