/*
 * Static-only check of the running platform level; the private constructor prevents instances.
 */
package util;

import android.os.Build;

/** Whether the system shows expandable (big view) notifications. */
public final class FeatureGate {

    private FeatureGate() {
    }

    public static boolean isSupported() {
        // True on API 16 and above.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN;
    }
}
