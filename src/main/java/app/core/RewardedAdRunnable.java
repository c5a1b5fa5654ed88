/*
 * Defers one of three static calls on a rewarded ad object to whichever thread or handler runs it.
 */
package app.core;

public final class RewardedAdRunnable implements Runnable {
    public final int actionType;
    public final com.yandex.mobile.ads.rewarded.a ad;

    public RewardedAdRunnable(com.yandex.mobile.ads.rewarded.a ad, int actionType) {
        this.actionType = actionType;
        this.ad = ad;

    }

    @Override
    public final void run() {
        // An actionType of 0 calls h, 1 calls a, and any other value calls g.
        switch (actionType) {
            case 0:
                com.yandex.mobile.ads.rewarded.a.h(ad);
                return;
            case 1:
                com.yandex.mobile.ads.rewarded.a.a(ad);
                return;
            default:
                com.yandex.mobile.ads.rewarded.a.g(ad);
                return;
        }
    }

}
