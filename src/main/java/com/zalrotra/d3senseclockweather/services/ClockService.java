/*
 * A started service that checks on each start command whether AlarmHelper reports the alarm as
 * set, and schedules it if not; it logs its lifecycle and cannot be bound.
 */
package com.zalrotra.d3senseclockweather.services;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.zalrotra.d3senseclockweather.AlarmHelper;
import com.zalrotra.d3senseclockweather.utilities.Logger;

public class ClockService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Logger.log(this, "[csvc] create");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Logger.log(this, "[csvc] destroy");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The intent can be null when the system restarts the service after killing it.
        Logger.log(this, "[csvc] [check] " + (intent != null?intent.toString():"no intent"));

        Logger.log(this, "[csvc] checking alarm");
        if (AlarmHelper.isAlarmSet(this)) {
            Logger.log(this, "[csvc] alarm is up");
        } else {
            Logger.log(this, "[csvc] alarm is down. starting...");
            // alarm is down

            AlarmHelper.scheduleAlarm(this);
        }

        // Sticky, so the system recreates the service after killing it and the alarm check runs
        // again.
        return Service.START_STICKY;
    }
}
