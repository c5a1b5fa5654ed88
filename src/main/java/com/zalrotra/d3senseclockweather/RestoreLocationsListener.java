/*
 * Only the positive button restores. The weather request runs only when restoreLocations reports
 * success, and the dialog is dismissed in every case.
 */
package com.zalrotra.d3senseclockweather;

import android.content.DialogInterface;

import com.zalrotra.d3senseclockweather.location.LocationRefresher;
import com.zalrotra.d3senseclockweather.weather.WeatherRequester;

/** Yes of "restore the locations?": the backup replaces the saved locations, whose weather is then fetched. */
public class RestoreLocationsListener implements DialogInterface.OnClickListener {
    private final PreferencesActivity activity;

    public RestoreLocationsListener(PreferencesActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (which == DialogInterface.BUTTON_POSITIVE && LocationRefresher.restoreLocations(activity)) {
            WeatherRequester.requestWeather(activity, false, null, -1, true);
        }
        dialog.dismiss();
    }
}
