/*
 * Routes an activity result to one of two static entry points of the forecast screen, chosen by
 * the type given at construction.
 */
package app.core;

import androidx.activity.result.ActivityResultCallback;

import com.zalrotra.weatherinterface.WeatherForecastActivity;

/** 0: the notification permission answer; 1: back from the initial setup screen. */
@SuppressWarnings("rawtypes")
public final class ForecastPermissionCallback implements ActivityResultCallback {
    private final WeatherForecastActivity activity;
    private final int type;

    public ForecastPermissionCallback(WeatherForecastActivity activity, int type) {
        this.activity = activity;
        this.type = type;
    }

    @Override
    public void onActivityResult(Object result) {
        if (type == 0) {
            // The result is the Boolean grant answer of the permission request.
            WeatherForecastActivity.onNotificationPermissionResult(activity, (Boolean) result);
        } else {
            // Any type other than 0 counts as a return from setup, and the result is not read.
            WeatherForecastActivity.onInitialSetupFinished(activity);
        }
    }
}
