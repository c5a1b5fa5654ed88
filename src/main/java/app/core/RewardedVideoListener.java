package app.core;

/** Told how a rewarded ad goes: loaded, not loaded, watched to the end. */
public interface RewardedVideoListener {
    default void onRewardedVideoLoaded() {
    }

    default void onRewardedVideoFailedToLoad() {
    }

    void onRewardedVideoCompleted();
}
