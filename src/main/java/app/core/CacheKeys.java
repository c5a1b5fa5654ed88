/*
 * Builds a key from a location's coordinates rounded to two decimals, so 51.5074, -0.1278 gives
 * "loc_51.51_-0.13" and nearby points share a key; Locale.US keeps the dot as the decimal
 * separator.
 */
package app.core;

import android.content.Context;

import java.util.Locale;

/** Names for per-location request caches. */
public final class CacheKeys {
    private CacheKeys() {
    }

    public static String getCounterId(Context context, LocationRecord location) {
        return String.format(Locale.US, "loc_%.2f_%.2f", location.latitude, location.longitude);
    }
}
