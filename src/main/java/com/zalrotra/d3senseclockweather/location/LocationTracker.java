/*
 * Wraps LocationManager so that, while "my location" is on, positions from the GPS or network
 * provider reach one LocationUpdateListener. The constructor reads the useMyLocation setting and
 * registers at once. setUseMyLocation and setUseGps re-register with the current settings, and
 * requestUpdate asks for a single fix. All callbacks run on the main looper. The static Locations
 * uses the latest tracker's context to open LocationRepository.
 */
package com.zalrotra.d3senseclockweather.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import app.core.AppLog;
import app.core.LocationRecord;
import app.core.LocationRepository;

/** The device's position for "my location" (saved location 0), and the saved locations as the older code reads them. */
public class LocationTracker implements LocationListener {
    /**
     * Shared by all trackers; each new tracker overwrites its context, so the last one built
     * decides the context the repository is opened with.
     */
    public static final Locations locations = new Locations();

    private final Context context;
    private LocationUpdateListener listener;
    private boolean useGps;
    private int minTime;
    private int minDistance;
    /**
     * True only after requestLocationUpdates returned without throwing; setUseGps checks it to
     * decide whether to re-register.
     */
    private boolean tracking;

    public LocationTracker(Context context, LocationUpdateListener listener, boolean useGps, int minTime, int minDistance) {
        // Keeps the application context when there is one, so the registered listener does not
        // hold an activity.
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        locations.context = this.context;
        this.listener = listener;
        this.useGps = useGps;
        this.minTime = minTime;
        this.minDistance = minDistance;
        setUseMyLocation(app.core.AppPreferences.getInstance().getBoolean(this.context, "useMyLocation", false),
                "LocationTracker");
    }

    public void setListener(LocationUpdateListener listener) {
        this.listener = listener;
    }

    public void setUseMyLocation(boolean useMyLocation, String caller) {
        AppLog.log(context, "[loc] use my location " + useMyLocation + " (" + caller + ")");
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // Removing first means repeated calls never leave two registrations. minTime is in
        // minutes, so 15 becomes 900000 ms. A failed request is logged and leaves tracking false.
        try {
            lm.removeUpdates(this);
            tracking = false;
            if (useMyLocation) {
                lm.requestLocationUpdates(provider(), minTime * 60000L, minDistance, this, Looper.getMainLooper());
                tracking = true;
            }
        } catch (Exception e) {
            AppLog.log(context, "[loc] location updates unavailable: " + e);
        }
    }

    public void setUseGps(boolean useGps, int minTime, int minDistance) {
        this.useGps = useGps;
        this.minTime = minTime;
        this.minDistance = minDistance;
        // When tracking is off, nothing is registered; the new values wait for the next
        // setUseMyLocation(true).
        if (tracking) {
            setUseMyLocation(true, "setUseGps");
        }
    }

    @SuppressWarnings("deprecation")
    public void requestUpdate() {
        try {
            LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            // Asks for one fix, delivered to onLocationChanged like the periodic ones; tracking is
            // left unchanged.
            lm.requestSingleUpdate(provider(), this, Looper.getMainLooper());
        } catch (Exception e) {
            AppLog.log(context, "[loc] location request failed: " + e);
        }
    }

    private String provider() {
        return useGps ? LocationManager.GPS_PROVIDER : LocationManager.NETWORK_PROVIDER;
    }

    @Override
    public void onLocationChanged(Location location) {
        if (listener != null) {
            listener.onLocationUpdate(context, location);
        }
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onProviderDisabled(String provider) {
    }

    public static final class Locations {
        Context context;

        private LocationRepository repository() {
            return LocationRepository.getInstance(context != null ? context : AppLog.getContext());
        }

        public int count() {
            return repository().getCount();
        }

        public LocationRecord get(int index) {
            return repository().getLocation(index);
        }

        public LocationRepository getRepository() {
            return repository();
        }
    }
}
