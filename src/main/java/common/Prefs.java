/*
 * Keeps one shared store object for the settings file name asked for last.
 */
package common;

import app.core.AppPreferences;

/** The settings store by file name, as the settings screens hold it; see {@link AppPreferences}. */
public class Prefs extends AppPreferences {
    public static Prefs instance;

    private Prefs(String name) {
        super(name);
    }

    public static synchronized Prefs getInstance(String name) {
        // Asking for a different name replaces the shared instance. Earlier callers keep the old
        // object, and later calls get the new one.
        if (instance == null || !instance.name.equals(name)) {
            instance = new Prefs(name);
        }
        return instance;
    }
}
