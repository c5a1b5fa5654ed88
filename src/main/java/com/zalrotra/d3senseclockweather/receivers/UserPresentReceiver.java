/*
 * Asks WidgetProvider to update all widgets on each broadcast it receives.
 */
package com.zalrotra.d3senseclockweather.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.zalrotra.d3senseclockweather.WidgetProvider;

/** Registered by UserPresentJobService: on unlock the widgets are redrawn through UpdateService. */
public class UserPresentReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // The action string is passed on as the update's reason.
        WidgetProvider.requestUpdateAll(context, Intent.ACTION_USER_PRESENT);
    }
}
