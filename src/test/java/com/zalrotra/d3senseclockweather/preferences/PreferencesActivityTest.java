/*
 * Drives the settings screens of PreferencesActivity. Each test starts the activity, opens one
 * category from the main preference list, and acts on a preference or its dialog. It then checks
 * the effect in AppPreferences, a scheduled alarm, a notification, a file or a started activity.
 * The helpers idle the main looper before reading fragments or dialogs, because clicks post
 * fragment transactions and dialog work instead of running them at once. Permission results and
 * activity results are fed to the fragments by hand, using the request codes the fragments expect.
 */
package com.zalrotra.d3senseclockweather.preferences;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlarmManager;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TimePicker;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.NotificationCompat;
import androidx.fragment.app.Fragment;
import androidx.preference.CheckBoxPreference;
import androidx.preference.ListPreference;
import androidx.preference.PreferenceFragmentCompat;

import com.zalrotra.d3senseclockweather.ApplicationSelectionActivity;
import com.zalrotra.d3senseclockweather.R;
import com.zalrotra.d3senseclockweather.WidgetFixture;
import com.zalrotra.utilities.SettingsSelectionActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import app.core.AppPreferences;
import app.core.LocationRecord;
import app.core.LocationRepository;
import app.core.NotificationHelper;

/**
 * The settings screen from the intent the app builds: each screen opened from the main list, one
 * preference changed, its effect read where the code puts it.
 */
@RunWith(RobolectricTestRunner.class)
public class PreferencesActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private PreferencesActivity activity;

    @Before
    public void start() throws Exception {
        // Resets the location singleton before the activity is built, so screens that read
        // locations see only what the test adds.
        WidgetFixture.forgetSavedLocations();
        // setup runs create, start and resume, so the main list is in the container before any
        // test acts.
        activity = Robolectric.buildActivity(PreferencesActivity.class,
                new Intent(app, PreferencesActivity.class)).setup().get();
    }

    /** A device in Russian closes the screen at once, without a crash. */
    @Test
    @Config(qualifiers = "ru")
    public void russianDeviceClosesTheScreen() {
        // Under the ru qualifier the activity is expected to be finishing straight after setup.
        assertTrue(activity.isFinishing());
    }

    private Fragment top() {
        // Runs posted work and pending transactions first; without this step the container can
        // still hold the previous fragment after a click.
        shadowOf(Looper.getMainLooper()).idle();
        activity.getSupportFragmentManager().executePendingTransactions();
        return activity.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    @SuppressWarnings("unchecked")
    private <T extends PreferenceFragmentCompat> T open(int categoryKey) {
        PreferencesFragmentMain main = (PreferencesFragmentMain) top();
        // Categories are found by their string resource, used as the key. Because of the unchecked
        // cast, a wrong target type fails with ClassCastException where the caller assigns the
        // result.
        main.findPreference(activity.getString(categoryKey)).performClick();
        return (T) top();
    }

    private static void choose(ListPreference pref, String value) {
        // Mirrors a user's pick: the change listener sees the value first, and the value is stored
        // only if the listener accepts it. Calling setValue alone would skip the listener under
        // test.
        if (pref.callChangeListener(value)) {
            pref.setValue(value);
        }
    }

    private static AlertDialog latestDialog() {
        shadowOf(Looper.getMainLooper()).idle();
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private static void tick(AlertDialog dialog, int position) {
        ListView list = dialog.getListView();
        // A row view is built through the adapter because performItemClick needs one; the position
        // also serves as the row id.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }

    private static void ok(android.app.Dialog dialog) {
        // Accepts both the androidx and the platform AlertDialog; any other dialog type fails the
        // cast.
        Button button = dialog instanceof AlertDialog ? ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE)
                : ((android.app.AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE);
        button.performClick();
        // Idles after the click, so listeners that post work have finished before the test checks
        // the result.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private boolean stored(String key) {
        // Defaults to false, so a key that was never written reads as off.
        return AppPreferences.getInstance().getBoolean(app, key, false);
    }

    @Test
    public void unitsScreenStoresTheUnitAndShowsItsNameAndBackReturnsToTheList() {
        PreferencesFragmentUnits units = open(R.string.prefs_units);
        ListPreference temperature = units.findPreference("temperatureUnit");
        // Before any choice, the summary shows the name of the default unit.
        assertEquals("Fahrenheit", temperature.getSummary().toString());

        choose(temperature, "c");

        assertEquals("Celsius", temperature.getSummary().toString());
        assertEquals("c", AppPreferences.getInstance().getString(app, "temperatureUnit", "f"));
        // The first goBack returns from the units screen to the main list; the second, made from
        // the list, finishes the activity.
        PreferencesActivity.goBack(activity);
        assertTrue(top() instanceof PreferencesFragmentMain);
        PreferencesActivity.goBack(activity);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void colourPickerStoresTheColourTheWidgetReads() {
        PreferencesFragmentAppearance appearance = open(R.string.prefs_appearance);
        // This click turns default colours off, as the assertion below confirms, before the time
        // colour is opened.
        appearance.findPreference("useDefaultTextColors").performClick();
        appearance.findPreference("timeColor").performClick();

        common.ColorPickerDialog dialog = PreferencesFragmentAppearance.getColorDialog(appearance);
        dialog.colorPicker.setColor(Color.RED, true);
        ok(dialog);

        assertFalse(AppPreferences.getInstance().getBoolean(app, "useDefaultTextColors", true));
        // getInt takes the default before the key, so white comes back only if nothing was stored.
        assertEquals(Color.RED, AppPreferences.getInstance().getInt(app, Color.WHITE, "timeColor"));
    }

    /** Two calendars (ids 3 and 8) in the calendar provider. */
    public static class Calendars extends WidgetFixture.QueryOnlyProvider {
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Ignores the URI and selection. Columns follow the requested projection while each
            // row has three values, so a query asking for a different number of columns fails when
            // a row is added.
            MatrixCursor cursor = new MatrixCursor(projection);
            cursor.addRow(new Object[]{"3", "Home", "me@example.com"});
            cursor.addRow(new Object[]{"8", "Work", "me@example.com"});
            return cursor;
        }
    }

    @Test
    public void calendarChoiceStoresOneFlagPerCalendarAndTheSliderStoresTheDays() {
        // Registers the fake provider at the calendar authority, so the calendar dialog lists two
        // calendars.
        Robolectric.setupContentProvider(Calendars.class, "com.android.calendar");
        PreferencesFragmentTimeAndDate timeAndDate = open(R.string.prefs_timedate);

        timeAndDate.findPreference("nextEventCalendars").performClick();
        AlertDialog dialog = latestDialog();
        // Ticking the second row is expected to set calendar_3 and leave calendar_8 off, with one
        // stored flag per calendar id.
        tick(dialog, 1);
        ok(dialog);

        assertTrue(AppPreferences.getInstance().getBoolean(app, "calendar_3", false));
        assertFalse(AppPreferences.getInstance().getBoolean(app, "calendar_8", true));

        timeAndDate.findPreference("eventPeriod").performClick();
        AlertDialog slider = latestDialog();
        ((SeekBar) slider.findViewById(R.id.seek_bar)).setProgress(13);
        ok(slider);
        shadowOf(Looper.getMainLooper()).idle();
        // Progress 13 is expected to be stored as 14. Reading the default of 30 would mean the
        // value was never written.
        assertEquals(14, AppPreferences.getInstance().getInt(app, 30, "eventPeriod"));
    }

    @Test
    public void nextEventWithoutCalendarsOrPermissionStaysOff() {
        PreferencesFragmentTimeAndDate timeAndDate = open(R.string.prefs_timedate);
        // No calendar provider is registered in this test, so opening the calendar choice finds no
        // calendars.
        timeAndDate.findPreference("nextEventCalendars").performClick();
        shadowOf(Looper.getMainLooper()).idle();

        CheckBoxPreference nextEvent = timeAndDate.findPreference("displayNextEvent");
        nextEvent.performClick();
        // Confirming the dialog shown after the click leads to the READ_CALENDAR request checked
        // next.
        ok(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals(Manifest.permission.READ_CALENDAR,
                shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        // The denial is delivered by hand with request code 1001, the code this fragment's
        // permission callback is expected to handle.
        timeAndDate.onRequestPermissionsResult(1001, new String[]{Manifest.permission.READ_CALENDAR},
                new int[]{PackageManager.PERMISSION_DENIED});

        assertFalse(nextEvent.isChecked());
        assertFalse(stored("displayNextEvent"));
    }

    @Test
    public void useMyLocationAsksForThePermissionAndTurnsTrackingOnOnlyWhenGranted() {
        PreferencesFragmentWeatherAndLocation weather = open(R.string.prefs_weatherlocation);
        CheckBoxPreference useMyLocation = weather.findPreference("useMyLocation");
        String[] location = {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};

        useMyLocation.performClick();
        // The box stays unchecked while the permission request is pending, and fine location is
        // the first permission asked for.
        assertFalse(useMyLocation.isChecked());
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION,
                shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        // Request code 1000 with both location permissions denied must leave tracking off and the
        // manual location choice enabled.
        weather.onRequestPermissionsResult(1000, location,
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        assertFalse(stored("useMyLocation"));
        assertTrue(weather.findPreference("selectLocation").isEnabled());

        // approximate location alone is enough
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        // The shadow grant above makes any permission check made during this callback agree with
        // the coarse-only result delivered here.
        weather.onRequestPermissionsResult(1000, location,
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_GRANTED});
        assertTrue(useMyLocation.isChecked());
        assertTrue(stored("useMyLocation"));
        // With tracking on, choosing a location by hand is disabled.
        assertFalse(weather.findPreference("selectLocation").isEnabled());
    }

    @Test
    public void refreshPeriodReArmsTheRefreshAlarm() {
        PreferencesFragmentWeatherAndLocation weather = open(R.string.prefs_weatherlocation);
        // Reads alarms through the shadow to see what the preference change scheduled.
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));

        choose(weather.findPreference("refreshPeriod"), "60");
        // A period of 60 minutes becomes an interval of 60 × 60,000 = 3,600,000 ms.
        assertEquals(3_600_000L, alarms.getNextScheduledAlarm().getIntervalMs());

        choose(weather.findPreference("refreshPeriod"), "0");
        // Period 0 leaves no alarm scheduled, yet the value is still stored as "0".
        assertNull(alarms.getNextScheduledAlarm());
        assertEquals("0", AppPreferences.getInstance().getString(app, "refreshPeriod", ""));
    }

    @Test
    public void locationsAreBackedUpToTheFileAndRestoredFromIt() {
        // Storage permissions are granted first, so backup and restore do not stop at a permission
        // prompt.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        LocationRecord home = new LocationRecord();
        home.locationName = "Home";
        LocationRepository.getInstance(app).add(home);
        PreferencesFragmentWeatherAndLocation weather = open(R.string.prefs_weatherlocation);

        weather.findPreference("backupLocations").performClick();
        // The backup writes lb.lin into the app's external files directory.
        assertTrue(new File(app.getExternalFilesDir(""), "lb.lin").exists());

        // Overwriting location 0 with an empty record means the restored name can only have come
        // from the file.
        LocationRepository.getInstance(app).setLocation(0, new LocationRecord());
        weather.findPreference("restoreLocations").performClick();
        // Restore asks for confirmation, and ok accepts it.
        ok(latestDialog());
        assertEquals("Home", LocationRepository.getInstance(app).getLocation(0).locationName);
    }

    @Test
    public void notificationScreenCancelsTheForecastArmsTheChimeOpensItsStartTimeAndStoresAlertConditions() {
        AppPreferences.getInstance().setBoolean(app, "displayWeatherForecastNotification", true);
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Posts a notification under the helper's id, so turning the option off has something to
        // cancel.
        notifications.notify(NotificationHelper.getInstance().notificationId,
                new NotificationCompat.Builder(app, "forecast").setSmallIcon(R.drawable.ic_up).build());
        PreferencesFragmentNotifications screen = open(R.string.prefs_notifications);

        screen.findPreference("displayWeatherForecastNotification").performClick();
        // Turning the option off must remove that notification, leaving none.
        assertEquals(0, shadowOf(notifications).size());
        assertFalse(stored("displayWeatherForecastNotification"));

        screen.findPreference("playHourSound").performClick();
        assertTrue(stored("playHourSound"));
        // Turning the hourly sound on is expected to schedule an alarm.
        assertNotNull(shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm());
        screen.findPreference("hourSoundStartTime").performClick();
        AlertDialog startTime = latestDialog();
        // The time dialog holds a TimePicker as the first child of its custom container, and it is
        // expected to open at hour 7.
        assertEquals(7, ((TimePicker) ((ViewGroup) startTime.findViewById(R.id.custom)).getChildAt(0)).getHour());
        // Dismissed so that the next latestDialog call returns the conditions dialog rather than
        // this one.
        startTime.dismiss();

        // Alerts are switched on before their conditions are opened.
        screen.findPreference("weatherAlerts").performClick();
        screen.findPreference("weatherAlertConditions").performClick();
        AlertDialog conditions = latestDialog();
        // Row 0 maps to alertCondition_1; alertCondition_2 stays off.
        tick(conditions, 0);
        ok(conditions);
        assertTrue(stored("alertCondition_1"));
        assertFalse(stored("alertCondition_2"));
    }

    @Test
    public void settingsAreSavedToAFileAndRestoredThroughThePicker() {
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        AppPreferences.getInstance().setString(app, "windSpeedUnit", "kts");
        PreferencesFragmentAdvanced advanced = open(R.string.prefs_advanced);

        advanced.findPreference("backupSettings").performClick();
        // Saving waits for a dialog; accepting it writes settings.set into the 3dSenseClockWeather
        // folder of external storage.
        ok(latestDialog());
        File saved = new File(Environment.getExternalStorageDirectory(), "3dSenseClockWeather/settings.set");
        assertTrue(saved.exists());

        // The unit is changed after saving, so reading kts back proves the file was read.
        AppPreferences.getInstance().setString(app, "windSpeedUnit", "mps");
        advanced.findPreference("restoreSettings").performClick();
        // Restore starts SettingsSelectionActivity instead of reading a file at once; the test
        // runs that picker and hands its result back.
        Intent pick = shadowOf(activity).getNextStartedActivity();
        assertEquals(SettingsSelectionActivity.class.getName(), pick.getComponent().getClassName());
        SettingsSelectionActivity picker = Robolectric.buildActivity(SettingsSelectionActivity.class, pick).setup().get();
        shadowOf(picker.getListView()).performItemClick(0);
        Intent result = shadowOf(picker).getResultIntent();
        // The picker's result code and intent go to onActivityResult with request code 105, as the
        // fragment would receive them.
        advanced.onActivityResult(105, shadowOf(picker).getResultCode(), result);
        assertEquals("kts", AppPreferences.getInstance().getString(app, "windSpeedUnit", ""));

        // A file name that does not exist is expected to end in the loading-error toast.
        advanced.onActivityResult(105, android.app.Activity.RESULT_OK, new Intent().putExtra("filename", "missing"));
        assertEquals(app.getString(R.string.msg_error_loading_settings), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void clickActionStoresTheAppPicked() {
        // Registers one launcher activity labelled Alarm clock, so the app picker has a known row.
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        ResolveInfo clock = new ResolveInfo();
        clock.activityInfo = new ActivityInfo();
        clock.activityInfo.packageName = "org.example.clock";
        clock.activityInfo.name = "org.example.clock.Main";
        clock.activityInfo.applicationInfo = new android.content.pm.ApplicationInfo();
        clock.activityInfo.applicationInfo.packageName = "org.example.clock";
        clock.nonLocalizedLabel = "Alarm clock";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(launcher, clock);
        PreferencesFragmentAdvanced advanced = open(R.string.prefs_advanced);

        advanced.findPreference("hourClickAction").performClick();
        Intent pick = shadowOf(activity).getNextStartedActivity();
        ApplicationSelectionActivity apps = Robolectric.buildActivity(ApplicationSelectionActivity.class, pick).setup().get();
        ListView list = apps.getListView();
        // Rows are matched by label, because the list may also hold other launcher entries.
        for (int i = 0; i < list.getCount(); i++) {
            if ("Alarm clock".contentEquals((CharSequence) list.getItemAtPosition(i))) {
                shadowOf(list).performItemClick(i);
            }
        }

        // The pick stores both the package and the activity class name.
        assertEquals("org.example.clock", AppPreferences.getInstance().getString(app, "hourClickPackageName", ""));
        assertEquals("org.example.clock.Main", AppPreferences.getInstance().getString(app, "hourClickClassName", ""));
    }

    @Test
    public void quickSettingsShowTheUnitAndFreeTheLocationChoice() {
        // commitNow swaps in the quick settings fragment at once, leaving no pending transaction.
        activity.getSupportFragmentManager().beginTransaction()
                .replace(R.id.container, new QuickPreferencesFragmentMain()).commitNow();
        QuickPreferencesFragmentMain quick = (QuickPreferencesFragmentMain) top();
        ListPreference wind = quick.findPreference("windSpeedUnit");

        choose(wind, "kmph");
        // The summary shows the unit's display name, not its stored value.
        assertEquals("Kilometers per hour", wind.getSummary().toString());

        CheckBoxPreference useMyLocation = quick.findPreference("useMyLocation");
        // With no location permission granted, the click leaves the box unchecked and the manual
        // location choice enabled.
        useMyLocation.performClick();
        assertFalse(useMyLocation.isChecked());
        assertTrue(quick.findPreference("selectLocation").isEnabled());
    }
}
