/*
 * Collects small helpers of the older screens: parsing skin numbers or colours, switching the
 * whole app's locale in place, and deleting cache files by name. deleteFiles turns a prefix into a
 * quoted regex and hands it to deleteMatchingFiles, which does the walk over the directory.
 */
package com.zalrotra.utilities;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;

import java.io.File;
import java.util.Locale;

import app.core.AppLog;

/** The older screens' helpers: numbers and colours from skin texts, the app's language, cache clean-up. */
public final class NumberParser {
    private NumberParser() {
    }

    /** A decimal number, or a colour written "#aarrggbb" / "#rrggbb". */
    public static int parseInt(String s) {
        // Decimals ignore leading and trailing spaces, so " 42 " gives 42; text that is neither a
        // colour nor an integer makes Integer.parseInt throw NumberFormatException.
        return s.trim().startsWith("#") ? AppLog.parseColor(s) : Integer.parseInt(s.trim());
    }

    /** Shows the app in the language with code lang ("" is the system's). */
    public static void setLocale(Context context, String lang) {
        // Null or empty text uses the system's first locale; any other text is taken as a language
        // code.
        Locale locale = lang == null || lang.isEmpty()
                ? Resources.getSystem().getConfiguration().getLocales().get(0) : new Locale(lang);
        // This also changes the process-wide default locale, so later formatting anywhere in the
        // app uses it.
        Locale.setDefault(locale);
        Resources res = context.getResources();
        Configuration config = new Configuration(res.getConfiguration());
        config.setLocale(locale);
        // The context's own resources are updated in place, unlike LocaleContextWrapper, which
        // returns a new context.
        res.updateConfiguration(config, res.getDisplayMetrics());
    }

    /** Deletes the files in dir whose names match regex; false if one could not be deleted. */
    public static boolean deleteMatchingFiles(File dir, String regex) {
        boolean ok = true;
        // listFiles gives null when dir is not a readable directory; in that case nothing is
        // deleted and the result is true.
        File[] files = dir.listFiles();
        if (files != null) {
            for (File f : files) {
                if (f.isFile() && f.getName().matches(regex)) {
                    // &= keeps deleting after a failure but remembers it; only regular files are
                    // touched, and matches requires the whole name to fit the regex.
                    ok &= f.delete();
                }
            }
        }
        return ok;
    }

    /** Deletes the files in dir whose names start with prefix; false if one could not be deleted. */
    public static boolean deleteFiles(File dir, String prefix) {
        // Pattern.quote makes the prefix literal, so the prefix "a.b" matches "a.b1" but not
        // "axb1".
        return deleteMatchingFiles(dir, java.util.regex.Pattern.quote(prefix) + ".*");
    }
}
