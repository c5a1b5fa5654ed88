/*
 * Asks AppServices for the addresses of the new position. Only once some are found does it request
 * weather and redraw the widgets through AppState.widgetRefresher.
 */
package com.zalrotra.d3senseclockweather;

import android.content.Context;
import android.location.Address;
import android.location.Location;

import com.zalrotra.d3senseclockweather.location.LocationUpdateListener;
import com.zalrotra.d3senseclockweather.weather.WeatherRequester;

import java.util.List;

import app.core.AppPreferences;
import app.core.AppServices;
import app.core.LocationCallback;

/** A new device position becomes saved location 0 (its address looked up), then its weather is fetched and the widgets redrawn. */
public class LocationUpdateHandler implements LocationUpdateListener {
    @Override
    public void onLocationUpdate(final Context context, Location location) {
        AppServices.getInstance(context).requestAddressForLocation(context, 1, location, new LocationCallback() {
            @Override
            public void onAddressesFound(List<Address> addresses, boolean isGps) {
                // An empty address list means neither a weather request nor a redraw happens for
                // this position.
                if (addresses.isEmpty()) {
                    return;
                }
                WeatherRequester.requestWeather(context,
                        AppPreferences.getInstance().getBoolean(context, "notifyOnLocationChanges", false), null, 0, false);
                // A null widgetRefresher skips only the redraw; the weather request has already
                // been made.
                if (AppState.widgetRefresher != null) {
                    AppState.widgetRefresher.update("LocationUpdateHandler");
                }
            }
        });
    }
}
