/*
 * Drives the weather background grid as the forecast menu opens it, with result code 16. A free
 * gradient applies at once, and the activity returns RESULT_OK with the code echoed back. A
 * premium pack instead starts PreviewThemeActivity for a result and applies only when that result
 * comes back OK. Both tests find grid rows by theme id, because the id and the grid position are
 * not the same.
 */
package com.zalrotra.d3senseclockweather.skinning.weatherbackgrounds;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.GridView;

import com.zalrotra.d3senseclockweather.R;
import com.zalrotra.d3senseclockweather.skinning.weatherbackgrounds.preview.ui.PreviewThemeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;

import app.core.WeatherBackgroundTheme;
import app.core.WeatherBackgrounds;

@RunWith(RobolectricTestRunner.class)
public class WeatherBgSelectionActivityTest {

    /**
     * Each test gets a new activity whose intent carries result_code 16, which the activity must
     * copy into its result intent.
     */
    private WeatherBgSelectionActivity open() {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(app, WeatherBgSelectionActivity.class).putExtra("result_code", 16);
        return Robolectric.buildActivity(WeatherBgSelectionActivity.class, intent).setup().get();
    }

    /**
     * Walks the adapter from position 0 and returns the first row whose WeatherBackgroundTheme has
     * the wanted id. Throwing AssertionError when no row matches fails the test with the missing
     * id in the message, instead of clicking a wrong row.
     */
    private static int position(GridView grid, int themeId) {
        for (int i = 0; i < grid.getCount(); i++) {
            if (((WeatherBackgroundTheme) grid.getItemAtPosition(i)).themeId == themeId) {
                return i;
            }
        }
        throw new AssertionError("no theme " + themeId);
    }

    /** As the forecast menu opens it (result 16): a tapped gradient is what the forecast page draws. */
    @Test
    public void pickedBackgroundIsAppliedAndReturned() {
        WeatherBgSelectionActivity activity = open();
        GridView grid = activity.findViewById(R.id.bgGrid);
        // The click passes the found position and uses the theme id as the row id.
        grid.performItemClick(null, position(grid, 2), 2);

        Application app = RuntimeEnvironment.getApplication();
        WeatherBackgroundTheme current = WeatherBackgrounds.getCurrent(app);
        assertEquals(2, current.themeId);
        assertEquals("gradient", current.backgroundType);
        ShadowActivity shadow = Shadows.shadowOf(activity);
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        // The default of -1 makes a missing extra show up as a mismatch with 16.
        assertEquals(16, shadow.getResultIntent().getIntExtra("result_code", -1));
        assertTrue(activity.isFinishing());
    }

    /** A free user's premium pack goes to its preview and applies only on the preview's OK. */
    @Test
    public void premiumPackAppliesOnlyAfterPreview() {
        WeatherBgSelectionActivity activity = open();
        GridView grid = activity.findViewById(R.id.bgGrid);
        // Theme 51 is a premium pack, so for a free user the tap must not change the current
        // background.
        grid.performItemClick(null, position(grid, 51), 51);

        Application app = RuntimeEnvironment.getApplication();
        // The current background is still theme 0 right after the tap, before any preview result
        // arrives.
        assertEquals(0, WeatherBackgrounds.getCurrent(app).themeId);
        ShadowActivity shadow = Shadows.shadowOf(activity);
        // Robolectric records the started intent without running the preview, so the test itself
        // plays the preview's part.
        Intent preview = shadow.getNextStartedActivityForResult().intent;
        assertEquals(PreviewThemeActivity.class.getName(), preview.getComponent().getClassName());

        // The reply is a copy of the preview intent, so it carries the same extras back, and the
        // activity receives RESULT_OK as if the user confirmed in the preview.
        shadow.receiveResult(preview, Activity.RESULT_OK, new Intent(preview));
        assertEquals(51, WeatherBackgrounds.getCurrent(app).themeId);
        assertTrue(WeatherBackgrounds.isAnimated(51));
    }
}
