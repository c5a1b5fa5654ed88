/*
 * Brings the app's background work back up after boot, an app update or a package restart.
 * onReceive picks the broadcast, and startAllJobs restarts the weather service and the refresh,
 * weather update, alert, hourly chime and forecast notification jobs. Steps run in a fixed order:
 * remote config is touched first, then weather updates are cancelled where MiuiDetector.isMiui()
 * is true, then scheduling follows. Each optional job reads its own AppPreferences flag or remote
 * config value, so one disabled feature leaves the others running.
 */
package com.zalrotra.d3senseclockweather.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import androidx.work.BackoffPolicy;
import androidx.work.ExistingPeriodicWorkPolicy;
import androidx.work.PeriodicWorkRequest;
import androidx.work.WorkManager;

import com.zalrotra.d3senseclockweather.services.WeatherAlertUpdateWorker;

import java.util.concurrent.TimeUnit;

import app.core.AppLog;
import app.core.AppPreferences;
import app.core.ForecastNotificationTask;
import app.core.HourAlarmScheduler;
import app.core.MiuiDetector;
import app.core.RefreshScheduler;
import app.core.RemoteConfigManager;
import app.core.ServerRequest;
import app.core.WeatherServiceStarter;
import app.core.WeatherUpdateScheduler;
import app.core.WidgetState;

public class BootCompletedReceiver extends BroadcastReceiver {

    public static final int zeroValue = 0;

    /**
     * Runs on the caller's thread, except the forecast notification task, which gets its own
     * thread.
     */
    public static void startAllJobs(Context context) {

        AppLog.debug(context, "[bcr] [frc] init rc");

        // Called only for its side effect of creating the remote config instance before the checks
        // below read it.
        RemoteConfigManager.getInstance();

        AppLog.debug(context, "[bcr] starting jobs");

        // Detection errors are printed and skipped, so the remaining jobs still start.
        try {
            boolean isMiui = MiuiDetector.isMiui();
            AppLog.debug(context, "[bcr] ---> miui is " + isMiui);

            if (isMiui) {
                AppLog.debug(context, "[wpd] [wuw] stopping weather updates");
                WorkManager.getInstance(context).cancelUniqueWork("weather_updates");
                WeatherUpdateScheduler.cancelWeatherUpdates(context);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        AppLog.debug(context, "[bcr] starting jobs");

        WeatherServiceStarter.start(context);

        // The period is stored as a string: "180" parses to 180. A non-numeric value leaves 0, and
        // that 0 is what RefreshScheduler then receives.
        int refreshPeriod = 0;
        try {
            refreshPeriod = Integer.parseInt(AppPreferences.getInstance().getString(context, "refreshPeriod", "180"));
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        RefreshScheduler.schedule(refreshPeriod, context);

        // If ServerRequest is not ready after the first start, the service is started a second
        // time.
        if (!ServerRequest.isReady(context)) {
            WeatherServiceStarter.start(context);
        }

        WeatherUpdateScheduler.scheduleWeatherUpdates(context);

        if (AppPreferences.getInstance().getBoolean(context, "weatherAlerts", false)) {
            AppLog.debug(context, "[auw] [puw] start periodic updates");

            // When alerts are on but disabled in remote config, any queued alert work is cancelled
            // instead of scheduled.
            if (!RemoteConfigManager.getInstance().isAerisAlertsEnabled()) {
                AppLog.debug(context, "[auw] [puw] stopping periodic updates");
                WorkManager.getInstance(context).cancelUniqueWork("alert_updates");
            } else {
                try {
                    int dataCacheTime = RemoteConfigManager.getInstance().getSevereAlertsCacheMinutes();
                    // The interval is the remote cache time with a floor of 120 minutes: 30 gives
                    // 120, while 240 stays 240.
                    int refreshInterval = dataCacheTime < 120 ? 120 : dataCacheTime;
                    // A zero backoff delay is below WorkManager's minimum, so WorkManager raises
                    // it to that minimum.
                    PeriodicWorkRequest notificationsWork = new PeriodicWorkRequest.Builder(
                            WeatherAlertUpdateWorker.class, refreshInterval, TimeUnit.MINUTES)
                            .addTag("WeatherAlertUpdateWorker")
                            .setBackoffCriteria(
                                    BackoffPolicy.LINEAR,
                                    0,
                                    TimeUnit.MINUTES)
                            .build();
                    // REPLACE swaps out any earlier alert_updates request, so repeated boots or
                    // updates leave one periodic job with the newest interval.
                    WorkManager
                            .getInstance(context)
                            .enqueueUniquePeriodicWork("alert_updates",
                                    ExistingPeriodicWorkPolicy.REPLACE, notificationsWork);
                } catch (Exception e) {
                    AppLog.logException(e, context);
                }
            }
        }

        if (AppPreferences.getInstance().getBoolean(context, "playHourSound", false)) {
            HourAlarmScheduler.schedule(context);
        }

        if (AppPreferences.getInstance().getBoolean(context, "displayWeatherForecastNotification", false)) {
            // Runs on a separate thread so the task does not block onReceive.
            Thread thread = new Thread(new ForecastNotificationTask(context, 1));
            thread.start();
        }
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        // After a package update, widget state is reloaded before the jobs restart, so they see
        // the reloaded values. Any other action is ignored.
        if (Intent.ACTION_BOOT_COMPLETED.equals(intent.getAction())) {
            startAllJobs(context);
        } else if (Intent.ACTION_PACKAGE_REPLACED.equals(intent.getAction())
                || Intent.ACTION_MY_PACKAGE_REPLACED.equals(intent.getAction())) {
            WidgetState.getInstance().reload(context);
            startAllJobs(context);
        } else if (android.content.Intent.ACTION_PACKAGE_RESTARTED.equals(intent.getAction())) {
            startAllJobs(context);
        }
    }
}
