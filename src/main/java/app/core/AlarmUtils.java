/*
 * Turns the system's next alarm clock into a Calendar in the device's default time zone, or null
 * when no alarm is set.
 */
package app.core;

import android.app.AlarmManager;
import android.content.Context;

import java.util.Calendar;

/** The next alarm the default alarm-clock app has set, as the system reports it. */
public final class AlarmUtils {
    public static Calendar getNextAlarm(Context context) {
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        AlarmManager.AlarmClockInfo next = am.getNextAlarmClock();
        if (next == null) {
            return null;
        }
        Calendar c = Calendar.getInstance();
        // The trigger time is in epoch milliseconds, which is what setTimeInMillis expects.
        c.setTimeInMillis(next.getTriggerTime());
        return c;
    }
}
