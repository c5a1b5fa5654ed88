/*
 * On a new thread, picks the newest last-known fix among the enabled location providers and passes
 * it, or null, to the listener.
 */
package core;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

/** Hands the device's latest known position (null without one) to the listener, in the background. */
public class MyLocationTask {

    public void start(Context context, MyLocationTaskListener listener) {
        final Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        new Thread(() -> {
            Location best = null;
            LocationManager manager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
            try {
                // Only enabled providers are asked, and each returns its cached fix without taking
                // a new measurement.
                for (String provider : manager.getProviders(true)) {
                    Location location = manager.getLastKnownLocation(provider);
                    // Keeps the newest fix by timestamp: a fix with time 500 replaces one with
                    // time 300, and on a tie the first one found stays.
                    if (location != null && (best == null || location.getTime() > best.getTime())) {
                        best = location;
                    }
                }
            } catch (SecurityException e) {
                e.printStackTrace();
            }
            // Runs on the background thread, so the listener must not touch views directly.
            listener.onLocationFound(app, best);
        }).start();
    }
}
