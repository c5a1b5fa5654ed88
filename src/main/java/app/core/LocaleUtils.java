/*
 * Turns a language setting into a Locale, and null or empty text gives the device default.
 */
package app.core;

import java.util.Locale;

/** The locale of a "weatherLanguage" setting: "" is the device's, "pt_BR" a language with country. */
public final class LocaleUtils {
    private LocaleUtils() {
    }

    public static Locale forLanguage(String language) {
        if (language == null || language.isEmpty()) {
            return Locale.getDefault();
        }
        // An underscore or a hyphen splits the text: "pt_BR" and "pt-BR" both give pt with BR,
        // "de" gives de alone, and any parts past the second are dropped.
        String[] parts = language.split("[_-]");
        return parts.length > 1 ? new Locale(parts[0], parts[1]) : new Locale(parts[0]);
    }
}
