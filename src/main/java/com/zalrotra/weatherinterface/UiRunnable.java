/*
 * Carries UI work for the forecast activity onto the thread that runs it. Step 1 reports that the
 * weather update failed and stops the pull-to-refresh spinner. Any other step goes on with the
 * activity's start, using the bundle the activity saved.
 */
package com.zalrotra.weatherinterface;

import android.widget.Toast;

import com.zalrotra.d3senseclockweather.R;

/** 1: the weather update failed; 2: the page-load ad did not come in time, show the main screen. */
final class UiRunnable implements Runnable {
    private final WeatherForecastActivity activity;
    private final int step;

    UiRunnable(WeatherForecastActivity activity, int step) {
        this.activity = activity;
        this.step = step;
    }

    @Override
    public void run() {
        if (step == 1) {
            Toast.makeText(activity.getApplicationContext(), R.string.msg_unable_to_update_weather, Toast.LENGTH_SHORT).show();
            // The refresh layout is fetched and checked first because its getter can return null,
            // and it is stopped only when it exists.
            if (WeatherForecastActivity.getSwipeRefresh(activity) != null) {
                WeatherForecastActivity.getSwipeRefresh(activity).setRefreshing(false);
            }
        } else {
            // This branch takes every step value other than 1, not only 2.
            WeatherForecastActivity.continueAfterAd(activity, WeatherForecastActivity.getSavedBundle());
        }
    }
}
