/*
 * Dispatches on the broadcast action to ClockService. Screen off only sets a flag, and a network
 * change refreshes location or weather when the connection type has changed. Locale and time
 * changes redraw the widget, and every other action is handled as screen on.
 */
package com.zalrotra.d3senseclockweather;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

/** ClockService's screen, time and network receiver: redraws the widget and runs the periodic weather check. */
public class ScreenStateReceiver extends BroadcastReceiver {
    private final ClockService service;

    public ScreenStateReceiver(ClockService service) {
        this.service = service;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (Intent.ACTION_SCREEN_OFF.equals(action)) {
            AppState.screenOff = true;
        } else if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
            if (ClockService.connectionTypeChanged()) {
                service.refreshLocationOrWeather();
            }
        } else if (Intent.ACTION_LOCALE_CHANGED.equals(action)) {
            // The locale is updated before the redraw, so the redraw sees the new locale.
            service.updateSystemLocale();
            service.updateWidget(false, false);
        } else if (Intent.ACTION_TIME_CHANGED.equals(action)) {
            service.updateWidget(false, false);
        } else {
            AppState.screenOff = false;
            service.updateWidget(true, false);
        }
    }
}
