/*
 * A subclass of AppPreferences bound to PREFS_NAME, whose private constructor keeps it from being
 * created elsewhere.
 */
package app.core;

/** ClockTheme's name for the settings store: PreferenceStore.getInstance() is {@link AppPreferences#getInstance()}. */
public class PreferenceStore extends AppPreferences {
    private PreferenceStore() {
        super(PREFS_NAME);
    }
}
