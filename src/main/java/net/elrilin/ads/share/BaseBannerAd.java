/*
 * Creates an AdMob banner view, adds it to the placement's container in the host activity and
 * starts loading. When loading succeeds, it calls the load listener's onBannerLoaded with this
 * banner. destroy frees the view and drops the listener, so a late load no longer reports.
 */
package net.elrilin.ads.share;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import net.elrilin.ads.admob.AdRequestFactory;

import app.core.LocationCallback;

/** A banner in a placement's container; its loadListener hears when it has loaded. */
public class BaseBannerAd {
    public LocationCallback loadListener;
    private AdView adView;

    public BaseBannerAd(AdOptions options, LocationCallback loadListener) {
        this.loadListener = loadListener;
        Activity activity = options.getActivityReference().get();
        // With no activity, or no container that is a view group, no ad view is made and getView
        // returns null.
        if (activity == null) {
            return;
        }
        View container = activity.findViewById(options.getContainerId());
        if (!(container instanceof ViewGroup)) {
            return;
        }
        adView = new AdView(activity);
        adView.setAdUnitId(options.getPlacementId());
        // Size 1 gives the 300x250 medium rectangle, and any other value the standard banner.
        adView.setAdSize(options.getBannerSize() == 1 ? AdSize.MEDIUM_RECTANGLE : AdSize.BANNER);
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                // Read when the load finishes, so a listener cleared by destroy is not called.
                if (BaseBannerAd.this.loadListener != null) {
                    BaseBannerAd.this.loadListener.onBannerLoaded(BaseBannerAd.this);
                }
            }
        });
        ((ViewGroup) container).addView(adView);
        // The view is in the container before loading starts, so the ad appears there as soon as
        // it loads.
        adView.loadAd(AdRequestFactory.create());
    }

    public View getView() {
        return adView;
    }

    public void destroy() {
        if (adView != null) {
            adView.destroy();
        }
        loadListener = null;
    }
}
