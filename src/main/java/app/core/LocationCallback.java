package app.core;

import android.content.Context;
import android.location.Address;
import android.location.Location;

import java.util.List;

/**
 * Callback for the location and weather requests; a caller overrides the events it waits for.
 */
public abstract class LocationCallback {

    /** A weather request for location index (-1: all) has ended. */
    public void onWeatherUpdated(Context context, int index, boolean success) {
        onLocationResult(context, index, success);
    }

    /** The same event under the name the widget code listens to. */
    public void onLocationResult(Context context, int index, boolean success) {
    }

    /** A LocationWeatherTask has fetched (or failed to fetch: null) a location's forecast. */
    public void onWeatherLoaded(Context context, LocationCallback callback, ForecastData data, int index, int mode) {
    }

    /** A device location fix, or null when none came. */
    public void onLocation(Location location) {
    }

    /** Reverse geocoding of a location has ended; the list is empty when nothing was found. */
    public void onAddressesFound(List<Address> addresses, boolean isGps) {
    }

    /** A banner ad has loaded into its container. */
    public void onBannerLoaded(net.elrilin.ads.share.BaseBannerAd bannerAd) {
    }
}
