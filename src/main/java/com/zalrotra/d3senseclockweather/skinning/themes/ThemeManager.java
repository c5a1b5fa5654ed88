/*
 * A static bridge between the older ThemeData and ClockTheme. saveTheme stores a serialized
 * ThemeData under a settings key and copies most of its fields into ClockTheme. loadTheme reads
 * the value back, and loadFromPackage builds a ThemeData from the current ClockTheme. Settings go
 * through AppLog's stored context.
 */
package com.zalrotra.d3senseclockweather.skinning.themes;

import android.content.Context;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.ObjectOutputStream;

import app.core.AppLog;
import app.core.AppPreferences;
import app.core.ClockTheme;
import app.core.JsonUtils;

/** Keeps the older screens' ThemeData under a settings key and hands it to ClockTheme, which the widgets draw with. */
public final class ThemeManager {
    private ThemeManager() {
    }

    public static int parseValue(String value) {
        // Keeps only digits and minus signs before parsing, so "12px" gives 12 and "-5" gives -5.
        // If nothing is left, or a minus sits between digits, parseInt throws
        // NumberFormatException.
        return Integer.parseInt(value.replaceAll("[^0-9-]", ""));
    }

    public static ThemeData loadTheme(String key) {
        Object o = JsonUtils.deserialize(AppPreferences.getInstance().getString(AppLog.getContext(), key, ""));
        // Anything other than a ThemeData gives null.
        return o instanceof ThemeData ? (ThemeData) o : null;
    }

    public static ThemeData loadFromPackage(Context context, String packageName) {
        ClockTheme t = ClockTheme.getInstance(context);
        // Built from the ClockTheme in use, not from the named package. The preview id and shadow
        // colour are 0, and the background and font each fill two fields. Only packageName comes
        // from the argument.
        ThemeData d = new ThemeData(t.themeId, 0, "", "", t.backgroundImage, "", t.fontName, t.digitsColor, t.dateColor,
                t.amPmColor, t.locationColor, t.conditionColor, t.temperatureColor, t.hiColor, t.loColor,
                t.nextAlarmColor, 0, t.backgroundImage, t.fontName);
        d.packageName = packageName;
        d.flapsName = t.flapsImage;
        return d;
    }

    public static void saveTheme(ThemeData theme, String key) {
        Context context = AppLog.getContext();
        try (ByteArrayOutputStream bytes = new ByteArrayOutputStream();
             ObjectOutputStream out = new ObjectOutputStream(bytes)) {
            out.writeObject(theme);
            out.flush();
            // The Java-serialized bytes are Base64 encoded and stored as a string.
            AppPreferences.getInstance().setString(context, key, Base64.encodeToString(bytes.toByteArray(), Base64.DEFAULT));
        } catch (Exception e) {
            // A failed write is only logged; ClockTheme below is still updated and saved.
            AppLog.logException(e, context);
        }
        ClockTheme t = ClockTheme.getInstance(context);
        t.themeId = theme.themeId;
        // An empty or null packageName means the skin lives in this app.
        t.packageName = theme.packageName == null || theme.packageName.isEmpty() ? context.getPackageName() : theme.packageName;
        t.backgroundImage = theme.backgroundImage;
        t.flapsImage = theme.flapsName;
        t.digitsColor = theme.digitsColor;
        t.dateColor = theme.dateColor;
        t.amPmColor = theme.amPmColor;
        t.locationColor = theme.locationColor;
        t.conditionColor = theme.conditionColor;
        t.temperatureColor = theme.temperatureColor;
        t.hiColor = theme.hiColor;
        t.loColor = theme.loColor;
        t.nextAlarmColor = theme.nextAlarmColor;
        t.fontName = theme.fontName;
        t.save(context);
    }
}
