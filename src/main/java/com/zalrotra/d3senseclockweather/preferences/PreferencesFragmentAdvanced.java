/*
 * Advanced settings screen: the logging, language and notification-bar preferences go to
 * onPreferenceChange, and the log, cache, backup, restore and clock-area entries go to
 * onPreferenceClick. On API 23+, backup and restore first check storage permissions. If any are
 * missing, a request goes out with code 1002 (save) or 1003 (load), and onRequestPermissionsResult
 * resumes the same action once all are granted. Restore opens SettingsSelectionActivity with
 * request code 105, and onActivityResult loads the chosen file, then refreshes data and the clock.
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
import androidx.appcompat.app.AlertDialog;
import androidx.preference.CheckBoxPreference;
import androidx.preference.ListPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceScreen;
import android.widget.EditText;

import com.zalrotra.utilities.SettingsSelectionActivity;
import com.zalrotra.d3senseclockweather.ApplicationSelectionActivity;
import com.zalrotra.d3senseclockweather.R;

import java.io.File;

import common.AnalyticsTracker;
import common.DataRefresher;
import common.DebugLog;
import common.DebugSettings;
import common.FileUtilities;
import common.LogSender;
import common.Prefs;
import common.SaveSettingsCancelListener;
import common.SaveSettingsOkListener;
import com.zalrotra.d3senseclockweather.AlarmHelper;

public class PreferencesFragmentAdvanced extends PreferencesFragmentBase implements
        Preference.OnPreferenceChangeListener,
        Preference.OnPreferenceClickListener {

    public String title = "";
    /**
     * Kept so onPause can dismiss the dialog before the fragment goes away; onPause then clears it.
     */
    private static AlertDialog saveSettingsDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // super.onCreate runs the base class's onCreatePreferences, which names the preferences
        // file and finds the toolbar; addPreferencesFromResource and setToolbarTitle below depend
        // on both being done first.
        super.onCreate(savedInstanceState);

        addPreferencesFromResource(R.xml.preferences_advanced);

        setToolbarTitle(getResources().getString(R.string.advanced_settings));
        showUpIcon();

        ListPreference language = findPreference("weatherLanguage");
        if (language != null) {
            language.setOnPreferenceChangeListener(this);
        }

        CheckBoxPreference logActivity = findPreference("logActivity");
        if (logActivity != null) {
            logActivity.setOnPreferenceChangeListener(this);
            logActivity.setOnPreferenceClickListener(this);
            // Syncs the global logging flag with the stored checkbox state before the sendLog
            // check below reads it.
            DebugSettings.loggingEnabled = logActivity.isChecked();
        }

        CheckBoxPreference displayNotificationBar = findPreference("display_notification_bar");
        if (displayNotificationBar != null) {
            displayNotificationBar.setOnPreferenceChangeListener(this);
        }

        Preference sendLog = findPreference("sendLog");
        if (sendLog != null) {
            // Only onCreate decides whether sendLog is shown, so toggling logActivity while this
            // screen stays open does not bring the removed entry back.
            if (!DebugSettings.loggingEnabled) {
                PreferenceScreen prefSetup = findPreference("advancedSettings");
                if (prefSetup != null) {
                    prefSetup.removePreference(sendLog);
                }
            } else {
                sendLog.setOnPreferenceClickListener(this);
            }
        }

        Preference clearCache = findPreference("clearCache");
        if (clearCache != null) {
            clearCache.setOnPreferenceClickListener(this);
        }

        Preference backupSettings = findPreference("backupSettings");
        if (backupSettings != null) {
            backupSettings.setOnPreferenceClickListener(this);
        }

        Preference restoreSettings = findPreference("restoreSettings");
        if (restoreSettings != null) {
            restoreSettings.setOnPreferenceClickListener(this);
        }

        // hour - click action
        findPreference("hourClickAction").setOnPreferenceClickListener(this);

        // minutes - click action
        findPreference("minutesClickAction").setOnPreferenceClickListener(this);

        // month - click action
        findPreference("monthClickAction").setOnPreferenceClickListener(this);

        // weekday - click action
        findPreference("weekdayClickAction").setOnPreferenceClickListener(this);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        final Activity activity = getActivity();
        // Only a successful return from the chooser started in openLoadSettings (code 105) is
        // handled; other results are ignored.
        if (resultCode == Activity.RESULT_OK && requestCode == 105) {
            try {
                if (data.getExtras() == null) {
                    return;
                }

                // The chooser returns a bare name, and the file read is that name plus ".set" in
                // the settings folder; for example, "settings" maps to settings.set there.
                String fname = data.getExtras().getString("filename");
                String directory = DebugLog.getSettingsFolder();
                File destination = new File(directory, fname + ".set");

                // load settings
                boolean result = Prefs
                        .getInstance("com.zalrotra.d3senseclockweather")
                        .loadFromFile(getActivity(), destination);
                // Data refresh and the clock update run only when loadFromFile reports success; a
                // failed load shows the error toast and changes nothing else.
                if (result) {
                    DebugLog.showToast(getActivity(), getResources().getString(R.string.msg_settings_succesfully_loaded));

                    // drop the cached settings instance
                    Prefs.getInstance("com.zalrotra.d3senseclockweather");
                    Prefs.instance = null;

                    DataRefresher.getInstance(activity)
                            .refresh(activity);

                    AlarmHelper.updateClock(activity);

                } else {
                    DebugLog.showToast(getActivity(), getResources().getString(R.string.msg_error_loading_settings));
                }
            } catch (Exception e) {
                // Any exception in the load path, including a null data Intent, is only printed,
                // so no toast appears.
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onPause() {
        if (saveSettingsDialog != null) {
            if (saveSettingsDialog.isShowing()) {
                saveSettingsDialog.dismiss();
            }
            saveSettingsDialog = null;
        }
        super.onPause();
    }

    private boolean hasStoragePermissions(Context context) {
        // Both read and write external storage must be granted; one granted and one denied counts
        // as missing.
        return (context.checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED)
                && (context.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED);
    }

    /**
     * The request code selects what onRequestPermissionsResult resumes: 1002 opens the save
     * dialog, 1003 opens the settings chooser.
     */
    private void requestStoragePermissions(int requestCode) {
        String[] permissions = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        requestPermissions(permissions, requestCode);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        boolean result;

        switch (requestCode) {
            case 1002:
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0) {
                    result = true;
                    // result stays true only if every entry is granted; for example, {GRANTED,
                    // DENIED} ends false and logs the "no" event without opening anything.
                    for (int grantResult : grantResults) {
                        if (grantResult != PackageManager.PERMISSION_GRANTED) {
                            result = false;
                        }
                    }

                    if (result) {
                        AnalyticsTracker.getInstance(getActivity())
                                .logEvent(getActivity(), "ce_gp_storage_yes");
                        // showSaveSettingsDialog checks again; the permissions now pass, so the
                        // dialog opens.
                        showSaveSettingsDialog();
                    } else {
                        AnalyticsTracker.getInstance(getActivity())
                                .logEvent(getActivity(), "ce_gp_storage_no");
                    }
                }
                break;
            case 1003:
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0) {
                    result = true;
                    for (int grantResult : grantResults) {
                        if (grantResult != PackageManager.PERMISSION_GRANTED) {
                            result = false;
                        }
                    }

                    if (result) {
                        AnalyticsTracker.getInstance(getActivity())
                                .logEvent(getActivity(), "ce_gp_storage_yes");
                        // openLoadSettings checks again; the permissions now pass, so the chooser
                        // starts.
                        openLoadSettings();
                    } else {
                        AnalyticsTracker.getInstance(getActivity())
                                .logEvent(getActivity(), "ce_gp_storage_no");
                    }
                }
                break;
        }
    }

    private void showSaveSettingsDialog() {
        if (getActivity() == null) {
            return;
        }

        // Context.checkSelfPermission exists from API 23, and earlier releases grant storage
        // permissions at install time, so the check runs only on API 23+.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!hasStoragePermissions(getActivity())) {
                requestStoragePermissions(1002);
                return;
            }
        }

        if (getActivity() != null) {
            if (!getActivity().isFinishing()) {
                // Stored in the static field so onPause can dismiss it; a new dialog replaces any
                // reference left from an earlier call.
                saveSettingsDialog = new AlertDialog.Builder(getActivity()).create();
                saveSettingsDialog.setTitle(getResources().getString(R.string.save_settings));
                saveSettingsDialog.setMessage(getResources().getString(R.string.enter_settings_name));

                // Set an EditText view to get user input
                final EditText input = new EditText(getActivity());
                saveSettingsDialog.setView(input);
                // The name is prefilled with "settings", which the EditText passed to the OK
                // listener still holds if the user does not change it.
                input.setText("settings");

                saveSettingsDialog.setButton(DialogInterface.BUTTON_POSITIVE, getResources().getString(R.string.btnOk), new SaveSettingsOkListener(this, input));
                saveSettingsDialog.setButton(DialogInterface.BUTTON_NEGATIVE, getResources().getString(R.string.btnCancel), new SaveSettingsCancelListener(this));
                saveSettingsDialog.show();
            }
        }
    }

    private void openLoadSettings() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!hasStoragePermissions(getActivity())) {
                requestStoragePermissions(1003);
                return;
            }
        }
        Intent importExportIntent = new Intent(getActivity(), SettingsSelectionActivity.class);
        // The chosen file comes back to onActivityResult under request code 105.
        startActivityForResult(importExportIntent, 105);
    }

    private void openApplicationSelection(String packageNameId, String classNameId) {
        try {
            Intent intent = new Intent(getActivity(), ApplicationSelectionActivity.class);
            // Passes the names of the preference keys, not their stored values, under al_package
            // and al_class.
            intent.putExtra("al_package", packageNameId);
            intent.putExtra("al_class", classNameId);
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onPreferenceChange(Preference pref, Object newValue) {
        if (pref.getKey().equals("logActivity")) {
            // Returning true lets the checkbox store the new value while the global flag changes
            // with it.
            DebugSettings.loggingEnabled = (Boolean) newValue;
            return true;
        } else if (pref.getKey().equals("display_notification_bar")) {
            if (getActivity() != null) {
                if (!getActivity().isFinishing()) {
                    // Finishes the host and starts it again with its own Intent, so the whole
                    // screen is rebuilt.
                    getActivity().finish();
                    startActivity(getActivity().getIntent());
                }
            }
            return true;

        } else if (pref.getKey().equals("weatherLanguage")) {
            if (getActivity() != null) {
                if (!getActivity().isFinishing()) {
                    String language = (String) newValue;
                    DebugLog.log(getActivity(), "Setting new locale to " + language);
                    // The new language is written to the app preferences file before the activity
                    // restarts.
                    Prefs.getInstance("com.zalrotra.d3senseclockweather")
                            .putString(getActivity(), "weatherLanguage", language);

                    // The cast requires the host to be a PreferencesActivity; any other host
                    // throws ClassCastException here.
                    PreferencesActivity activity = (PreferencesActivity) getActivity();
                    Intent intent = activity.getIntent();
                    activity.finish();
                    activity.startActivity(intent);
                }
            }
            return true;
        }
        // Keys not handled above are refused, so their new value is not stored.
        return false;
    }

    @Override
    public boolean onPreferenceClick(Preference pref) {
        if (pref.getKey().equals("backupSettings")) {
            showSaveSettingsDialog();
        } else if (pref.getKey().equals("restoreSettings")) {
            openLoadSettings();
        } else if (pref.getKey().equals("sendLog")) {
            // The log is prepared even when the activity is null or finishing; sending below needs
            // a live activity.
            DebugLog.prepareLog(getActivity());
            if (getActivity() != null) {
                if (!getActivity().isFinishing()) {
                    LogSender.send(getActivity(), DebugLog.getLogFile(getActivity()));
                }
            }
        } else if (pref.getKey().equals("clearCache")) {
            // Deletes the files in the cache folder, then confirms with a toast without checking
            // what was removed.
            FileUtilities.deleteFiles(getActivity(), DebugLog.getCacheFolder(getActivity()));
            DebugLog.showToast(getActivity(), getResources().getString(R.string.msg_cached_files_deleted));
        } else if (pref.getKey().equals("hourClickAction")) {
            // Each clock area hands its own pair of preference names to openApplicationSelection.
            openApplicationSelection("hourClickPackageName", "hourClickClassName");
        } else if (pref.getKey().equals("minutesClickAction")) {
            openApplicationSelection("minutesClickPackageName", "minutesClickClassName");
        } else if (pref.getKey().equals("weekdayClickAction")) {
            openApplicationSelection("weekdayClickPackageName", "weekdayClickClassName");
        } else if (pref.getKey().equals("monthClickAction")) {
            openApplicationSelection("monthClickPackageName", "monthClickClassName");
        }

        // Returning false leaves the framework's default click handling in place for every key.
        return false;
    }
}
