/*
 * Copies the activity reference and ad unit id out of an AdOptions when built. The unit id is the
 * placement id, or the placement name when no id was set.
 */
package net.elrilin.ads.share;

import android.app.Activity;

import java.lang.ref.WeakReference;

/** What an ad network's loader needs: the activity that shows the ad and the ad unit. */
public class AdNetworkConfig {
    /**
     * Weak, so a loader does not keep a closed activity in memory, and get() may return null.
     */
    private final WeakReference<Activity> activityReference;
    private final String adUnitId;

    public AdNetworkConfig(AdOptions options) {
        this.activityReference = options.getActivityReference();
        this.adUnitId = options.getPlacementId();
    }

    public WeakReference<Activity> getActivityReference() {
        return activityReference;
    }

    public String getAdUnitId() {
        return adUnitId;
    }
}
