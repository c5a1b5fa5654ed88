package app.core;

import com.facebook.ads.Ad;
import com.facebook.ads.FullScreenAd;
import com.facebook.ads.internal.api.RewardedInterstitialAdApi;

/**
 * Static helpers that forward to the second variants of the rewarded interstitial ad API's load
 * and show config builders and return those builders.
 */
public final class RewardedAdConfigs {
    public static Ad.LoadConfigBuilder buildLoadConfig(RewardedInterstitialAdApi self) {
        return self.buildLoadAdConfig_2();
    }

    public static FullScreenAd.ShowConfigBuilder buildShowConfig(RewardedInterstitialAdApi self) {
        return self.buildShowAdConfig_2();
    }
}
