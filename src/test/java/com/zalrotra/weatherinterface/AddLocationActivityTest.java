/*
 * Tests the add-location screens against the local weather server, which is started before each
 * test and stopped after it. The first test types a place, searches, picks the single match and
 * expects it saved as the only location, both in the repository and in the locations file. It also
 * expects useMyLocation turned off and the result code echoed. The second test uses the
 * autocomplete subclass, where typing alone must bring suggestions. waitFor polls between steps,
 * because matches and the save arrive through the main looper.
 */
package com.zalrotra.weatherinterface;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;

import com.zalrotra.d3senseclockweather.R;
import com.zalrotra.d3senseclockweather.WidgetFixture;
import com.zalrotra.weatherinterface.autocomplete.AddLocationAutocompleteActivity;

import app.core.AppPreferences;
import app.core.LocationRepository;
import app.core.WeatherUtils;

import localserver.LocalWeatherServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

/** J21 / J13's manual entry: a typed place is found on the local server, picked and saved as location 0. */
@RunWith(RobolectricTestRunner.class)
public class AddLocationActivityTest {
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Each test gets its own server, and tearDown stops it, so no server outlives a test.
        LocalWeatherServer.start(0);
        // The later expectation of exactly one saved location assumes none is left from before.
        WidgetFixture.forgetSavedLocations();
    }

    @After
    public void tearDown() {
        LocalWeatherServer.stop();
    }

    /** The intent WeatherForecastActivity.openAddLocation builds. */
    private Intent setupIntent(Class<? extends Activity> screen) {
        // result_code 200 is the value the activity must return in its result intent.
        return new Intent(app, screen).putExtra("initial_setup", 1).putExtra("p_add_to_ml", "0")
                .putExtra("p_set_manual_location", "1").putExtra("result_code", 200);
    }

    private static void waitFor(Activity activity, java.util.function.BooleanSupplier done) throws InterruptedException {
        // Polls up to 200 times, sleeping 20 ms and then running the main looper, which gives
        // about four seconds. It returns quietly on timeout, so the assertions after it report the
        // failure.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void typedPlaceIsFoundAndSavedAsFirstLocation() throws Exception {
        // Setting useMyLocation to true first means the false checked at the end must come from
        // the manual pick.
        AppPreferences.getInstance().putBoolean(app, "useMyLocation", true);
        ActivityController<AddLocationActivity> c =
                Robolectric.buildActivity(AddLocationActivity.class, setupIntent(AddLocationActivity.class)).setup();
        AddLocationActivity activity = c.get();
        ((EditText) activity.findViewById(R.id.editLocationName)).setText("Lisbon");
        activity.findViewById(R.id.btnSearchLocation).performClick();
        ListView list = activity.findViewById(R.id.listLocationMatches);
        waitFor(activity, () -> list.getAdapter().getCount() > 0);
        // The local server must answer "Lisbon" with exactly one match.
        assertEquals(1, list.getAdapter().getCount());
        shadowOf(list).performItemClick(0);
        // The pick is followed by a wait until the activity finishes, and the saved state is
        // checked only after that.
        waitFor(activity, activity::isFinishing);

        assertTrue(activity.isFinishing());
        ShadowActivity shadow = shadowOf(activity);
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        assertEquals(200, shadow.getResultIntent().getIntExtra("result_code", -1));
        LocationRepository repository = LocationRepository.getInstance(app);
        assertEquals(1, repository.getCount());
        assertEquals("Lisbon", repository.getLocation(0).locationName);
        assertFalse(AppPreferences.getInstance().getBoolean(app, "useMyLocation", true));
        // saved to the locations file, not only in memory
        assertEquals("Lisbon", WeatherUtils.loadLocations(app, false).getLocation(0).locationName);
    }

    @Test
    public void autocompleteSuggestsWhileTyping() throws Exception {
        // The autocomplete screen is an AddLocationActivity subclass, built with the same setup
        // intent.
        AddLocationActivity activity = Robolectric.buildActivity(AddLocationAutocompleteActivity.class,
                setupIntent(AddLocationAutocompleteActivity.class)).setup().get();
        ListView list = activity.findViewById(R.id.listLocationMatches);
        ((EditText) activity.findViewById(R.id.editLocationName)).setText("Porto");
        waitFor(activity, () -> list.getAdapter().getCount() > 0);
        // Each suggestion is a string, and the part before the first comma must be the place name.
        assertEquals("Porto", ((String) list.getAdapter().getItem(0)).split(",")[0]);
    }
}
