/*
 * The ad loads a screen may ask for, so screens depend on this contract rather than on AdsManager.
 * Each placement load takes AdOptions (activity, placement, type, container, banner size), and for
 * interstitials checking whether one is loaded is kept apart from loading one.
 */
package app.core;

import android.app.Activity;
import android.app.Application;

import net.elrilin.ads.share.AdOptions;
import net.elrilin.ads.share.BaseBannerAd;

/** The ad placements a screen can ask for; AdsManager.getInstance gives the app's one provider. */
public interface AdsProvider {
    FloatingAd loadFloatingAd(AdOptions options);

    ExitAd loadExitAd(AdOptions options);

    BaseBannerAd loadBanner(AdOptions options, LocationCallback loadListener);

    boolean isInterstitialLoaded(Application application);

    void loadInterstitial(Application application, Activity activity, InterstitialListener listener);

    RewardedAd loadRewardedAd(AdOptions options);
}
