package app.core;

import android.content.Context;
import android.content.pm.PackageManager;
import android.text.format.DateFormat;

import java.util.Date;

/** The user's unit and weather-server choices, as the settings store holds them. */
public final class UnitSettings {
    private UnitSettings() {
    }

    private static String get(Context context, String key, String def) {
        return AppPreferences.getInstance().getString(context, key, def);
    }

    public static boolean isCelsius(Context context) {
        return !"f".equals(get(context, "temperatureUnit", "c"));
    }

    public static boolean useCelsius(Context context) {
        return isCelsius(context);
    }

    /** The weatherServer setting (the provider the weather is fetched from). */
    public static int getWeatherServer(Context context) {
        try {
            return Integer.parseInt(get(context, "weatherServer", "6"));
        } catch (NumberFormatException e) {
            return 6;
        }
    }

    public static String getWindSpeedUnit(Context context) {
        return get(context, "windSpeedUnit", "kmph");
    }

    public static String getPrecipitationUnit(Context context) {
        return get(context, "precipitationUnit", "mm");
    }

    public static String getDateFormatPattern(Context context) {
        return get(context, "dailyForecastDateFormat", "M/d");
    }

    /** The time of an update in the device's 12/24-hour form. */
    public static String formatUpdateTime(Context context, long time) {
        return DateFormat.getTimeFormat(context).format(new Date(time));
    }

    /** Redraws the widgets with the stored weather. */
    public static void refreshWidgets(Context context) {
        ServerRequest.notifyUpdate(context, null);
    }

    public static boolean isPackageInstalled(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException | RuntimeException e) {
            return false;
        }
    }
}
