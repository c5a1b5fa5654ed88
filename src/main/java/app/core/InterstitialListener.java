/*
 * Both callbacks are empty defaults, so an implementer overrides only the ones it needs.
 */
package app.core;

/** Told how an interstitial goes; onAdClosed also comes when there is no ad to show, so the caller goes on. */
public interface InterstitialListener {
    default void onAdLoaded() {
    }

    default void onAdClosed() {
    }
}
