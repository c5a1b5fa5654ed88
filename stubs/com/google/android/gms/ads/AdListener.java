// Stand-in for Google Mobile Ads (AdMob): the listener of banners and native ad loads.
package com.google.android.gms.ads;

/**
 * Lacks onAdClicked, onAdOpened and onAdClosed of the real class.
 */
public abstract class AdListener {
    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(LoadAdError loadAdError) {
    }
}
