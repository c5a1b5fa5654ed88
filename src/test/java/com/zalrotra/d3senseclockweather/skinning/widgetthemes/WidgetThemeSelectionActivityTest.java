/*
 * Drives the skin list as the Appearance settings start it, for the app's own package. It expects
 * four skins, taps the third, and checks that ClockTheme reloads theme 3 with the white back and
 * black digits and date, and that the list closes.
 */
package com.zalrotra.d3senseclockweather.skinning.widgetthemes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.graphics.Color;
import android.widget.ListView;

import com.zalrotra.d3senseclockweather.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import app.core.ClockTheme;

@RunWith(RobolectricTestRunner.class)
public class WidgetThemeSelectionActivityTest {

    /** As the Appearance settings start it: the app's own skins; a pick is what the widget loads. */
    @Test
    public void pickedSkinIsSavedForTheWidget() {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(app, WidgetThemeSelectionActivity.class).putExtra("package_name", app.getPackageName());
        WidgetThemeSelectionActivity activity = Robolectric.buildActivity(WidgetThemeSelectionActivity.class, intent).setup().get();
        ListView list = activity.findViewById(R.id.list);
        // With the app's own package as package_name, the adapter holds exactly its four skins.
        assertEquals(4, list.getAdapter().getCount());

        // The Robolectric shadow clicks position 2 with the adapter's own view and id, so the
        // third skin is picked.
        Shadows.shadowOf(list).performItemClick(2);

        ClockTheme theme = ClockTheme.getInstance(app);
        // Reloading means the checks see the theme as load returns it after the pick, not the
        // earlier state of the shared instance.
        theme.load(app);
        assertEquals(3, theme.themeId);
        assertEquals("lp_back_white_01", theme.backgroundImage);
        assertEquals(Color.BLACK, theme.digitsColor);
        // the skin's second date colour (#ff333333) is kept apart from its date colour
        assertEquals(Color.BLACK, theme.dateColor);
        assertTrue(activity.isFinishing());
    }
}
