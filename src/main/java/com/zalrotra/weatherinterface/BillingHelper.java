/*
 * The billing manager calls this helper back, and each purchase update either replaces or only
 * raises the flags in PurchaseState before the listener is told. After release the state is still
 * updated, but no listener is called.
 */
package com.zalrotra.weatherinterface;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import app.core.AppPreferences;
import app.core.BillingManager;
import app.core.PurchaseListener;
import app.core.PurchaseState;

/** Bridges billing answers to a PurchaseListener: records what billing reports in PurchaseState (and clears the stored premium flag when billing reports no premium), then passes the product ids on. */
public class BillingHelper implements BillingManager.BillingUpdatesListener {
    private final Context context;
    private PurchaseListener listener;

    public BillingHelper(Context context, PurchaseListener listener) {
        // Only the application context is kept, so an activity passed in is not held by the
        // helper.
        this.context = context.getApplicationContext();
        this.listener = listener;
    }

    public BillingManager.BillingUpdatesListener getPurchasesListener() {
        return this;
    }

    public void release() {
        listener = null;
    }

    @Override
    public void onBillingClientSetupFinished() {
        if (listener != null) {
            listener.onBillingInitialized();
        }
    }

    @Override
    public void onPurchasesUpdated(List<String> productIds, boolean complete) {
        PurchaseState state = PurchaseState.getInstance();
        boolean subscribed = productIds.contains(BillingManager.SKU_SUB_01M) || productIds.contains(BillingManager.SKU_SUB_03M)
                || productIds.contains(BillingManager.SKU_SUB_12M);
        boolean adFree = productIds.contains(BillingManager.SKU_AD_FREE);
        boolean premium = productIds.contains(BillingManager.SKU_PREMIUM);
        // A complete list replaces every flag and clears save_premium when neither premium nor a
        // subscription is present; ad-free alone does not keep the stored premium flag.
        if (complete) {
            state.setAdFree(adFree);
            state.setPremium(premium);
            state.setSubscribed(subscribed);
            if (!premium && !subscribed) {
                AppPreferences.getInstance().putBoolean(context, "save_premium", false);
            }
        } else {
            // A partial list can only turn flags on: with premium already set, an update that
            // holds only the ad-free product keeps premium and also sets ad-free.
            state.setAdFree(state.isAdFree() || adFree);
            state.setPremium(state.isPremium() || premium);
            state.setSubscribed(state.isSubscribed() || subscribed);
        }
        if (listener != null) {
            // The listener receives its own copy of the product ids.
            listener.onPurchasesUpdated(new ArrayList<>(productIds));
        }
    }

    @Override
    public void onPurchaseFailed(int responseCode) {
    }
}
