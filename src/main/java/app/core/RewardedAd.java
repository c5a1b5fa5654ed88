package app.core;

import android.app.Activity;

import net.elrilin.ads.share.AdOptions;

/** One rewarded ad of a placement: loads at once and tells its listener (set before or after the answer) whether it loaded; show() plays it, and only an ad watched to its end reports completion. */
public class RewardedAd {
    private final AdOptions options;
    private RewardedVideoListener listener;
    private com.google.android.gms.ads.rewarded.RewardedAd ad;
    private Boolean loaded;

    RewardedAd(AdOptions options) {
        this.options = options;
        Activity activity = options.getActivityReference().get();
        if (activity == null) {
            loaded = false;
            return;
        }
        com.google.android.gms.ads.rewarded.RewardedAd.load(activity, options.getPlacementId(),
                net.elrilin.ads.admob.AdRequestFactory.create(),
                new com.google.android.gms.ads.rewarded.RewardedAdLoadCallback() {
                    @Override
                    public void onAdLoaded(com.google.android.gms.ads.rewarded.RewardedAd rewardedAd) {
                        ad = rewardedAd;
                        setLoaded(true);
                    }

                    @Override
                    public void onAdFailedToLoad(com.google.android.gms.ads.LoadAdError loadAdError) {
                        setLoaded(false);
                    }
                });
    }

    private void setLoaded(boolean value) {
        loaded = value;
        notifyLoadResult();
    }

    private void notifyLoadResult() {
        if (listener == null || loaded == null) {
            return;
        }
        if (loaded) {
            listener.onRewardedVideoLoaded();
        } else {
            listener.onRewardedVideoFailedToLoad();
        }
    }

    public void setListener(RewardedVideoListener listener) {
        this.listener = listener;
        notifyLoadResult();
    }

    public boolean isLoaded() {
        return ad != null;
    }

    public void show() {
        Activity activity = options.getActivityReference().get();
        if (ad == null || activity == null) {
            return;
        }
        com.google.android.gms.ads.rewarded.RewardedAd shown = ad;
        ad = null;
        shown.show(activity, reward -> {
            if (listener != null) {
                listener.onRewardedVideoCompleted();
            }
        });
    }

    public void destroy() {
        listener = null;
        ad = null;
    }
}
