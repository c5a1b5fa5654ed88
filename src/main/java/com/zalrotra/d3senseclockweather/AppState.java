/*
 * Static fields only, with a private constructor so no instance is ever made; every field is
 * shared mutable state that any code in the process can read and write.
 */
package com.zalrotra.d3senseclockweather;

import android.content.Context;

import com.zalrotra.d3senseclockweather.location.LocationTracker;
import com.zalrotra.d3senseclockweather.skinning.themes.ThemeData;
import com.zalrotra.utilities.AppPreferences;

/** Process-wide state of the older widget service and settings screens (ClockService builds it). */
public final class AppState {
    public static Context appContext;
    public static AppPreferences prefs;
    public static ThemeData theme;
    public static LocationTracker locationTracker;
    public static WidgetRefresher widgetRefresher;
    public static boolean screenOff;
    public static int batteryLevel;
    public static boolean locationCheckEnabled;
    /**
     * Starts at -1 rather than the int default of 0.
     */
    public static int connectionType = -1;
    public static boolean logEnabled;

    private AppState() {
    }
}
