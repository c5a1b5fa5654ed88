/*
 * Checks that the boot receiver arms background work again. WorkManager runs on a synchronous
 * executor and a local weather server is running. The tests read the state of unique work, the
 * target classes of scheduled alarms, and the notifications shown. Both tests change the remote
 * alerts flag and the shared location repository, so setUp and tearDown reset them around each
 * test.
 */
package com.zalrotra.d3senseclockweather.receivers;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import androidx.work.Configuration;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.work.testing.SynchronousExecutor;
import androidx.work.testing.WorkManagerTestInitHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import static com.zalrotra.d3senseclockweather.services.WeatherAlertUpdateWorkerTest.setRemoteFlag;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import app.core.AppPreferences;
import app.core.CurrentConditions;
import app.core.ForecastData;
import app.core.LocationRecord;
import app.core.WeatherData;
import app.core.LocationRepository;
import localserver.LocalWeatherServer;

@RunWith(RobolectricTestRunner.class)
public class BootCompletedReceiverTest {

    private final Application context = RuntimeEnvironment.getApplication();

    /** Location 0 with current weather and three forecast days. */
    static void saveLocationWithWeather(Context context) {
        // Only the name, current conditions and daily forecasts are set; the record has no
        // coordinates or time zone.
        LocationRecord record = new LocationRecord();
        record.locationName = "Testville";
        WeatherData data = new WeatherData();
        data.currentCondition = new CurrentConditions();
        data.currentCondition.temperature = 21f;
        data.currentCondition.conditionText = "Clear";
        for (int i = 0; i < 3; i++) {
            ForecastData.Day day = new ForecastData.Day();
            // Days start now and step by 86,400,000 ms, one day each: today, tomorrow and the day
            // after.
            day.time = System.currentTimeMillis() + i * 86_400_000L;
            day.tempMax = 25f;
            day.tempMin = 12f;
            data.dailyForecasts.add(day);
        }
        record.weatherData = data;
        LocationRepository.getInstance(context).add(record);
    }

    @Before
    public void setUp() throws Exception {
        // The repository is a singleton that outlives a test, so it is emptied from index 0 before
        // each run.
        while (LocationRepository.getInstance(context).getCount() > 0) {
            LocationRepository.getInstance(context).remove(0);
        }
        LocalWeatherServer.start(0);
        // A SynchronousExecutor runs WorkManager's tasks inline, so state queries see enqueued
        // work immediately.
        WorkManagerTestInitHelper.initializeTestWorkManager(context,
                new Configuration.Builder().setExecutor(new SynchronousExecutor()).build());
    }

    @After
    public void tearDown() throws Exception {
        // Puts the alerts flag back on after each test, since both tests switch it.
        setRemoteFlag("enable_aeris_alerts", true);
        LocalWeatherServer.stop();
        while (LocationRepository.getInstance(context).getCount() > 0) {
            LocationRepository.getInstance(context).remove(0);
        }
    }

    private boolean enqueued(String uniqueName) throws Exception {
        // Blocks on the future for all work under that unique name. Returns true if any of it is
        // unfinished, and false when there is none or all of it has finished.
        List<WorkInfo> infos = WorkManager.getInstance(context).getWorkInfosForUniqueWork(uniqueName).get();
        for (WorkInfo info : infos) {
            if (!info.getState().isFinished()) {
                return true;
            }
        }
        return false;
    }

    private Set<String> alarmTargets() {
        Set<String> targets = new HashSet<>();
        ShadowAlarmManager alarms = shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE));
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
            // Each alarm's PendingIntent is resolved to its saved intent's target class, so the
            // set holds receiver class names.
            targets.add(shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
        }
        return targets;
    }

    /** After boot every background job is armed again, as the settings ask. */
    @Test
    public void bootRearmsAllJobs() throws Exception {
        saveLocationWithWeather(context);
        AppPreferences prefs = AppPreferences.getInstance();
        prefs.putBoolean(context, "weatherAlerts", true);
        prefs.putBoolean(context, "playHourSound", true);
        prefs.putBoolean(context, "displayWeatherForecastNotification", true);
        prefs.putString(context, "refreshPeriod", "60");
        setRemoteFlag("enable_aeris_alerts", true);

        // setPackage limits the broadcast to this app's receivers, and idling the main looper then
        // runs the receiver.
        context.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED).setPackage(context.getPackageName()));
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(enqueued("weather_updates"));
        assertTrue(enqueued("alert_updates"));
        Set<String> targets = alarmTargets();
        assertTrue(targets.contains(HourAlarmReceiver.class.getName()));
        assertTrue(targets.contains(WeatherUpdateReceiver.class.getName()));
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        boolean forecastShown = false;
        // Polls up to 150 times at 20 ms each, about 3 s in total, for an ongoing notification,
        // since it can appear after the broadcast has been handled.
        for (int i = 0; i < 150 && !forecastShown; i++) {
            Thread.sleep(20);
            for (Notification n : shadowOf(nm).getAllNotifications()) {
                forecastShown |= (n.flags & Notification.FLAG_ONGOING_EVENT) != 0;
            }
        }
        assertTrue(forecastShown);
    }

    /** The alert work runs only while both the setting and the remote flag allow it. */
    @Test
    public void alertWorkFollowsSettingAndRemoteFlag() throws Exception {
        AppPreferences prefs = AppPreferences.getInstance();
        prefs.putBoolean(context, "weatherAlerts", true);
        setRemoteFlag("enable_aeris_alerts", true);
        // Calls the receiver's entry point directly, without a broadcast.
        BootCompletedReceiver.startAllJobs(context);
        assertTrue(enqueued("alert_updates"));

        setRemoteFlag("enable_aeris_alerts", false);
        BootCompletedReceiver.startAllJobs(context);
        // With the remote flag off, the same call must leave no unfinished alert work, so the work
        // enqueued just before is no longer pending.
        assertTrue(!enqueued("alert_updates"));

        prefs.putBoolean(context, "weatherAlerts", false);
        setRemoteFlag("enable_aeris_alerts", true);
        // pruneWork removes finished and cancelled entries, so the final check sees only what the
        // next call enqueues.
        WorkManager.getInstance(context).pruneWork();
        BootCompletedReceiver.startAllJobs(context);
        assertTrue(!enqueued("alert_updates"));
    }
}
