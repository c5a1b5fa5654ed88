/*
 * Schedules a wake-up broadcast to HourAlarmReceiver at the next full hour, and can cancel it.
 * Both methods build the same PendingIntent, so cancel matches what schedule set.
 */
package app.core;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.zalrotra.d3senseclockweather.receivers.HourAlarmReceiver;

import java.util.Calendar;

/** The exact alarm at the next full hour that fires HourAlarmReceiver (the hourly chime). */
public final class HourAlarmScheduler {

    private static PendingIntent alarmIntent(Context context) {
        // The intent and request code are the same each time, so a new schedule replaces the
        // pending alarm instead of adding a second one.
        Intent intent = new Intent(context, HourAlarmReceiver.class);
        return PendingIntent.getBroadcast(context, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    public static void schedule(Context context) {
        // Adds an hour, then zeroes the smaller fields. At 14:37:12 the alarm falls on
        // 15:00:00.000, and at 23:50 Calendar rolls over to 00:00 of the next day.
        Calendar next = Calendar.getInstance();
        next.add(Calendar.HOUR_OF_DAY, 1);
        next.set(Calendar.MINUTE, 0);
        next.set(Calendar.SECOND, 0);
        next.set(Calendar.MILLISECOND, 0);

        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        PendingIntent pendingIntent = alarmIntent(context);
        // From Android 12, exact alarms need a permission; without it an inexact alarm is set
        // instead, which may fire late.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S && !alarmManager.canScheduleExactAlarms()) {
            alarmManager.setAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, next.getTimeInMillis(), pendingIntent);
        } else {
            alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, next.getTimeInMillis(), pendingIntent);
        }
        AppLog.debug(context, "[hal] hour alarm set for " + next.getTime());
    }

    public static void cancel(Context context) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.cancel(alarmIntent(context));
    }
}
