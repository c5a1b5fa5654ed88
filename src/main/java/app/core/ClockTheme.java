/*
 * Keeps the clock widget's colours, font name and image names in one lazily created object backed
 * by PreferenceStore. getInstance builds it once and calls load, which first checks the stored
 * theme_version. At version 1, load copies a serialized legacy theme from its old key into the
 * per-field tdp_ keys and then stores version 2, so later loads skip that step. load then reads
 * each field from its tdp_ key with a fallback default, and save writes the same keys back, so a
 * new field has to be added to both.
 */
package app.core;

import android.content.Context;
import android.graphics.Color;

import java.io.Serializable;

import common.DebugLog;

public final class ClockTheme implements Serializable
{
    /**
     * Process-wide instance, created and loaded only inside the synchronized getInstance.
     */
    private static ClockTheme instance;
    /**
     * Kept as an int here but stored as a string under tdp_theme, which load parses back with
     * Integer.parseInt.
     */
    public int themeId = 1;
    /**
     * Set from context.getPackageName() on each load; save does not write it.
     */
    public String packageName = "";
    public String backgroundImage = "lp_back_transparent_01";
    public String flapsImage = "flaps_white_01";
    public String batteryImage = "battery_white_01";
    public int digitsColor = Color.BLACK;
    public int dateColor = Color.WHITE;
    public int amPmColor = Color.BLACK;
    public int locationColor = Color.WHITE;
    public int dateColorAlt = Color.WHITE;
    public int conditionColor = Color.WHITE;
    public int temperatureColor = Color.rgb(255, 157, 3);
    public int hiColor = Color.WHITE;
    public int loColor = Color.WHITE;
    public int nextAlarmColor = Color.WHITE;
    public int lastUpdateColor = Color.WHITE;
    public String fontName = "font_01.ttf";
    /**
     * Preference schema version: 1 means legacy data may still need copying into the tdp_ keys, 2
     * means that step has already run.
     */
    public int themeVersion = 1;


    /**
     * The constructor only logs, so fields keep their initial values until load runs; getInstance
     * calls load right after constructing.
     */
    public ClockTheme(Context context) {
        DebugLog.d(context, "[theme] creating Theme");
    }

    /**
     * Reads the JSON string under theme_data_048 and returns at once if it is empty. Otherwise it
     * deserializes the string into a ClockTheme and writes each field to the tdp_ keys that load
     * reads next. Any exception, including a failed cast or parse, is logged and swallowed so that
     * load still carries on.
     */
    private synchronized void migrateLegacyTheme(Context context) {
        try {
            String legacyJson = PreferenceStore.getInstance().getString(context, "theme_data_048", "");
            if (legacyJson.equals("")) {
                return;
            }
            ClockTheme clockTheme = (ClockTheme) JsonUtils.deserialize(legacyJson);
            if (clockTheme != null) {
                // The id is written as a string, for example 3 becomes "3", because load parses
                // tdp_theme as text.
                PreferenceStore.getInstance().setString(context, "tdp_theme", clockTheme.themeId + "");
                // setInt takes the value before the key, which is the reverse of setString's
                // argument order.
                PreferenceStore.getInstance().setInt(context, clockTheme.digitsColor, "tdp_themeDigitsColor");
                PreferenceStore.getInstance().setInt(context, clockTheme.dateColor, "tdp_dateColor");
                PreferenceStore.getInstance().setInt(context, clockTheme.amPmColor, "tdp_amPmColor");
                PreferenceStore.getInstance().setInt(context, clockTheme.locationColor, "tdp_locationColor");
                PreferenceStore.getInstance().setInt(context, clockTheme.dateColorAlt, "tdp_dateColorAlt");
                PreferenceStore.getInstance().setInt(context, clockTheme.conditionColor, "tdp_weatherConditionColor");
                PreferenceStore.getInstance().setInt(context, clockTheme.temperatureColor, "tdp_temperatureColor");
                PreferenceStore.getInstance().setInt(context, clockTheme.nextAlarmColor, "tdp_nextAlarmColor");
                PreferenceStore.getInstance().setInt(context, clockTheme.hiColor, "tdp_hiColor");
                PreferenceStore.getInstance().setInt(context, clockTheme.loColor, "tdp_loColor");
                PreferenceStore.getInstance().setInt(context, clockTheme.lastUpdateColor, "tdp_lastUpdateColor");
                PreferenceStore.getInstance().setString(context, "tdp_fontname", clockTheme.fontName);
                PreferenceStore.getInstance().setString(context, "tdp_batteryImage", clockTheme.batteryImage);
                PreferenceStore.getInstance().setString(context, "tdp_themeBackgroundImage", clockTheme.backgroundImage);
                PreferenceStore.getInstance().setString(context, "tdp_themeFlapsImage", clockTheme.flapsImage);
            }
        } catch (Exception e) {
            DebugLog.d(context, "[theme] error loading v1 theme, " + e.getMessage());
        }
    }

    /**
     * Synchronized on the class, so concurrent first calls construct and load only one instance.
     * Later calls return that object without reloading, so a caller that wants fresh values must
     * call load itself.
     */
    public static synchronized ClockTheme getInstance(Context context) {
        if (instance == null) {
            instance = new ClockTheme(context);
            instance.load(context);
        }
        return instance;
    }

    public final synchronized void load(Context context) {
        // A missing theme_version reads as 1, so an install with no version key is treated as
        // legacy and goes through migration.
        themeVersion = PreferenceStore.getInstance().getInt(context, 1, "theme_version");

        // Migration runs before the reads below so that they see the copied keys. Version 2 is
        // stored afterwards whether or not legacy data existed or the copy failed.
        if (themeVersion == 1) {
            migrateLegacyTheme(context);
            themeVersion = 2;
            PreferenceStore.getInstance().setInt(context, themeVersion, "theme_version");
        }

        // Reset to 1 first so that a non-numeric stored value leaves the id at 1 rather than at
        // its previous value; the default string "01" also parses to 1.
        themeId = 1;
        try {
            this.themeId = Integer.parseInt(PreferenceStore.getInstance().getString(context, "tdp_theme", "01"));
            DebugLog.d(context, "[theme] setting theme to " + this.themeId);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        packageName = context.getPackageName();
        digitsColor = PreferenceStore.getInstance().getInt(context, Color.BLACK, "tdp_themeDigitsColor");
        dateColor = PreferenceStore.getInstance().getInt(context, Color.WHITE, "tdp_dateColor");
        amPmColor = PreferenceStore.getInstance().getInt(context, Color.BLACK, "tdp_amPmColor");
        locationColor = PreferenceStore.getInstance().getInt(context, Color.WHITE, "tdp_locationColor");
        dateColorAlt = PreferenceStore.getInstance().getInt(context, Color.BLACK, "tdp_dateColorAlt");
        conditionColor = PreferenceStore.getInstance().getInt(context, Color.WHITE, "tdp_weatherConditionColor");
        temperatureColor = PreferenceStore.getInstance().getInt(context, Color.rgb(255, 157, 3), "tdp_temperatureColor");
        nextAlarmColor = PreferenceStore.getInstance().getInt(context, Color.WHITE, "tdp_nextAlarmColor");
        hiColor = PreferenceStore.getInstance().getInt(context, Color.WHITE, "tdp_hiColor");
        loColor = PreferenceStore.getInstance().getInt(context, Color.WHITE, "tdp_loColor");
        lastUpdateColor = PreferenceStore.getInstance().getInt(context, Color.WHITE, "tdp_lastUpdateColor");
        // Font and image names are stored as plain strings, and their fallbacks equal the field
        // initial values.
        fontName = PreferenceStore.getInstance().getString(context, "tdp_fontname", "font_01.ttf");
        batteryImage = PreferenceStore.getInstance().getString(context, "tdp_batteryImage", "battery_white_01");
        DebugLog.d(context, "[theme] loaded battery " + this.batteryImage);
        backgroundImage = PreferenceStore.getInstance().getString(context, "tdp_themeBackgroundImage", "lp_back_transparent_01");
        flapsImage = PreferenceStore.getInstance().getString(context, "tdp_themeFlapsImage", "flaps_white_01");
    }

    /**
     * Writes every persisted field back under the same keys that load reads; packageName and
     * themeVersion are not written here.
     */
    public final void save(Context context) {
        // themeId goes through StringBuilderUtils.build so that it is stored as a string, the form
        // load parses.
        PreferenceStore.getInstance().setString(context, "tdp_theme", StringBuilderUtils.build(new StringBuilder(), themeId, ""));
        PreferenceStore.getInstance().setInt(context, digitsColor, "tdp_themeDigitsColor");
        PreferenceStore.getInstance().setInt(context, dateColor, "tdp_dateColor");
        PreferenceStore.getInstance().setInt(context, amPmColor, "tdp_amPmColor");
        PreferenceStore.getInstance().setInt(context, locationColor, "tdp_locationColor");
        PreferenceStore.getInstance().setInt(context, dateColorAlt, "tdp_dateColorAlt");
        PreferenceStore.getInstance().setInt(context, conditionColor, "tdp_weatherConditionColor");
        PreferenceStore.getInstance().setInt(context, temperatureColor, "tdp_temperatureColor");
        PreferenceStore.getInstance().setInt(context, nextAlarmColor, "tdp_nextAlarmColor");
        PreferenceStore.getInstance().setInt(context, hiColor, "tdp_hiColor");
        PreferenceStore.getInstance().setInt(context, loColor, "tdp_loColor");
        PreferenceStore.getInstance().setInt(context, lastUpdateColor, "tdp_lastUpdateColor");
        PreferenceStore.getInstance().setString(context, "tdp_fontname", fontName);
        PreferenceStore.getInstance().setString(context, "tdp_batteryImage", batteryImage);
        PreferenceStore.getInstance().setString(context, "tdp_themeBackgroundImage", backgroundImage);
        PreferenceStore.getInstance().setString(context, "tdp_themeFlapsImage", flapsImage);
    }
}
