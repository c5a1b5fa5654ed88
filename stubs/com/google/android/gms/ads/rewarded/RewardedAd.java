// Stand-in for Google Mobile Ads (AdMob): rewarded ads; a load reports no fill unless a test's own call fills it.
package com.google.android.gms.ads.rewarded;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnUserEarnedRewardListener;

public class RewardedAd {
    private static boolean testFill;

    private RewardedAd() {
    }

    public static void setTestFill(boolean fill) {
        testFill = fill;
    }

    public static void load(Context context, String adUnitId, AdRequest request, RewardedAdLoadCallback callback) {
        final boolean fill = testFill;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (fill) {
                callback.onAdLoaded(new RewardedAd());
            } else {
                callback.onAdFailedToLoad(
                        new LoadAdError(AdRequest.ERROR_CODE_NO_FILL, "No fill."));
            }
        });
    }

    public void show(Activity activity, OnUserEarnedRewardListener listener) {
        // Grants the reward at once without showing an ad, unlike the library, which calls the
        // listener only after the user has watched it.
        listener.onUserEarnedReward(new RewardItem() {
        });
    }
}
