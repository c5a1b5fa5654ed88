/*
 * Builds the clock and calendar-event settings screen, keeping the date format summary in step
 * with the chosen format and guarding the next-event option behind the calendar read permission.
 * Enabling the option without the permission shows a dialog whose button is handled by
 * CalendarPermissionListener, and the permission result later sets the checkbox to match the
 * grant. On very old Android versions the calendar-related entries are removed; otherwise the
 * calendar list opens a selection dialog and the event period seek bar gets a unit label and a
 * title showing the stored day count.
 */
package com.zalrotra.d3senseclockweather.preferences;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import androidx.fragment.app.DialogFragment;
import androidx.core.content.ContextCompat;
import androidx.preference.CheckBoxPreference;
import androidx.preference.ListPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceScreen;

import com.zalrotra.d3senseclockweather.R;
import com.zalrotra.seekbarpreference.SeekBarPreference;

import util.CalendarPermissionListener;
import util.SharedPrefs;
import common.AnalyticsTracker;

public class PreferencesFragmentTimeAndDate extends PreferencesFragmentBase
        implements Preference.OnPreferenceChangeListener,
        Preference.OnPreferenceClickListener {

    private CheckBoxPreference displayNextEventPref;
    private ListPreference dateFormatPref;

    @Override
    @SuppressLint("StringFormatMatches")
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.preferences_timedate);
        setToolbarTitle(getResources().getString(R.string.clock_settings));
        showUpIcon();

        dateFormatPref = findPreference("nextEventDateFormat");
        if (dateFormatPref != null) {
            dateFormatPref.setOnPreferenceChangeListener(this);
            // The summary shows the human name of the stored format; the default "EEE d" is used
            // when none is stored.
            dateFormatPref.setSummary(getDateFormatName(getActivity(), SharedPrefs.get("com.zalrotra.d3senseclockweather").getString(getActivity(), "nextEventDateFormat", "EEE d")));
        }

        // remove calendar settings for unsupported devices
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.GINGERBREAD_MR1) {
            // The three removals share one try, so the first failure skips the remaining removals
            // and only prints the error.
            try {
                PreferenceScreen cat = findPreference("clockSettingsCategory");
                Preference nextPref = findPreference("nextEventCalendars");
                cat.removePreference(nextPref);
                CheckBoxPreference excludePref = findPreference("excludeWholeDayEvents");
                cat.removePreference(excludePref);
                Preference periodPref = findPreference("eventPeriod");
                cat.removePreference(periodPref);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            Preference prefCal = findPreference("nextEventCalendars");
            prefCal.setOnPreferenceClickListener(this);
            // unit label shown in the seek bar dialog
            SeekBarPreference pref = findPreference("eventPeriod");
            pref.unitLabel = getResources().getString(R.string.days);
            // The title embeds the stored event period in days, 7 when none is stored; it is set
            // only here, at creation.
            pref.setTitle(String.format(getResources().getString(R.string.event_trigger), SharedPrefs.get("com.zalrotra.d3senseclockweather").getInt(getActivity(), "eventPeriod", 7)));
        }

        displayNextEventPref = findPreference("displayNextEvent");
        if (displayNextEventPref != null) {
            displayNextEventPref.setOnPreferenceChangeListener(this);

            // require calendar permission
            displayNextEventPref.setOnPreferenceClickListener(this);
            // A stored "on" without granted calendar permission is switched off both on screen and
            // in the store, so the option never shows as active when events cannot be read.
            if (SharedPrefs.get("com.zalrotra.d3senseclockweather").getBoolean(getActivity(), "displayNextEvent", false)) {
                if (ContextCompat.checkSelfPermission(getActivity().getApplicationContext(), Manifest.permission.READ_CALENDAR) != PackageManager.PERMISSION_GRANTED) {
                    displayNextEventPref.setChecked(false);
                    SharedPrefs.get("com.zalrotra.d3senseclockweather").putBoolean(getActivity(), "displayNextEvent", false);
                }
            }
        }
    }

    @Override
    public void onDisplayPreferenceDialog(Preference preference) {
        DialogFragment dialogFragment = null;
        // Seek bar preferences need their own dialog fragment, created by preference key; all
        // other types use the default dialog.
        if (preference instanceof SeekBarPreference) {
            // Create the dialog for the SeekBarPreference
            dialogFragment = SeekBarPreference.DialogPreferenceCompatDialogFragment
                    .newInstance(preference.getKey());
        } else {
            super.onDisplayPreferenceDialog(preference);
        }

        if (dialogFragment != null) {
            //The dialog was created (it was one of our customs) let's show it
            dialogFragment.setTargetFragment(this, 0);
            dialogFragment.show(getFragmentManager(),null);
        }
    }

    /**
     * Values and names are parallel arrays matched by index: if the id is at index 2 of the values
     * array, the name at index 2 is returned. An unknown id falls back to the first name, so the
     * array of names must not be empty.
     */
    private static String getDateFormatName(Context c, String formatId) {
        for (int i = 0; i < c.getResources().getStringArray(R.array.nextEventDateFormatValues).length; i++) {
            if (c.getResources().getStringArray(R.array.nextEventDateFormatValues)[i].equals(formatId)) {
                return c.getResources().getStringArray(R.array.nextEventDateFormatNames)[i];
            }
        }
        return c.getResources().getStringArray(R.array.nextEventDateFormatNames)[0];
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object o) {

        if (preference.getKey().equals("displayNextEvent")) {
            // Enabling without permission shows a non-cancelable prompt, but true is still
            // returned, so the box turns on now and is corrected when the permission result
            // arrives.
            if ((Boolean) o) {
                // permission granted?
                if (ContextCompat.checkSelfPermission(getActivity().getApplicationContext(), Manifest.permission.READ_CALENDAR) != PackageManager.PERMISSION_GRANTED) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                    builder.setMessage(getString(R.string.msg_calendar_permission))
                            .setCancelable(false)
                            .setPositiveButton(getString(R.string.btnOk), new CalendarPermissionListener(PreferencesFragmentTimeAndDate.this));
                    AlertDialog alert = builder.create();
                    alert.show();
                }
            }
        } else if (preference.getKey().equals("nextEventDateFormat")) {
            // Only the summary changes here; the framework saves the new value once true is
            // returned.
            dateFormatPref.setSummary(getDateFormatName(getActivity(), (String) o));
        }
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            // Only request code 1001 is handled; other codes are ignored.
            case 1001: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0) {

                    // A single denied entry counts as refusal, which logs the "no" event and
                    // unchecks the option.
                    boolean allGranted = true;
                    for (int s : grantResults) {
                        if (s != PackageManager.PERMISSION_GRANTED) allGranted = false;
                    }

                    if (allGranted) {
                        // permission granted
                        AnalyticsTracker.getInstance(getActivity()).trackEvent(getActivity(), "ce_gp_calendar_yes");
                        displayNextEventPref.setChecked(true);
                    } else {
                        AnalyticsTracker.getInstance(getActivity()).trackEvent(getActivity(), "ce_gp_calendar_no");
                        displayNextEventPref.setChecked(false);
                    }
                }
            }
        }
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        // The next-event checkbox also routes clicks here but matches no branch; returning false
        // keeps its normal toggle behaviour.
        if (preference.getKey().equals("nextEventCalendars")) {
            CalendarSelectionFragment caldialog = new CalendarSelectionFragment();
            caldialog.show(getFragmentManager(), "");
        }
        return false;
    }
}
