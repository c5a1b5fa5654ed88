package com.zalrotra.d3senseclockweather.services;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;

import androidx.annotation.Nullable;

import com.zalrotra.d3senseclockweather.receivers.ScreenReceiver;
import com.zalrotra.d3senseclockweather.utilities.Logger;

import com.zalrotra.d3senseclockweather.AlarmHelper;

/**
 * Hosts the screen on/off receiver, which is registered at runtime and so only receives while this
 * service runs.
 */
public class ScreenMonitoringService extends Service {

    private BroadcastReceiver mReceiver;

    @Override
    public void onCreate() {

        super.onCreate();

        Logger.log(this, "[scn] onCreate, registering receiver");

        // register receiver that handles screen on and screen off logic
        IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        mReceiver = new ScreenReceiver();
        // Screen on and off broadcasts reach only receivers registered in code, not ones declared
        // in the manifest.
        registerReceiver(mReceiver, filter);
    }

    @Override
    public void onDestroy() {
        unregisterReceiver(mReceiver);
        super.onDestroy();
    }

    @Override
    @Nullable
    public IBinder onBind(Intent intent) {
        // We don't need to bind to this service, so just return null
        Logger.log(this, "[scn] onBind()");
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        Logger.log(this, "[scn] onStartCommand()");

        // intent is null when the service is restarted by the system
        if (intent != null) {

            // A missing "screen_state" extra is treated as screen off, so nothing is refreshed.
            if (intent.getBooleanExtra("screen_state", false)) {

                // screen is on
                Logger.log(this, "[scn] on, updating widgets");

                AlarmHelper.updateClock(this);
            } else {

                // screen is turned off
                Logger.log(this, "[scn] off");
            }
        }

        //set service with sticky mode so it keeps running until explicitly stopped
        return Service.START_STICKY;
    }

    public void citrus() {}
}
