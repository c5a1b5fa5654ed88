// Stand-in for firebase-jobdispatcher's JobService: a started service runs the job until it is stopped (no Play services scheduler here).
package com.firebase.jobdispatcher;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public abstract class JobService extends Service {
    /**
     * These take no JobParameters, unlike the real onStartJob and onStopJob.
     */
    public abstract boolean onStartJob();

    public abstract boolean onStopJob();

    private boolean running;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (!running) {
            running = onStartJob();
            if (!running) {
                stopSelf(startId);
            }
        }
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        if (running) {
            running = false;
            onStopJob();
        }
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
