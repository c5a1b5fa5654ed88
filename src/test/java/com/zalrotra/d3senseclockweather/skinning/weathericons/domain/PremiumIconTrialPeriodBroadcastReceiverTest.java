/*
 * Checks that the premium icon trial ends through its alarm. The test stores a premium icon theme
 * with the preview flag, schedules the trial's end alarm through IconPreviewAlarm, fires that
 * alarm's PendingIntent at once, and expects the receiver to put the stored icon theme back to "3"
 * and clear both premium flags.
 */
package com.zalrotra.d3senseclockweather.skinning.weathericons.domain;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import app.core.AppPreferences;
import app.core.IconPreviewAlarm;

@RunWith(RobolectricTestRunner.class)
public class PremiumIconTrialPeriodBroadcastReceiverTest {

    /** The preview's end alarm fires the receiver, which puts the built-in icons back. */
    @Test
    public void trialEndAlarmRevertsPremiumIcons() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        AppPreferences prefs = AppPreferences.getInstance();
        // The state a running premium trial leaves: theme "12", premium on, preview on. The
        // receiver must undo all three.
        prefs.putString(context, "weatherIconsTheme", "12");
        prefs.putBoolean(context, "weatherIconsIsPremium", true);
        prefs.putBoolean(context, "preview_premium_icons", true);

        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // The end is set 3,600,000 ms, one hour, ahead, but the test does not wait for it.
        new IconPreviewAlarm(alarmManager, context).schedule(System.currentTimeMillis() + 3_600_000L);
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(alarmManager).peekNextScheduledAlarm();
        // Sending the alarm's PendingIntent delivers its broadcast now, whatever trigger time the
        // alarm has.
        alarm.operation.send();
        // Idling the main looper runs the receiver, which gets the broadcast on that thread.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("3", prefs.getString(context, "weatherIconsTheme", ""));
        assertFalse(prefs.getBoolean(context, "weatherIconsIsPremium", true));
        assertFalse(prefs.getBoolean(context, "preview_premium_icons", true));
    }
}
