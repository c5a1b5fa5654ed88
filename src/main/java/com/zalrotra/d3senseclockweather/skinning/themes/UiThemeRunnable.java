/*
 * Wraps a clock refresh in a Runnable so it can be posted or run later: run passes the stored
 * activity's application context to AlarmHelper.updateClock and does nothing else.
 */
package com.zalrotra.d3senseclockweather.skinning.themes;

import com.zalrotra.d3senseclockweather.AlarmHelper;

/** After the custom text colours are turned off, the widgets are redrawn in the skin's colours. */
public class UiThemeRunnable implements Runnable {
    private final WidgetThemeSelectionActivity activity;

    public UiThemeRunnable(WidgetThemeSelectionActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        AlarmHelper.updateClock(activity.getApplicationContext());
    }
}
