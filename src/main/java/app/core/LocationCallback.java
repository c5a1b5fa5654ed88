/*
 * Provides empty defaults for location, address, weather and banner events, so a subclass
 * overrides only the events it waits for.
 */
package app.core;

import android.content.Context;
import android.location.Address;
import android.location.Location;

import java.util.List;

/** Callback for the location and weather requests; a caller overrides the events it waits for. */
public abstract class LocationCallback {

    /**
     * By default this forwards to onLocationResult, so a subclass that overrides only
     * onLocationResult also hears about weather updates.
     */
    public void onWeatherUpdated(Context context, int index, boolean success) {
        onLocationResult(context, index, success);
    }

    public void onLocationResult(Context context, int index, boolean success) {
    }

    public void onWeatherLoaded(Context context, LocationCallback callback, ForecastData data, int index, int mode) {
    }

    public void onLocation(Location location) {
    }

    public void onAddressesFound(List<Address> addresses, boolean isGps) {
    }

    public void onBannerLoaded(net.elrilin.ads.share.BaseBannerAd bannerAd) {
    }
}
