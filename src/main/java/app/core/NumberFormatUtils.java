/*
 * Prefixes an integer grouped by the default locale, so ("#", 12345) gives "#12,345" in English.
 */
package app.core;

import java.text.NumberFormat;

public final class NumberFormatUtils {
    private NumberFormatUtils() {
    }

    public static String formatNumber(String prefix, int n) {
        return prefix + NumberFormat.getIntegerInstance().format(n);
    }
}
