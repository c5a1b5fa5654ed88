package com.zalrotra.weatherinterface.purchases.premium_v2;

import com.zalrotra.d3senseclockweather.R;
import com.zalrotra.weatherinterface.purchases.BasePremiumActivity;

/** The premium offers under a free-versus-premium table (the other premium screen types). */
public class PremiumSubscriptionTableActivity extends BasePremiumActivity {
    @Override
    protected int getLayoutId() {
        return R.layout.activity_premium_subscription_table;
    }
}
