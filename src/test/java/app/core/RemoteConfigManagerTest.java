/*
 * Checks the values RemoteConfigManager serves from its in-app defaults when no remote fetch has
 * succeeded, as in this test run.
 */
package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RemoteConfigManagerTest {
    @Test
    public void servesTheInAppDefaultsWhenNoFetchSucceeds() {
        RemoteConfigManager config = RemoteConfigManager.getInstance();
        assertTrue(config.isAerisAlertsEnabled());
        // These values are minutes: 120 minutes is two hours and 1440 minutes is one day.
        assertEquals(120L, config.getDefaultWxRefreshMinutes());
        assertEquals("FCA", config.getTimezoneProviders());
        assertEquals(1440L, config.getGeocoderCacheMinutes());
        // "3ds:1" codes and the 15-minute floor go through the manager's own parsing.
        assertTrue(config.isDisplayAppExitAds());
        assertEquals(15, config.getManualWeatherRefreshPeriod());
    }
}
