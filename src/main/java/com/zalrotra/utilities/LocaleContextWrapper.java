/*
 * Returns a context whose resources follow a language tag and leaves the original context
 * unchanged.
 */
package com.zalrotra.utilities;

import android.content.Context;
import android.content.res.Configuration;

import java.util.Locale;

/** A context whose resources are in the chosen language; an empty language keeps the system's. */
public final class LocaleContextWrapper {
    public static Context wrap(Context context, String language) {
        // Null or empty text returns the given context itself, so its resources stay in the system
        // language.
        if (language == null || language.equals("")) {
            return context;
        }
        // The configuration is copied, so setting its locale does not alter the context that was
        // passed in.
        Configuration config = new Configuration(context.getResources().getConfiguration());
        config.setLocale(Locale.forLanguageTag(language));
        return context.createConfigurationContext(config);
    }
}
