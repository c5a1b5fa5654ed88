package core;

import android.content.Context;
import android.content.DialogInterface;

import com.zalrotra.d3senseclockweather.preferences.PreferencesFragmentWeatherAndLocation;

import app.core.LocationRepository;
import app.core.ServerRequest;
import app.core.WeatherUtils;

/** Yes of "restore the locations?": replaces the saved locations with the backup's. */
public class RestoreLocationsDialogListener implements DialogInterface.OnClickListener {

    private final PreferencesFragmentWeatherAndLocation fragment;

    public RestoreLocationsDialogListener(PreferencesFragmentWeatherAndLocation fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        Context context = fragment.getActivity();
        if (which == DialogInterface.BUTTON_POSITIVE && context != null) {
            LocationRepository backup = WeatherUtils.INSTANCE.loadLocations(context, true);
            LocationRepository locations = LocationRepository.getInstance(context);
            if (backup.getCount() > 0) {
                while (locations.getCount() > 0) {
                    locations.remove(0);
                }
                for (int i = 0; i < backup.getCount(); i++) {
                    locations.add(backup.getLocation(i));
                }
                WeatherUtils.INSTANCE.saveLocations(context, locations, false);
                ServerRequest.requestWeather(context, null, -1, "restore locations", true);
            }
        }
        dialog.dismiss();
    }
}
