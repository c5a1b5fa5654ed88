/*
 * Builds the notification settings screen from XML, registers this fragment as change and click
 * listener, and reacts to each change by updating the "com.zalrotra.d3senseclockweather" store and
 * then the live notification, the hourly sound alarm or the hour summaries. Forecast and theme
 * changes refresh at once through NotificationHelper.update. A change of the expandable option
 * only sets a flag that onPause reads, so that refresh waits until the screen is left. The hourly
 * sound toggle schedules or cancels HourAlarmScheduler, and time changes rewrite the start and end
 * summaries. Clicking the alert conditions entry opens a separate selection dialog.
 */
package com.zalrotra.d3senseclockweather.preferences;

import android.app.NotificationManager;
import android.content.Context;
import android.os.Bundle;
import androidx.fragment.app.DialogFragment;
import androidx.preference.CheckBoxPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceScreen;

import com.zalrotra.d3senseclockweather.R;
import com.zalrotra.ringtonepreference.CustomRingtonePreference;
import com.zalrotra.timepickerpreference.TimePreference;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import app.core.HourAlarmScheduler;
import app.core.NotificationHelper;

import util.FeatureGate;
import common.DebugLog;
import util.SharedPrefs;

/**
 * Settings screen for the weather, alert and hourly-sound notifications. Values chosen here are
 * written to the "com.zalrotra.d3senseclockweather" store before any refresh, because the
 * preference framework saves a new value only after onPreferenceChange returns true.
 */
public class PreferencesFragmentNotifications extends PreferencesFragmentBase
        implements Preference.OnPreferenceChangeListener,
        Preference.OnPreferenceClickListener {

    private CheckBoxPreference weatherForecastPref;
    /**
     * Set once the expandable option has been toggled; it is never reset here, so every later
     * onPause of this instance refreshes the notification.
     */
    private boolean expandableNotificationChanged;

    public PreferencesFragmentNotifications() {
        expandableNotificationChanged = false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.preferences_notifications);
        setToolbarTitle(getResources().getString(R.string.notification_settings));
        showUpIcon();

        // The forecast and theme preferences are dereferenced without a null check, so the XML
        // must define both keys or onCreate throws.
        weatherForecastPref = findPreference("displayWeatherForecastNotification");
        weatherForecastPref.setOnPreferenceChangeListener(this);
        Preference notificationTheme = findPreference("notificationTheme");
        notificationTheme.setOnPreferenceChangeListener(this);

        CheckBoxPreference pref = findPreference("playHourSound");
        if (pref != null) {
            pref.setOnPreferenceChangeListener(this);
        }

        // remove expandable notification option if not supported
        CheckBoxPreference expPref = findPreference("expandableNotification");
        // On unsupported devices the checkbox is removed and gets no listener; on supported ones
        // it is looked up again and must exist.
        if (!FeatureGate.isSupported()) {
            PreferenceScreen cat = findPreference("mainCategory");
            if (cat != null) {
                cat.removePreference(expPref);
            }
        } else {
            CheckBoxPreference enPref = findPreference("expandableNotification");
            enPref.setOnPreferenceChangeListener(this);
        }

        // Both time preferences must exist in the XML; their summaries are filled right after,
        // from the stored values rather than the widgets.
        findPreference("hourSoundStartTime").setOnPreferenceChangeListener(this);
        findPreference("hourSoundEndTime").setOnPreferenceChangeListener(this);
        updateHourSummaries();

        findPreference("weatherAlertConditions").setOnPreferenceClickListener(this);
        findPreference("displayWeatherForecastNotification").setOnPreferenceChangeListener(this);

        DebugLog.log(getActivity(), "[hns] sound is " + SharedPrefs.get("com.zalrotra.d3senseclockweather").getString(getActivity(), "hourNotificationSound", ""));

        // disable and remove the location-changed notification option
        PreferenceScreen cat = findPreference("mainCategory");
        // The location-change option is forced off in the store each time the screen is created,
        // and only then removed from the screen; if removal throws, the stored value stays off and
        // the error is just printed.
        SharedPrefs.get("com.zalrotra.d3senseclockweather").putBoolean(getContext(), "notifyOnLocationChanges", false);
        try {
            Preference pr = findPreference("notifyOnLocationChanges");
            cat.removePreference(pr);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDisplayPreferenceDialog(Preference preference) {
        DialogFragment dialogFragment = null;
        // Ringtone and time preferences use dialog fragments from their own libraries, keyed by
        // preference key so the dialog can find its preference; every other type falls back to the
        // default dialog.
        if (preference instanceof CustomRingtonePreference) {
            dialogFragment = CustomRingtonePreference.DialogPreferenceCompatDialogFragment
                    .newInstance(preference.getKey());
        } else if (preference instanceof TimePreference) {
            dialogFragment = TimePreference.DialogPreferenceCompatDialogFragment
                    .newInstance(preference.getKey());
        } else {
            super.onDisplayPreferenceDialog(preference);
        }

        // The target fragment lets the dialog report the chosen value back to this fragment.
        if (dialogFragment != null) {
            // The dialog was created (it was one of our customs) let's show it
            dialogFragment.setTargetFragment(this, 0);
            dialogFragment.show(getFragmentManager(), null);
        }
}

    @Override
    public void onPause() {
        super.onPause();
        // Deferring the refresh to onPause turns several toggles of the expandable option into one
        // notification update.
        if (expandableNotificationChanged) {
            NotificationHelper.update(getActivity());
        }
    }

    // region Hourly notifications

    private String padHourTime(String time) {
        // Keeps only the hour part and pads a one-digit hour with a zero, dropping the minutes;
        // for example "7:0" becomes "07:00" and "23:0" becomes "23:00".
        String [] s = time.split(":");
        String t = "";
        if (s[0].length() == 1) {
            t = "0";
        }
        return t + s[0] + ":00";
    }

    private int parseHour(String timeH24) {
        // Reads the hour before the first colon, so "23:0" gives 23; a non-numeric hour gives 0,
        // which is shown as midnight.
        String[] s = timeH24.split(":");
        try {
            return Integer.parseInt(s[0]);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private void updateHourSummaries() {

        // Minutes and seconds are zeroed so only the stored hour shows, on today's date.
        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);

        // With the 12-hour setting, hour 7 formats as "7:00" followed by the locale's AM marker;
        // with the 24-hour setting it would be "7:00", but that text is replaced below.
        boolean is24Format = SharedPrefs.get("com.zalrotra.d3senseclockweather").getBoolean(getActivity(), "display24HourTime", false);
        String fmt = "h:mm a";
        if (is24Format) {
            fmt = "H:mm";
        }
        SimpleDateFormat sdf = new SimpleDateFormat(fmt);

        // Defaults "7:0" and "23:0" apply when nothing is stored yet.
        String startTime = SharedPrefs.get("com.zalrotra.d3senseclockweather").getString(getActivity(), "hourSoundStartTime", "7:0");
        cal.set(Calendar.HOUR_OF_DAY, parseHour(startTime));
        findPreference("hourSoundStartTime").setSummary(sdf.format(cal.getTime()));

        String endTime = SharedPrefs.get("com.zalrotra.d3senseclockweather").getString(getActivity(), "hourSoundEndTime", "23:0");
        cal.set(Calendar.HOUR_OF_DAY, parseHour(endTime));
        findPreference("hourSoundEndTime").setSummary(sdf.format(cal.getTime()));

        // With 24-hour display both summaries are then set again from the raw stored text, in
        // padded 24-hour form.
        if (is24Format) {
            startTime = SharedPrefs.get("com.zalrotra.d3senseclockweather").getString(getActivity(), "hourSoundStartTime", "7:0");
            findPreference("hourSoundStartTime").setSummary(padHourTime(startTime));

            endTime = SharedPrefs.get("com.zalrotra.d3senseclockweather").getString(getActivity(), "hourSoundEndTime", "23:0");
            findPreference("hourSoundEndTime").setSummary(padHourTime(endTime));
        }
    }

    // endregion

    @Override
    public boolean onPreferenceChange(Preference preference, Object o) {

        // region Weather forecast notification

        if (preference.getKey().equals("displayWeatherForecastNotification")) {
            // Turning the forecast off cancels the notification by the helper's id; any failure is
            // only printed and true is still returned, so the checkbox turns off anyway.
            if (!((Boolean) o)) {
                // remove the notification
                NotificationHelper manager = NotificationHelper.getInstance();
                try {
                    Context c = getActivity();
                    DebugLog.log(c, "[not] removing notification");
                    NotificationManager n = (NotificationManager) c.getSystemService(Context.NOTIFICATION_SERVICE);
                    if (n != null) {
                        n.cancel(manager.notificationId);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                // Turning it on writes true first so that the update reads the new state.
                SharedPrefs.get("com.zalrotra.d3senseclockweather").putBoolean(getActivity(), "displayWeatherForecastNotification", true);
                NotificationHelper.update(getActivity());
            }
            return true;
        }

        // endregion

        // region Notification theme

        if (preference.getKey().equals("notificationTheme")) {
            SharedPrefs.get("com.zalrotra.d3senseclockweather").putString(getActivity(), "notificationTheme", (String) o);
            NotificationHelper.update(getActivity());
            return true;
        }

        // endregion

        // region Expandable notification

        if (preference.getKey().equals("expandableNotification")) {
            // Only recorded here; the actual refresh happens in onPause.
            expandableNotificationChanged = true;
            return true;
        }

        // endregion

        // region Hour sound notification

        if (preference.getKey().equals("playHourSound")) {
            // Unchecked cancels the hourly alarm; checked schedules it.
            if (!((Boolean) o)) {
                HourAlarmScheduler.cancel(getActivity());
            } else {
                DebugLog.log(getContext(), "[hal] starting alarm prefs");
                HourAlarmScheduler.schedule(getActivity());
            }
            return true;
        }

        if (preference.getKey().equals("hourSoundStartTime")) {
            // The new time text is stored before the summaries are rebuilt, because
            // updateHourSummaries reads only from the store.
            SharedPrefs.get("com.zalrotra.d3senseclockweather").putString(getActivity(), "hourSoundStartTime", (String) o);
            updateHourSummaries();
            return true;
        }

        if (preference.getKey().equals("hourSoundEndTime")) {
            SharedPrefs.get("com.zalrotra.d3senseclockweather").putString(getActivity(), "hourSoundEndTime", (String) o);
            updateHourSummaries();
            return true;
        }

        // endregion

        return true;
    }

    /**
     * Returning false tells the framework the click was not consumed, so default handling still
     * runs.
     */
    @Override
    public boolean onPreferenceClick(Preference preference) {
        // Without a fragment manager the dialog cannot be shown, so the click is ignored.
        if (getFragmentManager() != null) {
            if (preference.getKey().equals("weatherAlertConditions")) {
                WeatherAlertConditionsSelectionFragment alertdialog = new WeatherAlertConditionsSelectionFragment();
                alertdialog.show(getFragmentManager(), "");
            }
        }
        return false;
    }
}
