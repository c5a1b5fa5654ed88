/*
 * Drives the older skin list as the older settings open it, and checks every place the pick
 * reaches. A tap on the second row must set the theme in ClockTheme, resolve the same id through
 * ThemeManager, switch useDefaultTextColors on, send one broadcast and close the list.
 */
package com.zalrotra.d3senseclockweather.skinning.themes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;

import com.zalrotra.d3senseclockweather.AppState;
import com.zalrotra.utilities.AppPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import app.core.ClockTheme;

@RunWith(RobolectricTestRunner.class)
public class WidgetThemeSelectionActivityTest {

    /** The older skin list, as the older settings open it: the tapped skin is the widget theme and the older service's theme. */
    @Test
    public void pickedSkinIsTheWidgetsTheme() {
        Application app = RuntimeEnvironment.getApplication();
        // AppState.prefs is a static field, so it is replaced here with a store on the app's
        // package, and the activity writes to the same preferences the test reads.
        AppState.prefs = new AppPreferences(app, "com.zalrotra.d3senseclockweather");
        // Starting from false means the true asserted at the end can only come from the tap.
        AppState.prefs.setBoolean("useDefaultTextColors", false);
        Intent intent = new Intent(app, WidgetThemeSelectionActivity.class).putExtra("package_name", app.getPackageName());
        WidgetThemeSelectionActivity activity = Robolectric.buildActivity(WidgetThemeSelectionActivity.class, intent).setup().get();

        // Position 1 is the second skin, which the assertions below expect to be theme 2 with the
        // black back and flap images.
        activity.getListView().performItemClick(null, 1, 1);

        ClockTheme.getInstance(app).load(app);
        assertEquals(2, ClockTheme.getInstance(app).themeId);
        assertEquals("lp_back_black_01", ClockTheme.getInstance(app).backgroundImage);
        assertEquals(0xffffffff, ClockTheme.getInstance(app).digitsColor);
        assertEquals("flaps_black_01", ClockTheme.getInstance(app).flapsImage);
        assertEquals(0xffffffff, ClockTheme.getInstance(app).dateColor);
        // Loading the theme data by name must give the same id the tap stored, so the list and
        // ThemeManager agree on theme 2.
        assertEquals(2, ThemeManager.loadTheme("theme_data_048").themeId);
        assertTrue(AppState.prefs.getBoolean("useDefaultTextColors", false));
        // Only the first recorded broadcast is checked, so the custom-colour switch must be the
        // first broadcast the pick sends.
        assertEquals("com.zalrotra.d3senseclockweather.DISABLE_CUSTOM_COLORS",
                Shadows.shadowOf(app).getBroadcastIntents().get(0).getAction());
        assertTrue(activity.isFinishing());
    }
}
