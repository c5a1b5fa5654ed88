package core;

import android.content.Context;
import android.location.Location;

import com.zalrotra.d3senseclockweather.preferences.PreferencesFragmentWeatherAndLocation;

import app.core.AppLog;
import app.core.LocationRecord;
import app.core.LocationRepository;
import app.core.ServerRequest;
import app.core.WeatherUtils;

/**
 * Puts the device's position into location 0 ("my location"), saves the locations and fetches that
 * location's weather. Without a position nothing changes.
 */
public class MyLocationTaskListener {

    public MyLocationTaskListener(PreferencesFragmentWeatherAndLocation fragment) {
    }

    void onLocationFound(Context context, Location location) {
        if (location == null) {
            AppLog.log(context, "[loc] no device location");
            return;
        }
        LocationRepository locations = LocationRepository.getInstance(context);
        LocationRecord record = locations.getLocation(0);
        if (record == null) {
            record = new LocationRecord();
            locations.add(record);
        }
        record.latitude = location.getLatitude();
        record.longitude = location.getLongitude();
        WeatherUtils.INSTANCE.saveLocations(context, locations, false);
        ServerRequest.requestWeather(context, null, 0, "my location", true);
    }
}
