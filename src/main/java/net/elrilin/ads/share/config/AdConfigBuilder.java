/*
 * Collects one placement's settings through chained setters and turns them into an AdOptions with
 * build. Any field left unset keeps its default: the native ad type, 0 for the container and
 * banner size, and null for the rest.
 */
package net.elrilin.ads.share.config;

import android.app.Activity;
import android.content.Context;

import net.elrilin.ads.share.AdOptions;

import java.lang.ref.WeakReference;

import app.core.AdType;

/** Builds the AdOptions of one ad placement. */
public class AdConfigBuilder {
    private WeakReference<Activity> activityRef;
    private String nativeConfig;
    private String placementName;
    private String placementId;
    private AdType adType = AdType.NATIVE;
    private int containerId;
    private int bannerSize;

    public AdConfigBuilder(Context context) {
        // Only an Activity context gives a default activity reference. Other contexts leave it
        // null, which AdOptions turns into an empty reference.
        if (context instanceof Activity) {
            activityRef = new WeakReference<>((Activity) context);
        }
    }

    public AdConfigBuilder setActivityRef(WeakReference<Activity> activityRef) {
        // Replaces the reference taken in the constructor.
        this.activityRef = activityRef;
        return this;
    }

    public AdConfigBuilder setNativeConfig(String nativeConfig) {
        this.nativeConfig = nativeConfig;
        return this;
    }

    public AdConfigBuilder setPlacementName(String placementName) {
        this.placementName = placementName;
        return this;
    }

    public AdConfigBuilder setPlacementId(String placementId) {
        this.placementId = placementId;
        return this;
    }

    public AdConfigBuilder setAdType(AdType adType) {
        this.adType = adType;
        return this;
    }

    public AdConfigBuilder setContainerId(int containerId) {
        this.containerId = containerId;
        return this;
    }

    public AdConfigBuilder setBannerSize(int bannerSize) {
        this.bannerSize = bannerSize;
        return this;
    }

    public AdOptions build() {
        // Each call builds a new AdOptions from the current fields, so the builder can be changed
        // and built again.
        return new AdOptions(activityRef, nativeConfig, placementName, placementId, adType, containerId, bannerSize);
    }
}
