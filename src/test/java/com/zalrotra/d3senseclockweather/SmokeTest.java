package com.zalrotra.d3senseclockweather;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import org.robolectric.RuntimeEnvironment;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SmokeTest {
    @Test
    public void appNameFromResources() {
        Context c = RuntimeEnvironment.getApplication();
        assertEquals("com.zalrotra.d3senseclockweather", c.getPackageName());
        assertEquals("3D Sense Clock & Weather", c.getString(R.string.app_name));
    }
}
