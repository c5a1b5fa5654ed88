package app.core;

import android.content.Context;

/** The weather icon set chosen in the settings. */
public final class ForecastDayUtils {
    private ForecastDayUtils() {
    }

    /** The built-in icon set (1-based, the weatherIconsTheme setting). */
    public static int getIconSet(Context context) {
        try {
            return Integer.parseInt(AppPreferences.getInstance().getString(context, "weatherIconsTheme", "1"));
        } catch (NumberFormatException e) {
            return 1;
        }
    }

    /** Icons come from an icon-pack app or module rather than this app. */
    public static boolean isExternalIconSet(Context context) {
        return !AppPreferences.getInstance().getString(context, "weatherIconPackageName", "").isEmpty()
                || !AppPreferences.getInstance().getString(context, "weatherIconsModuleName", "").isEmpty();
    }

    /** The forecast notification's day count for the days the data holds (at most 7). */
    public static int getDayType(int days) {
        return Math.min(days, 7);
    }
}
