/*
 * Handles a broadcast by checking network availability and, when online, asking the server for
 * weather through one shared static callback. When the callback reports success for location index
 * 0, it opens the forecast activity, and any exception from that launch is logged instead of
 * escaping the callback.
 */
package com.zalrotra.d3senseclockweather.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.zalrotra.d3senseclockweather.utilities.Logger;
import com.zalrotra.weatherinterface.WeatherForecastActivity;

import app.core.NetworkUtils;
import app.core.ServerRequest;
import common.ActivityLauncher;
import common.WeatherCallback;

public class WeatherUpdateReceiver extends BroadcastReceiver {

    /**
     * Static, so every receiver instance and request shares this one stateless callback.
     */
    private static WeatherCallback weatherCallback = new WeatherCallback() {
        @Override
        public void onWeatherResult(Context c, boolean result, int locId) {
            Logger.log(c, "[wpd] ext-wres - got weather, i=" + locId + ", rd = " + result);
            // Failed results and any other location index are only logged.
            if (result && locId == 0) {
                try {
                    ActivityLauncher.launchActivity(c, WeatherForecastActivity.class, 0);
                } catch (Exception e) {
                    Logger.logException(c, e);
                }
            }
        }

        @Override
        public void citrus() {
        }
    };

    @Override
    public void onReceive(final Context c, Intent intent) {
        Logger.log(c, "[wal] [check] weather...");
        Logger.log(c, "[wal] [wpd] checking for weather update");
        // Offline broadcasts make no request, so the callback never runs.
        if (!NetworkUtils.isNetworkAvailable(c)) {
            Logger.log(c, "[wal] [wpd] no internet access...");
        } else {
            ServerRequest.requestWeather(c, weatherCallback, -1, "wur check", false);
        }
    }

    public void citrus() {
    }
}
