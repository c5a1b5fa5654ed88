/*
 * Schedules one wake-up broadcast to the trial-period receiver at a given wall-clock time.
 */
package app.core;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.zalrotra.d3senseclockweather.skinning.weathericons.domain.PremiumIconTrialPeriodBroadcastReceiver;

/** The alarm at the end of the premium-icon preview, to PremiumIconTrialPeriodBroadcastReceiver. */
public final class IconPreviewAlarm {

    private final AlarmManager alarmManager;
    private final Context context;

    public IconPreviewAlarm(AlarmManager alarmManager, Context context) {
        this.alarmManager = alarmManager;
        this.context = context;
    }

    public void schedule(long triggerAtMillis) {
        Intent intent = new Intent(context, PremiumIconTrialPeriodBroadcastReceiver.class);
        // Request code 0 and FLAG_UPDATE_CURRENT give every call the same PendingIntent, so
        // scheduling again replaces the earlier alarm instead of adding a second one.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        // RTC_WAKEUP counts in System.currentTimeMillis time and wakes the device, and this
        // variant may fire while the device is idle but is not exact.
        alarmManager.setAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, triggerAtMillis, pendingIntent);
    }
}
