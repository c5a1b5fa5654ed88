package app.core;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.zalrotra.d3senseclockweather.receivers.WeatherUpdateReceiver;

/** The repeating alarm to WeatherUpdateReceiver every refreshPeriod minutes (0: off). */
public final class RefreshScheduler {

    public static void schedule(int minutes, Context context) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0,
                new Intent(context, WeatherUpdateReceiver.class),
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        alarmManager.cancel(pendingIntent);
        if (minutes <= 0) {
            AppLog.debug(context, "[wpd] refresh off");
            return;
        }
        long period = minutes * 60_000L;
        alarmManager.setInexactRepeating(AlarmManager.RTC,
                System.currentTimeMillis() + period, period, pendingIntent);
        AppLog.debug(context, "[wpd] refresh every " + minutes + " min");
    }
}
