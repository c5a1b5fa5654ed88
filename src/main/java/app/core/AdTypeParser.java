/*
 * Turns config text into an AdType by comparing the trimmed, upper-cased text with each constant's
 * name.
 */
package app.core;

import java.util.Locale;

/** Reads an ad type named in remote config ("native", "interstitial", "banner"); anything else is NATIVE. */
public final class AdTypeParser {
    private AdTypeParser() {
    }

    public static AdType parse(String name) {
        if (name != null) {
            for (AdType type : AdType.values()) {
                // Locale.ROOT makes the upper-casing the same in every device language, so "
                // Banner " matches BANNER.
                if (type.name().equals(name.trim().toUpperCase(Locale.ROOT))) {
                    return type;
                }
            }
        }
        return AdType.NATIVE;
    }
}
