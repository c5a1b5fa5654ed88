/*
 * Builds and posts the ongoing forecast notification for location 0 under one fixed id, so each
 * show replaces the previous notification. The title carries the current temperature and
 * conditions, and the text carries a line of daily highs and lows. Two actions send broadcasts
 * restricted to this package. update runs the work on a new thread through
 * ForecastNotificationTask, and clearAll removes the notification.
 */
package app.core;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.zalrotra.d3senseclockweather.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/** The ongoing forecast notification of location 0 with NotificationReceiver's two buttons. */
public final class NotificationHelper {

    private static final String CHANNEL_ID = "weather_forecast_v2";
    private static NotificationHelper instance;

    /**
     * This fixed id is shared by show and clearAll, and notify with the same id updates the
     * notification in place.
     */
    public final int notificationId = 0x3d50;

    public static synchronized NotificationHelper getInstance() {
        if (instance == null) {
            instance = new NotificationHelper();
        }
        return instance;
    }

    public static void update(Context context) {
        // Each call starts a new thread, so the caller's thread is not blocked.
        new Thread(new ForecastNotificationTask(context, 1)).start();
    }

    public void clearAll(Context context) {
        ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).cancel(notificationId);
    }

    public void show(Context context, boolean toggle, int displayMode, int dayType, Intent contentIntent) {
        LocationRecord location = LocationRepository.getInstance(context).getLocation(0);
        // Without location 0 or its weather there is nothing to show, and any existing
        // notification is left as it was.
        if (location == null || location.weatherData == null) {
            return;
        }
        AppPreferences prefs = AppPreferences.getInstance();
        boolean showDays = prefs.getBoolean(context, "notification_forecast_days", true);
        // The forecast button's toggle flips the stored day-line choice before building, so the
        // new choice also holds for later shows.
        if (toggle) {
            showDays = !showDays;
            prefs.putBoolean(context, "notification_forecast_days", showDays);
        }

        ForecastData data = location.weatherData;
        boolean useC = UnitSettings.useCelsius(context);
        CurrentConditions cc = WeatherFormat.getCurrentConditions(0, context);
        String title = location.locationName;
        // Without current conditions the title is just the location name; otherwise it reads like
        // "21° Cloudy · Lisbon".
        if (cc != null) {
            title = WeatherFormat.formatTemperature(WeatherFormat.convertTemperature(cc.temperature, useC)) + "° "
                    + cc.conditionText + " · " + location.locationName;
        }
        StringBuilder days = new StringBuilder();
        SimpleDateFormat dayName = new SimpleDateFormat("EEE", Locale.getDefault());
        // Shows up to dayType days, capped at the list size. A dayType of 3 gives "Mon 21°/12°
        // Tue 19°/11°   Wed 18°/10°", and 0 gives an empty line and no text.
        for (int i = 0; i < Math.min(dayType, data.dailyForecasts.size()); i++) {
            ForecastData.Day day = data.dailyForecasts.get(i);
            if (days.length() > 0) {
                days.append("   ");
            }
            days.append(dayName.format(new Date(day.time)))
                    .append(' ').append(WeatherFormat.formatTemperature(WeatherFormat.convertTemperature(day.tempMax, useC)))
                    .append("°/").append(WeatherFormat.formatTemperature(WeatherFormat.convertTemperature(day.tempMin, useC)))
                    .append('°');
        }

        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // The channel is created on every show on API 26 and later, and low importance keeps
            // it from making a sound.
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    context.getString(R.string.notification_channel_forecast), NotificationManager.IMPORTANCE_LOW));
        }
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(android.R.drawable.ic_menu_day)
                .setContentTitle(title)
                .setOngoing(true)
                .setOnlyAlertOnce(true)
                .setShowWhen(false)
                .setColor(displayMode == 1 ? Color.DKGRAY : Color.LTGRAY)
                .setContentIntent(PendingIntent.getActivity(context, 0, contentIntent,
                        PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE))
                .addAction(0, context.getString(R.string.notification_button_forecast),
                        receiverIntent(context, "enkey_forecast_toggle"))
                .addAction(0, context.getString(R.string.notification_button_settings),
                        receiverIntent(context, "enkey_settings"));
        // The text and the expanded style appear only when days are on and at least one day was
        // written.
        if (showDays && days.length() > 0) {
            builder.setContentText(days);
            if (prefs.getBoolean(context, "expandableNotification", false)) {
                builder.setStyle(new NotificationCompat.BigTextStyle().bigText(days));
            }
        }
        manager.notify(notificationId, builder.build());
    }

    private static PendingIntent receiverIntent(Context context, String action) {
        // setPackage keeps the broadcast inside this app. Both buttons share request code 0 but
        // differ by action, so they remain separate PendingIntents.
        Intent intent = new Intent(action).setPackage(context.getPackageName());
        return PendingIntent.getBroadcast(context, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }
}
