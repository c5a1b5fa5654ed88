package core;

import android.content.Context;
import android.location.Address;
import android.location.Location;

import com.zalrotra.d3senseclockweather.preferences.PreferencesFragmentWeatherAndLocation;

import java.util.List;

import app.core.AppLog;
import app.core.AppServices;
import app.core.LocationCallback;
import app.core.ServerRequest;

/**
 * Hands the device's position to the geocoder, which saves it as location 0 ("my location"), then
 * fetches that location's weather. Without a position nothing changes.
 */
public class MyLocationTaskListener {

    public MyLocationTaskListener(PreferencesFragmentWeatherAndLocation fragment) {
    }

    void onLocationFound(final Context context, Location location) {
        if (location == null) {
            AppLog.log(context, "[loc] no device location");
            return;
        }
        AppServices.getInstance(context).requestAddressForLocation(context, 1, location, new LocationCallback() {
            @Override
            public void onAddressesFound(List<Address> addresses, boolean isGps) {
                if (!addresses.isEmpty()) {
                    ServerRequest.requestWeather(context, null, 0, "my location", true);
                }
            }
        });
    }
}
