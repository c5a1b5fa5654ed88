/*
 * Clamps a battery level into 0..100, so 120 gives 100 and -5 gives 0.
 */
package com.zalrotra.utilities;

/** Battery level helpers of the older widget service. */
public final class BatteryUtils {
    private BatteryUtils() {
    }

    public static int adjustLevel(int level) {
        return Math.max(0, Math.min(100, level));
    }
}
