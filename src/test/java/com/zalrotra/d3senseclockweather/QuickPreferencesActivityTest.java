package com.zalrotra.d3senseclockweather;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.core.AppPreferences;

/** The quick settings from their intent: 24-hour time turns AM/PM off; Back opens the forecast when asked to. */
@RunWith(RobolectricTestRunner.class)
public class QuickPreferencesActivityTest {

    @Test
    public void twentyFourHourTimeDisablesAmPmAndBackOpensTheForecast() {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(app, QuickPreferencesActivity.class).putExtra("launch_weather_forecast", "1");
        QuickPreferencesActivity quick = Robolectric.buildActivity(QuickPreferencesActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        ListView list = quick.getListView();
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);

        assertTrue(AppPreferences.getInstance().getBoolean(app, "display24HourTime", false));
        assertFalse(quick.findPreference("displayAmPm").isEnabled());
        quick.onBackPressed();
        assertEquals("com.zalrotra.weatherinterface.WeatherForecastActivity",
                shadowOf(quick).getNextStartedActivity().getComponent().getClassName());
    }
}
