/*
 * Lazily created singleton; getInstance is synchronized, so every caller gets the same object,
 * which lets it serve as a shared lock.
 */
package app.core;

import android.content.Context;

/** The lock that orders updates sent to a paired watch. */
public final class WearSync {
    private static WearSync instance;

    private WearSync() {
    }

    public static synchronized WearSync getInstance(Context context) {
        if (instance == null) {
            instance = new WearSync();
        }
        return instance;
    }
}
