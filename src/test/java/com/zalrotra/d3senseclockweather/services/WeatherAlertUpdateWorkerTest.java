/*
 * Runs WeatherAlertUpdateWorker against the local weather server and checks what it stores on each
 * location and which notifications it posts. setUp searches a coarse latitude and longitude grid
 * for one point that has an alert and one that has none, and saves them as locations 0 and 1. It
 * also switches alerts on, both in the app settings and in the Remote Config defaults. Each test
 * runs the worker through WorkManager's synchronous test executor, so the work has finished when
 * runWorker returns. tearDown restores the remote flag and empties the repository, because both
 * are reached through shared instances.
 */
package com.zalrotra.d3senseclockweather.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import androidx.work.Configuration;
import androidx.work.OneTimeWorkRequest;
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
import org.robolectric.shadows.ShadowNotificationManager;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import app.core.AppPreferences;
import app.core.LocationRecord;
import app.core.LocationRepository;
import app.core.RemoteConfigManager;
import localserver.LocalWeatherServer;

@RunWith(RobolectricTestRunner.class)
public class WeatherAlertUpdateWorkerTest {

    private final Application context = RuntimeEnvironment.getApplication();
    private ShadowNotificationManager notifications;
    private LocationRecord alerted;
    private LocationRecord quiet;

    @Before
    public void setUp() throws Exception {
        while (LocationRepository.getInstance(context).getCount() > 0) {
            LocationRepository.getInstance(context).remove(0);
        }
        // The synchronous executor runs enqueued work on the calling thread, which runWorker
        // relies on.
        WorkManagerTestInitHelper.initializeTestWorkManager(context,
                new Configuration.Builder().setExecutor(new SynchronousExecutor()).build());
        String server = LocalWeatherServer.start(0);
        // One place where the local server reports an alert now, and one without.
        for (int lat = -60; lat <= 60 && (alerted == null || quiet == null); lat += 7) {
            for (int lon = -180; lon < 180 && (alerted == null || quiet == null); lon += 13) {
                InputStream in = new URL(server + "/alerts/" + lat + "," + lon).openStream();
                // An empty response array is taken to mean no alert, and any other body counts as
                // an alert.
                boolean none = new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("\"response\":[]");
                in.close();
                LocationRecord record = new LocationRecord();
                record.locationName = "P" + lat + "_" + lon;
                record.latitude = lat;
                record.longitude = lon;
                if (none && quiet == null) {
                    quiet = record;
                } else if (!none && alerted == null) {
                    alerted = record;
                }
            }
        }
        // Adding in this order makes the alerted point location 0, the one whose alerts are
        // notified.
        LocationRepository.getInstance(context).add(alerted);
        LocationRepository.getInstance(context).add(quiet);
        AppPreferences.getInstance().putBoolean(context, "weatherAlerts", true);
        setRemoteFlag("enable_aeris_alerts", true);
        notifications = shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE));
    }

    /** Sets a remote flag as if the Remote Config server had sent it. */
    @SuppressWarnings("unchecked")
    public static void setRemoteFlag(String key, boolean value) throws Exception {
        RemoteConfigManager.getInstance();
        // The value goes into FirebaseRemoteConfig's private defaults map as the string "true" or
        // "false".
        Field defaults = FirebaseRemoteConfig.class.getDeclaredField("defaults");
        defaults.setAccessible(true);
        ((Map<String, String>) defaults.get(FirebaseRemoteConfig.getInstance())).put(key, String.valueOf(value));
    }

    @After
    public void tearDown() throws Exception {
        // Resetting the flag keeps a false value set by one test from reaching the next through
        // the shared Remote Config instance.
        setRemoteFlag("enable_aeris_alerts", true);
        while (LocationRepository.getInstance(context).getCount() > 0) {
            LocationRepository.getInstance(context).remove(0);
        }
        LocalWeatherServer.stop();
    }

    private void runWorker() throws Exception {
        OneTimeWorkRequest request = OneTimeWorkRequest.from(WeatherAlertUpdateWorker.class);
        // getResult().get() waits for the enqueue operation. With the synchronous executor, the
        // work itself has run by then, which the state check confirms.
        WorkManager.getInstance(context).enqueue(request).getResult().get();
        assertEquals(WorkInfo.State.SUCCEEDED,
                WorkManager.getInstance(context).getWorkInfoById(request.getId()).get().getState());
    }

    /** The work keeps each location's alert and notifies a new alert of location 0, the one the screen shows, once. */
    @Test
    public void workerStoresAlertsAndNotifiesOnce() throws Exception {
        LocationRecord alsoAlerted = new LocationRecord();
        alsoAlerted.locationName = "Also alerted";
        // A third location at the alerted coordinates must get the same alert stored, but because
        // it is not location 0, it gets no notification of its own.
        alsoAlerted.latitude = alerted.latitude;
        alsoAlerted.longitude = alerted.longitude;
        LocationRepository.getInstance(context).add(alsoAlerted);
        runWorker();

        assertTrue(!alerted.alertData.title.isEmpty());
        // A point without an alert gets an empty title rather than null alert data.
        assertEquals("", quiet.alertData.title);
        assertEquals(alerted.alertData.title, alsoAlerted.alertData.title);
        assertEquals(1, notifications.getAllNotifications().size());
        Notification n = notifications.getAllNotifications().get(0);
        assertEquals(alerted.alertData.title, n.extras.getString(Notification.EXTRA_TITLE));

        ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
        // With the notifications cleared, a second run over the same alert posts nothing: an alert
        // already notified is not notified again.
        runWorker();
        assertEquals(0, notifications.getAllNotifications().size());
    }

    /** With conditions ticked, only an alert of a ticked kind is notified; another is kept for the page. */
    @Test
    public void onlyTickedAlertKindsAreNotified() throws Exception {
        // Only condition 5 is ticked, and the alert the server sends for location 0 is not of that
        // kind, so the alert is stored but not notified.
        AppPreferences.getInstance().setBoolean(context, "alertCondition_5", true);
        runWorker();
        assertTrue(!alerted.alertData.title.isEmpty());
        assertEquals(0, notifications.getAllNotifications().size());

        // thunderstorm, extreme heat and extreme cold: the kinds of alert the local server sends
        for (int id : new int[]{1, 7, 8}) {
            AppPreferences.getInstance().setBoolean(context, "alertCondition_" + id, true);
        }
        // Clearing this key makes the stored alert count as not yet notified, so the next run may
        // notify it.
        AppPreferences.getInstance().setString(context, "weather_alert_notified_0", "");
        runWorker();
        assertEquals(1, notifications.getAllNotifications().size());
    }

    /** Alerts off in the settings or by the remote flag: nothing is fetched or shown. */
    @Test
    public void noAlertsWhenSwitchedOff() throws Exception {
        AppPreferences.getInstance().putBoolean(context, "weatherAlerts", false);
        runWorker();
        AppPreferences.getInstance().putBoolean(context, "weatherAlerts", true);
        setRemoteFlag("enable_aeris_alerts", false);
        runWorker();

        // Null alert data shows that neither run fetched anything, not even an empty result.
        assertNull(alerted.alertData);
        assertEquals(0, notifications.getAllNotifications().size());
    }
}
