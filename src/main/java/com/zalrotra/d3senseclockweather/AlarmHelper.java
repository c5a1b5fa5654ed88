/*
 * Schedules an exact RTC broadcast to TimeAlarmReceiver for the next whole minute and records that
 * time. It also redraws every placed widget size through WidgetProvider.render.
 */
package com.zalrotra.d3senseclockweather;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.zalrotra.d3senseclockweather.receivers.TimeAlarmReceiver;

import java.util.Calendar;

/** The minute alarm that keeps the clock on the widgets current: it fires TimeAlarmReceiver at the start of each minute, which redraws the widgets and sets the next one. */
public final class AlarmHelper {
    /**
     * The time in ms of the last alarm set. It lives only in memory, so after a process restart it
     * is 0 and isAlarmSet reports false.
     */
    private static long nextAlarmTime;

    private static PendingIntent alarmIntent(Context context, int flags) {
        Intent intent = new Intent(context, TimeAlarmReceiver.class);
        // Request code 0 and the same intent every time, so every call refers to one
        // PendingIntent; FLAG_IMMUTABLE is added to whatever flags are passed.
        return PendingIntent.getBroadcast(context, 0, intent, flags | PendingIntent.FLAG_IMMUTABLE);
    }

    public static boolean isAlarmSet(Context context) {
        // True only when the recorded time is still ahead and the PendingIntent exists; with
        // FLAG_NO_CREATE the lookup returns null instead of creating one.
        return nextAlarmTime > System.currentTimeMillis()
                && alarmIntent(context, PendingIntent.FLAG_NO_CREATE) != null;
    }

    public static void scheduleAlarm(Context context) {
        // For example, 10:41:37.250 plus one minute is 10:42:37.250, and zeroing the seconds and
        // millis gives 10:42:00.000.
        Calendar next = Calendar.getInstance();
        next.add(Calendar.MINUTE, 1);
        next.set(Calendar.SECOND, 0);
        next.set(Calendar.MILLISECOND, 0);
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // An RTC alarm does not wake the device, so a minute that falls while the device sleeps is
        // delivered when it wakes.
        am.setExact(AlarmManager.RTC, next.getTimeInMillis(),
                alarmIntent(context, PendingIntent.FLAG_UPDATE_CURRENT));
        nextAlarmTime = next.getTimeInMillis();
    }

    public static void updateClock(Context context) {
        AppWidgetManager manager = AppWidgetManager.getInstance(context);
        for (int i = 0; i < WidgetProvider.PROVIDERS.length; i++) {
            // PROVIDERS and SIZES are parallel arrays: index i pairs a provider class with its
            // size code.
            int[] ids = manager.getAppWidgetIds(new ComponentName(context, WidgetProvider.PROVIDERS[i]));
            if (ids.length > 0) {
                WidgetProvider.render(context, ids, WidgetProvider.SIZES[i]);
            }
        }
    }
}
