/*
 * Starts loading one native ad as soon as the placement is built and keeps the view the loader
 * hands back. isLoaded is true only when both that view and the loader's ad exist.
 */
package app.core;

import android.view.View;

import net.elrilin.ads.admob.AdMobNativeAdLoader;
import net.elrilin.ads.share.AdNetworkConfig;
import net.elrilin.ads.share.AdOptions;

/** A placement that shows one native ad, loaded through the AdMob native loader. */
abstract class NativeAdPlacement implements NativeAdViewListener {
    protected final AdOptions options;
    private final AdMobNativeAdLoader loader;
    private View adView;

    NativeAdPlacement(AdOptions options, String nativeType) {
        this.options = options;
        // The callback overrides nothing, so loader events reach only the empty defaults.
        loader = new AdMobNativeAdLoader(new LocationCallback() {
        }, new AdNetworkConfig(options), options);
        // The placement id from the options takes priority; without one, the native type string is
        // used as the ad unit.
        String adUnit = options.getPlacementId() != null ? options.getPlacementId() : nativeType;
        loader.setupAdLoader(adUnit, false, this, nativeType);
        loader.requestAd(0);
    }

    @Override
    public void onAdViewCreated(View view) {
        adView = view;
    }

    public boolean isLoaded() {
        return adView != null && loader.hasAd();
    }

    public View getAdView() {
        return adView;
    }
}
