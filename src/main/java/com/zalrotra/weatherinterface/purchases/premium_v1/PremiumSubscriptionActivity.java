/*
 * Premium screen that shows the offers as a list of buttons. The base class sets the layout and
 * wires the offers. Here the user agreement link is added with ViewClickHandler kind 8.
 */
package com.zalrotra.weatherinterface.purchases.premium_v1;

import android.os.Bundle;

import com.zalrotra.d3senseclockweather.R;
import com.zalrotra.weatherinterface.purchases.BasePremiumActivity;

import app.core.ViewClickHandler;

/** The premium offers as a list of buttons (remote config premium screen type 0). */
public class PremiumSubscriptionActivity extends BasePremiumActivity {
    @Override
    protected int getLayoutId() {
        return R.layout.activity_premium_subscription;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This runs after super.onCreate, so the content view already exists when the view is
        // looked up.
        findViewById(R.id.user_agreement).setOnClickListener(new ViewClickHandler(this, 8));
    }
}
