/*
 * Handles the click broadcasts from the app's widgets, branching on the action string. Clicks open
 * settings, the next calendar event, a clock app, apps the user picked for each widget area, or
 * the forecast screen. The temperature area requests a manual weather refresh, and the location
 * area moves to the next saved location and redraws only the clicked widget. WidgetState is the
 * shared source for the current location index and the next event's id and times.
 * ServerRequest.prepare runs on the application context before any branch.
 */
package com.zalrotra.d3senseclockweather.receivers;

import android.annotation.SuppressLint;
import android.appwidget.AppWidgetManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Vibrator;
import android.provider.CalendarContract;
import android.provider.Settings;

import com.zalrotra.d3senseclockweather.R;
import com.zalrotra.d3senseclockweather.WidgetProvider;
import com.zalrotra.d3senseclockweather.preferences.PreferencesActivity;
import com.zalrotra.weatherinterface.WeatherForecastActivity;

import app.core.AppLog;
import app.core.AppPreferences;
import app.core.EventTracker;
import app.core.LocationCallback;
import app.core.LocationRepository;
import app.core.NetworkUtils;
import app.core.ServerRequest;
import app.core.WeatherAlertChecker;
import app.core.WidgetState;

public class WidgetBroadcastReceiver extends BroadcastReceiver {

    /**
     * Shared by every manual refresh. When the location request reports back, it logs and checks
     * alerts with the forecast activity as target, whether or not success is true.
     */
    static LocationCallback progressListener = new LocationCallback() {

        @Override
        public final void onLocationResult(Context context, int requestId, boolean success) {
            AppLog.log(context, "progress_off");
            WeatherAlertChecker.checkWeatherAlerts(
                    context, WeatherForecastActivity.class);
        }
    };

    /**
     * Launch failures are printed and ignored. NEW_TASK is required because callers pass the
     * application context.
     */
    private static void launchPreferences(Context context) {
        try {
            Intent i = new Intent(context, PreferencesActivity.class);
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            i.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            context.startActivity(i);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens the forecast for the location the widget currently shows. Only a missing resource is
     * caught; other launch failures propagate to onReceive.
     */
    private static void openForecast(int defaultForecastType, Context appContext) {
        try {
            Intent i = new Intent(appContext, WeatherForecastActivity.class);
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            i.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            i.putExtra("location_index", WidgetState.getInstance().locationIndex);
            i.putExtra("forecast_type", defaultForecastType);

            appContext.startActivity(i);
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Starts the stored component as a launcher entry. Areas never configured keep the ""
     * defaults, so the start fails, and because the class name is empty no message appears. A
     * configured app that cannot start shows its class name in an error message and is logged.
     */
    @SuppressLint("StringFormatInvalid")
    private static void launchExternalApp(Context context, String packageName, String className) {

        Intent targetIntent = new Intent(Intent.ACTION_MAIN)
                .addCategory(Intent.CATEGORY_LAUNCHER);
        ComponentName cn = new ComponentName(packageName, className);
        targetIntent.setComponent(cn);
        targetIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(targetIntent);
        } catch (Exception e) {
            if (!className.equals("")) {
                AppLog.showMessage(context,
                        String.format(context.getResources().getString(
                                R.string.msg_error_launching_application),
                                className));
                AppLog.logException(e, context);
            }
        }
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        AppLog.debug(context, "[wbr] WidgetBroadcastReceiver.onReceive, " + intent.getAction());
        if (intent.getAction() == null) {
            return;
        }
        // Falls back to the receiver context when getApplicationContext returns null.
        final Context appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        ServerRequest.prepare(appContext);

        if (intent.getAction().equals("CONFIGURE")) {

            launchPreferences(appContext);

        } else if (intent.getAction().equals("NEXT_EVENT_CLICKED")) {

            // These are the values WidgetState holds for the event the widget shows. The begin and
            // end times go along as extras so the calendar app gets that event's time span.
            long id = WidgetState.getInstance().nextEventId;
            long startTime = WidgetState.getInstance().nextEventStart;
            long endTime = WidgetState.getInstance().nextEventEnd;

            Uri eventsUri = ContentUris.withAppendedId(CalendarContract.Events.CONTENT_URI, id);

            try {
                Intent calendarIntent = new Intent(Intent.ACTION_VIEW);
                calendarIntent.setData(eventsUri);
                calendarIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                        | Intent.FLAG_ACTIVITY_SINGLE_TOP
                        | Intent.FLAG_ACTIVITY_CLEAR_TOP
                        | Intent.FLAG_ACTIVITY_NO_HISTORY
                        | Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
                calendarIntent.putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, startTime);
                calendarIntent.putExtra(CalendarContract.EXTRA_EVENT_END_TIME, endTime);
                appContext.startActivity(calendarIntent);
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else if (intent.getAction().equals("HOURS_CLICKED")) {

            // Defaults to true, so without a user choice the first installed clock from the table
            // below is opened.
            if (AppPreferences.getInstance().getBoolean(appContext, "useDefaultAlarmApplication", true)) {
                final PackageManager packageManager = appContext.getPackageManager();
                Intent targetIntent = new Intent(Intent.ACTION_MAIN)
                        .addCategory(Intent.CATEGORY_LAUNCHER);
                boolean alarmProcessFound = false;

                // Each row holds a label, a package and an activity class. Only the package and
                // class are read, and row order sets priority.
                String[][] alarmClockApps = {
                        {"HTC Alarm Clock", "com.htc.android.worldclock",
                                "com.htc.android.worldclock.WorldClockTabControl"},
                        {"Standard Alarm Clock", "com.android.deskclock",
                                "com.android.deskclock.AlarmClock"},
                        {"Froyo Nexus Alarm ClockDT", "com.google.android.deskclock",
                                "com.android.deskclock.DeskClock"},
                        {"Moto Blur Alarm ClockDT", "com.motorola.blur.alarmclock",
                                "com.motorola.blur.alarmclock.AlarmClock"},
                        {"Samsung Galaxy S", "com.sec.android.app.clockpackage",
                                "com.sec.android.app.clockpackage.ClockPackage"},
                        {"LG", "com.lge.alarm", "com.lge.alarm.Super_Clock"},
                        {"Android default Clock", "com.android.alarmclock",
                                "com.android.alarmclock.AlarmClock"},
                        {"ASUS Alarm Clock", "com.asus.alarmclock",
                                "com.asus.alarmclock.AlarmClock"},
                        {"ASUS Desk Clock", "com.asus.deskclock",
                                "com.asus.deskclock.DeskClock"},
                        {"Sony Ericsson XPERIA X10", "com.sonyericsson.alarm",
                                "com.sonyericsson.alarm.Alarm"},
                        {"Sony Ericsson Xperia Z",
                                "com.sonyericsson.organizer",
                                "com.sonyericsson.organizer.Organizer_WorldClock"}};

                for (String[] alarmClockApp : alarmClockApps) {
                    try {
                        ComponentName cn = new ComponentName(alarmClockApp[1], alarmClockApp[2]);
                        // getActivityInfo throws when the component is not installed, so the loop
                        // moves on to the next row. The first row that resolves wins and ends the
                        // loop, and if none resolves nothing is launched.
                        packageManager.getActivityInfo(cn, PackageManager.GET_META_DATA);
                        targetIntent.setComponent(cn);
                        alarmProcessFound = true;
                        break;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                if (alarmProcessFound) {
                    targetIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    appContext.startActivity(targetIntent);
                }
            } else {
                // custom action
                String hourClickPackageName = AppPreferences.getInstance().getString(appContext, "hourClickPackageName", "");
                String hourClickClassName = AppPreferences.getInstance().getString(appContext, "hourClickClassName", "");

                launchExternalApp(appContext, hourClickPackageName, hourClickClassName);
            }

        } else if (intent.getAction().equals("WEEKDAY_CLICKED")) {

            String weekdayClickPackageName = AppPreferences.getInstance().getString(appContext, "weekdayClickPackageName", "");
            String weekdayClickClassName = AppPreferences.getInstance().getString(appContext, "weekdayClickClassName", "");

            launchExternalApp(appContext, weekdayClickPackageName, weekdayClickClassName);

        } else if (intent.getAction().equals("MONTH_CLICKED")) {

            String monthClickPackageName = AppPreferences.getInstance().getString(appContext, "monthClickPackageName", "");
            String monthClickClassName = AppPreferences.getInstance().getString(appContext, "monthClickClassName", "");

            launchExternalApp(appContext, monthClickPackageName, monthClickClassName);

        } else if (intent.getAction().equals("MINUTES_CLICKED")) {

            // Defaults to true, so the minutes area opens settings unless the user picked an app
            // for it.
            if (AppPreferences.getInstance().getBoolean(appContext, "useDefaultMinutesAction", true)) {

                launchPreferences(appContext);

            } else {

                // custom action
                String minutesClickPackageName = AppPreferences.getInstance().getString(appContext, "minutesClickPackageName", "");
                String minutesClickClassName = AppPreferences.getInstance().getString(appContext, "minutesClickClassName", "");

                launchExternalApp(appContext, minutesClickPackageName, minutesClickClassName);
            }
        } else if (intent.getAction().equals("BACKGROUND_CLICKED")) {

            // A stored type of 0 becomes 1: 0 gives 1, while 2 stays 2.
            int defaultForecastType = AppPreferences.getInstance().getInt(appContext, 0, "forecast_type");
            if (defaultForecastType == 0) {
                defaultForecastType = 1;
            }

            // The click is tracked before the launch, so it is counted even if opening the
            // forecast fails.
            EventTracker.getInstance(appContext)
                    .trackEvent(
                            appContext,
                            "ca_widget_engagement",
                            "widget_interaction",
                            "launch_from_widget_background");
            openForecast(defaultForecastType, appContext);
        } else if (intent.getAction().equals("LOCATION_CLICKED")) {

        } else if (intent.getAction().equals("SETTINGS_HOTSPOT_CLICKED")) {

            launchPreferences(appContext);

        } else if (intent.getAction().equals("TEMPERATURE_CLICKED")) {

            EventTracker.getInstance(appContext)
                    .trackEvent(
                            appContext,
                            "ca_widget_engagement",
                            "widget_interaction",
                            "refresh_weather");

            try {
                // If the haptic setting cannot be read it counts as 0, so there is no vibration.
                // When the setting is on, the device vibrates for 150 ms as click feedback.
                boolean hapticFeedback = Settings.System.getInt(
                        appContext.getContentResolver(),
                        Settings.System.HAPTIC_FEEDBACK_ENABLED, 0) != 0;
                if (hapticFeedback) {
                    Vibrator v = (Vibrator) appContext.getSystemService(Context.VIBRATOR_SERVICE);
                    v.vibrate(150);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // -1 is the request id passed for this manual refresh, together with progressListener.
            final int MANUAL_REQUEST = -1;
            try {
                // Without a network no request is made and the user sees a message. Only a missing
                // resource is caught here.
                if (NetworkUtils.isNetworkAvailable(appContext)) {
                    AppLog.debug(appContext, "[wpd] requesting weather update..., setting manualRequest to true");
                    ServerRequest.requestWeather(appContext, progressListener, MANUAL_REQUEST, "WidgetBroadcastReceiver", true);
                } else {
                    // unable to update weather
                    AppLog.debug(appContext, "[wpd] Unable to update the weather. No internet connection detected.");
                    AppLog.showMessage(appContext, appContext.getResources().getString(R.string.msg_unable_to_update_weather));
                }
            } catch (Resources.NotFoundException ex) {
                ex.printStackTrace();
            }

        } else if (intent.getAction().equals("LOCATION_CHANGE_HOTSPOT_CLICKED")) {

            EventTracker.getInstance(appContext)
                    .trackEvent(
                            appContext,
                            "ca_widget_engagement",
                            "widget_interaction",
                            "change_location");

            // A missing widget id extra gives 0.
            int widgetId = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 0);

            int currentLocationIndex = WidgetState.getInstance().locationIndex;
            int numberOfLocations = LocationRepository.getInstance(appContext)
                    .getCount();
            int newLocationIndex = 0;

            // Cycles through saved locations and wraps: with 3 locations, index 0 goes to 1 and
            // index 2 goes back to 0. With one location or none, the index is always 0.
            if (currentLocationIndex < numberOfLocations - 1) {
                newLocationIndex = currentLocationIndex + 1;
            }

            // The new index is written to the shared WidgetState, so openForecast and later
            // redraws use it.
            WidgetState.getInstance().locationIndex = newLocationIndex;

            AppLog.debug(appContext, "[wpd] [wu] setting location for widgetId " +
                    widgetId + ", to " + newLocationIndex);

            AppLog.debug(appContext, "[wdg] update widget id, starting service");

            AppWidgetManager.getInstance(appContext);
            // Sends an update only for the clicked widget, to the provider of its size, so it
            // redraws with the new location.
            int widgetSize = intent.getIntExtra("widget_size", 52);
            ServerRequest.sendWidgetUpdate(appContext, WidgetProvider.forSize(widgetSize), AppWidgetManager.ACTION_APPWIDGET_UPDATE, new int[]{widgetId}, widgetSize, "");
        } else if (intent.getAction().equals("WEATHER_FORECAST")) {

            EventTracker.getInstance(appContext)
                    .trackEvent(
                            appContext,
                            "ca_widget_engagement",
                            "widget_interaction",
                            "launch_forecast");

            // Always opens forecast type 1, unlike the background click, which uses the stored
            // type.
            int defaultForecastType = 1;
            openForecast(defaultForecastType, appContext);
        }
    }
}
