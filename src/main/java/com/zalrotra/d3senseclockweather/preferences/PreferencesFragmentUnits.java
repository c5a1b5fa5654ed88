/*
 * Builds the units settings screen and keeps each unit list's summary showing the readable name of
 * the selected unit. At creation the summaries are filled from the stored values, falling back to
 * "mph", "f", "mbar", "in" and "mi"; on a change they are rebuilt from the new value through the
 * matching WeatherUtils name lookup. Any preference whose key is missing from the XML stays null
 * and is skipped at both steps.
 */
package com.zalrotra.d3senseclockweather.preferences;

import android.content.Intent;
import android.os.Bundle;
import androidx.fragment.app.FragmentActivity;
import androidx.preference.ListPreference;
import androidx.preference.Preference;

import com.zalrotra.d3senseclockweather.R;

import util.SharedPrefs;
import app.core.WeatherUtils;

public class PreferencesFragmentUnits extends PreferencesFragmentBase implements Preference.OnPreferenceChangeListener,
        Preference.OnPreferenceClickListener {
    private ListPreference windSpeedPref,
            temperaturePref,
            pressurePref,
            precipitationPref,
            visibilityPref;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.preferences_units);
        setToolbarTitle(getResources().getString(R.string.setup_units));

        showUpIcon();

        // wind speed
        windSpeedPref = findPreference("windSpeedUnit");

        // Each list is registered only if the XML defines it; a missing key leaves its field null.
        if (windSpeedPref != null) {
            windSpeedPref.setOnPreferenceChangeListener(this);
        }

        // Temperature
        temperaturePref = findPreference("temperatureUnit");

        if (temperaturePref != null) {
            temperaturePref.setOnPreferenceChangeListener(this);
        }

        // pressure
        pressurePref = findPreference("pressureUnit");

        if (pressurePref != null) {
            pressurePref.setOnPreferenceChangeListener(this);
        }

        // Precipitation
        precipitationPref = findPreference("precipitationUnit");

        if (precipitationPref != null) {
            precipitationPref.setOnPreferenceChangeListener(this);
        }

        // Visibility
        visibilityPref = findPreference("visibilityUnit");

        if (visibilityPref != null) {
            visibilityPref.setOnPreferenceChangeListener(this);
        }

        // The activity is fetched once for the name lookups; precipitation passes getActivity()
        // directly, which is the same object.
        FragmentActivity c = getActivity();

        if (windSpeedPref != null) {
            windSpeedPref.setSummary(WeatherUtils.getWindSpeedUnitName(c, SharedPrefs.get("com.zalrotra.d3senseclockweather").getString(getActivity(), "windSpeedUnit", "mph")));
        }

        if (temperaturePref != null) {
            temperaturePref.setSummary(WeatherUtils.getTemperatureUnitName(c, SharedPrefs.get("com.zalrotra.d3senseclockweather").getString(getActivity(), "temperatureUnit", "f")));
        }

        if (pressurePref != null) {
            pressurePref.setSummary(WeatherUtils.getPressureUnitName(c, SharedPrefs.get("com.zalrotra.d3senseclockweather").getString(getActivity(), "pressureUnit", "mbar")));
        }

        if (precipitationPref != null) {
            precipitationPref.setSummary(WeatherUtils.getPrecipitationUnitName(getActivity(), SharedPrefs.get("com.zalrotra.d3senseclockweather").getString(getActivity(), "precipitationUnit", "in")));
        }

        if (visibilityPref != null) {
            visibilityPref.setSummary(WeatherUtils.getVisibilityUnitName(c, SharedPrefs.get("com.zalrotra.d3senseclockweather").getString(getActivity(), "visibilityUnit", "mi")));
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object o) {
        // reject empty values
        if (o == null) {
            // A null value is refused, which keeps the previous selection both on screen and in
            // storage.
            return false;
        }

        // wind speed unit
        if (preference.getKey().equals("windSpeedUnit")) {
            // The summary is set from the new value because the stored one has not been updated
            // yet.
            windSpeedPref.setSummary(WeatherUtils.getWindSpeedUnitName(getActivity(), (String) o));
            return true;
        }

        // temperature unit
        if (preference.getKey().equals("temperatureUnit")) {
            temperaturePref.setSummary(WeatherUtils.getTemperatureUnitName(getActivity(), (String) o));
            return true;
        }

        // precipitation
        if (preference.getKey().equals("precipitationUnit")) {
            precipitationPref.setSummary(WeatherUtils.getPrecipitationUnitName(getActivity(), (String) o));
            return true;
        }

        // visibility
        if (preference.getKey().equals("visibilityUnit")) {
            visibilityPref.setSummary(WeatherUtils.getVisibilityUnitName(getActivity(), (String) o));
            return true;
        }

        // pressure
        if (preference.getKey().equals("pressureUnit")) {
            pressurePref.setSummary(WeatherUtils.getPressureUnitName(getActivity(), (String) o));
            return true;
        }

        // Any other key is refused, so its change would not be saved.
        return false;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        // Returning false leaves click handling to the framework.
        return false;
    }
}
