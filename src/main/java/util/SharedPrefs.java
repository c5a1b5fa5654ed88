/*
 * Thin factory over AppPreferences that builds a new wrapper for a named settings file on every
 * call.
 */
package util;

import app.core.AppPreferences;

/** The settings store by file name (get and getInstance are one); see {@link AppPreferences}. */
public class SharedPrefs extends AppPreferences {
    private SharedPrefs(String name) {
        super(name);
    }

    public static SharedPrefs get(String name) {
        return new SharedPrefs(name);
    }

    public static SharedPrefs getInstance(String name) {
        // Same as get: a new object each time, not a cached one.
        return get(name);
    }
}
