/*
 * Wraps a broadcast to BgPreviewExpiredReceiver in a PendingIntent and registers it with
 * AlarmManager for the given wall-clock time.
 */
package app.core;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

/** Sets the alarm for the end of the premium-background preview, which BgPreviewExpiredReceiver ends. */
public final class BgPreviewAlarm {
    private final AlarmManager alarmManager;
    private final Context context;

    public BgPreviewAlarm(AlarmManager alarmManager, Context context) {
        this.alarmManager = alarmManager;
        this.context = context;
    }

    public void schedule(long triggerAtMillis) {
        Intent intent = new Intent(context, BgPreviewExpiredReceiver.class);
        // Request code 0 and the same intent give a matching PendingIntent each time, so a new
        // schedule replaces the earlier alarm instead of adding a second one. FLAG_IMMUTABLE is
        // required from Android 12.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        // RTC_WAKEUP takes wall-clock milliseconds and wakes the device; setAndAllowWhileIdle lets
        // the alarm fire in Doze, though not at an exact time.
        alarmManager.setAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, triggerAtMillis, pendingIntent);
    }
}
