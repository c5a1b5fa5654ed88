/*
 * Thin entry points that hand version migration and country-based unit defaults to
 * WeatherUtils.INSTANCE.
 */
package app.core;

import android.content.Context;

/** Brings the settings of an older version up to date, and writes a first run's defaults. */
public final class PrefsMigration {
    public static int version = 1;

    private PrefsMigration() {
    }

    public static void migrate(Context context) {
        WeatherUtils.INSTANCE.checkAppVersion(context);
    }

    public static void applyDefaults(Context context) {
        WeatherUtils.INSTANCE.setDefaultUnitsByCountry(context);
    }
}
