/*
 * Follows the per-minute clock from the moment ClockService starts. The service must set one alarm
 * on the next full minute and must not add another when it is started again. Each firing must both
 * reschedule the alarm and enqueue the widget redraw. WorkManager is replaced by its test version
 * with a synchronous executor, so the redraw work can be observed through its tag.
 */
package com.zalrotra.d3senseclockweather.receivers;

import static com.zalrotra.d3senseclockweather.WidgetFixture.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.os.Looper;

import androidx.work.Configuration;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.work.testing.SynchronousExecutor;
import androidx.work.testing.WorkManagerTestInitHelper;

import com.zalrotra.d3senseclockweather.R;
import com.zalrotra.d3senseclockweather.Widget_5x2;
import com.zalrotra.d3senseclockweather.services.ClockService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TimeAlarmReceiverTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void clockServiceSetsTheMinuteAlarmAndEachFiringRedrawsAndSetsTheNext() throws Exception {
        WorkManagerTestInitHelper.initializeTestWorkManager(context,
                new Configuration.Builder().setExecutor(new SynchronousExecutor()).build());
        locations("Rome", "+1", 20f);
        place(Widget_5x2.class, R.layout.widget_5x2);
        ShadowAlarmManager alarms = shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE));

        Robolectric.buildService(ClockService.class).create().startCommand(0, 1);
        ShadowAlarmManager.ScheduledAlarm first = alarms.peekNextScheduledAlarm();
        assertNotNull(first);
        // A trigger time divisible by 60,000 ms sits exactly on a minute boundary of the epoch
        // clock, and the next check requires it to be at most one minute away.
        assertEquals(0, first.getTriggerAtMs() % 60_000L);
        assertTrue(first.getTriggerAtMs() - System.currentTimeMillis() <= 60_000L);

        // A second start finds the alarm set and leaves it.
        Robolectric.buildService(ClockService.class).create().startCommand(0, 2);
        assertEquals(1, alarms.getScheduledAlarms().size());

        // Firing runs the alarm's pending intent, and idling the main looper lets the receiver
        // finish before the alarms are counted again.
        alarms.fireAlarm(first);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, alarms.getScheduledAlarms().size());
        assertEquals(0, alarms.peekNextScheduledAlarm().getTriggerAtMs() % 60_000L);

        // The widget was redrawn through WidgetUpdateWorker.
        List<WorkInfo> work = WorkManager.getInstance(context).getWorkInfosByTag(
                "com.zalrotra.d3senseclockweather.widget.WidgetUpdateWorker").get();
        assertEquals(1, work.size());
        // The work is polled up to 100 times at 20 ms, about two seconds in all, until it reaches
        // a finished state.
        for (int i = 0; i < 100 && !work.get(0).getState().isFinished(); i++) {
            Thread.sleep(20);
            work = WorkManager.getInstance(context).getWorkInfosByTag(
                    "com.zalrotra.d3senseclockweather.widget.WidgetUpdateWorker").get();
        }
        // A finished state also covers failure and cancellation, so the state must be checked as
        // SUCCEEDED explicitly.
        assertEquals(WorkInfo.State.SUCCEEDED, work.get(0).getState());
    }
}
