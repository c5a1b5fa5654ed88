/*
 * Premium screen that shows the offers under a comparison table. Its layout comes from
 * getLayoutId, and the base class wires the offers.
 */
package com.zalrotra.weatherinterface.purchases.premium_v2;

import android.os.Bundle;

import com.zalrotra.d3senseclockweather.R;
import com.zalrotra.weatherinterface.purchases.BasePremiumActivity;

import app.core.ViewClickHandler;

/** The premium offers under a free-versus-premium table (the other premium screen types). */
public class PremiumSubscriptionTableActivity extends BasePremiumActivity {
    @Override
    protected int getLayoutId() {
        return R.layout.activity_premium_subscription_table;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A view holds one click listener, so this replaces the base class's plain finish on
        // btnClose with ViewClickHandler kind 9.
        findViewById(R.id.btnClose).setOnClickListener(new ViewClickHandler(this, 9));
    }
}
