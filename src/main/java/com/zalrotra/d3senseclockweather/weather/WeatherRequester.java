/*
 * Static wrapper that starts a ServerRequest weather fetch for one location index. It wraps the
 * caller's callback so the result can also be shown to the user. The caller's callback, if any,
 * still gets every result unchanged.
 */
package com.zalrotra.d3senseclockweather.weather;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.zalrotra.d3senseclockweather.R;
import com.zalrotra.d3senseclockweather.helpers.AppHelper;

import app.core.LocationCallback;
import app.core.ServerRequest;

/** The older code's weather request: ServerRequest's, with a message to the user when notify is set. */
public final class WeatherRequester {
    private WeatherRequester() {
    }

    public static void requestWeather(Context context, final boolean notify, final LocationCallback callback,
                                      int index, boolean manual) {
        // The inner callback captures notify and callback, so each request reports to its own
        // caller.
        ServerRequest.requestWeather(context, new LocationCallback() {
            @Override
            public void onWeatherUpdated(final Context ctx, int locationIndex, final boolean success) {
                if (notify) {
                    // Posted to the main looper, so the message is shown from the UI thread
                    // whichever thread delivers the result.
                    new Handler(Looper.getMainLooper()).post(() -> AppHelper.showMessage(ctx,
                            ctx.getString(success ? R.string.msg_weather_updated : R.string.msg_weather_not_updated)));
                }
                if (callback != null) {
                    // Called directly on the delivering thread, possibly before the posted message
                    // appears.
                    callback.onWeatherUpdated(ctx, locationIndex, success);
                }
            }
        }, index, "WeatherRequester", manual);
    }
}
