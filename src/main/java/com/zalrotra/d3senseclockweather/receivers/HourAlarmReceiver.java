/*
 * Plays an hourly chime when an alarm broadcast arrives, then schedules the next one.
 * playHourChime skips silent and vibrate ringer modes and reads the stored start and end times,
 * keeping only their hours. It then checks whether the current hour falls in that window, which
 * wraps past midnight when start is later than end. Playback runs on a new thread with either the
 * bundled beep or a user-chosen sound URI. onReceive reschedules through HourAlarmScheduler only
 * while the playHourSound preference stays on.
 */
package com.zalrotra.d3senseclockweather.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;

import com.zalrotra.d3senseclockweather.R;

import java.util.Calendar;

import app.core.AppLog;
import app.core.AppLogger;
import app.core.AppPreferences;
import app.core.HourAlarmScheduler;
import app.core.ServerRequest;

public class HourAlarmReceiver extends BroadcastReceiver {

    public static final int defaultState = 0;

    public static void playHourChime(final Context appContext) {

        // Checked before any work, so a muted phone does no setup. The thread checks again because
        // the mode can change before it runs.
        AudioManager audioManager = (AudioManager) appContext.getSystemService(Context.AUDIO_SERVICE);
        int ringerMode = audioManager.getRingerMode();
        boolean vibrating = ringerMode == AudioManager.RINGER_MODE_VIBRATE;
        boolean silent = ringerMode == AudioManager.RINGER_MODE_SILENT;
        boolean isSilent = vibrating || silent;

        if (isSilent) {
            return;
        }

        ServerRequest.prepare(appContext);

        // Times are stored as "H:M" and only the hour is used, so "7:30" starts at 7. An
        // unparsable hour stays 0.
        String startTime = AppPreferences.getInstance().getString(appContext, "hourSoundStartTime", "7:0");
        String[] startTimeStr = startTime.split(":");
        int startHour = 0;
        try {
            startHour = Integer.parseInt(startTimeStr[0]);
        } catch (NumberFormatException e) {
        }

        String endTime = AppPreferences.getInstance().getString(appContext, "hourSoundEndTime", "23:0");
        String[] endTimeStr = endTime.split(":");
        int endHour = 0;
        try {
            endHour = Integer.parseInt(endTimeStr[0]);
        } catch (NumberFormatException e) {
        }

        Calendar calendar = Calendar.getInstance();
        int currentHour = calendar.get(Calendar.HOUR_OF_DAY);

        // An end of 0 is read as 24, so "0:0" means until midnight rather than an empty window.
        if (endHour == 0) {
            AppLog.debug(appContext, "[hal] Adjusting end hour to 24");
            endHour = 24;
        }

        AppLog.debug(appContext, "[hal] Hour alarm: "
                + startHour + " >= " + currentHour + " <= " + endHour);

        // && binds tighter than ||. Equal hours always play. With start < end both ends are
        // inclusive: 7 to 23 plays at 7 and at 23 but not at 6. With start > end the window wraps:
        // 22 to 6 plays at 23 and at 3 but not at 12.
        boolean shouldPlay = startHour == endHour;
        if (!shouldPlay) {
            shouldPlay = startHour < endHour
                    && !(currentHour < startHour || currentHour > endHour)
                    || startHour > endHour
                    && !(currentHour < startHour && currentHour > endHour);
        }
        if (shouldPlay) {
            new Thread() {
                @Override
                public final void run() {
                    // An empty stored description selects the bundled beep; anything else is
                    // parsed as a sound URI.
                    String soundDescription = AppPreferences.getInstance().getString(appContext, "hourNotificationSound", "");
                    Uri soundUri = null;
                    boolean playCustom = false;
                    if (soundDescription.equalsIgnoreCase("")) {
                        // standard sound
                    } else {
                        // custom sound
                        playCustom = true;
                        soundUri = Uri.parse(soundDescription);
                    }

                    // Check Audio profile
                    AudioManager audio = (AudioManager) appContext
                            .getSystemService(Context.AUDIO_SERVICE);
                    MediaPlayer mp = null;
                    switch (audio.getRingerMode()) {
                        case AudioManager.RINGER_MODE_SILENT:
                        case AudioManager.RINGER_MODE_VIBRATE:
                            break;
                        default:
                            if (!playCustom) {
                                mp = MediaPlayer.create(appContext, R.raw.time_beep);
                            } else {
                                mp = MediaPlayer.create(appContext, soundUri);
                            }
                            // MediaPlayer.create returns null when the source cannot be prepared,
                            // and then nothing plays. A played chime releases its player.
                            if (mp != null) {
                                mp.setOnCompletionListener(MediaPlayer::release);
                                mp.start();
                            }
                            break;
                    }
                }
            }.start();
        }
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        try {
            AppLog.debug(context, "[hal] [fire] hour");
            // Any exception, including one from playHourChime, also skips the rescheduling and
            // goes to AppLogger instead of escaping the receiver.
            playHourChime(context);
            // reenqueue
            if (AppPreferences.getInstance().getBoolean(context, "playHourSound", false)) {
                AppLog.debug(context, "[hal] Rescheduling hour alarm");
                HourAlarmScheduler.schedule(context);
            }
        } catch (Exception e) {
            AppLogger.report(e);
        }
    }
}
