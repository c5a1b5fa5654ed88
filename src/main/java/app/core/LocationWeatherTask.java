/*
 * Loads the forecast for one stored location on whatever thread runs it, then reports the result
 * to a listener together with a fallback listener, the location id and the mode. run checks
 * network availability and then network permission, reads the location record, and requests the
 * forecast. It may also fetch alerts and cyclone data and store them on the record. A listener
 * that is set is called with a null forecast when the network is unavailable or not allowed, or
 * when any step throws.
 */
package app.core;

import android.content.Context;

/**
 * Runnable task that fetches weather for a location.
 */
public final class LocationWeatherTask implements Runnable {
    private boolean forceRefresh;
    private Context appContext;
    private final int type;
    private LocationCallback listener;
    private LocationCallback fallbackListener;
    private int mode;
    private int locationId;
    private boolean useCache;

    LocationWeatherTask(Context context, String forecastType, boolean forceRefresh, int type, LocationCallback listener, LocationCallback fallbackListener, int locationId, int mode, boolean useCache) {
        // Keeps the application context when one exists, so the task does not hold a short-lived
        // context such as an activity while it waits to run.
        this.appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.type = type;
        this.listener = listener;
        this.fallbackListener = fallbackListener;
        this.locationId = locationId;
        this.mode = mode;
        this.useCache = useCache;
        this.forceRefresh = forceRefresh;
    }

    @Override
    public void run() {
        // With no network, it reports a null forecast and returns before any repository or server
        // access.
        if (!NetworkUtils.isNetworkAvailable(appContext)) {
            if (listener != null) {
                listener.onWeatherLoaded(appContext, fallbackListener, null, locationId, mode);
            }
            return;
        }
        try {
            // A network exists but isNetworkAllowed refuses it, so the listener again gets null.
            if (!NetworkUtils.isNetworkAllowed(appContext)) {
                if (listener != null) {
                    listener.onWeatherLoaded(appContext, fallbackListener, null, locationId, mode);
                }
                return;
            }
            LocationRecord location = LocationRepository.getInstance(appContext).getLocation(locationId);
            // type, forceRefresh and useCache pass straight through to loadForecast, and this
            // result is the only data the listener receives.
            ForecastData forecastData = ServerRequest.loadForecast(appContext, type, forceRefresh, location, useCache);
            // The extra fetches run only when both DeviceUtils.isNetworkAvailable() and the remote flag
            // are true. Their results are stored on the location record and are not passed to the
            // listener.
            if (DeviceUtils.isNetworkAvailable()) {
                LocationRecord record = LocationRepository.getInstance(appContext).getLocation(locationId);
                if (RemoteConfigManager.getInstance().isAerisApiEnabled()) {
                    record.alertData = ServerRequest.loadAlerts(appContext, record, useCache);
                    AppLog.init(appContext);
                    // Cyclone data is fetched for location id 0, whatever locationId is, and
                    // stored on this task's record.
                    record.tropicalCyclonesData = WeatherUtils.INSTANCE.fetchCycloneData(appContext, 0, false, LocationRepository.getInstance(appContext).getLocation(0));
                }
            }
            if (listener != null) {
                listener.onWeatherLoaded(appContext, fallbackListener, forecastData, locationId, mode);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // A failed load still answers the caller, with a null forecast.
            if (listener != null) {
                listener.onWeatherLoaded(appContext, fallbackListener, null, locationId, mode);
            }
        }
    }

    @Override
    public String toString() {
        // For locationId 3 this yields "location 3".
        return StringUtils.newBuilder("location ").append(locationId).toString();
    }

}
