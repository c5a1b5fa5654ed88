/*
 * When the ad closes, the forecast screen's start-up resumes with the statically saved bundle
 * rather than one held by this listener.
 */
package com.zalrotra.weatherinterface;

import app.core.InterstitialListener;

/** The page-load ad has closed (or there was none): show the main screen. */
final class InterstitialCloseListener implements InterstitialListener {
    private final WeatherForecastActivity activity;

    InterstitialCloseListener(WeatherForecastActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAdClosed() {
        WeatherForecastActivity.continueAfterAd(activity, WeatherForecastActivity.getSavedBundle());
    }
}
