/*
 * Opens the About activity through its launch intent and checks that its text is the app name and
 * the version on two lines, and that the close button finishes the activity.
 */
package com.zalrotra.d3senseclockweather;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** J17: the About screen as the drawer and the settings open it. */
@RunWith(RobolectricTestRunner.class)
public class AboutTest {
    @Test
    public void aboutNamesTheAppAndItsVersionAndCloses() {
        About about = Robolectric.buildActivity(About.class,
                new Intent(RuntimeEnvironment.getApplication(), About.class)).setup().get();
        String text = ((TextView) about.findViewById(R.id.aboutText)).getText().toString();
        // The expected text is the app name, a newline, then "1.0".
        assertEquals(about.getString(R.string.app_name) + "\n1.0", text);
        about.findViewById(R.id.btnAboutClose).performClick();
        // isFinishing becomes true as soon as finish is called, before the activity is destroyed.
        assertTrue(about.isFinishing());
    }
}
