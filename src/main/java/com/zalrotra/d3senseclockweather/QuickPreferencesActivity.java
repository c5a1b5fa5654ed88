/*
 * Shows the quick settings screen, which is backed by the shared preferences file named after the
 * package. onCreate records the starting state of the "my location" and GPS checkboxes. onPause
 * passes only the settings that actually changed to the location tracker. Back refreshes the
 * widget and can open the weather forecast when the starting intent asked for it. The change
 * listener is registered in onResume and removed in onPause.
 */
package com.zalrotra.d3senseclockweather;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.view.KeyEvent;

import com.zalrotra.utilities.AppPreferences;
import com.zalrotra.weatherinterface.WeatherForecastActivity;

public class QuickPreferencesActivity extends PreferenceActivity implements
		SharedPreferences.OnSharedPreferenceChangeListener, Preference.OnPreferenceChangeListener,
		Preference.OnPreferenceClickListener {

	private CheckBoxPreference amPmPreference;
	private CheckBoxPreference use24HourPreference;
	private CheckBoxPreference displayDatePreference;
	private CheckBoxPreference useMyLocationPreference;
	private CheckBoxPreference gpsLocationPreference;
	private boolean wasUsingMyLocation = false;
	private boolean wasUsingGps = false;
	/**
	 * Static, so the value outlives this instance; onCreate sets it from each start's intent.
	 */
	private static boolean launchWeatherForecast = false;

	private void updateAmPmEnabled() {
		try {
			// AM/PM only matters for 12-hour time, so it is disabled while 24-hour time is
			// checked. The catch covers a preference missing from the XML.
			amPmPreference.setEnabled(!use24HourPreference.isChecked());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		try {
			// The refresher may not exist yet if the service has not been created, so the update
			// is skipped.
			if (AppState.widgetRefresher != null)
				AppState.widgetRefresher.update("QuickPreferences.updateWidget");
		} catch (Exception e) {
			e.printStackTrace();
		}
		// This value is read here from the static field, which onCreate set from the intent that
		// started the activity.
		if (launchWeatherForecast) {
			Intent i = new Intent(getBaseContext(), WeatherForecastActivity.class);
			startActivity(i);
		}
		finish();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		try {
			// Only "1" enables it; a missing extra turns it off.
			launchWeatherForecast = "1".equals(getIntent().getStringExtra("launch_weather_forecast"));
		} catch (Exception e) {
			e.printStackTrace();
		}

		try {
			if (AppState.prefs == null) {
				// The activity may open before the service has created the preferences, so it
				// creates them here under the same name.
				AppState.prefs = new AppPreferences(this, "com.zalrotra.d3senseclockweather");
			}

			// The name must be set before addPreferencesFromResource so that the checkboxes read
			// and write the file the service uses.
			getPreferenceManager().setSharedPreferencesName("com.zalrotra.d3senseclockweather");
			addPreferencesFromResource(R.xml.quick_preferences);

			amPmPreference = (CheckBoxPreference) findPreference("displayAmPm");

			use24HourPreference = (CheckBoxPreference) this
					.findPreference("display24HourTime");
			use24HourPreference.setOnPreferenceClickListener(this);

			displayDatePreference = (CheckBoxPreference) this
					.findPreference("displayDateInfo");
			displayDatePreference.setOnPreferenceClickListener(this);

			useMyLocationPreference = (CheckBoxPreference) this
					.findPreference("useMyLocation");
			useMyLocationPreference.setOnPreferenceClickListener(this);

			gpsLocationPreference = (CheckBoxPreference) this
					.findPreference("useGpsLocation");
			gpsLocationPreference.setOnPreferenceClickListener(this);

			// Initial states are saved so onPause reconfigures the tracker only for settings
			// actually toggled; onPause saves each state it applies.
			wasUsingMyLocation = useMyLocationPreference.isChecked();
			wasUsingGps = gpsLocationPreference.isChecked();

			updateAmPmEnabled();
			
		} catch (Exception e) {
			e.printStackTrace();
		}

	} // end onCreate()

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& (Integer.parseInt(Build.VERSION.SDK) < Build.VERSION_CODES.ECLAIR)) {
			onBackPressed();
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onPause() {
		try {
			getPreferenceScreen().getSharedPreferences()
					.unregisterOnSharedPreferenceChangeListener(this);
			if (wasUsingMyLocation != useMyLocationPreference.isChecked()) {
				// The tracker is only reconfigured for a setting that changed since the last pause
				// or onCreate. The saved state is then updated, so a second pause does not repeat
				// the call.
				AppState.locationTracker.setUseMyLocation(useMyLocationPreference.isChecked(),
						"QuickPreferencesActivity");
				wasUsingMyLocation = useMyLocationPreference.isChecked();
			}
			if (wasUsingGps != gpsLocationPreference.isChecked()) {
				// Turning GPS on or off also passes the current refresh time and distance, with
				// defaults of 30 and 5.
				AppState.locationTracker.setUseGps(
						gpsLocationPreference.isChecked(),
						AppState.prefs.getInt("locationMinRefreshTime", 30),
						AppState.prefs.getInt("locationMinRefreshDistance", 5));
				wasUsingGps = gpsLocationPreference.isChecked();
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		super.onPause();
	}

	@Override
	public boolean onPreferenceChange(Preference preference, Object newValue) {
		// No preference in this class registers this listener, so the false result, which would
		// reject a change, has no effect.
		return false;
	}

	@Override
	public boolean onPreferenceClick(Preference preference) {

		try {

			if (preference.getKey().equals("useMyLocation")) {
				
			} else if (preference.getKey().equals("display24HourTime")) {
				// The checkbox has already toggled when this listener runs, so updateAmPmEnabled
				// sees the new 24-hour state.
				updateAmPmEnabled();
			} else if (preference.getKey().equals("displayDateInfo")) {
				
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Returning false leaves the normal click handling in place after this listener.
		return false;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The listener is only active while the activity is in the foreground, from here until
		// onPause.
		getPreferenceScreen().getSharedPreferences()
				.registerOnSharedPreferenceChangeListener(this);
	} // end onResume()

	@Override
	public void onSharedPreferenceChanged(SharedPreferences prefs, String key) {
		try {
			if (key.equals("weatherServer")) {
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
