/*
 * Builds the placement from the ad options and their native config. When the ad view is created,
 * it replaces whatever the slot holds, so a reload never stacks two ads.
 */
package app.core;

import android.view.View;
import android.view.ViewGroup;

import net.elrilin.ads.share.AdOptions;

/** A native ad in one of a forecast page's ad slots. */
final class CardNativeAd extends NativeAdPlacement {
    private final ViewGroup slot;

    CardNativeAd(AdOptions options, ViewGroup slot) {
        super(options, options.getNativeConfig());
        this.slot = slot;
    }

    @Override
    public void onAdViewCreated(View view) {
        // The base placement handles the view first, and then it is put into the slot.
        super.onAdViewCreated(view);
        slot.removeAllViews();
        slot.addView(view);
    }
}
