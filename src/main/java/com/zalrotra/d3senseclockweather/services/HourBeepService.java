/*
 * Plays an hourly chime whenever the job scheduler runs this service, with its context wrapped in
 * the locale saved under "weatherLanguage". Each run plays the chime, reports the job finished,
 * and schedules the next run only while the "playHourSound" preference is true.
 */
package com.zalrotra.d3senseclockweather.services;

import android.app.job.JobParameters;
import android.app.job.JobService;
import android.content.Context;
import android.os.Build;

import androidx.annotation.RequiresApi;

import com.zalrotra.d3senseclockweather.receivers.HourAlarmReceiver;
import com.zalrotra.d3senseclockweather.utilities.Logger;
import com.zalrotra.utilities.PrefsManager;

@RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
public class HourBeepService extends JobService {

    @Override
    protected void attachBaseContext(Context newBase) {
        Context context = com.zalrotra.utilities.LocaleContextWrapper.wrap(newBase, PrefsManager.getPrefs("com.zalrotra.d3senseclockweather")
                .getString(newBase, "weatherLanguage", ""));
        super.attachBaseContext(context);
    }

    @Override
    public boolean onStartJob(JobParameters params) {
        Logger.log(this, "[hal] [check] onStart");
        HourAlarmReceiver.playHourChime(HourBeepService.this);
        // Passing false asks the system not to retry this run, so the next chime comes only from
        // the scheduling below.
        jobFinished(params, false);

        if (PrefsManager.getPrefs("com.zalrotra.d3senseclockweather").getBoolean(this, "playHourSound", false)) {
            app.core.HourAlarmScheduler.schedule(HourBeepService.this);
        }

        // The run is already reported finished, so no work is left running.
        return false;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        Logger.log(this, "[hal] [job] onStop");
        // Returning false tells the system not to reschedule an interrupted job.
        return false;
    }

    public void citrus() {}
}
