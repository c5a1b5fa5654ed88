/*
 * Tests QuickPreferencesActivity built from its intent. The first test clicks the first list
 * entry, which stores 24-hour time, then checks that AM/PM is disabled and that Back starts the
 * forecast activity when the launch_weather_forecast extra is present. The second test installs a
 * new LocationTracker in AppState, switches my location across two pause and resume cycles, and
 * reads the location manager's requests after each pause.
 */
package com.zalrotra.d3senseclockweather;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Looper;
import android.preference.CheckBoxPreference;
import android.widget.ListView;

import com.zalrotra.d3senseclockweather.location.LocationTracker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLocationManager;

import app.core.AppPreferences;

/** The quick settings from their intent: 24-hour time turns AM/PM off; Back opens the forecast when asked to; leaving applies my location. */
@RunWith(RobolectricTestRunner.class)
public class QuickPreferencesActivityTest {

    @Test
    public void twentyFourHourTimeDisablesAmPmAndBackOpensTheForecast() {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(app, QuickPreferencesActivity.class).putExtra("launch_weather_forecast", "1");
        QuickPreferencesActivity quick = Robolectric.buildActivity(QuickPreferencesActivity.class, intent).setup().get();
        // Lets anything the screen posted during setup run before the list is read.
        shadowOf(Looper.getMainLooper()).idle();

        ListView list = quick.getListView();
        // Clicks position 0 using a freshly made row view; display24HourTime becoming true shows
        // that this entry is the 24-hour setting.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);

        assertTrue(AppPreferences.getInstance().getBoolean(app, "display24HourTime", false));
        assertFalse(quick.findPreference("displayAmPm").isEnabled());
        // Because the intent carried launch_weather_forecast, Back starts the forecast screen.
        quick.onBackPressed();
        assertEquals("com.zalrotra.weatherinterface.WeatherForecastActivity",
                shadowOf(quick).getNextStartedActivity().getComponent().getClassName());
    }

    /** My location on, leave, come back, off, leave again: each leave hands the choice to the location tracker. */
    @Test
    public void eachLeaveAppliesTheLocationChoice() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // The setting starts off, so checking the box is a real switch to on.
        AppPreferences.getInstance().putBoolean(app, "useMyLocation", false);
        // The screen hands the choice to this tracker in AppState; it is set back to null at the
        // end so later tests do not use it.
        AppState.locationTracker = new LocationTracker(app, null, false, 30, 5);
        ActivityController<QuickPreferencesActivity> screen = Robolectric.buildActivity(QuickPreferencesActivity.class,
                new Intent(app, QuickPreferencesActivity.class)).setup();
        CheckBoxPreference useMyLocation = (CheckBoxPreference) screen.get().findPreference("useMyLocation");
        ShadowLocationManager locations = shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE));

        useMyLocation.setChecked(true);
        screen.pause();
        // After leaving with my location on, a network-provider request exists.
        assertFalse(locations.getLocationRequests(LocationManager.NETWORK_PROVIDER).isEmpty());
        screen.resume();
        useMyLocation.setChecked(false);
        screen.pause();
        // Turning my location off and leaving again removes the network-provider requests.
        assertTrue(locations.getLocationRequests(LocationManager.NETWORK_PROVIDER).isEmpty());
        AppState.locationTracker = null;
    }
}
