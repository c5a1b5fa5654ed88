/*
 * Holds two static helpers: one puts a binding object into the theme selection activity, and the
 * other writes the default weather icon theme preferences.
 */
package com.zalrotra.d3senseclockweather.skinning.weathericons;

import android.content.Context;

import app.core.AppPreferences;
import app.core.WeatherIconsThemeBinding;

public final class WeatherIconsPrefs {
    public static void setThemeField(WeatherIconsThemeSelectionActivity activity, WeatherIconsThemeBinding binding) {
        activity.binding = binding;
    }

    /**
     * Writes theme id "3", an empty icon package name and a false premium flag through the shared
     * AppPreferences instance.
     */
    public static void resetDefaults(Context context) {
        AppPreferences prefs = AppPreferences.getInstance();
        prefs.putString(context, "weatherIconsTheme", "3");
        prefs.putString(context, "weatherIconPackageName", "");
        prefs.putBoolean(context, "weatherIconsIsPremium", false);
    }
}
