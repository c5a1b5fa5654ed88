/*
 * Builds a short settings screen bound to the shared preferences file
 * "com.zalrotra.d3senseclockweather". It holds a use-my-location checkbox, a location picker, a
 * date info checkbox and four weather unit lists. Each unit summary shows a readable name from
 * WeatherUtils, set from the stored value in onCreate and from the new value in
 * onPreferenceChange. Clicking the location checkbox only changes whether the picker is enabled;
 * the choice reaches MyLocationManager in onPause, compared against wasUseMyLocation.
 */
package com.zalrotra.d3senseclockweather.preferences;

import android.content.Intent;
import android.os.Bundle;
import androidx.preference.CheckBoxPreference;
import androidx.preference.ListPreference;
import androidx.preference.Preference;

import com.zalrotra.d3senseclockweather.R;
import com.zalrotra.weatherinterface.AddLocationActivity;

import core.MyLocationManager;
import util.SharedPrefs;
import app.core.ServerRequest;
import app.core.WeatherUtils;

public class QuickPreferencesFragmentMain extends PreferencesFragmentBase
        implements Preference.OnPreferenceChangeListener, Preference.OnPreferenceClickListener {
    //weather and location
    private CheckBoxPreference useMyLocationPref;
    private Preference selectLocationPref;

    //weatherUnits
    private ListPreference windSpeedPref, temperaturePref, pressurePref, visibilityPref;
    /**
     * Snapshot of "useMyLocation" taken at creation. onPause only tells MyLocationManager when the
     * checkbox differs from it, and then takes the new value as the snapshot.
     */
    private boolean wasUseMyLocation = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ServerRequest.prepare(getActivity());

        // The file name is set before inflating so the XML preferences read and write that file
        // rather than the default shared preferences.
        getPreferenceManager().setSharedPreferencesName("com.zalrotra.d3senseclockweather");
        addPreferencesFromResource(R.xml.quick_preferences);

        setToolbarTitle(getResources().getString(R.string.settings_category));
        showUpIcon();

        selectLocationPref = findPreference("selectLocation");
        selectLocationPref.setOnPreferenceClickListener(this);

        // show date
        CheckBoxPreference displayInfoBox = findPreference("displayDateInfo");
        // displayDateInfo gets this click listener, but onPreferenceClick has no branch for it, so
        // only the checkbox's own toggle applies.
        displayInfoBox.setOnPreferenceClickListener(this);

        // use my location
        useMyLocationPref = findPreference("useMyLocation");
        useMyLocationPref.setOnPreferenceClickListener(this);

        // Each unit list may be absent from the XML. The null checks here and before each
        // setSummary keep a missing list from failing.
        windSpeedPref = findPreference("windSpeedUnit");
        if (windSpeedPref != null) {
            windSpeedPref.setOnPreferenceChangeListener(this);
        }

        temperaturePref = findPreference("temperatureUnit");
        if (temperaturePref != null) {
            temperaturePref.setOnPreferenceChangeListener(this);
        }

        pressurePref = findPreference("pressureUnit");
        if (pressurePref != null) {
            pressurePref.setOnPreferenceChangeListener(this);
        }

        visibilityPref = findPreference("visibilityUnit");
        if (visibilityPref != null) {
            visibilityPref.setOnPreferenceChangeListener(this);
        }

        // The stored flag is read with a true default when it is unset.
        wasUseMyLocation = SharedPrefs.getInstance("com.zalrotra.d3senseclockweather")
                .getBoolean(getActivity(), "useMyLocation", true);

        // Summaries are set only while the activity exists and is not finishing. The defaults
        // "mph", "f", "mbar" and "mi" are used for units that were never stored.
        if (getActivity() != null) {
            if (!getActivity().isFinishing()) {
                if (windSpeedPref != null) {
                    windSpeedPref.setSummary(WeatherUtils.getWindSpeedUnitName(getActivity(),
                            SharedPrefs.getInstance("com.zalrotra.d3senseclockweather")
                                    .getString(getActivity(), "windSpeedUnit", "mph")));
                }
                if (temperaturePref != null) {
                    temperaturePref.setSummary(WeatherUtils.getTemperatureUnitName(getActivity(),
                            SharedPrefs.getInstance("com.zalrotra.d3senseclockweather")
                                    .getString(getActivity(), "temperatureUnit", "f")));
                }
                if (pressurePref != null) {
                    pressurePref.setSummary(WeatherUtils.getPressureUnitName(getActivity(),
                            SharedPrefs.getInstance("com.zalrotra.d3senseclockweather")
                                    .getString(getActivity(), "pressureUnit", "mbar")));
                }
                if (visibilityPref != null) {
                    visibilityPref.setSummary(WeatherUtils.getVisibilityUnitName(getActivity(),
                            SharedPrefs.getInstance("com.zalrotra.d3senseclockweather")
                                    .getString(getActivity(), "visibilityUnit", "mi")));
                }
            }
        }

        // The picker starts enabled only if the checkbox is unchecked.
        updateSelectLocationEnabled();
    }

    @Override
    public void onPause() {
        try {
            // MyLocationManager is called once per change rather than once per click; for example,
            // checking and then unchecking before leaving makes no call. Any exception, such as
            // one from a null checkbox, is printed and the pause continues.
            if (wasUseMyLocation != useMyLocationPref.isChecked()) {
                MyLocationManager.getInstance(getActivity())
                        .setUseMyLocation(useMyLocationPref.isChecked(),
                                "QuickPreferencesActivity");
                wasUseMyLocation = useMyLocationPref.isChecked();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Changes are refused while the activity is missing or finishing, so the new unit is not
     * stored then. Each known key updates its summary from newValue, which is not yet saved, and
     * returns true so the value is stored; other keys return false.
     */
    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        if (getActivity() == null) {
            return false;
        }
        if (getActivity().isFinishing()) {
            return false;
        }

        if (preference.getKey().equals("windSpeedUnit")) {
            windSpeedPref.setSummary(WeatherUtils.getWindSpeedUnitName(getActivity(), (String) newValue));
        } else if (preference.getKey().equals("temperatureUnit")) {
            temperaturePref.setSummary(WeatherUtils.getTemperatureUnitName(getActivity(), (String) newValue));
        } else if (preference.getKey().equals("visibilityUnit")) {
            visibilityPref.setSummary(WeatherUtils.getVisibilityUnitName(getActivity(), (String) newValue));
        } else if (preference.getKey().equals("pressureUnit")) {
            pressurePref.setSummary(WeatherUtils.getPressureUnitName(getActivity(), (String) newValue));
        } else {
            return false;
        }

        return true;
    }

    /**
     * The picker is usable only while use-my-location is unchecked. Exceptions, such as one from a
     * missing preference, are printed.
     */
    private void updateSelectLocationEnabled() {
        try {
            selectLocationPref.setEnabled(!useMyLocationPref.isChecked());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        try {
            // The checkbox has already toggled when this click listener runs, so isChecked gives
            // the new state.
            if (preference.getKey().equals("useMyLocation")) {
                updateSelectLocationEnabled();
            } else if (preference.getKey().equals("selectLocation")) {
                try {
                    // Opens AddLocationActivity with request code 100 and p_add_to_ml set to "0",
                    // the same way the weather settings screen does.
                    Intent intent = new Intent(getActivity(), AddLocationActivity.class);
                    intent.putExtra("p_add_to_ml", "0");
                    startActivityForResult(intent, 100);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Returning false leaves any intent or fragment set on the preference for the framework to
        // handle.
        return false;
    }
}
