/*
 * Opens PreferencesActivity the way the widget service does: it starts ClockService with the
 * settings-hotspot action and builds the activity from the intent the service launched. The tests
 * then drive the colour picker, the custom-colours broadcast, the location interval slider, the
 * location list and the restore of saved settings. Each checks what is stored or started. Setup
 * clears the AppState singletons and saves one location; teardown empties the locations again.
 */
package com.zalrotra.d3senseclockweather;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.location.LocationManager;
import android.os.Looper;
import android.preference.CheckBoxPreference;
import android.widget.SeekBar;

import androidx.work.Configuration;
import androidx.work.testing.SynchronousExecutor;
import androidx.work.testing.WorkManagerTestInitHelper;

import com.zalrotra.seekbarpreference.SeekBarPreferenceExt;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import app.core.AppPreferences;

/** J25: the older settings screen as the widget service opens it. */
@RunWith(RobolectricTestRunner.class)
@SuppressWarnings("deprecation")
public class PreferencesActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private ActivityController<PreferencesActivity> controller;
    private PreferencesActivity activity;

    @Before
    public void setUp() {
        WorkManagerTestInitHelper.initializeTestWorkManager(app,
                new Configuration.Builder().setExecutor(new SynchronousExecutor()).build());
        AppState.prefs = null;
        AppState.locationTracker = null;
        AppState.widgetRefresher = null;
        WidgetFixture.locations("Oslo", "+1", 3f);
        Intent service = new Intent("com.zalrotra.d3senseclockweather.SETTINGS_HOTSPOT_CLICKED").setClass(app, ClockService.class);
        Robolectric.buildService(ClockService.class, service).create().startCommand(0, 1);
        // setup runs the activity through create, start and resume using the launched intent, so
        // any extras the service added reach it.
        controller = Robolectric.buildActivity(PreferencesActivity.class, shadowOf(app).getNextStartedActivity()).setup();
        activity = controller.get();
    }

    @After
    public void tearDown() {
        WidgetFixture.locations();
    }

    private int stored(String key) {
        // Reads an int setting, using 0 when the key is absent.
        return AppPreferences.getInstance().getInt(app, key, 0);
    }

    @Test
    public void colourPickedForAnEntryIsStoredUnderItsKey() {
        ((CheckBoxPreference) activity.findPreference("useDefaultTextColors")).setChecked(false);
        // With default text colours off, clicking the entry opens the static colorPickerDialog,
        // and its positive button stores the chosen colour under that entry's key.
        activity.onPreferenceClick(activity.findPreference("timeColor"));
        PreferencesActivity.colorPickerDialog.setSelectedColor(Color.RED);
        PreferencesActivity.colorPickerDialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs anything the click posted to the main thread before the stored value is read.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(Color.RED, stored("timeColor"));
    }

    @Test
    public void skinPickedFromTheScreenTurnsItsColourEntriesOff() {
        ((CheckBoxPreference) activity.findPreference("useDefaultTextColors")).setChecked(false);
        // The colour entries are enabled first, so the test can see the broadcast disable them.
        activity.setColorPrefsEnabled(true);
        // Pausing first shows the broadcast is handled while the screen is not in the foreground.
        controller.pause();

        // setPackage limits the broadcast to the app's own package.
        app.sendBroadcast(new Intent(CustomColorsReceiver.ACTION).setPackage(app.getPackageName()));
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(((CheckBoxPreference) activity.findPreference("useDefaultTextColors")).isChecked());
        assertFalse(activity.findPreference("timeColor").isEnabled());
    }

    /** J26: the location interval's slider, confirmed, is stored; leaving the screen requests the updates at it. */
    @Test
    public void locationIntervalSliderReconfiguresTheLocationUpdates() {
        // The permission is granted and my location turned on so that leaving the screen can
        // request network location updates.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        AppState.locationTracker.setUseMyLocation(true, "test");
        SeekBarPreferenceExt interval = (SeekBarPreferenceExt) activity.findPreference("locationMinRefreshTime");
        // Clicking with the preference screen opens the slider's dialog.
        interval.performClick(activity.getPreferenceScreen());
        AlertDialog dialog = (AlertDialog) interval.getDialog();
        ((SeekBar) dialog.findViewById(R.id.seek_bar)).setProgress(14);
        // The stored value is one more than the progress: 14 + 1 = 15.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The updates are reconfigured on leaving the screen, so the request is checked after
        // pause.
        controller.pause();

        assertEquals(15, stored("locationMinRefreshTime"));
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        // 15 minutes × 60,000 ms gives an interval of 900,000 ms on the network provider's first
        // request.
        assertEquals(15 * 60000L, shadowOf(lm).getLocationRequests(LocationManager.NETWORK_PROVIDER).get(0).getIntervalMillis());
    }

    /** The older location list it opens: a location added, then Back, hands OK back at once. */
    @Test
    public void locationAddedInTheListIsReportedWhenLeftWithBack() {
        // The click starts MyWeatherLocationsActivity, which is then built from that recorded
        // intent.
        activity.onPreferenceClick(activity.findPreference("myWeatherLocations"));
        MyWeatherLocationsActivity list = Robolectric.buildActivity(MyWeatherLocationsActivity.class,
                shadowOf(activity).getNextStartedActivity()).setup().get();
        list.findViewById(R.id.btnAddLocation).performClick();
        // The add button starts an activity for a result, and RESULT_OK is fed back to it as if a
        // location had been added.
        shadowOf(list).receiveResult(shadowOf(list).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent());
        list.onBackPressed();

        // Back after an addition finishes the list and hands RESULT_OK back at once.
        assertTrue(list.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(list).getResultCode());
    }

    @Test
    public void savedSettingsFileIsRestored() {
        AppPreferences.getInstance().setInt(app, Color.BLUE, "dateColor");
        // Saves the current settings, with dateColor set to BLUE, under the name "mine"; the
        // colour is then changed to GREEN.
        activity.saveSettings("mine");
        AppPreferences.getInstance().setInt(app, Color.GREEN, "dateColor");

        // This screen treats result code 105 with a filename extra as loading that settings file,
        // so dateColor returns to BLUE.
        activity.onActivityResult(105, Activity.RESULT_OK, new Intent().putExtra("filename", "mine"));

        assertEquals(Color.BLUE, stored("dateColor"));
    }
}
