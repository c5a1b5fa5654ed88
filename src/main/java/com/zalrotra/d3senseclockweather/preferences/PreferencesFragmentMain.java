/*
 * Top-level settings menu: onPreferenceTreeClick matches the clicked key against string resources
 * and swaps the matching sub-screen fragment into R.id.container on the back stack. onCreate loads
 * the menu, fills in the version summary and wires the About entry. When the installer package
 * name starts with the prefix checked below, it also removes the share and rate entries. onPause
 * dismisses infoDialog when it is showing.
 */
package com.zalrotra.d3senseclockweather.preferences;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import androidx.appcompat.app.AlertDialog;
import androidx.preference.Preference;
import androidx.preference.PreferenceScreen;

import com.zalrotra.d3senseclockweather.About;
import com.zalrotra.d3senseclockweather.R;

import common.DebugLog;

public class PreferencesFragmentMain extends PreferencesFragmentBase implements
        Preference.OnPreferenceChangeListener,
        Preference.OnPreferenceClickListener {

    private static AlertDialog infoDialog;

    private Preference aboutPreference;
    private Preference appVersionPreference;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        addPreferencesFromResource(R.xml.preferences_main);

        setToolbarTitle(getResources().getString(R.string.settings_category));

        aboutPreference = findPreference("settingsAbout");
        aboutPreference.setOnPreferenceClickListener(this);

        // app version
        appVersionPreference = findPreference("settingsAppVersion");
        if (appVersionPreference != null) {
            // The summary shows the version string taken from DebugLog.
            appVersionPreference.setSummary(DebugLog.getAppVersion(getActivity()));
        }

        final Context context = getActivity();
        boolean amazonVersion = false;
        // getInstallerPackageName returns null when the installer is unknown, which leaves
        // amazonVersion false.
        String installer = context.getPackageManager()
                .getInstallerPackageName(context.getPackageName());
        if (installer != null) {
            // The name is lowercased first, so any capitalisation of the prefix matches.
            if (installer.toLowerCase().startsWith("com.amazon")) {
                amazonVersion = true;
            }
        }

        if (amazonVersion) {
            try {
                PreferenceScreen prefCategory = findPreference("informationCategory");

                // A missing category or entry throws here; the exception is printed and removal
                // stops at that point.
                prefCategory.removePreference(findPreference("settingsShare"));
                prefCategory.removePreference(findPreference("settingsRateWidget"));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onPause() {
        if (infoDialog != null) {
            if (infoDialog.isShowing()) {
                infoDialog.dismiss();
            }
        }
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onPreferenceTreeClick(Preference preference) {
        // A clicked preference's key must equal the matching string resource exactly for its
        // sub-screen to open.
        if (preference.getKey().equals(getActivity().getResources().getString(R.string.prefs_units))) {
            // Each branch replaces the content of R.id.container and pushes this menu onto the
            // back stack under the sub-screen's title, so Back returns here.
            getFragmentManager().beginTransaction()
                    .replace(R.id.container, new PreferencesFragmentUnits())
                    .addToBackStack(getResources().getString(R.string.setup_units))
                    .commit();
            return true;
        } else if (preference.getKey().equals(getActivity().getResources().getString(R.string.prefs_appearance))) {
            getFragmentManager().beginTransaction()
                    .replace(R.id.container, new PreferencesFragmentAppearance())
                    .addToBackStack(getResources().getString(R.string.appearance_settings))
                    .commit();
            return true;
        } else if (preference.getKey().equals(getActivity().getResources().getString(R.string.prefs_timedate))) {
            getFragmentManager().beginTransaction()
                    .replace(R.id.container, new PreferencesFragmentTimeAndDate())
                    .addToBackStack(getResources().getString(R.string.clock_settings))
                    .commit();
            return true;
        } else if (preference.getKey().equals(getActivity().getResources().getString(R.string.prefs_weatherlocation))) {
            getFragmentManager().beginTransaction()
                    .replace(R.id.container, new PreferencesFragmentWeatherAndLocation())
                    .addToBackStack(getResources().getString(R.string.weather_settings))
                    .commit();
            return true;
        } else if (preference.getKey().equals(getActivity().getResources().getString(R.string.prefs_notifications))) {
            getFragmentManager().beginTransaction()
                    .replace(R.id.container, new PreferencesFragmentNotifications())
                    .addToBackStack(getResources().getString(R.string.notification_settings))
                    .commit();
            return true;
        } else if (preference.getKey().equals(getActivity().getResources().getString(R.string.prefs_advanced))) {
            getFragmentManager().beginTransaction()
                    .replace(R.id.container, new PreferencesFragmentAdvanced())
                    .addToBackStack(getResources().getString(R.string.advanced_settings))
                    .commit();
            return true;
        }

        // Keys that match none of the six screens fall back to the default handling.
        return super.onPreferenceTreeClick(preference);
    }

    @Override
    public boolean onPreferenceClick(Preference pref) {
        if (pref.getKey().equals("settingsAbout")) {
            try {
                // A failure to start About is printed and nothing else happens.
                startActivity(new Intent(getActivity(), About.class));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Returning false leaves the framework's default click handling in place.
        return false;
    }

    @Override
    public boolean onPreferenceChange(Preference pref, Object obj) {
        // No change listener is registered on this screen; any change that reached here would be
        // refused.
        return false;
    }
}
