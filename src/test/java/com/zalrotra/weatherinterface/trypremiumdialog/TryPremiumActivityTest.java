/*
 * Checks that the try-premium screen returns RESULT_OK with user_action "watch_ad" only once a
 * rewarded ad was available to watch. With no fill, the watch button toasts that no ads were found
 * and the screen stays open; closing it then finishes without RESULT_OK. With RewardedAd's test
 * fill on, the same tap finishes the screen with that result.
 */
package com.zalrotra.weatherinterface.trypremiumdialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.google.android.gms.ads.rewarded.RewardedAd;
import com.zalrotra.d3senseclockweather.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class TryPremiumActivityTest {

    @After
    public void tearDown() {
        // The fill switch is static and turned on mid-test, so it is turned off again for later
        // tests.
        RewardedAd.setTestFill(false);
    }

    /** Opened the way WeatherForecastActivity.onPremiumAction(201) opens it; taps "watch". */
    private static TryPremiumActivity openAndTapWatch() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TryPremiumActivity.class)
                .putExtra("trial_type", "once")
                .putExtra("source_action", "minute_forecast");
        TryPremiumActivity activity = Robolectric.buildActivity(TryPremiumActivity.class, intent).setup().get();
        // Idled after setup and after the tap so that work posted to the main looper, such as an
        // ad answer, runs before the caller checks.
        shadowOf(Looper.getMainLooper()).idle();
        activity.findViewById(R.id.watch_ad_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void returnsWatchAdOnlyAfterAWatchedAd() {
        TryPremiumActivity noAd = openAndTapWatch();
        assertEquals(noAd.getString(R.string.msg_no_ads_found), ShadowToast.getTextOfLatestToast());
        assertFalse(noAd.isFinishing());
        // Only the absence of RESULT_OK is required, not any particular other code.
        assertNotEquals(Activity.RESULT_OK, shadowOf(noAd).getResultCode());

        noAd.findViewById(R.id.close_button).performClick();
        assertTrue(noAd.isFinishing());
        assertNotEquals(Activity.RESULT_OK, shadowOf(noAd).getResultCode());

        RewardedAd.setTestFill(true);
        TryPremiumActivity watched = openAndTapWatch();
        ShadowActivity shadow = shadowOf(watched);
        assertTrue(watched.isFinishing());
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        assertEquals("watch_ad", shadow.getResultIntent().getStringExtra("user_action"));
    }
}
