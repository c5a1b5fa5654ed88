/*
 * Forwards every broadcast it receives to ScreenMonitoringService as a startService call that
 * carries one boolean extra.
 */
package com.zalrotra.d3senseclockweather.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.zalrotra.d3senseclockweather.services.ScreenMonitoringService;

/** Registered by ScreenMonitoringService: tells it whether the screen went on or off. */
public class ScreenReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Intent i = new Intent(context, ScreenMonitoringService.class);
        // True only for ACTION_SCREEN_ON; screen-off or any other action sends false.
        i.putExtra("screen_state", Intent.ACTION_SCREEN_ON.equals(intent.getAction()));
        context.startService(i);
    }
}
