/*
 * Handles each time alarm broadcast by logging it and calling AlarmHelper.updateClock. On API 19
 * and above it also calls AlarmHelper.scheduleAlarm, so on those versions the next alarm is only
 * set when a firing reaches this receiver.
 */
package com.zalrotra.d3senseclockweather.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.zalrotra.d3senseclockweather.AlarmHelper;
import com.zalrotra.d3senseclockweather.utilities.Logger;

public class TimeAlarmReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Logger.log(context, "[tic] [fire] time");
        //  force clock update
        AlarmHelper.updateClock(context);

        // reschedule the next alarm
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Logger.log(context, "[tic] Rescheduling time alarm");
            AlarmHelper.scheduleAlarm(context);
        }
    }
}
