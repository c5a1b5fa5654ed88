/*
 * Drives ServerRequest.requestWeather against a local weather server for a saved location, as the
 * forecast screen does. It checks the result in the repository, in the locations file, in the
 * update broadcast and in the forecast notification. The request helper blocks on a latch until
 * the callback reports, so every assertion runs after the fetch. The failure test walks the
 * refusal cases in order (no saved location, a location the server rejects, no active network),
 * and each reports false.
 */
package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import localserver.LocalWeatherServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import com.zalrotra.d3senseclockweather.WidgetFixture;

/** J7: a saved location's weather fetched from the local server through ServerRequest, and its failures. */
@RunWith(RobolectricTestRunner.class)
public class WeatherFetchTest {
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        LocalWeatherServer.start(0);
        // Every test starts with an empty location list, so index 0 exists only after a test adds
        // a location.
        WidgetFixture.forgetSavedLocations();
    }

    @After
    public void tearDown() {
        LocalWeatherServer.stop();
    }

    private static LocationRecord place(String name, double lat, double lon) {
        LocationRecord r = new LocationRecord();
        r.locationName = name;
        r.fullLocationName = name;
        r.latitude = lat;
        r.longitude = lon;
        return r;
    }

    /** Requests location index as the forecast screen does; returns the success the callback got. */
    private boolean request(int index) throws InterruptedException {
        // The array lets the anonymous callback, which may run on another thread, set the value
        // this method returns. countDown before await makes that write visible to the read after
        // it.
        final boolean[] result = {false};
        final CountDownLatch done = new CountDownLatch(1);
        ServerRequest.requestWeather(app, new LocationCallback() {
            @Override
            public void onWeatherUpdated(Context context, int i, boolean success) {
                result[0] = success;
                done.countDown();
            }
        }, index, "WeatherFetchTest", true);
        // If no callback arrives within 20 seconds, the test fails with "no callback" instead of
        // blocking.
        assertTrue("no callback", done.await(20, TimeUnit.SECONDS));
        return result[0];
    }

    private boolean weatherBroadcastSent() {
        // Scans every broadcast Robolectric recorded for the application for the weather-updated
        // action.
        for (Intent i : shadowOf(app).getBroadcastIntents()) {
            if (ServerRequest.ACTION_WEATHER_UPDATED.equals(i.getAction())) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void weatherIsFetchedStoredAndBroadcast() throws Exception {
        LocationRepository.getInstance(app).add(place("Oslo", 59.91, 10.75));
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

        // The first fetch runs with the forecast notification setting off, so no notification may
        // be posted; the second runs with it on.
        assertTrue(request(0));
        assertEquals("forecast notification off", 0, shadowOf(notifications).size());
        AppPreferences.getInstance().setBoolean(app, "displayWeatherForecastNotification", true);
        assertTrue(request(0));

        WeatherData data = LocationRepository.getInstance(app).getLocation(0).weatherData;
        assertNotNull(data.getCurrentCondition());
        assertTrue(data.getCurrentCondition().conditionId > 0);
        // The server answers with eight daily forecasts. 3600 seconds is one hour, the offset for
        // UTC+1.
        assertEquals(8, data.dailyForecasts.size());
        assertTrue(data.getTodayForecast().tempMax >= data.getTodayForecast().tempMin);
        assertEquals(3600, data.timezoneOffset);
        assertTrue(weatherBroadcastSent());
        // stored in the locations file: a fresh load reads it back
        LocationRecord reloaded = WeatherUtils.loadLocations(app, false).getLocation(0);
        // Compared within 0.001 because the float temperature is written to the file and read
        // back.
        assertEquals(data.getCurrentCondition().temperature, reloaded.weatherData.getCurrentCondition().temperature, 0.001f);
        // the forecast notification is rebuilt from the stored weather
        String title = shadowOf(notifications).getNotification(NotificationHelper.getInstance().notificationId)
                .extras.getString(Notification.EXTRA_TITLE);
        // The title ends with the degree sign, the condition text and the location name, joined by
        // " · ".
        assertTrue(title, title.endsWith("° " + data.getCurrentCondition().conditionText + " · Oslo"));
    }

    @Test
    public void offlineServerErrorAndNoLocationFail() throws Exception {
        // With no saved location, index 0 does not exist and the request reports failure.
        assertFalse("no saved location", request(0));

        LocationRepository.getInstance(app).add(place("Nowhere", 95, 0));
        // Latitude 95 is outside the valid -90 to 90 range, so the server rejects it, and the
        // failed fetch must store no weather.
        assertFalse("the server rejects the latitude", request(0));
        assertEquals(null, LocationRepository.getInstance(app).getLocation(0).weatherData);

        LocationRepository.getInstance(app).setLocation(0, place("Oslo", 59.91, 10.75));
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        // With no active network the request reports failure; none of the three failures sent an
        // update broadcast.
        assertFalse("offline", request(0));
        assertFalse(weatherBroadcastSent());
    }
}
