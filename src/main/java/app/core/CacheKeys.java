package app.core;

import android.content.Context;

import java.util.Locale;

/** Names for per-location request caches. */
public final class CacheKeys {
    private CacheKeys() {
    }

    /** One id per place: its coordinates to 2 decimals. */
    public static String getCounterId(Context context, LocationRecord location) {
        return String.format(Locale.US, "loc_%.2f_%.2f", location.latitude, location.longitude);
    }
}
