/*
 * Runs the first launch from the launcher while no location is saved, along both permission
 * branches. setUp clears saved locations, marks consent as checked, makes WorkManager run work
 * synchronously and enables the GPS provider. The granted case feeds a last known fix and polls
 * until the setup page is started. The denied case answers the permission request by hand, plays
 * the results of manual entry and of the setup page back into the screen, and then checks the
 * stored preferences. The screen continues on worker threads, so each wait sleeps and idles the
 * main looper in a bounded loop.
 */
package com.zalrotra.weatherinterface;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Looper;
import android.widget.CheckBox;

import androidx.work.Configuration;
import androidx.work.testing.SynchronousExecutor;
import androidx.work.testing.WorkManagerTestInitHelper;

import com.zalrotra.d3senseclockweather.R;
import com.zalrotra.d3senseclockweather.WidgetFixture;
import com.zalrotra.d3senseclockweather.ui.setup.InitialSetupActivity;

import app.core.AppPreferences;
import app.core.LocationRecord;
import app.core.LocationRepository;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/** J13 from the launcher with no saved location: a granted permission and a fix give location 0, then the setup page; a denial leads to manual entry, then the setup page. */
@RunWith(RobolectricTestRunner.class)
public class FirstRunTest {
    /**
     * Set in each setUp; Robolectric gives every test a fresh application.
     */
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        WidgetFixture.forgetSavedLocations();
        // this test's (no) locations are loaded at once, before work left running by an earlier test loads its own
        LocationRepository.getInstance(app);
        // Consent is stored as already checked before any launch, so neither flow below handles
        // it.
        AppPreferences.getInstance().putBoolean(app, "consent_checked", true);
        // With the synchronous executor, work enqueued during a test runs on the thread that
        // enqueues it.
        WorkManagerTestInitHelper.initializeTestWorkManager(app,
                new Configuration.Builder().setExecutor(new SynchronousExecutor()).build());
        // The provider is switched on so the location branch sees GPS as available, in both tests.
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
                .setProviderEnabled(LocationManager.GPS_PROVIDER, true);
    }

    @Test
    public void grantedPermissionAndFixSaveLocationZero() throws Exception {
        // The address lookup for the fix goes to this local server; the finally block stops it
        // even when an assertion fails, so the next test does not find it still running.
        localserver.LocalWeatherServer.start(0);
        try {
            shadowOf(app).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION,
                    android.Manifest.permission.ACCESS_COARSE_LOCATION);
            // The fix is stamped with the current time, so it is not an old reading; its latitude
            // 48.14 is checked again on the saved record.
            android.location.Location fix = new android.location.Location(LocationManager.GPS_PROVIDER);
            fix.setLatitude(48.14);
            fix.setLongitude(11.58);
            fix.setTime(System.currentTimeMillis());
            shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
                    .setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
            WeatherForecastActivity activity = Robolectric.buildActivity(WeatherForecastActivity.class,
                    new Intent(Intent.ACTION_MAIN).setClass(app, WeatherForecastActivity.class)).setup().get();
            // the fix's address is looked up on a worker; with location 0 saved, setup goes on to its setup page
            for (int i = 0; i < 250 && shadowOf(activity).peekNextStartedActivity() == null; i++) {
                Thread.sleep(20);
                shadowOf(Looper.getMainLooper()).idle();
            }
            assertEquals(InitialSetupActivity.class.getName(),
                    shadowOf(activity).peekNextStartedActivity().getComponent().getClassName());
            LocationRecord first = LocationRepository.getInstance(app).getLocation(0);
            assertNotNull(first);
            assertEquals(48.14, first.latitude, 0.001);
            // The country code comes from the lookup answer for this fix, not from anything the
            // test stores.
            assertEquals("DE", first.countryCode);
        } finally {
            localserver.LocalWeatherServer.stop();
        }
    }

    /**
     * Builds one result per requested permission, each -1, the value of
     * PackageManager.PERMISSION_DENIED; for example denied(2) gives {-1, -1}.
     */
    private static int[] denied(int count) {
        int[] results = new int[count];
        java.util.Arrays.fill(results, -1);
        return results;
    }

    @Test
    public void deniedPermissionOpensManualEntryThenSetup() throws Exception {
        WeatherForecastActivity activity = Robolectric.buildActivity(WeatherForecastActivity.class,
                new Intent(Intent.ACTION_MAIN).setClass(app, WeatherForecastActivity.class)).setup().get();
        ShadowActivity shadow = shadowOf(activity);
        // onAppLaunch starts the initial flow on a worker thread, which posts the permission check back
        for (int i = 0; i < 250 && shadow.getLastRequestedPermission() == null
                && activity.findViewById(R.id.btnOK) == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // When a view with btnOK is shown, clicking it is what leads on to the permission request.
        if (activity.findViewById(R.id.btnOK) != null) {
            activity.findViewById(R.id.btnOK).performClick();
        }
        ShadowActivity.PermissionsRequest request = shadow.getLastRequestedPermission();
        assertNotNull(request);
        // Robolectric shows no system prompt, so the denial goes straight to the callback, using
        // the request's own code and permissions.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                denied(request.requestedPermissions.length));
        shadowOf(Looper.getMainLooper()).idle();

        // manual entry, as the location 0 of setup
        Intent entry = shadow.getNextStartedActivityForResult().intent;
        assertEquals(AddLocationActivity.class.getName(), entry.getComponent().getClassName());
        // The extra carries "0" as a string, naming the slot that manual entry fills.
        assertEquals("0", entry.getStringExtra("p_add_to_ml"));
        LocationRecord lisbon = new LocationRecord();
        lisbon.locationName = "Lisbon";
        // Location 0 is stored here, as manual entry would have done, before its OK result is
        // played back to the screen.
        LocationRepository.getInstance(app).setLocation(0, lisbon);
        shadow.receiveResult(entry, Activity.RESULT_OK, entry);
        shadowOf(Looper.getMainLooper()).idle();

        // the setup page: forecast notification ticked, Continue
        Intent setup = shadow.getNextStartedActivityForResult().intent;
        assertEquals(InitialSetupActivity.class.getName(), setup.getComponent().getClassName());
        // Robolectric does not launch started activities itself, so the setup page is built from
        // the captured intent.
        InitialSetupActivity page = Robolectric.buildActivity(InitialSetupActivity.class, setup).setup().get();
        ((CheckBox) page.findViewById(R.id.chkSetupForecastNotification)).setChecked(true);
        page.findViewById(R.id.btnSetupContinue).performClick();
        assertEquals(true, page.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
        // The page's OK result is handed back to the forecast screen by hand, which runs its
        // handling of the finished setup.
        shadow.receiveResult(setup, Activity.RESULT_OK, null);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(true, AppPreferences.getInstance().getBoolean(app, "displayWeatherForecastNotification", false));
        // WeatherForecastActivity.onInitialSetupFinished ran on the setup's result
        assertEquals("3", AppPreferences.getInstance().getString(app, "weatherIconsTheme", ""));
    }
}
