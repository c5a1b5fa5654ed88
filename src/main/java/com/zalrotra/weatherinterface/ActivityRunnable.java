/*
 * Runs one of the forecast screen's static steps against the activity it holds, chosen by a step
 * code. Code 2 reloads the theme. Code 3 opens the initial setup, or goes on as if setup had
 * finished when remote config does not ask for it. Code 5 refreshes after a weather update.
 */
package com.zalrotra.weatherinterface;

import app.core.RemoteConfigManager;

/** Steps of the forecast screen run on a worker or the UI thread. */
final class ActivityRunnable implements Runnable {
    private final WeatherForecastActivity activity;
    private final int step;

    ActivityRunnable(WeatherForecastActivity activity, int step) {
        this.activity = activity;
        this.step = step;
    }

    @Override
    public void run() {
        // Any other step code does nothing.
        switch (step) {
            case 2:
                WeatherForecastActivity.reloadThemeAfterReset(activity);
                break;
            case 3:
                if (RemoteConfigManager.getInstance().isDisplayInitialSetup()) {
                    WeatherForecastActivity.openInitialSetup(activity);
                } else {
                    WeatherForecastActivity.onInitialSetupFinished(activity);
                }
                break;
            case 5:
                WeatherForecastActivity.refreshAfterWeatherUpdate(activity);
                break;
            default:
                break;
        }
    }
}
