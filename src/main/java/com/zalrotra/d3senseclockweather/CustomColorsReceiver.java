/*
 * Bound to one PreferencesActivity. On any broadcast delivered to it, it ticks
 * useDefaultTextColors and disables that activity's colour entries.
 */
package com.zalrotra.d3senseclockweather;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.preference.CheckBoxPreference;

/** A skin was picked (DISABLE_CUSTOM_COLORS): the settings screen shows the skin's colours in use and its colour entries off. */
public class CustomColorsReceiver extends BroadcastReceiver {
    public static final String ACTION = "com.zalrotra.d3senseclockweather.DISABLE_CUSTOM_COLORS";
    private final PreferencesActivity activity;

    public CustomColorsReceiver(PreferencesActivity activity) {
        this.activity = activity;
    }

    @Override
    @SuppressWarnings("deprecation")
    public void onReceive(Context context, Intent intent) {
        CheckBoxPreference useDefault = (CheckBoxPreference) activity.findPreference("useDefaultTextColors");
        // A missing preference is skipped, but the colour entries are disabled either way.
        if (useDefault != null) {
            useDefault.setChecked(true);
        }
        activity.setColorPrefsEnabled(false);
    }
}
