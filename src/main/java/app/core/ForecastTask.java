/*
 * Wraps one of two forecast screen steps as a Runnable; run calls the matching static entry point
 * with the stored activity.
 */
package app.core;

import com.zalrotra.weatherinterface.WeatherForecastActivity;

/** 0: redraw after the background theme was reset; 1: show the main screen after launch. */
public final class ForecastTask implements Runnable {
    private final WeatherForecastActivity activity;
    private final int step;

    public ForecastTask(WeatherForecastActivity activity, int step) {
        this.activity = activity;
        this.step = step;
    }

    @Override
    public void run() {
        // Any step other than 0, not only 1, runs the post-launch initialisation.
        if (step == 0) {
            WeatherForecastActivity.reapplyTheme(activity);
        } else {
            WeatherForecastActivity.initAfterLaunch(activity);
        }
    }
}
