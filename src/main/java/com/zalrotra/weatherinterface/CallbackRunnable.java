/*
 * Runs one of two follow-ups on the forecast screen, chosen by step: step 0 stops the refresh
 * spinner, and any other step either retries location setup with the saved bundle or gives up and
 * opens manual entry.
 */
package com.zalrotra.weatherinterface;

/** 0: the weather came, stop the pull-to-refresh spinner; 1: location 0 is not saved yet, try again. */
final class CallbackRunnable implements Runnable {
    private static final int MAX_RETRIES = 3;
    private final WeatherForecastActivity activity;
    private final int step;

    CallbackRunnable(WeatherForecastActivity activity, int step) {
        this.activity = activity;
        this.step = step;
    }

    @Override
    public void run() {
        if (step == 0) {
            // The swipe layout may be missing, in which case nothing happens.
            if (WeatherForecastActivity.getSwipeRefresh(activity) != null) {
                WeatherForecastActivity.getSwipeRefresh(activity).setRefreshing(false);
            }
        } else if (WeatherForecastActivity.getRetryCount(activity) <= MAX_RETRIES) {
            WeatherForecastActivity.retryLocationSetup(activity, WeatherForecastActivity.getSavedBundle());
        } else {
            WeatherForecastActivity.setRetryCount(activity, 0);
            WeatherForecastActivity.startAddLocation(activity);
        }
    }
}
