/*
 * Routes an activity result to the forecast screen by the type given at construction: 0 for the
 * location permission request, and any other value for the try-feature screens.
 */
package app.core;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;

import java.util.Map;

import com.zalrotra.weatherinterface.WeatherForecastActivity;

/** 0: the location permissions answer; 1: back from the try-feature screens. */
@SuppressWarnings({"rawtypes", "unchecked"})
public final class ForecastResultCallback implements ActivityResultCallback {
    private final WeatherForecastActivity activity;
    private final int type;

    public ForecastResultCallback(WeatherForecastActivity activity, int type) {
        this.activity = activity;
        this.type = type;
    }

    @Override
    public void onActivityResult(Object result) {
        if (type == 0) {
            // The map holds each requested permission name and whether it was granted.
            WeatherForecastActivity.onLocationPermissionResult(activity, (Map<String, Boolean>) result);
        } else {
            // The result is cast to ActivityResult, so this branch needs a contract that produces
            // one.
            WeatherForecastActivity.onTryFeatureResult(activity, (ActivityResult) result);
        }
    }
}
