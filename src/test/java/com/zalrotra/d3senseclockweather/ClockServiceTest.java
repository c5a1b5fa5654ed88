/*
 * Starts ClockService with widget-click actions and checks the effects on the widget, on the
 * stored weather and on the activities it launches. send builds the action intent, runs one start
 * command, waits for the widget update work to finish and then drains the main looper, so the
 * widget's views are final when they are asserted. WorkManager runs on a synchronous executor, the
 * AppState singletons are cleared, and a local weather server answers fetches; teardown empties
 * the saved locations.
 */
package com.zalrotra.d3senseclockweather;

import static com.zalrotra.d3senseclockweather.WidgetFixture.locations;
import static com.zalrotra.d3senseclockweather.WidgetFixture.place;
import static com.zalrotra.d3senseclockweather.WidgetFixture.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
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
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.core.LocationRepository;
import app.core.WidgetState;
import localserver.LocalWeatherServer;

/** J5: widget clicks sent to the older widget service as its actions. */
@RunWith(RobolectricTestRunner.class)
public class ClockServiceTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        LocalWeatherServer.start(0);
        WorkManagerTestInitHelper.initializeTestWorkManager(app,
                new Configuration.Builder().setExecutor(new SynchronousExecutor()).build());
        // Cleared so that objects made during an earlier test are not reused in this one.
        AppState.prefs = null;
        AppState.locationTracker = null;
        AppState.widgetRefresher = null;
    }

    @After
    public void tearDown() {
        LocalWeatherServer.stop();
        locations();
    }

    private void send(String action) throws Exception {
        // The action is the app's package prefix followed by the click name; setClass makes the
        // intent explicit for ClockService.
        Intent intent = new Intent("com.zalrotra.d3senseclockweather." + action).setClass(app, ClockService.class);
        // Runs a single start command with flags 0 and start id 1.
        Robolectric.buildService(ClockService.class, intent).create().startCommand(0, 1);
        // Polls up to 100 times, 20 ms apart (about 2 seconds at most), until every tagged widget
        // update work item has finished. Because drawn starts true, the loop also ends at once
        // when no work is queued.
        for (int i = 0; i < 100; i++) {
            boolean drawn = true;
            for (WorkInfo w : WorkManager.getInstance(app).getWorkInfosByTag(
                    "com.zalrotra.d3senseclockweather.widget.WidgetUpdateWorker").get()) {
                drawn &= w.getState().isFinished();
            }
            if (drawn) {
                break;
            }
            Thread.sleep(20);
        }
        // Idling the main looper then runs anything the update posted to the main thread.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void locationHotspotShowsTheNextLocationOnTheWidget() throws Exception {
        locations("Paris", "+1", 10f, "Tokyo", "+9", 20f);
        int id = place(Widget_4x2.class, R.layout.widget_4x2);

        send("LOCATION_CHANGE_HOTSPOT_CLICKED");
        // The first click moves from index 0 to 1, so the widget shows Tokyo; the second wraps
        // past the last location back to Paris.
        assertEquals(1, WidgetState.getInstance().locationIndex);
        assertEquals("Tokyo", text(id, R.id.txtLocation));

        send("LOCATION_CHANGE_HOTSPOT_CLICKED");
        assertEquals("Paris", text(id, R.id.txtLocation));
    }

    @Test
    public void temperatureClickFetchesTheWeatherFromTheServer() throws Exception {
        locations("Oslo", "+1", null);

        send("TEMPERATURE_CLICKED");
        // Waits up to 200 × 50 ms, or 10 seconds, for the background fetch to store weather for
        // the location.
        for (int i = 0; i < 200 && LocationRepository.getInstance(app).getLocation(0).weatherData == null; i++) {
            Thread.sleep(50);
        }
        assertNotNull(LocationRepository.getInstance(app).getLocation(0).weatherData);
    }

    @Test
    public void minuteTickFetchesWeatherOlderThanTheRefreshPeriod() throws Exception {
        locations("Oslo", "+1", 3f);
        app.core.WeatherData stale = LocationRepository.getInstance(app).getLocation(0).weatherData;
        // Backdates the weather by three hours (3 × 3,600,000 ms) so that the minute tick treats
        // it as due for a fetch.
        stale.updateTime = System.currentTimeMillis() - 3 * 3600_000L;

        // ACTION_TIME_TICK reaches only receivers registered at run time, so the service must
        // already be running, started by UPDATE, before the tick is sent.
        send("UPDATE");
        app.sendBroadcast(new Intent(Intent.ACTION_TIME_TICK));
        shadowOf(Looper.getMainLooper()).idle();
        // A fetch stores a new object, so comparing by identity with stale shows that fresh
        // weather arrived.
        for (int i = 0; i < 200 && LocationRepository.getInstance(app).getLocation(0).weatherData == stale; i++) {
            Thread.sleep(50);
        }
        assertTrue(LocationRepository.getInstance(app).getLocation(0).weatherData != stale);

        // a location with no weather yet is fetched too
        LocationRepository.getInstance(app).getLocation(0).weatherData = null;
        app.sendBroadcast(new Intent(Intent.ACTION_TIME_TICK));
        shadowOf(Looper.getMainLooper()).idle();
        for (int i = 0; i < 200 && LocationRepository.getInstance(app).getLocation(0).weatherData == null; i++) {
            Thread.sleep(50);
        }
        assertNotNull(LocationRepository.getInstance(app).getLocation(0).weatherData);
    }

    @Test
    public void minutesOpenTheOlderSettingsAndTheForecastActionTheForecastScreen() throws Exception {
        locations("Oslo", "+1", 3f);

        send("MINUTES_CLICKED");
        // getNextStartedActivity also removes the launch it returns from the recorded list, so the
        // next check sees only the forecast launch.
        assertEquals(PreferencesActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        send("WEATHER_FORECAST");
        Intent forecast = shadowOf(app).getNextStartedActivity();
        assertEquals("com.zalrotra.weatherinterface.WeatherForecastActivity", forecast.getComponent().getClassName());
        // The forecast activity is named by its class string, and the intent must say which
        // location to show.
        assertTrue(forecast.hasExtra("location_index"));
    }
}
