/*
 * Runs the alert check on WorkManager's background thread and reports success once checkAlerts
 * returns.
 */
package com.zalrotra.d3senseclockweather.services;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.zalrotra.weatherinterface.WeatherForecastActivity;

import app.core.WeatherAlertManager;

/** The periodic "alert_updates" work: checks the saved locations' weather alerts. */
public class WeatherAlertUpdateWorker extends Worker {

    public WeatherAlertUpdateWorker(@NonNull Context context, @NonNull WorkerParameters params) {
        super(context, params);
    }

    @NonNull
    @Override
    public Result doWork() {
        // The forecast activity is passed as its class name string, together with the application
        // context.
        WeatherAlertManager.getInstance().checkAlerts(getApplicationContext(), WeatherForecastActivity.class.getName());
        return Result.success();
    }
}
