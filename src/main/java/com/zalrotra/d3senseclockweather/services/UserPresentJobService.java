package com.zalrotra.d3senseclockweather.services;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;

import com.zalrotra.d3senseclockweather.receivers.UserPresentReceiver;
import com.firebase.jobdispatcher.JobService;

import app.core.AppLogger;

public class UserPresentJobService extends JobService {

    /**
     * Static, so one receiver is shared by all service instances; the null check in onStartJob keeps it
     * from being registered twice.
     */
    private static BroadcastReceiver userPresentReceiver;

    /**
     * When scheduled job is to be executed
     */
    @Override
    public final boolean onStartJob() {

        AppLogger.log(getApplicationContext(), "[wdg] [upr] job created");
        if (userPresentReceiver == null) {
            userPresentReceiver = new UserPresentReceiver();
            final IntentFilter filter = new IntentFilter();
            filter.addAction(Intent.ACTION_USER_PRESENT);
            registerReceiver(userPresentReceiver, filter);
        }
        return true;
    }

    /**
     * When scheduled job should be stopped
     */
    @Override
    public final boolean onStopJob() {
        if (userPresentReceiver != null) {
            // The receiver may have been registered through an earlier instance, in which case
            // unregistering throws; the error is printed and ignored.
            try {
                unregisterReceiver(userPresentReceiver);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Cleared, so the next start of the job registers a receiver again.
            userPresentReceiver = null;
        }
        return true;
    }
}
