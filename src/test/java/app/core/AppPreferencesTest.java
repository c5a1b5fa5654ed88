/*
 * Verifies that several settings wrappers share one store. Values written through a
 * PreferenceManager on the named file, through util.SharedPrefs and through PreferenceStore are
 * read back through AppPreferences, the utilities AppPreferences and common.Prefs.
 */
package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import androidx.preference.PreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppPreferencesTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void settingWrittenThroughOneFacadeIsReadThroughAnother() {
        // The settings screens write through a PreferenceManager on the named file; list entries store text.
        PreferenceManager manager = new PreferenceManager(context);
        manager.setSharedPreferencesName("com.zalrotra.d3senseclockweather");
        manager.getSharedPreferences().edit().putString("refreshPeriod", "60").commit();
        // The value is stored as the text "60", yet getInt returns the number 60. The default of
        // 120 would show that the lookup or the number conversion had failed. Note that this
        // getInt takes the default before the key.
        assertEquals(60, AppPreferences.getInstance().getInt(context, 120, "refreshPeriod"));
        assertEquals("60", new com.zalrotra.utilities.AppPreferences(context, "com.zalrotra.d3senseclockweather")
                .getString("refreshPeriod", "120"));

        util.SharedPrefs.get("com.zalrotra.d3senseclockweather").putBoolean(context, "useMyLocation", true);
        assertTrue(AppPreferences.getInstance().getBoolean(context, "useMyLocation", false));

        // PreferenceStore.setInt takes the value before the key, while common.Prefs.getInt takes
        // the key before the default.
        PreferenceStore.getInstance().setInt(context, 7, "tdp_theme");
        assertEquals(7, common.Prefs.getInstance("com.zalrotra.d3senseclockweather").getInt(context, "tdp_theme", 0));
    }
}
