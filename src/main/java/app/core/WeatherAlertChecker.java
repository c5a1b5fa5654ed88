/*
 * Logs, touches the WeatherAlertManager singleton, then posts a WeatherAlertTask for the given
 * context and widget provider class to the main looper. The check therefore runs later on the main
 * thread, not inside this call.
 */
package app.core;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import common.DebugLog;

public final class WeatherAlertChecker {

    public static synchronized void checkWeatherAlerts(Context context, Class widgetProvider)
    {
        DebugLog.d(context, "[wpd] [wal] checking for weather alerts");
        WeatherAlertManager.getInstance();
        new Handler(Looper.getMainLooper()).post(new WeatherAlertTask(context, widgetProvider));
    }
}
