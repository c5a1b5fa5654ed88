/*
 * Adapts the location callback's weather hook to the argument order (context, success, index).
 * Subclasses implement onWeatherResult, and onWeatherUpdated only reorders the arguments and
 * forwards them.
 */
package common;

import android.content.Context;

import app.core.LocationCallback;

/** A weather-request callback taking the result as (context, success, location index). */
public abstract class WeatherCallback extends LocationCallback {

    @Override
    public void onWeatherUpdated(Context context, int index, boolean success) {
        onWeatherResult(context, success, index);
    }

    public abstract void onWeatherResult(Context context, boolean success, int index);

    public void citrus() {
    }
}
