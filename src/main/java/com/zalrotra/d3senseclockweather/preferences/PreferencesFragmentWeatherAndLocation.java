/*
 * Builds the weather and location settings screen and acts on its changes. onCreate inflates the
 * preferences, trims the weather server and refresh period lists, removes the detailed location
 * option when it is unsupported, and clears a stored use-my-location flag that lacks location
 * permission. onPreferenceChange and onPreferenceClick send each key to its action: a location
 * permission request, a MyLocationManager update, a weather or location refresh, refresh
 * scheduling, or location backup and restore. Permission requests end in
 * onRequestPermissionsResult, which either resumes the backup or restore flow or applies the
 * location choice. The server lists and the open confirmation dialog are held in static fields
 * that every instance shares.
 */
package com.zalrotra.d3senseclockweather.preferences;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import androidx.core.content.ContextCompat;
import androidx.appcompat.app.AlertDialog;
import androidx.preference.CheckBoxPreference;
import androidx.preference.ListPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceScreen;

import com.zalrotra.d3senseclockweather.R;
import com.zalrotra.weatherinterface.AddLocationActivity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import common.AnalyticsTracker;
import core.AppConfig;
import core.BackupLocationsDialogListener;
import common.DebugLog;
import core.DefaultLocationUpdateListener;
import core.DetailedLocationRefresher;
import core.LocationBackup;
import core.LocationUpdateListener;
import core.MyLocationManager;
import core.MyLocationTask;
import core.MyLocationTaskListener;
import core.RestoreLocationsDialogListener;
import util.SharedPrefs;
import core.WeatherServers;
import app.core.LocationRepository;
import app.core.RefreshScheduler;
import app.core.ServerRequest;

public class PreferencesFragmentWeatherAndLocation extends PreferencesFragmentBase
        implements Preference.OnPreferenceChangeListener, Preference.OnPreferenceClickListener {

    // weather and location
    public static LocationUpdateListener defaultHelper = new DefaultLocationUpdateListener();
    /**
     * Server names shown in the list, where the same position in serverEntryValues holds the
     * stored value. onCreate rebuilds both arrays and the static getServerDisplayName reads them,
     * so every instance sees the pair built last.
     */
    private static CharSequence[] serverEntries;
    private static CharSequence[] serverEntryValues;
    /**
     * The backup or restore confirmation dialog shown last. onPause dismisses it so it does not
     * stay attached to a window that is going away.
     */
    private static AlertDialog activeDialog;
    // weather and location
    private CheckBoxPreference useMyLocationPref;
    private Preference selectLocationPref;
    private ListPreference serverPref;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Preferences must be inflated before the findPreference calls below, which return null
        // for keys not in this XML.
        addPreferencesFromResource(R.xml.preferences_weatherlocation);

        setToolbarTitle(getResources().getString(R.string.weather_settings));
        showUpIcon();

        // useMyLocation
        useMyLocationPref = findPreference("useMyLocation");
        if (useMyLocationPref != null) {
            useMyLocationPref.setOnPreferenceClickListener(this);
            useMyLocationPref.setOnPreferenceChangeListener(this);
            if (getActivity() != null) {
                // if use my location enabled, check location permissions
                if (SharedPrefs.getInstance("com.zalrotra.d3senseclockweather")
                        .getBoolean(getActivity(), "useMyLocation", false)) {
                    // The flag is turned off only when neither fine nor coarse location is
                    // granted. Either one alone keeps it, which matches how
                    // onRequestPermissionsResult treats request 1000.
                    if ((ContextCompat.checkSelfPermission(getActivity().getApplicationContext(),
                            Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) &&
                            (ContextCompat.checkSelfPermission(getActivity().getApplicationContext(),
                                    Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED)) {

                        // disable use my location
                        useMyLocationPref.setChecked(false);
                        // Both the checkbox and the stored value are cleared so the screen and the
                        // saved setting agree.
                        SharedPrefs.getInstance("com.zalrotra.d3senseclockweather").setBoolean(getActivity(), "useMyLocation", false);
                    }
                }
            }
        }

        // display detailed location
        CheckBoxPreference displayDetailedLocationPref = findPreference("display_detailed_location");
        if (displayDetailedLocationPref != null) {
            displayDetailedLocationPref.setOnPreferenceChangeListener(this);
        }

        // use hourly forecast
        CheckBoxPreference useHourlyForecastPref = findPreference("use_hourly_forecast");
        if (useHourlyForecastPref != null) {
            useHourlyForecastPref.setOnPreferenceChangeListener(this);
        }

        // weather server
        if (AppConfig.getInstance().excludeWeatherUnderground()) {
            // When Weather Underground is excluded, a stored server of "4" is replaced by "6". "4"
            // is the value the loop below drops from the list, so the saved choice stays one the
            // list can show. "6" is also the default when nothing is stored.
            if (SharedPrefs.getInstance("com.zalrotra.d3senseclockweather").getString(getActivity(),
                    "weatherServer", "6").equals("4")) {
                SharedPrefs.getInstance("com.zalrotra.d3senseclockweather").setString(getActivity(),
                        "weatherServer", "6");
            }
        }

        serverPref = findPreference("weatherServer");
        if (serverPref != null) {
            serverPref.setOnPreferenceChangeListener(this);
        }

        if (serverPref != null) {
            List<String> serverNames = new ArrayList<>(Arrays.asList(getResources()
                    .getStringArray(R.array.weatherServerNames)));
            List<String> serverValues = new ArrayList<>(Arrays.asList(getResources()
                    .getStringArray(R.array.weatherServerValues)));

            // leave Weather Underground out of the list when it is excluded
            boolean excludeWeatherUnderground = AppConfig.getInstance().excludeWeatherUnderground();
            // Each array is one shorter when excluding, because each loop below skips one item.
            // The name loop matches by name and the value loop by value, so both rely on the two
            // resource arrays listing servers in the same order.
            serverEntries = new CharSequence[excludeWeatherUnderground ? serverNames.size() - 1 : serverNames.size()];
            serverEntryValues = new CharSequence[excludeWeatherUnderground ? serverValues.size() - 1 : serverValues.size()];

            // i counts only the kept items, so everything after a skip shifts down one slot; for
            // example, skipping the third name puts the fourth name at index 2.
            int i = 0;
            for (String str : serverNames) {
                if (excludeWeatherUnderground && str.equalsIgnoreCase("Weather Underground")) {
                    continue;
                } else {
                    serverEntries[i++] = str;
                }
            }

            i = 0;
            for (String str : serverValues) {
                if (excludeWeatherUnderground && str.equals("4")) {
                    continue;
                } else {
                    serverEntryValues[i++] = str;
                }
            }

            serverPref.setEntries(serverEntries);
            serverPref.setEntryValues(serverEntryValues);
            serverPref.setOnPreferenceChangeListener(this);
        }

        selectLocationPref = findPreference("selectLocation");
        selectLocationPref.setOnPreferenceClickListener(this);

        Preference locationsPref = findPreference("backupLocations");
        if (locationsPref != null) {
            locationsPref.setOnPreferenceClickListener(this);
        }

        locationsPref = findPreference("restoreLocations");
        if (locationsPref != null) {
            locationsPref.setOnPreferenceClickListener(this);
        }

        // Select location is enabled only while use-my-location is off. An unset flag reads as
        // true here, so the picker starts disabled.
        boolean b = SharedPrefs.getInstance("com.zalrotra.d3senseclockweather").getBoolean(getActivity(), "useMyLocation", true);
        Preference pref = findPreference("selectLocation");
        pref.setEnabled(!b);

        pref = findPreference("refreshPeriod");
        pref.setOnPreferenceChangeListener(this);

        // display detailed location
        PreferenceScreen weatherAndLocationSettings = findPreference("weatherAndLocationSettings");
        // Removal needs both the screen and the option to be found. Any exception from AppConfig
        // or from the removal is printed, and the option stays on the screen.
        if (weatherAndLocationSettings != null && displayDetailedLocationPref != null) {
            // remove the option when detailed location is not supported
            try {
                if (!AppConfig.getInstance().supportsDetailedLocation()) {
                    weatherAndLocationSettings.removePreference(findPreference("display_detailed_location"));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // refresh period
        ListPreference refreshPeriodPreference = findPreference("refreshPeriod");
        if (refreshPeriodPreference != null) {
            // Names and values are paired by index, and each pair whose value is "15" is left out;
            // for example, values [a, 15, b] keep names 0 and 2.
            String[] refreshPeriodNames = getResources().getStringArray(R.array.refreshPeriodNames);
            String[] refreshPeriodValues = getResources().getStringArray(R.array.refreshPeriodValues);
            List<String> namesList = new ArrayList<>();
            List<String> valuesList = new ArrayList<>();
            for (int i = 0; i < refreshPeriodValues.length; i++) {
                if (!refreshPeriodValues[i].equals("15")) {
                    namesList.add(refreshPeriodNames[i]);
                    valuesList.add(refreshPeriodValues[i]);
                }
            }
            refreshPeriodPreference.setEntries(namesList.toArray(new String[namesList.size()]));
            refreshPeriodPreference.setEntryValues(valuesList.toArray(new String[valuesList.size()]));
        }

        //weather server
        if (serverPref != null && getActivity() != null) {
            // The summary shows the name of the stored server, or of
            // WeatherServers.getDefaultServer() when none is stored. Later changes update it in
            // onPreferenceChange.
            serverPref.setSummary(WeatherServers.getServerName(getActivity(),
                    SharedPrefs.getInstance("com.zalrotra.d3senseclockweather").getString(getActivity(), "weatherServer", WeatherServers.getDefaultServer())));
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        // The static dialog is dismissed only if it is still showing, so a dialog already closed
        // by its buttons is left alone.
        if (activeDialog != null)
            if (activeDialog.isShowing())
                activeDialog.dismiss();

        super.onPause();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    private boolean hasStoragePermissions(Context context) {
        // Context.checkSelfPermission needs API 23, so callers check the SDK level first. Both
        // read and write storage must be granted for this to return true.
        if (((context.checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE)) == PackageManager.PERMISSION_GRANTED) &&
                ((context.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)) == PackageManager.PERMISSION_GRANTED)) {
            return true;
        } else {
            return false;
        }
    }

    private void requestStoragePermissions(int requestId) {
        requestPermissions(
                new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                requestId);
    }

    private void startLocationBackup(WeakReference<Activity> activity) {
        // Below API 23 the check is skipped. When permission is missing, storage is requested with
        // code 1002 and this call returns. onRequestPermissionsResult calls the method again once
        // every requested permission is granted.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!hasStoragePermissions(getActivity())) {
                requestStoragePermissions(1002);
                return;
            }
        }

        DialogInterface.OnClickListener listener = new BackupLocationsDialogListener(this);

        // The activity may be gone by the time a permission result calls back here; in that case
        // nothing is shown or written.
        if (activity.get() == null) {
            return;
        }

        // confirm before overwriting an existing backup
        if (LocationBackup.backupExists(activity.get())) {
            // When a backup already exists, the user confirms before it is overwritten.
            // BackupLocationsDialogListener receives this fragment and handles both buttons, and
            // the dialog is kept in activeDialog for onPause. Failures to build or show the dialog
            // are printed and ignored.
            try {
                AlertDialog.Builder adb = new AlertDialog.Builder(activity.get());
                adb.setTitle(getResources().getString(R.string.lbr_backup_locations));
                adb.setMessage(getResources().getString(R.string.lbr_confirm_overwrite_locations));
                adb.setPositiveButton(getResources().getString(R.string.ls_yes), listener);
                adb.setNegativeButton(getResources().getString(R.string.ls_no), listener);
                activeDialog = adb.create();
                activeDialog.show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // With no backup yet, the repository's locations are written right away and the backup
            // file name is logged in the backed-up message.
            LocationBackup.backup(
                    getActivity(),
                    LocationRepository.getInstance(getActivity()), true);

            DebugLog.log(getActivity(), String.format(
                    getResources().getString(R.string.lbr_locations_backed_up),
                    LocationBackup.getBackupFileName(getActivity(), true)));
        }
    }

    private void startLocationRestore() {
        // Uses the same storage gate as backup but with code 1003, which resumes here once every
        // permission is granted.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!hasStoragePermissions(getActivity())) {
                requestStoragePermissions(1003);
                return;
            }
        }

        // check for an existing backup
        if (!LocationBackup.backupExists(getActivity())) {
            // Without a backup there is nothing to restore, so only a message is logged and no
            // dialog appears.
            DebugLog.log(getActivity(), getString(R.string.lbr_no_backup_found));
            return;
        }

        // RestoreLocationsDialogListener receives this fragment and handles both buttons. The
        // dialog is shown only while the activity is present and not finishing.
        DialogInterface.OnClickListener listener = new RestoreLocationsDialogListener(this);

        try {
            if (getActivity() != null) {
                if (!getActivity().isFinishing()) {
                    AlertDialog.Builder adb = new AlertDialog.Builder(getActivity());
                    adb.setTitle(getResources().getString(R.string.lbr_restore_locations));
                    adb.setMessage(getResources().getString(R.string.lbr_confirm_restore_locations));
                    adb.setPositiveButton(getResources().getString(R.string.ls_yes), listener);
                    adb.setNegativeButton(getResources().getString(R.string.ls_no), listener);
                    activeDialog = adb.create();
                    activeDialog.show();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The Preference calls this before storing newValue and stores it only when true is returned,
     * so each false below leaves the widget and the saved value unchanged. Null values and a
     * missing activity or application context are refused first.
     */
    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {

        if (newValue == null) {
            return false;
        }

        if (getActivity() == null) {
            return false;
        }

        if (getActivity().getApplicationContext() == null) {
            return false;
        }

        // weather and location
        if (preference.getKey().equals("useMyLocation")) {
            boolean b = (boolean) newValue;
            // Turning the option on without fine or coarse permission is refused. On API 23 and
            // later both permissions are requested with code 1000, and onRequestPermissionsResult
            // sets the checkbox if either is granted. Below API 23 nothing is requested and the
            // change is still refused.
            if ((b == true) &&
                    (ContextCompat.checkSelfPermission(getActivity().getApplicationContext(),
                            Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED)
                    && (ContextCompat.checkSelfPermission(getActivity().getApplicationContext(),
                    Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED)) {

                // ask for location permissions
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION,
                                    Manifest.permission.ACCESS_COARSE_LOCATION},
                            1000);
                }
                return false;
            } else {
                // Turning the option off, or on with permission granted, sets the picker to the
                // opposite of the new value and informs MyLocationManager. Only turning it on
                // starts a background location refresh.
                selectLocationPref.setEnabled(!b);
                MyLocationManager.getInstance(getActivity().getApplicationContext())
                        .setUseMyLocation(b, "w&l prefs");

                if (b) {
                    // refresh locations
                    refreshLocationsAsync();
                }
            }
        } else if (preference.getKey().equals("display_detailed_location")) {
            // refresh location data
            if (SharedPrefs.getInstance("com.zalrotra.d3senseclockweather").getBoolean(getActivity(), "useMyLocation", true)) {
                // DetailedLocationRefresher is started on a new thread only when the stored
                // use-my-location flag is on, read with a true default. This handler runs before
                // the new display value is saved.
                final Thread t = new Thread(new DetailedLocationRefresher(this));
                t.start();
            }
        } else if (preference.getKey().equals("use_hourly_forecast")) {
            ServerRequest.requestWeather(getActivity(), null, -1, "prefs", false);
        } else if (preference.getKey().equals("weatherServer")) {
            // The summary is looked up through the filtered server arrays using newValue, which is
            // not yet saved at this point.
            serverPref.setSummary(getServerDisplayName(getActivity(), (String) newValue));
        } else if (preference.getKey().equals("refreshPeriod")) {
            // The value is parsed as an int, so a non-numeric entry value would throw
            // NumberFormatException. Both branches hand the number to RefreshScheduler.schedule,
            // where 0 turns the refresh off.
            int interval = Integer.parseInt((String) newValue);
            // 0 - disable the refresh
            if (interval != 0) {
                RefreshScheduler.schedule(interval, getActivity());
            } else {
                RefreshScheduler.schedule(0, getActivity());
            }
        } else {
            // Keys without a branch are refused, so their new values are not stored.
            return false;
        }

        return true;
    }

    private void refreshLocationsAsync() {
        new MyLocationTask().start(getActivity(), new MyLocationTaskListener(this));
    }

    /**
     * Looks the id up in the filtered lists and returns the name at the same index. If the lists
     * were never built or the id is absent, such as "4" after it was filtered out, the first name
     * of the full resource array is returned.
     */
    private static String getServerDisplayName(Context c, String serverId) {
        if (serverEntryValues != null) {
            for (int i = 0; i < serverEntryValues.length; i++) {
                if (serverEntryValues[i].equals(serverId)) {
                    return serverEntries[i].toString();
                }
            }
        }

        return c.getResources().getStringArray(R.array.weatherServerNames)[0];
    }

    /**
     * Request codes: 1000 is location, 1002 is storage for backup, 1003 is storage for restore.
     * For location a grant of either permission (approximate alone too) counts; for storage only a
     * grant of every requested permission counts.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        switch (requestCode) {
            case 1000:
                // For location, an empty result array is treated like a denial. For both storage
                // codes, an empty array does nothing.
                if (grantResults.length > 0) {
                    boolean anyGranted = false;
                    for (int gr : grantResults) {
                        if (gr == PackageManager.PERMISSION_GRANTED) {
                            anyGranted = true;
                            break;
                        }
                    }

                    // On a grant the checkbox is set in code, which does not pass through
                    // onPreferenceChange. The picker, MyLocationManager and the location refresh
                    // are therefore handled here directly.
                    if (anyGranted) {
                        AnalyticsTracker.getInstance(getActivity()).logEvent(getActivity(), "ce_gp_location_yes");
                        useMyLocationPref.setChecked(true);
                        selectLocationPref.setEnabled(false);
                        MyLocationManager.getInstance(getActivity())
                                .setUseMyLocation(true, "PreferencesActivity");
                        refreshLocationsAsync();
                    } else {
                        // On a denial the checkbox is cleared, and MyLocationManager receives the
                        // stored flag read with a false default rather than a fixed false.
                        AnalyticsTracker.getInstance(getActivity()).logEvent(getActivity(), "ce_gp_location_no");
                        useMyLocationPref.setChecked(false);
                        selectLocationPref.setEnabled(true);
                        MyLocationManager.getInstance(getActivity())
                                .setUseMyLocation(SharedPrefs.getInstance("com.zalrotra.d3senseclockweather")
                                                .getBoolean(getActivity(), "useMyLocation", false),
                                        "PreferencesActivity");
                    }
                } else {
                    // An empty result takes the same path as a denial, but without logging an
                    // analytics event.
                    useMyLocationPref.setChecked(false);
                    selectLocationPref.setEnabled(true);
                    MyLocationManager.getInstance(getActivity())
                            .setUseMyLocation(SharedPrefs.getInstance("com.zalrotra.d3senseclockweather")
                                            .getBoolean(getActivity(), "useMyLocation", false),
                                    "PreferencesActivity");
                }
                break;

            case 1002:
                // The backup resumes only when every requested storage permission is granted. A
                // partial grant only logs the denial event.
                if (grantResults.length > 0) {
                    boolean allGranted = true;
                    for (int gr : grantResults) {
                        if (gr != PackageManager.PERMISSION_GRANTED) {
                            allGranted = false;
                            break;
                        }
                    }

                    if (allGranted) {
                        AnalyticsTracker.getInstance(getActivity()).logEvent(getActivity(), "ce_gp_storage_yes");
                        startLocationBackup(new WeakReference<>(getActivity()));
                    } else {
                        AnalyticsTracker.getInstance(getActivity()).logEvent(getActivity(), "ce_gp_storage_no");
                    }
                }
                break;

            case 1003:
                // Restore follows the same all-granted rule and resumes at startLocationRestore.
                if (grantResults.length > 0) {
                    boolean allGranted = true;
                    for (int gr : grantResults) {
                        if (gr != PackageManager.PERMISSION_GRANTED) {
                            allGranted = false;
                            break;
                        }
                    }

                    if (allGranted) {
                        AnalyticsTracker.getInstance(getActivity()).logEvent(getActivity(), "ce_gp_storage_yes");
                        startLocationRestore();
                    } else {
                        AnalyticsTracker.getInstance(getActivity()).logEvent(getActivity(), "ce_gp_storage_no");
                    }
                }
                break;
        }
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        // Only these three keys act here; useMyLocation also has this click listener but falls
        // through.
        if (preference.getKey().equals("selectLocation")) {
            try {
                Intent intent = new Intent(getActivity(), AddLocationActivity.class);
                intent.putExtra("p_add_to_ml", "0");
                // Starts AddLocationActivity with request code 100 and p_add_to_ml set to "0".
                // onActivityResult only passes the result on to the base class, and launch
                // failures are printed.
                startActivityForResult(intent, 100);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (preference.getKey().equals("backupLocations")) {
            startLocationBackup(new WeakReference<>(getActivity()));
        } else if (preference.getKey().equals("restoreLocations")) {
            startLocationRestore();
        }
        // Returning false leaves any intent or fragment set on the preference for the framework to
        // handle.
        return false;
    }
}
