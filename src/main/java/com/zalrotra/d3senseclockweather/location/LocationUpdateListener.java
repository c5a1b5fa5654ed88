/*
 * Callback for new positions; the context passed is the tracker's application context.
 */
package com.zalrotra.d3senseclockweather.location;

import android.content.Context;
import android.location.Location;

/** Told of each new device position the LocationTracker receives. */
public interface LocationUpdateListener {
    void onLocationUpdate(Context context, Location location);
}
