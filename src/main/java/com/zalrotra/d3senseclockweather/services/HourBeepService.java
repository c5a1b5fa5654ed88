package com.zalrotra.d3senseclockweather.services;

import android.app.job.JobParameters;
import android.app.job.JobService;
import android.content.Context;
import android.os.Build;

import androidx.annotation.RequiresApi;

import com.zalrotra.d3senseclockweather.receivers.HourAlarmReceiver;
import com.zalrotra.d3senseclockweather.utilities.g;
import com.zalrotra.utilities.l;

@RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
public class HourBeepService extends JobService {

    @Override
    protected void attachBaseContext(Context newBase) {
        Context context = com.zalrotra.utilities.d.t(newBase, l.b("com.zalrotra.d3senseclockweather")
                .h(newBase, "weatherLanguage", ""));
        super.attachBaseContext(context);
    }

    @Override
    public boolean onStartJob(JobParameters params) {
        g.c(this, "[hal] [check] onStart");
        HourAlarmReceiver.playHourChime(HourBeepService.this);
        // Reporting false tells the scheduler this run needs no retry.
        jobFinished(params, false);

        // The beep is opt-in: an unset "playHourSound" preference counts as off.
        if (l.b("com.zalrotra.d3senseclockweather").e(this, "playHourSound", false)) {
            app.core.HourAlarmScheduler.schedule(HourBeepService.this);
        }

        return true;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        g.c(this, "[hal] [job] onStop");
        // Returning false means a run stopped by the system is not rescheduled.
        return false;
    }

    public void citrus() {}
}
