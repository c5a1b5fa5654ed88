/*
 * Redraws every widget by calling AlarmHelper.updateClock with the context given at construction.
 */
package com.zalrotra.d3senseclockweather;

import android.content.Context;

/** Redraws every placed widget; the reason is only for the log. */
public class WidgetRefresher {
    private final Context context;

    public WidgetRefresher(Context context) {
        this.context = context;
    }

    public void update(String reason) {
        AlarmHelper.updateClock(context);
    }
}
