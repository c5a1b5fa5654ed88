/*
 * Gives the services a settings store for a file name; because the constructor is private and
 * nothing is cached, each getPrefs call builds a new object.
 */
package com.zalrotra.utilities;

/** The settings store by file name, as the services hold it; see {@link app.core.AppPreferences}. */
public class PrefsManager extends app.core.AppPreferences {
    private PrefsManager(String name) {
        super(name);
    }

    public static PrefsManager getPrefs(String name) {
        return new PrefsManager(name);
    }
}
