/*
 * Taps a row in the battery skin list, then checks that the choice is saved where the widget theme
 * reads it and that the activity closes.
 */
package com.zalrotra.d3senseclockweather.skinning.battery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.widget.ListView;

import com.zalrotra.d3senseclockweather.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.core.ClockTheme;

@RunWith(RobolectricTestRunner.class)
public class BatterySelectionActivityTest {

    /** The older settings' battery list: the tapped skin is the battery image the widget theme loads. */
    @Test
    public void pickedBatteryIsTheWidgetsBatteryImage() {
        Application app = RuntimeEnvironment.getApplication();
        BatterySelectionActivity activity = Robolectric.buildActivity(BatterySelectionActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.list);

        // Position 1 is the second row, and the assertions below expect it to be saved as
        // battery_blue_01.
        list.performItemClick(null, 1, 1);

        // Reloading the theme reads the saved choice back, so the assertion sees what a widget
        // would load rather than a value held in memory.
        ClockTheme.getInstance(app).load(app);
        assertEquals("battery_blue_01", ClockTheme.getInstance(app).batteryImage);
        assertTrue(activity.isFinishing());
    }
}
