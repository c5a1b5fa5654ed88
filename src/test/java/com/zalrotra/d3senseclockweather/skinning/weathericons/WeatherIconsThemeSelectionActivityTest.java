/*
 * Drives the weather icon set list as the forecast menu opens it, with result code 20. A tapped
 * built-in set must be stored through ForecastDayUtils, resolve to a drawable in that set, and
 * close the list with RESULT_OK and the code echoed. A premium set passed straight to selectTheme
 * for a free user must leave the stored icon preferences alone and keep the list open.
 */
package com.zalrotra.d3senseclockweather.skinning.weathericons;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.zalrotra.d3senseclockweather.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;

import app.core.AppPreferences;
import app.core.ForecastDayUtils;
import app.core.WeatherRepository;
import app.core.WeatherIconTheme;

@RunWith(RobolectricTestRunner.class)
public class WeatherIconsThemeSelectionActivityTest {

    /**
     * The result_code extra of 20 must come back in the result intent after a pick.
     */
    private WeatherIconsThemeSelectionActivity open() {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(app, WeatherIconsThemeSelectionActivity.class).putExtra("result_code", 20);
        return Robolectric.buildActivity(WeatherIconsThemeSelectionActivity.class, intent).setup().get();
    }

    /** As the forecast menu opens it (result 20): a tapped built-in set is the set the widget draws. */
    @Test
    public void pickedSetIsStoredAndReturned() {
        WeatherIconsThemeSelectionActivity activity = open();
        RecyclerView list = activity.binding.themesList;
        // A RecyclerView creates no view holders until it is measured and laid out. Without these
        // two calls the holder lookup below returns null.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 4000);
        // Adapter position 4 is the row the assertions expect to store icon set 5.
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(4);
        assertNotNull(holder);
        // The click goes to the clickOverlay view inside the row, which is where this row takes
        // its taps.
        holder.itemView.findViewById(R.id.clickOverlay).performClick();

        Application app = RuntimeEnvironment.getApplication();
        assertEquals(5, ForecastDayUtils.getIconSet(app));
        assertFalse(ForecastDayUtils.isExternalIconSet(app));
        // the widget's icon for a clear night, from set 5
        assertEquals(R.drawable.wi_32_05, WeatherRepository.getWeatherIconOffset(ForecastDayUtils.getIconSet(app) - 1, 1, false));
        ShadowActivity shadow = Shadows.shadowOf(activity);
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        assertEquals(20, shadow.getResultIntent().getIntExtra("result_code", -1));
        assertTrue(activity.isFinishing());
    }

    /** A premium set tapped by a free user leaves the icons as they were. */
    @Test
    public void premiumSetNeedsPremium() {
        WeatherIconsThemeSelectionActivity activity = open();
        // An in-memory theme, marked both premium and installed, so the only thing that can block
        // it is the premium check.
        WeatherIconTheme theme = new WeatherIconTheme();
        theme.themeId = "21";
        theme.iconSet = 21;
        theme.packageName = "net.example.icons";
        theme.isPremium = true;
        theme.isInstalled = true;

        WeatherIconsThemeSelectionActivity.selectTheme(activity, theme);

        Application app = RuntimeEnvironment.getApplication();
        // The default passed here is also "3", so this check holds whether the key is absent or
        // still "3".
        assertEquals("3", AppPreferences.getInstance().getString(app, "weatherIconsTheme", "3"));
        assertFalse(AppPreferences.getInstance().getBoolean(app, "weatherIconsIsPremium", false));
        assertFalse(activity.isFinishing());
    }
}
