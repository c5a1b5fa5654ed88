/*
 * Every reader goes through get, which reads a string from AppPreferences with a default, and then
 * parses or compares it. Numeric settings fall back to their default when the stored text is not a
 * number. Unit and icon queries are derived from these values, and a few helpers format times,
 * check installed packages and hand out ad ids.
 */
package app.core;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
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
        // Only the exact value "f" means Fahrenheit; a missing or any other value counts as
        // Celsius.
        return !"f".equals(get(context, "temperatureUnit", "c"));
    }

    public static boolean useCelsius(Context context) {
        return isCelsius(context);
    }

    public static int getWeatherServer(Context context) {
        try {
            // Stored as a string; the default server is 6, which is also returned for unparsable
            // text.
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

    public static String formatUpdateTime(Context context, long time) {
        return DateFormat.getTimeFormat(context).format(new Date(time));
    }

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

    public static int getUnitSystem(Context context) {
        // 0 for Celsius and 1 for Fahrenheit.
        return isCelsius(context) ? 0 : 1;
    }

    public static int getDisplayMode(Context context) {
        try {
            return Integer.parseInt(get(context, "notificationTheme", "0"));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public static int[] getAdIds(String type) {
        int[] ids = {0, 0};
        // Comma-separated ids; only the first two are read, and each unparsable or absent one
        // stays 0. For example, "12, x" gives {12, 0}.
        String[] parts = RemoteConfigManager.getInstance().getAdNadInfo(type).split(",");
        for (int i = 0; i < Math.min(2, parts.length); i++) {
            try {
                ids[i] = Integer.parseInt(parts[i].trim());
            } catch (NumberFormatException e) {
                ids[i] = 0;
            }
        }
        return ids;
    }

    public static int getWeatherIconResource(Activity activity, int conditionId, boolean night) {
        // The icon-set setting is passed less one, and the flag passed means daytime, hence
        // !night.
        return WeatherRepository.getWeatherIconOffset(ForecastDayUtils.getIconSet(activity) - 1, conditionId, !night);
    }

    public static Drawable getWeatherIconDrawable(Activity activity, int conditionId, boolean night) {
        return WeatherRepository.loadWeatherIcon(activity, ForecastDayUtils.getIconSet(activity) - 1, conditionId, !night);
    }

    /** Loads the banner of the given type into container through the screen's callback. */
    public static void loadBannerAd(Context context, android.view.ViewGroup container, int bannerType, BannerLoadCallback callback) {
        if (container != null) {
            callback.onLoad(container);
        }
    }
}
