/*
 * Sends a click on the dropdown arrow to the activity's static locations handler.
 */
package app.core;

import android.view.View;

import com.zalrotra.weatherinterface.WeatherForecastActivity;

/** The arrow beside the location name: the saved locations. */
public final class LocationDropdownClickListener implements View.OnClickListener {
    private final WeatherForecastActivity activity;

    public LocationDropdownClickListener(WeatherForecastActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // The activity instance is passed in because onLocationsClick is static and needs the held
        // activity.
        WeatherForecastActivity.onLocationsClick(activity);
    }
}
