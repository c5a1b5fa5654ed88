/*
 * Redraws the widgets through AlarmHelper and then finishes the activity, whether or not the load
 * succeeded.
 */
package com.zalrotra.d3senseclockweather.skinning.themes;

import com.zalrotra.d3senseclockweather.AlarmHelper;

/** A package skin is loaded: the widgets are redrawn with it and the skin list closes. */
public class ThemeLoadCallback implements ThemeLoadListener {
    private final WidgetThemeSelectionActivity activity;

    public ThemeLoadCallback(WidgetThemeSelectionActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onThemeLoaded(boolean loaded) {
        // Uses the application context, since the activity is finished right after.
        AlarmHelper.updateClock(activity.getApplicationContext());
        activity.finish();
    }
}
