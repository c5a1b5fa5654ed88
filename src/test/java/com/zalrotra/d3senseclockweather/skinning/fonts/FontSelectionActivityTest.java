/*
 * Checks the font list end to end with one Robolectric test: it builds the activity, taps the
 * fourth row, reloads the shared ClockTheme and checks that the stored font name loads and that
 * the list closes.
 */
package com.zalrotra.d3senseclockweather.skinning.fonts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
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
import app.core.FontLoader;

/**
 * Robolectric supplies the Android framework, so the activity, its list and its stored settings
 * run in the JVM without a device.
 */
@RunWith(RobolectricTestRunner.class)
public class FontSelectionActivityTest {

    /** The older settings' font list: the tapped font (an asset the app carries) is the widget theme's clock font. */
    @Test
    public void pickedFontIsTheWidgetsClockFont() {
        Application app = RuntimeEnvironment.getApplication();
        FontSelectionActivity activity = Robolectric.buildActivity(FontSelectionActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.list);

        // A null view with position 3 and id 3 selects the fourth entry, which the assertions
        // below expect to be clockopia.ttf.
        list.performItemClick(null, 3, 3);

        // The shared instance is reloaded before any read, so the checks see what load produces
        // after the tap and not only what the activity left in memory.
        ClockTheme.getInstance(app).load(app);
        assertEquals("clockopia.ttf", ClockTheme.getInstance(app).fontName);
        // A non-null result shows that the stored name resolves to a font FontLoader can open.
        assertNotNull(FontLoader.load(app, ClockTheme.getInstance(app).fontName));
        assertTrue(activity.isFinishing());
    }
}
