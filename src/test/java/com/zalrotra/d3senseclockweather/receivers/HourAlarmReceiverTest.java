/*
 * Drives the hourly chime under Robolectric in two ways: it schedules the alarm and fires its
 * pending intent into the receiver, and it calls playHourChime directly under settings that must
 * block it. Every MediaPlayer that Robolectric creates is recorded in players, so a test can see
 * whether playback began and what state the player ended in. Playback runs off the test thread,
 * which is why the polling helper exists, and the main looper is idled after each send so the
 * receiver's work runs before the asserts.
 */
package com.zalrotra.d3senseclockweather.receivers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Looper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import app.core.AppPreferences;
import app.core.HourAlarmScheduler;

@RunWith(RobolectricTestRunner.class)
public class HourAlarmReceiverTest {

    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Copy-on-write, because the create listener may add a player from the chime's own thread
     * while the test thread reads the list.
     */
    private final List<MediaPlayer> players = new CopyOnWriteArrayList<>();

    @Before
    public void setUp() {
        // Every media source reports a 150 ms duration and no preparation delay, so a chime
        // started here finishes well inside the one second idled later in the first test.
        ShadowMediaPlayer.setMediaInfoProvider((DataSource ds) -> new ShadowMediaPlayer.MediaInfo(150, 0));
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
    }

    private void setWindow(String start, String end) {
        AppPreferences.getInstance().putString(context, "hourSoundStartTime", start);
        AppPreferences.getInstance().putString(context, "hourSoundEndTime", end);
    }

    /** The chime plays on its own thread: waits up to 3 s for it. */
    private boolean chimeStarted() throws InterruptedException {
        for (int i = 0; i < 150; i++) {
            // Only the first player created is checked. The list starts empty for each test
            // because JUnit makes a new instance of the class per test.
            if (!players.isEmpty() && shadowOf(players.get(0)).getState() == ShadowMediaPlayer.State.STARTED) {
                return true;
            }
            Thread.sleep(20);
        }
        return false;
    }

    /** The alarm at the next full hour fires the receiver: the beep plays and the next hour is set. */
    @Test
    public void hourAlarmPlaysChimeAndRearms() throws Exception {
        AppPreferences.getInstance().putBoolean(context, "playHourSound", true);
        // Start and end are equal, and the test expects this window to let the chime play at
        // whatever hour it runs.
        setWindow("0:0", "0:0");
        HourAlarmScheduler.schedule(context);

        ShadowAlarmManager alarms = shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE));
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        Calendar next = Calendar.getInstance();
        next.setTimeInMillis(alarm.getTriggerAtMs());
        assertEquals(0, next.get(Calendar.MINUTE));
        assertTrue(alarm.getTriggerAtMs() > System.currentTimeMillis());

        ((AlarmManager) context.getSystemService(Context.ALARM_SERVICE)).cancel(alarm.operation);
        // The alarm was cancelled before its intent is sent by hand, so the single alarm counted
        // afterwards can only be the one the receiver set for the next hour.
        alarm.operation.send();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(chimeStarted());
        assertEquals(1, alarms.getScheduledAlarms().size());
        // the played chime frees its player
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(players.get(0)).getState());
    }

    /** No beep outside the hour window, nor with the ringer silent or on vibrate. */
    @Test
    public void noChimeOutsideWindowOrWithRingerOff() throws Exception {
        int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        // A window that starts one hour ahead and ends two hours ahead never holds the current
        // hour. At 23 o'clock, for example, it becomes 0:0 to 1:0.
        setWindow(((hour + 1) % 24) + ":0", ((hour + 2) % 24) + ":0");
        HourAlarmReceiver.playHourChime(context);

        // With the window open all day, only the ringer mode can block the next two calls.
        setWindow("0:0", "0:0");
        AudioManager audio = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        audio.setRingerMode(AudioManager.RINGER_MODE_SILENT);
        HourAlarmReceiver.playHourChime(context);
        audio.setRingerMode(AudioManager.RINGER_MODE_VIBRATE);
        HourAlarmReceiver.playHourChime(context);

        // None of these starts the playing thread, so nothing is created at all.
        assertTrue(players.isEmpty());
    }
}
