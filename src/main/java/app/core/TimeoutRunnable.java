/*
 * Serves as the deadline for a LocationHelper's pending request and reaches the helper only
 * through LocationHelper's static accessors. When it fires, it removes the helper's passive
 * listener and hands the callback the best last-known location.
 */
package app.core;

import android.location.LocationManager;

/** No fix came in time: stop listening and answer with the best last-known fix (or null). */
final class TimeoutRunnable implements Runnable {
    private final LocationHelper helper;

    TimeoutRunnable(LocationHelper helper) {
        this.helper = helper;
    }

    @Override
    public void run() {
        LocationManager manager = LocationHelper.getLocationManager(helper);
        if (manager != null) {
            manager.removeUpdates(LocationHelper.getPassiveListener(helper));
        }
        LocationCallback callback = LocationHelper.getCallback(helper);
        // Without a context there is no way to look up a last-known fix, so the callback is not
        // answered.
        if (callback != null && LocationHelper.getContext(helper) != null) {
            callback.onLocation(LocationHelper.getBestLocation(LocationHelper.getContext(helper)));
        }
    }
}
