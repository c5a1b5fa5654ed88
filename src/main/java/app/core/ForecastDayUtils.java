/*
 * Reads the chosen icon set and whether an external icon set is named, and caps day counts.
 */
package app.core;

import android.content.Context;

/** The weather icon set chosen in the settings. */
public final class ForecastDayUtils {
    private ForecastDayUtils() {
    }

    public static int getIconSet(Context context) {
        try {
            // The preference is stored as a string; a non-numeric value falls back to set 1.
            return Integer.parseInt(AppPreferences.getInstance().getString(context, "weatherIconsTheme", "1"));
        } catch (NumberFormatException e) {
            return 1;
        }
    }

    public static boolean isExternalIconSet(Context context) {
        return !AppPreferences.getInstance().getString(context, "weatherIconPackageName", "").isEmpty()
                || !AppPreferences.getInstance().getString(context, "weatherIconsModuleName", "").isEmpty();
    }

    public static int getDayType(int days) {
        // Caps the count at 7, so 10 gives 7 and 3 gives 3.
        return Math.min(days, 7);
    }
}
