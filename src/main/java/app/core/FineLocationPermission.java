/*
 * Asks ContextCompat whether the activity holds fine location permission and returns its int
 * result unchanged.
 */
package app.core;

import android.Manifest;
import android.app.Activity;

import androidx.core.content.ContextCompat;

/** Whether ACCESS_FINE_LOCATION is granted: 0 (PERMISSION_GRANTED) or -1. */
public final class FineLocationPermission {
    private FineLocationPermission() {
    }

    public static int check(Activity activity) {
        return ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION);
    }
}
