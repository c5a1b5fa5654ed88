/*
 * Walks every saved location, loads its alert, stores the alert on the record, and saves all
 * locations at the end. A per-index preference remembers the last title seen, so each title is
 * handled once. Only location 0 can raise a notification, and only for kinds the user chose. The
 * notification opens the target activity on that location through a PendingIntent.
 */
package app.core;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.zalrotra.d3senseclockweather.R;

import core.AlertConditionManager;

/** Saved locations' severe-weather alerts: kept on each location; a new one of location 0, of a chosen kind, notified once. */
public final class WeatherAlertManager {

    private static final String CHANNEL_ID = "weather_alerts_v2";
    private static final int NOTIFICATION_ID = 0x3d5a;
    /** Aeris alert type codes under each alert condition: thunderstorm, heavy rain, snow, freezing rain, fog, wind, heat, cold. */
    private static final String[] CONDITION_TYPES = {"SV TO", "FA FF FL", "WS BZ WW LE", "ZR IS", "FG", "WI HW", "HT EH", "WC EC FZ HZ"};
    private static WeatherAlertManager instance;

    public static synchronized WeatherAlertManager getInstance() {
        if (instance == null) {
            instance = new WeatherAlertManager();
        }
        return instance;
    }

    public static boolean isEnabled(Context context) {
        // Needs both the user's setting and the remote switch.
        return AppPreferences.getInstance().getBoolean(context, "weatherAlerts", false)
                && RemoteConfigManager.getInstance().isAerisAlertsEnabled();
    }

    /**
     * Synchronized so that concurrent checks, each started on its own thread by WeatherAlertTask,
     * do not interleave the per-location preference writes.
     */
    public synchronized void checkAlerts(Context context, String target) {
        if (!isEnabled(context)) {
            AppLog.debug(context, "[wal] alerts off");
            return;
        }
        LocationRepository locations = LocationRepository.getInstance(context);
        for (int i = 0; i < locations.getCount(); i++) {
            LocationRecord record = locations.getLocation(i);
            AlertData alert = ServerRequest.loadAlerts(context, record, true);
            // A null result leaves the record's previous alertData in place.
            if (alert == null) {
                continue;
            }
            record.alertData = alert;
            String notifiedKey = "weather_alert_notified_" + i;
            // The title is stored before any decision to notify, so a title that was skipped
            // (wrong kind or wrong location) is not notified later either. An empty title is
            // stored too, so an alert that clears and then returns notifies again.
            if (!alert.title.equals(AppPreferences.getInstance().getString(context, notifiedKey, ""))) {
                AppPreferences.getInstance().setString(context, notifiedKey, alert.title);
                // The forecast screen shows location 0's alert, so only that one is notified.
                if (!alert.title.isEmpty() && i == 0 && isChosenKind(context, alert.type)) {
                    notifyAlert(context, target, i, record, alert);
                }
            }
        }
        // Saves once after the loop, so every updated alertData is kept.
        WeatherUtils.saveLocations(context, locations, false);
    }

    /**
     * Whether the alert's kind (Aeris type code, e.g. "SV.W") falls under a condition ticked in the settings,
     * alertCondition_1 to _8 in the order of weatherAlertConditionNames; with none ticked every kind is notified.
     */
    private static boolean isChosenKind(Context context, String type) {
        // Only the first two characters of the type are matched: "SV.W" gives "SV", which is found
        // in entry 0, so it passes when alertCondition_1 is ticked. Conditions that are not ticked
        // are skipped even when they match.
        boolean anyTicked = false;
        for (int id = 1; id <= CONDITION_TYPES.length; id++) {
            if (AppPreferences.getInstance().getBoolean(context, AlertConditionManager.getInstance().getPreferenceKey(id), false)) {
                anyTicked = true;
                if (type.length() >= 2 && CONDITION_TYPES[id - 1].contains(type.substring(0, 2))) {
                    return true;
                }
            }
        }
        // Reached when no ticked condition matched; true only if none was ticked at all.
        return !anyTicked;
    }

    private static void notifyAlert(Context context, String target, int index, LocationRecord record, AlertData alert) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Re-creating an existing channel with the same values does nothing, so this can run
            // on every notification.
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    context.getString(R.string.notification_channel_alerts), NotificationManager.IMPORTANCE_HIGH));
        }
        Intent intent = new Intent().setClassName(context, target);
        intent.putExtra("nws_weather_alert_notification", true);
        intent.putExtra("launch_from_notification", 2);
        intent.putExtra("location_index", index);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Using the location index as the request code keeps one PendingIntent per location, and
        // FLAG_UPDATE_CURRENT refreshes its extras.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, index, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(android.R.drawable.ic_dialog_alert)
                .setContentTitle(alert.title)
                .setContentText(record.locationName)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(alert.message))
                .setContentIntent(pendingIntent)
                .setAutoCancel(true);
        // The id is offset by the index, so a newer alert for the same location replaces the one
        // shown.
        manager.notify(NOTIFICATION_ID + index, builder.build());
    }
}
