/*
 * Passes the held activity to the static WeatherForecastActivity.requestCalendarPermission. The
 * pressed button is not checked, so any dialog button this listener is set on starts the request.
 */
package app.core;

import android.content.DialogInterface;

import com.zalrotra.weatherinterface.WeatherForecastActivity;

/** OK on the calendar explanation: ask for the permission. */
public final class CalendarPermissionClickListener implements DialogInterface.OnClickListener {
    private final WeatherForecastActivity activity;

    public CalendarPermissionClickListener(WeatherForecastActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        WeatherForecastActivity.requestCalendarPermission(activity);
    }
}
