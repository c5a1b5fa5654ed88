/*
 * Creates one banner ad view on the first load, adds it to the given layout and reports a finished
 * load through the LocationCallback. Later calls only show or hide that view, or hide the whole
 * layout.
 */
package com.zalrotra.ads;

import android.app.Activity;
import android.view.View;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.AdSize;

import net.elrilin.ads.admob.AdRequestFactory;
import net.elrilin.ads.share.AdOptions;

import app.core.LocationCallback;

/** The banner of the older skin screens, in their adLayout. */
public class AdBanner {
    private final String placementName;
    private final LocationCallback loadListener;
    private AdView adView;

    public AdBanner(String placementName, LocationCallback loadListener) {
        this.placementName = placementName;
        this.loadListener = loadListener;
    }

    public boolean init(Activity activity, RelativeLayout layout) {
        // Only checks that both arguments are present; it creates nothing.
        return activity != null && layout != null;
    }

    public void hide(RelativeLayout layout) {
        if (layout != null) {
            layout.setVisibility(View.GONE);
        }
    }

    public void load(Activity activity, RelativeLayout layout, AdOptions settings, int debug) {
        // An existing adView ends the call, so repeated loads never stack a second banner in the
        // layout.
        if (activity == null || layout == null || adView != null) {
            return;
        }
        adView = new AdView(activity);
        // Debug mode 1 uses a fixed id. Otherwise the options' placement id is used, with
        // placementName as the fallback when that id is null.
        adView.setAdUnitId(debug == 1 ? "0" : settings.getPlacementId() != null ? settings.getPlacementId() : placementName);
        adView.setAdSize(AdSize.BANNER);
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                if (loadListener != null) {
                    loadListener.onBannerLoaded(null);
                }
            }
        });
        layout.addView(adView);
        adView.loadAd(AdRequestFactory.create());
    }

    public void resume(RelativeLayout layout) {
        // Only the ad view is toggled; the layout argument is not used.
        if (adView != null) {
            adView.setVisibility(View.VISIBLE);
        }
    }

    public void pause(RelativeLayout layout) {
        // INVISIBLE keeps the banner's space in the layout, unlike hide(), which collapses the
        // whole layout with GONE.
        if (adView != null) {
            adView.setVisibility(View.INVISIBLE);
        }
    }
}
