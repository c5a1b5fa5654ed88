package app.core;

import java.text.NumberFormat;

public final class NumberFormatUtils {
    private NumberFormatUtils() {
    }

    /** prefix followed by n in the device's digits. */
    public static String formatNumber(String prefix, int n) {
        return prefix + NumberFormat.getIntegerInstance().format(n);
    }
}
