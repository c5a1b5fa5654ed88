/*
 * Immutable settings of one ad placement: the host activity, the native layout config, the
 * placement name and id, the ad type, the view that holds the ad and the banner size.
 * AdConfigBuilder builds it, and the ad network config and the banner read it.
 */
package net.elrilin.ads.share;

import android.app.Activity;

import java.lang.ref.WeakReference;

import app.core.AdType;

/** What one ad placement asks for; built by AdConfigBuilder, taken by AdsProvider. */
public class AdOptions {
    private final WeakReference<Activity> activityReference;
    private final String nativeConfig;
    private final String placementName;
    private final String placementId;
    private final AdType adType;
    private final int containerId;
    private final int bannerSize;

    public AdOptions(WeakReference<Activity> activityReference, String nativeConfig, String placementName,
                     String placementId, AdType adType, int containerId, int bannerSize) {
        // A missing reference becomes an empty one, so getActivityReference never returns null,
        // only a reference whose get() is null.
        this.activityReference = activityReference != null ? activityReference : new WeakReference<>(null);
        this.nativeConfig = nativeConfig;
        this.placementName = placementName;
        this.placementId = placementId;
        this.adType = adType;
        this.containerId = containerId;
        this.bannerSize = bannerSize;
    }

    public WeakReference<Activity> getActivityReference() {
        return activityReference;
    }

    public String getNativeConfig() {
        return nativeConfig;
    }

    public String getPlacementName() {
        return placementName;
    }

    public String getPlacementId() {
        // Falls back to the placement name when no id was set. If both are null, the result is
        // null.
        return placementId != null ? placementId : placementName;
    }

    public AdType getAdType() {
        return adType;
    }

    public int getContainerId() {
        // The id of a view in the activity that a banner is added to.
        return containerId;
    }

    public int getBannerSize() {
        // BaseBannerAd reads 1 as a medium rectangle and any other value as a standard banner.
        return bannerSize;
    }
}
