/*
 * Handles taps on the forecast notification's action buttons. The forecast toggle action rebuilds
 * the notification for the first saved location, with a tap intent that opens that location's
 * forecast. The settings action opens the preferences screen in a fresh task and closes the
 * notification shade. Other actions do nothing.
 */
package com.zalrotra.d3senseclockweather.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.zalrotra.d3senseclockweather.preferences.PreferencesActivity;
import com.zalrotra.weatherinterface.WeatherForecastActivity;

import app.core.AppLog;
import app.core.AppPreferences;
import app.core.WeatherFormat;
import app.core.ForecastData;
import app.core.ForecastDayUtils;
import app.core.LocationRepository;
import app.core.NotificationHelper;
import app.core.UnitSettings;

public class NotificationReceiver extends BroadcastReceiver {

    @Override
    public final void onReceive(Context context, Intent intent) {
        AppLog.debug(context, "NotificationReceiver.onReceive, " + intent.getAction());
        // A broadcast without an action is ignored, which also guards the equals calls below.
        if (intent.getAction() == null) {
            return;
        }

        if (intent.getAction().equals("enkey_forecast_toggle")) {

            ForecastData forecast;
            // A failure reading location 0, or missing weather data, ends the handling with no
            // change to the notification.
            try {
                forecast = LocationRepository.getInstance(context).getLocation(0).weatherData;
            } catch (Exception e) {
                return;
            }

            if (forecast == null) {
                return;
            }

            Intent i = new Intent(context, WeatherForecastActivity.class);
            i.putExtra("location_index", 0);
            // The stored forecast type is passed on, so the forecast screen opens in that view.
            int forecastType = AppPreferences.getInstance().getInt(context, 0, "forecast_type");

            i.putExtra("forecast_type", forecastType);

            // The day count comes from the forecast and the unit system, and ForecastDayUtils maps
            // it to the day type the notification shows.
            int displayDaysCount = WeatherFormat.computeDuration(forecast, UnitSettings.getUnitSystem(context));

            // Existing notifications are cleared first, so the rebuilt one is the only one left.
            NotificationHelper.getInstance().clearAll(context);
            NotificationHelper.getInstance().show(
                    context,
                    true, UnitSettings.getDisplayMode(context),
                    ForecastDayUtils.getDayType(displayDaysCount), i);

        } else if (intent.getAction().equals("enkey_settings")) {
            Intent settingsIntent = new Intent(context, PreferencesActivity.class);
            // NEW_TASK is needed to start an activity from a receiver context, and CLEAR_TASK
            // makes settings open in a fresh task.
            settingsIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            settingsIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            settingsIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            settingsIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            context.startActivity(settingsIntent);
            // Closes the notification shade so the settings screen is visible.
            context.sendBroadcast(new Intent(
                    Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
        }
    }
}
