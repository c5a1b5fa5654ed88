package com.zalrotra.weatherinterface.purchases.premium_v1;

import com.zalrotra.d3senseclockweather.R;
import com.zalrotra.weatherinterface.purchases.BasePremiumActivity;

/** The premium offers as a list of buttons (remote config premium screen type 0). */
public class PremiumSubscriptionActivity extends BasePremiumActivity {
    @Override
    protected int getLayoutId() {
        return R.layout.activity_premium_subscription;
    }
}
