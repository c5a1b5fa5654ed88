/*
 * Wraps one step of the forecast screen, chosen by number, as a Runnable that can be handed around
 * and run later. run calls the matching static entry point with the stored activity.
 */
package app.core;

import com.zalrotra.weatherinterface.WeatherForecastActivity;

/** The forecast screen's deferred steps, each a call of its public entry points. */
public final class ForecastRunnable implements Runnable {
    private final WeatherForecastActivity activity;
    private final int step;

    public ForecastRunnable(WeatherForecastActivity activity, int step) {
        this.activity = activity;
        this.step = step;
    }

    @Override
    public void run() {
        // Any step number outside 0 to 4, such as 5 or -1, falls to the default case and runs the
        // startup tasks.
        switch (step) {
            case 0:
                WeatherForecastActivity.runInitialFlow(activity);
                break;
            case 1:
                WeatherForecastActivity.reloadThemeAfterPreviewEnd(activity);
                break;
            case 2:
                WeatherForecastActivity.reloadThemeAfterIconReset(activity);
                break;
            case 3:
                WeatherForecastActivity.continueLaunch(activity);
                break;
            case 4:
                WeatherForecastActivity.checkLocationPermission(activity);
                break;
            default:
                WeatherForecastActivity.runStartupTasks(activity);
                break;
        }
    }
}
