/*
 * Increments a long setting by one; a missing key counts as 0, so the first call stores 1.
 * increment is static and needs no instance.
 */
package app.core;

import android.content.Context;

/** Counts how often the user opens each part of the forecast, kept as "stat_*" settings. */
public final class UsageStats {
    private static final UsageStats INSTANCE = new UsageStats();

    private UsageStats() {
    }

    public static UsageStats getInstance() {
        return INSTANCE;
    }

    public static void increment(Context context, String key) {
        AppPreferences prefs = AppPreferences.getInstance();
        prefs.putLong(context, key, prefs.getLong(context, key, 0L) + 1L);
    }
}
