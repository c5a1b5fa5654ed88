/*
 * Checks the premium screen against the billing stub, which sells nothing and owns only what a
 * test adds. With nothing owned, every buy button toasts that purchase is unavailable and restore
 * toasts that there is nothing to restore. The user stays free with ads, and the screen stays open
 * with RESULT_OK already set. Owning the 12-month subscription makes the first open subscribed and
 * premium without ads, and closes the screen. A later open that owns only an unknown product takes
 * premium and the stored flag away.
 */
package com.zalrotra.weatherinterface.purchases.premium_v1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.android.billingclient.api.BillingClient;
import com.zalrotra.d3senseclockweather.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import app.core.AppPreferences;
import app.core.DeviceUtils;
import app.core.PurchaseState;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PremiumSubscriptionActivityTest {

    /**
     * The stub's purchases and PurchaseState are static and outlive a test, so both are reset, or
     * the next test starts premium.
     */
    @After
    public void tearDown() {
        BillingClient.clearTestPurchases();
        PurchaseState.getInstance().setAdFree(false);
        PurchaseState.getInstance().setPremium(false);
        PurchaseState.getInstance().setSubscribed(false);
    }

    /**
     * The stub posts its connection and query answers to the main looper, so the looper is idled
     * before any assertion can see their effect.
     */
    private static PremiumSubscriptionActivity open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PremiumSubscriptionActivity.class)
                .putExtra("source_action", "sliding_menu");
        PremiumSubscriptionActivity activity = Robolectric.buildActivity(PremiumSubscriptionActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void freeUserStaysFreeWhateverIsTapped() {
        PremiumSubscriptionActivity activity = open();
        for (int id : new int[]{R.id.btnSub01m, R.id.btnSub03m, R.id.btnSub12m, R.id.btnLifetime, R.id.btnAdFree}) {
            activity.findViewById(id).performClick();
            // Idled after each tap so the posted billing answer has reached the screen before its
            // toast is read.
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(activity.getString(R.string.msg_purchase_unavailable), ShadowToast.getTextOfLatestToast());
        }
        activity.findViewById(R.id.btnRestore).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(activity.getString(R.string.premium_nothing_to_restore), ShadowToast.getTextOfLatestToast());
        assertTrue(DeviceUtils.isFreeUser());
        assertTrue(DeviceUtils.isAdsEnabled());
        assertFalse(DeviceUtils.isPremium());
        assertFalse(activity.isFinishing());
        // A caller waiting for result 201 goes on after the screen closes.
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }

    @Test
    public void ownedSubscriptionTurnsAdsOffUntilBillingReportsItGone() {
        BillingClient.setTestPurchase("sub_12m_premium", BillingClient.ProductType.SUBS);
        PremiumSubscriptionActivity activity = open();

        assertTrue(DeviceUtils.isSubscribed());
        assertTrue(DeviceUtils.isPremium());
        assertFalse(DeviceUtils.isAdsEnabled());
        assertTrue(activity.isFinishing());

        // The subscription lapses, an unknown promotion is all that is owned: billing's next full report takes
        // premium away, stored flag too.
        BillingClient.clearTestPurchases();
        BillingClient.setTestPurchase("sub_unknown_promo", BillingClient.ProductType.SUBS);
        // Stored as true and read back with default true, so the check passes only if the screen
        // writes false.
        AppPreferences.getInstance().putBoolean(activity, "save_premium", true);
        open();

        assertFalse(DeviceUtils.isPremium());
        assertFalse(AppPreferences.getInstance().getBoolean(activity, "save_premium", true));
        assertTrue(DeviceUtils.isAdsEnabled());
    }
}
