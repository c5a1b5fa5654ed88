/*
 * Builds an intent to the forecast screen for location 0 and asks NotificationHelper to show the
 * forecast notification with it. The notification is sized by the number of days to display.
 */
package app.core;

import android.content.Context;
import android.content.Intent;

import com.zalrotra.weatherinterface.WeatherForecastActivity;

/** Shows location 0's forecast notification; it opens the forecast screen. */
public final class ForecastNotificationTask implements Runnable {

    private final Context context;
    private final int source;

    public ForecastNotificationTask(Context context, int source) {
        // Keeps only the application context, so no Activity is held while the task waits to run.
        this.context = context.getApplicationContext();
        this.source = source;
    }

    @Override
    public void run() {
        try {
            ForecastData forecast = LocationRepository.getInstance(context).getLocation(0).weatherData;
            // No notification is shown for a location without weather data.
            if (forecast == null) {
                return;
            }
            Intent intent = new Intent(context, WeatherForecastActivity.class);
            intent.putExtra("location_index", 0);
            // Reads forecast_type with 1 as the default; the default is passed before the key.
            intent.putExtra("forecast_type", AppPreferences.getInstance().getInt(context, 1, "forecast_type"));
            intent.putExtra("launch_from_notification", source);
            // getDayType caps the computed day count at 7.
            int displayDaysCount = WeatherFormat.computeDuration(forecast, UnitSettings.getUnitSystem(context));
            NotificationHelper.getInstance().show(context, false, UnitSettings.getDisplayMode(context),
                    ForecastDayUtils.getDayType(displayDaysCount), intent);
        } catch (Exception e) {
            AppLog.logException(e, context);
        }
    }
}
