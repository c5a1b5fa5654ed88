// Stand-in for Google Mobile Ads (AdMob): events of a full-screen ad being shown.
package com.google.android.gms.ads;

public abstract class FullScreenContentCallback {
    public void onAdShowedFullScreenContent() {
    }

    public void onAdDismissedFullScreenContent() {
    }

    /**
     * Takes LoadAdError here; the real callback takes AdError.
     */
    public void onAdFailedToShowFullScreenContent(LoadAdError adError) {
    }
}
