/*
 * Starts MyLocationActivity with a result code and waits for it to finish after it looks up the
 * device's last fix against the local server. A saved location named Oslo is set up first, so the
 * checks show that the fix replaced location 0 instead of being added. setUp starts the server and
 * clears locations; tearDown stops the server after every test.
 */
package com.zalrotra.weatherinterface;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import app.core.AppPreferences;
import app.core.LocationRecord;
import app.core.LocationRepository;

import localserver.LocalWeatherServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import com.zalrotra.d3senseclockweather.WidgetFixture;

/** J21's "my location": the device's last fix is looked up and replaces location 0 (result 121). */
@RunWith(RobolectricTestRunner.class)
public class MyLocationActivityTest {
    /**
     * Set in each setUp from Robolectric's application.
     */
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Started before any saved location is touched, so every lookup made during the test can
        // reach it.
        LocalWeatherServer.start(0);
        WidgetFixture.forgetSavedLocations();
    }

    @After
    public void tearDown() {
        LocalWeatherServer.stop();
    }

    @Test
    public void deviceFixBecomesLocationZero() throws Exception {
        LocationRecord old = new LocationRecord();
        old.locationName = "Oslo";
        // Oslo becomes location 0 first; the count of 1 checked later shows it was overwritten and
        // not appended.
        LocationRepository.getInstance(app).add(old);
        // Both location permissions are granted up front, so no request is shown.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(48.14);
        fix.setLongitude(11.58);
        fix.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
                .setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);

        Activity activity = Robolectric.buildActivity(MyLocationActivity.class,
                new Intent(app, MyLocationActivity.class).putExtra("result_code", 121)).setup().get();
        // The wait is at most 200 rounds of 20 ms, about 4 s; the activity finishes once the
        // lookup is done and the location is stored.
        for (int i = 0; i < 200 && !activity.isFinishing(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(activity.isFinishing());
        // The result intent has to carry back the same code the launching intent passed, here 121.
        assertEquals(121, shadowOf(activity).getResultIntent().getIntExtra("result_code", -1));
        LocationRecord first = LocationRepository.getInstance(app).getLocation(0);
        assertEquals(1, LocationRepository.getInstance(app).getCount());
        assertEquals(48.14, first.latitude, 0.001);
        // The name must be filled from the lookup: neither empty nor the old Oslo.
        assertFalse(first.locationName.isEmpty() || first.locationName.equals("Oslo"));
        assertEquals("DE", first.countryCode);
        assertTrue(AppPreferences.getInstance().getBoolean(app, "useMyLocation", false));
    }
}
