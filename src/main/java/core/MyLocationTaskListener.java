/*
 * Takes the position found by MyLocationTask and asks the shared services object to turn it into
 * an address. Once at least one address comes back, it requests weather for location 0.
 */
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

/** Geocodes the device position into location 0 ("my location") and fetches its weather. */
public class MyLocationTaskListener {

    public MyLocationTaskListener(PreferencesFragmentWeatherAndLocation fragment) {
    }

    void onLocationFound(final Context context, Location location) {
        // When there is no position, it only logs and stops, and nothing is requested.
        if (location == null) {
            AppLog.log(context, "[loc] no device location");
            return;
        }
        AppServices.getInstance(context).requestAddressForLocation(context, 1, location, new LocationCallback() {
            @Override
            public void onAddressesFound(List<Address> addresses, boolean isGps) {
                // An empty address list ends here with no weather request.
                if (!addresses.isEmpty()) {
                    ServerRequest.requestWeather(context, null, 0, "my location", true);
                }
            }
        });
    }
}
