/*
 * Settings screen for the clock and weather widget. It inflates the preference XML into the same
 * named store that AppState.prefs wraps, wires click and change listeners, and keeps dependent
 * options enabled or disabled to match their master checkboxes. Clicks go through one key-based
 * dispatcher that opens sub-activities, color pickers and confirmation dialogs. Change events push
 * new values straight into shared state such as the location tracker, the logging flag and the
 * notification helper. Two static dialog fields let onPause dismiss whatever is showing, and
 * settings backups write the preferences plus the current theme to a .set file that the selection
 * result later reloads.
 */
package com.zalrotra.d3senseclockweather;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.core.content.ContextCompat;
import android.content.res.Configuration;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceScreen;
import android.text.Html;
import android.widget.EditText;

import com.zalrotra.colorpicker.ColorPickerDialog;
import com.zalrotra.d3senseclockweather.helpers.AppHelper;
import com.zalrotra.d3senseclockweather.location.LocationRefresher;
import com.zalrotra.d3senseclockweather.location.LocationTracker;
import com.zalrotra.d3senseclockweather.skinning.battery.BatterySelectionActivity;
import com.zalrotra.d3senseclockweather.skinning.fonts.FontSelectionActivity;
import com.zalrotra.d3senseclockweather.skinning.themes.SkinLoadTask;
import com.zalrotra.d3senseclockweather.skinning.themes.ThemeManager;
import com.zalrotra.d3senseclockweather.skinning.themes.WidgetThemeSelectionActivity;
import com.zalrotra.d3senseclockweather.skinning.weathericons.WeatherIconsThemeSelectionActivity;
import com.zalrotra.d3senseclockweather.weather.WeatherRequester;
import com.zalrotra.utilities.AppPreferences;
import com.zalrotra.utilities.HtmlDialog;
import com.zalrotra.d3senseclockweather.utilities.WebViewActivity;
import com.zalrotra.weatherinterface.AddLocationActivity;
import app.core.NotificationHelper;
import com.zalrotra.utilities.NumberParser;
import com.zalrotra.utilities.SettingsSelectionActivity;

import java.io.File;

/**
 * Registers itself as both listener types, so every wired preference reports back to
 * onPreferenceClick or onPreferenceChange, which choose their branch by comparing preference keys.
 */
public class PreferencesActivity extends PreferenceActivity implements
		Preference.OnPreferenceChangeListener, Preference.OnPreferenceClickListener {

	/**
	 * Static and package-visible. It holds the picker most recently opened by showColorPicker, so
	 * onPause can dismiss it.
	 */
	static ColorPickerDialog colorPickerDialog = null;

	/**
	 * Holds whichever alert was shown last: release notes, a location backup or restore
	 * confirmation, or the settings name prompt. Each new dialog replaces the reference, so
	 * onPause dismisses only the latest one.
	 */
	private static AlertDialog dialog = null;

	private Preference appVersion;
	private CheckBoxPreference use_gps_location;
	private CheckBoxPreference display_date_info;
	private CheckBoxPreference display_shortWeekday;
	private CheckBoxPreference display_shortMonth;
	private CheckBoxPreference useDefaultTextColors;
	private CheckBoxPreference display_24_hours;
	private CheckBoxPreference display_ampm;
	private CheckBoxPreference display_battery_level;
	private CheckBoxPreference useMyLocation;
	private CheckBoxPreference displayWeatherForecastNotification;
	private CheckBoxPreference newWeatherForecastLayout;
	private CheckBoxPreference displayMoonPhase;
	private CheckBoxPreference displayMoonPhaseIfDay;
	private CheckBoxPreference displayTimeInNewLocation;
	private Preference selectLocation;
	private CheckBoxPreference updateOnlyOnWifi;
	private CheckBoxPreference updateIfRoaming;
	private CheckBoxPreference logActivity;
	private Preference sendLog;
	private Preference backupLocations;
	private Preference restoreLocations;
	private Preference backupSettings;
	private Preference restoreSettings;

	private Preference timeColor;
	private Preference dateColor;
	private Preference amPmColor;
	private Preference nextAlarmColor;
	private Preference nextEventColor;
	private Preference batteryColor;
	private Preference locationColor;
	private Preference weatherConditionColor;
	private Preference temperatureColor;
	private Preference hiColor;
	private Preference loColor;
	private Preference lastUpdateColor;
	private Preference myWeatherLocations;

	private CheckBoxPreference useDefaultMinutesAction;
	private CheckBoxPreference useDefaultAlarmApplication;
	private Preference hourClickAction;
	private Preference minutesClickAction;
	private Preference weekdayClickAction;
	private Preference monthClickAction;

	private Preference settingsShare;
	private Preference settingsAbout;
	private Preference settingsHelp;
	private Preference settingsReleaseNotes;

	private Preference widgetThemeSelection;
	private Preference timeFontSelection;
	private Preference batteryThemeSelection;
	private Preference weatherIconsTheme;
	private Preference clearCache;

	private ListPreference widget_date_format;

	/**
	 * Starts at -1 and is what showColorPicker passes to the ColorPickerDialog constructor. The
	 * color actually shown comes from the stored preference, applied after initialize.
	 */
	int currentColor = -1;

	public CustomColorsReceiver customColorsReceiver = null;

	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		int prefId = R.xml.preferences;

		super.onCreate(savedInstanceState);

		// AppState.prefs may already exist elsewhere in the process, so it is created here only
		// when null. It uses the same store name that is set on the preference manager below.
		if (AppState.prefs == null) AppState.prefs = new AppPreferences(this, "com.zalrotra.d3senseclockweather");

		customColorsReceiver = new CustomColorsReceiver(this);
		// The receiver stays registered while a skin screen is in front, until onDestroy.
		ContextCompat.registerReceiver(this, customColorsReceiver, new IntentFilter(CustomColorsReceiver.ACTION), ContextCompat.RECEIVER_NOT_EXPORTED);

		// The first-run flag is only cleared here; this screen does no other first-run work.
		if (AppState.prefs.getBoolean("first_run", true)) {
			AppState.prefs.setBoolean("first_run", false);
		}

		try {
			// This must come before addPreferencesFromResource so the inflated preferences read
			// and write the named store that AppState.prefs wraps rather than the default shared
			// preferences file.
			getPreferenceManager().setSharedPreferencesName("com.zalrotra.d3senseclockweather");
			addPreferencesFromResource(prefId);
			// Keys fetched without a null check are expected in the XML. If one is missing, the
			// resulting exception skips every later lookup and the initial state pass at the end,
			// and it is only printed.
			settingsShare = findPreference("settingsShare");
			settingsShare.setOnPreferenceClickListener(this);
			settingsAbout = findPreference("settingsAbout");
			settingsAbout.setOnPreferenceClickListener(this);
			settingsHelp = findPreference("settingsHelp");
			settingsHelp.setOnPreferenceClickListener(this);
			settingsReleaseNotes = findPreference("settingsReleaseNotes");
			settingsReleaseNotes.setOnPreferenceClickListener(this);
			appVersion = findPreference("settingsAppVersion");
			appVersion.setOnPreferenceClickListener(this);
			appVersion.setSummary("Current version is " + AppHelper.getVersionName(this));
			widgetThemeSelection = findPreference("widgetThemeSelection");
			widgetThemeSelection.setOnPreferenceClickListener(this);
			timeFontSelection = findPreference("timeFontSelection");
			timeFontSelection.setOnPreferenceClickListener(this);
			batteryThemeSelection = findPreference("batteryThemeSelection");
			batteryThemeSelection.setOnPreferenceClickListener(this);
			weatherIconsTheme = findPreference("weatherIconsTheme");
			weatherIconsTheme.setOnPreferenceClickListener(this);
			displayWeatherForecastNotification = (CheckBoxPreference) findPreference("displayWeatherForecastNotification");
			if (displayWeatherForecastNotification != null)
				displayWeatherForecastNotification
					.setOnPreferenceChangeListener(this);
			// useMyLocation takes both listeners. The change listener updates the location tracker
			// with the new value, and the click listener refreshes which location options are
			// enabled.
			useMyLocation = (CheckBoxPreference) findPreference("useMyLocation");
			if (useMyLocation != null) {
				useMyLocation.setOnPreferenceChangeListener(this);
				useMyLocation.setOnPreferenceClickListener(this);
			}
			newWeatherForecastLayout = (CheckBoxPreference) findPreference("newWeatherForecastLayout");
			if (newWeatherForecastLayout != null)
				newWeatherForecastLayout.setOnPreferenceClickListener(this);
			displayMoonPhase = (CheckBoxPreference) findPreference("displayMoonPhase");
			displayMoonPhaseIfDay = (CheckBoxPreference) findPreference("displayMoonPhaseIfDay");
			use_gps_location = (CheckBoxPreference) findPreference("useGpsLocation");
			if (use_gps_location != null) {
				use_gps_location.setOnPreferenceClickListener(this);
				use_gps_location.setOnPreferenceChangeListener(this);
			}
			displayTimeInNewLocation = (CheckBoxPreference) findPreference("displayLocationTime");
			displayTimeInNewLocation.setOnPreferenceClickListener(this);
			selectLocation = findPreference("selectLocation");
			selectLocation.setOnPreferenceClickListener(this);

			display_24_hours = (CheckBoxPreference) findPreference("display24HourTime");
			display_24_hours.setOnPreferenceClickListener(this);
			display_ampm = (CheckBoxPreference) findPreference("displayAmPm");
			display_battery_level = (CheckBoxPreference) findPreference("displayBatteryLevel");
			display_battery_level.setOnPreferenceClickListener(this);
			display_date_info = (CheckBoxPreference) findPreference("displayDateInfo");
			display_date_info.setOnPreferenceClickListener(this);
			display_weekOfYear = (CheckBoxPreference) findPreference("displayWeekNumber");
			widget_date_format = (ListPreference) findPreference("widget_date_format");
			weatherLanguage = (ListPreference) findPreference("weatherLanguage");
			if (weatherLanguage != null)
				weatherLanguage.setOnPreferenceChangeListener(this);
			display_shortWeekday = (CheckBoxPreference) findPreference("displayShortWeekdayName");
			display_shortMonth = (CheckBoxPreference) findPreference("displayShortMonthName");
			logActivity = (CheckBoxPreference) findPreference("logActivity");
			if (logActivity!=null) {
				logActivity.setOnPreferenceChangeListener(this);
			}
			sendLog = findPreference("sendLog");
			if (sendLog != null) {
				// sending the log is only offered while logging is on
				if (!AppState.logEnabled) {
					// The entry is removed only here, at creation. Turning logging on during this
					// visit does not bring it back until the screen is created again.
					PreferenceScreen advancedSettings = (PreferenceScreen) findPreference("advancedSettings");
					if (advancedSettings != null) {
						advancedSettings.removePreference(sendLog);
					}
				} else {
					sendLog.setOnPreferenceClickListener(this);
				}
			}
			clearCache = findPreference("clearCache");
			if (clearCache!=null) {
				clearCache.setOnPreferenceClickListener(this);
			}
			
			useDefaultTextColors = (CheckBoxPreference) findPreference("useDefaultTextColors");
			useDefaultTextColors.setOnPreferenceClickListener(this);

			backupLocations = findPreference("backupLocations");
			backupLocations.setOnPreferenceClickListener(this);
			restoreLocations = findPreference("restoreLocations");
			restoreLocations.setOnPreferenceClickListener(this);
			backupSettings = findPreference("backupSettings");
			if (backupSettings!=null) {
				backupSettings.setOnPreferenceClickListener(this);
			}
			restoreSettings = findPreference("restoreSettings");
			if (restoreSettings!=null) {
				restoreSettings.setOnPreferenceClickListener(this);
			}
			timeColor = findPreference("timeColor");
			timeColor.setOnPreferenceClickListener(this);
			dateColor = findPreference("dateColor");
			dateColor.setOnPreferenceClickListener(this);
			amPmColor = findPreference("amPmColor");
			amPmColor.setOnPreferenceClickListener(this);
			nextAlarmColor = findPreference("nextAlarmColor");
			nextAlarmColor.setOnPreferenceClickListener(this);
			nextEventColor = findPreference("nextEventColor");
			nextEventColor.setOnPreferenceClickListener(this);
			batteryColor = findPreference("batteryColor");
			batteryColor.setOnPreferenceClickListener(this);
			locationColor = findPreference("locationColor");
			locationColor.setOnPreferenceClickListener(this);
			weatherConditionColor = findPreference("weatherConditionColor");
			weatherConditionColor.setOnPreferenceClickListener(this);
			temperatureColor = findPreference("temperatureColor");
			temperatureColor.setOnPreferenceClickListener(this);
			hiColor = findPreference("hiColor");
			hiColor.setOnPreferenceClickListener(this);
			loColor = findPreference("loColor");
			loColor.setOnPreferenceClickListener(this);
			lastUpdateColor = findPreference("lastUpdateColor");
			lastUpdateColor.setOnPreferenceClickListener(this);
			updateOnlyOnWifi = (CheckBoxPreference) findPreference("update_only_on_wifi_available");
			updateOnlyOnWifi.setOnPreferenceClickListener(this);
			updateIfRoaming = (CheckBoxPreference) findPreference("update_if_roaming");
			updateIfRoaming.setOnPreferenceClickListener(this);

			useDefaultAlarmApplication = (CheckBoxPreference) findPreference("useDefaultAlarmApplication");
			useDefaultAlarmApplication.setOnPreferenceClickListener(this);
			hourClickAction = findPreference("hourClickAction");
			hourClickAction.setOnPreferenceClickListener(this);

			useDefaultMinutesAction = (CheckBoxPreference) findPreference("useDefaultMinutesAction");
			useDefaultMinutesAction.setOnPreferenceClickListener(this);
			minutesClickAction = findPreference("minutesClickAction");
			minutesClickAction.setOnPreferenceClickListener(this);

			weekdayClickAction = findPreference("weekdayClickAction");
			weekdayClickAction.setOnPreferenceClickListener(this);
			monthClickAction = findPreference("monthClickAction");
			monthClickAction.setOnPreferenceClickListener(this);

			myWeatherLocations = findPreference("myWeatherLocations");
			myWeatherLocations.setOnPreferenceClickListener(this);

			// Initial pass that sets every dependent preference's enabled state from the stored
			// checkbox values. The click handlers repeat the matching call each time a master
			// checkbox is toggled.
			updateAmPmState();
			updateWifiOnlyState();
			updateLocationState();
			updateForecastLayoutState();
			updateTextColorsState();
			updateDateInfoState();
			updateAlarmAppState();
			updateMinutesActionState();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Example: with display24HourTime checked, the AM/PM checkbox is disabled; once it is
	 * unchecked, AM/PM is enabled again. Each update method catches its own exceptions, so one
	 * null field does not stop the other calls in onCreate.
	 */
	private void updateAmPmState() {
		try {
			display_ampm.setEnabled(!display_24_hours.isChecked());
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * All four date options follow displayDateInfo. Unchecking it disables the week number, the
	 * short weekday and month names, and the date format list.
	 */
	private void updateDateInfoState() {
		try {
			display_weekOfYear.setEnabled(display_date_info.isChecked());
			display_shortWeekday.setEnabled(display_date_info.isChecked());
			display_shortMonth.setEnabled(display_date_info.isChecked());
			widget_date_format.setEnabled(display_date_info.isChecked());
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * The custom color pickers are editable only while default text colors are off.
	 */
	private void updateTextColorsState() {
		try {
			setColorPrefsEnabled(!useDefaultTextColors.isChecked());
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * This method has no try of its own, so a null color preference throws to the caller. In
	 * updateTextColorsState that exception is caught, and the preferences after the null one keep
	 * their previous enabled state.
	 */
	final void setColorPrefsEnabled(boolean enabled) {
		timeColor.setEnabled(enabled);
		dateColor.setEnabled(enabled);
		amPmColor.setEnabled(enabled);
		locationColor.setEnabled(enabled);
		nextAlarmColor.setEnabled(enabled);
		nextEventColor.setEnabled(enabled);
		batteryColor.setEnabled(enabled);
		weatherConditionColor.setEnabled(enabled);
		temperatureColor.setEnabled(enabled);
		hiColor.setEnabled(enabled);
		loColor.setEnabled(enabled);
		lastUpdateColor.setEnabled(enabled);
	}

	/**
	 * The minutes app choice is editable only while the default minutes action is off.
	 */
	private void updateMinutesActionState() {
		try {
			minutesClickAction.setEnabled(!useDefaultMinutesAction.isChecked());
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * The hour app choice is editable only while the default alarm application is off.
	 */
	private void updateAlarmAppState() {
		try {
			hourClickAction
					.setEnabled(!useDefaultAlarmApplication.isChecked());
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * The roaming option is disabled while updates are restricted to Wi-Fi and enabled otherwise.
	 */
	private void updateWifiOnlyState() {
		try {
			updateIfRoaming.setEnabled(!updateOnlyOnWifi.isChecked());
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * GPS use is offered only while the device location is followed. Choosing a fixed location and
	 * showing its local time are offered only while it is not.
	 */
	private void updateLocationState() {
		try {
			use_gps_location.setEnabled(useMyLocation.isChecked());
			selectLocation.setEnabled(!useMyLocation.isChecked());
			displayTimeInNewLocation.setEnabled(!useMyLocation.isChecked());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Both moon phase options are enabled only while the new forecast layout is checked.
	 */
	private void updateForecastLayoutState() {
		try {
			displayMoonPhase.setEnabled(newWeatherForecastLayout.isChecked());
			displayMoonPhaseIfDay.setEnabled(newWeatherForecastLayout
					.isChecked());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onPause() {
		// Each dismiss sits in its own try, so a failure with one dialog still lets the other be
		// dismissed and the rest of onPause run.
		try {
			if (dialog != null)
				dialog.dismiss();
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			if (colorPickerDialog != null)
				colorPickerDialog.dismiss();
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Compares the current values against the snapshot taken in onResume. Example: onResume
		// read 30 and 5, then the user changed the time to 60; since 60 != 30,
		// applyLocationRefresh re-applies the stored GPS flag with 60 and 5. If neither value
		// changed, the tracker is not touched.
		try {
			int newRefreshTime = AppState.prefs.getInt(
					"locationMinRefreshTime", 30);
			int newRefreshDistance = AppState.prefs.getInt(
					"locationMinRefreshDistance", 5);
			if ( (lastRefreshTime!=newRefreshTime) || (lastRefreshDistance!=newRefreshDistance)) {
				boolean useGps = AppState.prefs.getBoolean("useGpsLocation", false);
				applyLocationRefresh(useGps);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		// The widget is refreshed on every pause, before super.onPause, so changes made on this
		// screen reach the widget when the screen is left.
		updateWidget();
		super.onPause();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// A snapshot is taken each time the screen comes to the front. Its defaults of 30 and 5
		// match those used in onPause, so a key that was never set does not count as changed.
		try {
			lastRefreshTime = AppState.prefs.getInt("locationMinRefreshTime", 30);
			lastRefreshDistance = AppState.prefs.getInt("locationMinRefreshDistance", 5);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * These stay zero until the first onResume. In the activity lifecycle onPause always follows
	 * onResume, so the comparison sees real snapshot values.
	 */
	private int lastRefreshTime = 0;
	private int lastRefreshDistance = 0;
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cleared, so the static fields do not keep this activity's dialogs.
		dialog = null;
		colorPickerDialog = null;
		// unregisterReceiver throws if the receiver is not registered. The exception is caught so
		// that updateWidget still runs.
		try {
			if (customColorsReceiver!=null) {
				unregisterReceiver(customColorsReceiver);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		updateWidget();
	}

	/**
	 * The return value tells the framework whether to persist newValue: true stores it and false
	 * discards it. Each key this listener is attached to sets processed, so all of them are saved.
	 * The listener runs before the value is stored, which is why the branches read newValue and
	 * not the preferences.
	 */
	@Override
	public boolean onPreferenceChange(Preference preference, Object newValue) {
		boolean processed = false;
		
		if (preference.getKey().equals("logActivity")) {
			AppState.logEnabled = (Boolean)newValue;
			processed = true;
		}

		if (preference.getKey().equals("useMyLocation")) {
			if ((Boolean)newValue) {
				// This relies on the tracker's list having at least one entry. Index 0 has its
				// name blanked before a fresh weather request when the user switches to their own
				// location.
				LocationTracker.locations.get(0).locationName = "";
				boolean notifyOnWeatherUpdates = AppState.prefs.getBoolean("notifyOnWeatherUpdates", false);
				WeatherRequester.requestWeather(this, notifyOnWeatherUpdates, null, 0, false);
			}
			// Called for both true and false, after the weather request that only a true value
			// triggers.
			AppState.locationTracker.setUseMyLocation(((Boolean)newValue).booleanValue(),
					"PreferencesActivity");

			processed = true;
		}
		
		if (preference.getKey().equals("displayWeatherForecastNotification")) {
			// Turning the forecast notification off clears all notifications through
			// NotificationHelper; turning it on posts nothing here.
			if (!(Boolean)newValue) {
				NotificationHelper.getInstance().clearAll(this);
			}
			processed = true;
		}
		
		if (preference.getKey().equals("useGpsLocation")) {
			// Passes newValue directly, because the store still holds the old value while this
			// listener runs.
			applyLocationRefresh(((Boolean)newValue).booleanValue());
			processed = true;
		}
		
		// The check is guarded by !processed, but the keys are distinct, so a weatherLanguage
		// change always reaches this branch and is persisted.
		if (!processed) {
			if (preference.getKey().equals("weatherLanguage")) {
				// set new language
				String value = (String) newValue;
				AppHelper.log("Setting new locale to " + value);
				NumberParser.setLocale(this, value);
				processed = true;
			}
		}

		return processed;
	}

	/**
	 * Always returns false, which leaves the framework's default click handling in place. For
	 * checkboxes, the toggle happens before this listener runs, so the update-state calls below
	 * read the new checked state.
	 */
	@Override
	public boolean onPreferenceClick(Preference preference) {
		try {
			// The first five keys are tested with independent ifs, and the rest form one else-if
			// chain starting at weatherIconsTheme. Because the keys are distinct, at most one
			// branch acts on each click.
			if (preference.getKey().equals("settingsAbout")) {
				try {
					startActivity(new Intent(getBaseContext(), About.class));
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			if (preference.getKey().equals("settingsShare")) {
				// The share intent is typed text/html, and the chooser lets the user pick the
				// receiving app.
				Intent i = new Intent(android.content.Intent.ACTION_SEND);
				i.setType("text/html");
				i.putExtra(android.content.Intent.EXTRA_SUBJECT,
						getString(R.string.share_title));
				i.putExtra(
						android.content.Intent.EXTRA_TEXT,
						Html.fromHtml("3D Sense Clock & World Weather Widget<br/><br/>"
								+ "http://market.android.com/details?id=com.zalrotra.d3senseclockweather"));
				startActivity(Intent.createChooser(i, "Share application:"));
			}
			if (preference.getKey().equals("widgetThemeSelection")) {
				try {
					Intent i = new Intent(getBaseContext(),
							WidgetThemeSelectionActivity.class);
					i.putExtra("package_name", "com.zalrotra.d3senseclockweather");
					startActivity(i);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			if (preference.getKey().equals("timeFontSelection")) {
				try {
					Intent i = new Intent(getBaseContext(),
							FontSelectionActivity.class);
					startActivity(i);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			if (preference.getKey().equals("batteryThemeSelection")) {
				try {
					Intent i = new Intent(getBaseContext(),
							BatterySelectionActivity.class);
					startActivity(i);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			if (preference.getKey().equals("weatherIconsTheme")) {
				try {
					Intent i = new Intent(getBaseContext(),
							WeatherIconsThemeSelectionActivity.class);
					startActivity(i);
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else if (preference.getKey().equals("settingsHelp")) {
				try {
					Intent i = new Intent(getBaseContext(),
							WebViewActivity.class);
					i.putExtra("url", "file:///android_asset/help.html");
					startActivity(i);
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else if (preference.getKey().equals("settingsReleaseNotes")) {
				// Kept in the shared dialog field so onPause can dismiss it.
				dialog = new AlertDialog.Builder(this).create();
				HtmlDialog.show(dialog, this,
						"file:///android_asset/release_notes.html",
						getResources().getString(R.string.release_notes),
						getResources().getString(R.string.button_close));
			} else if (preference.getKey().equals("useMyLocation")) {
				updateLocationState();
			} else if (preference.getKey().equals("newWeatherForecastLayout")) {
				updateForecastLayoutState();
			} else if (preference.getKey().equals("selectLocation")) {
				try {
					Intent i = new Intent(getBaseContext(),
							AddLocationActivity.class);
					i.putExtra("p_add_to_ml", "0");
					// Request code R_START_SEARCH_ACTIVITY (100) routes the result to the first
					// branch of onActivityResult.
					startActivityForResult(i, R_START_SEARCH_ACTIVITY);
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else if (preference.getKey().equals("display24HourTime")) {
				updateAmPmState();
			} else if (preference.getKey().equals("displayBatteryLevel")) {
			} else if (preference.getKey().equals("sendLog")) {

				// flushLog runs before the existence check. If no log file exists, the user gets a
				// message instead of an email intent.
				AppHelper.flushLog();
				File logFile = AppHelper.getLogFile();
	
				String email = getResources().getString(R.string.dev_email);

				if (logFile.exists()) {
					Intent mailer = new Intent(Intent.ACTION_SEND);
					mailer.putExtra(Intent.EXTRA_EMAIL, new String[]{email});
					mailer.putExtra(Intent.EXTRA_SUBJECT, "Log report");
					mailer.setType("text/plain");
					// The log goes as a file Uri attachment on the send intent, and the body
					// carries only the package name.
					mailer.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(logFile));
					mailer.putExtra(Intent.EXTRA_TEXT, "com.zalrotra.d3senseclockweather");
					startActivity(mailer);
				} else {
					AppHelper.showMessage(this,
							"No log file found.");
				}
			} else if (preference.getKey().equals("clearCache")) {
				boolean result;
				// Matches names made of exactly four ASCII letters followed by four digits. For
				// example, abcd1234 matches, while abc12345 and abcd123 do not.
				final String regex = "^[a-zA-Z]{4}[0-9]{4}$";
				File sdcard = new File(AppHelper.getCacheDirectory());
				result = NumberParser.deleteMatchingFiles(sdcard, regex);
				if (result) {
					AppHelper.showMessage(this, getResources().getString(R.string.msg_cached_files_deleted));
				} else {
					AppHelper.showMessage(this, getResources().getString(R.string.msg_error_deleting_cached_files));
				}
				// A second deletion pass with the "wc" argument follows. Each pass shows its own
				// success or error message, so one click produces two messages.
				result = NumberParser.deleteFiles(sdcard, "wc");
				if (result) {
					AppHelper.showMessage(this, getResources().getString(R.string.msg_cached_files_deleted));
				} else {
					AppHelper.showMessage(this, getResources().getString(R.string.msg_error_deleting_cached_files));
				}
			
			} else if (preference.getKey().equals("backupLocations")) {
				// The listener handles both confirmation buttons. It is created before the check
				// but is used only when a backup already exists.
				BackupLocationsListener locListener = new BackupLocationsListener(PreferencesActivity.this);				
				if (LocationRefresher.backupExists(this)) {
					AlertDialog.Builder builder = null;
					try {
						builder = new AlertDialog.Builder(PreferencesActivity.this);
						String lsTitle = getResources().getString(R.string.lbr_backup_locations);
						String lsMessage = getResources().getString(R.string.lbr_confirm_overwrite_locations);
						builder.setTitle(lsTitle).setMessage(lsMessage)
								.setPositiveButton(getResources().getString(R.string.ls_yes), locListener)
								.setNegativeButton(getResources().getString(R.string.ls_no), locListener);
						dialog = builder.create();
						dialog.show();
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else {
					// With no backup present, the locations are written at once without asking.
					// The summary of the new backup is then formatted into the confirmation
					// message.
					LocationRefresher.backupLocations(getBaseContext(), LocationTracker.locations, true);
					AppHelper.showMessage(getBaseContext(), 
							String.format(getResources().getString(R.string.lbr_locations_backed_up), 
							LocationRefresher.getBackupSummary(getBaseContext(), true)));
				}
			} else if (preference.getKey().equals("restoreLocations")) {
				// Returns before any dialog is built when no backup exists; the value is false,
				// the same as the method's normal exit.
				if (!LocationRefresher.backupExists(this)) {
					AppHelper.showMessage(this, getString(R.string.lbr_no_backup_found));
					return false;
				}
				RestoreLocationsListener listener = new RestoreLocationsListener(PreferencesActivity.this);
				AlertDialog.Builder builder = null;
				try {
					builder = new AlertDialog.Builder(PreferencesActivity.this);
					String lsTitle = getResources().getString(R.string.lbr_restore_locations);
					String lsMessage = getResources().getString(R.string.lbr_confirm_restore_locations);
					builder.setTitle(lsTitle).setMessage(lsMessage)
						.setPositiveButton(getResources().getString(R.string.ls_yes), listener)
						.setNegativeButton(getResources().getString(R.string.ls_no), listener);
					dialog = builder.create();
					dialog.show();
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else if (preference.getKey().equals("backupSettings")) {
				// Builds the name prompt. The EditText starts out as "settings", and
				// SaveSettingsListener receives the field itself rather than its current text.
				dialog = new AlertDialog.Builder(this).create();
				dialog.setTitle(getResources().getString(R.string.save_settings));
				dialog.setMessage(getResources().getString(
						R.string.enter_settings_name));
				final EditText input = new EditText(this);
				dialog.setView(input);
				input.setText("settings");
				dialog.setButton(Dialog.BUTTON_POSITIVE, 
						getResources().getString(R.string.btnOk), 
						new SaveSettingsListener(PreferencesActivity.this, input));
				dialog.setButton(Dialog.BUTTON_NEGATIVE, 
						getResources().getString(R.string.btnCancel), 
						new SaveSettingsCancelListener(PreferencesActivity.this));
				dialog.show();
			} else if (preference.getKey().equals("restoreSettings")) {
				Intent i = new Intent(getBaseContext(),
						SettingsSelectionActivity.class);
				// Request code SETTINGS_SELECTION_ACTIVITY (105) routes the chosen file name to
				// the settings branch of onActivityResult.
				startActivityForResult(i, SETTINGS_SELECTION_ACTIVITY);
			} else if (preference.getKey().equals("displayDateInfo")) {
				updateDateInfoState();
			} else if (preference.getKey().equals("useDefaultTextColors")) {
				updateTextColorsState();
			} else if (preference.getKey().equals("timeColor")) {
				// Each color branch passes its own preference key, which is the key the picker
				// reads and hands to its OK listener.
				showColorPicker("timeColor");
			} else if (preference.getKey().equals("nextAlarmColor")) {
				showColorPicker("nextAlarmColor");
			} else if (preference.getKey().equals("nextEventColor")) {
				showColorPicker("nextEventColor");
			} else if (preference.getKey().equals("batteryColor")) {
				showColorPicker("batteryColor");
			} else if (preference.getKey().equals("amPmColor")) {
				showColorPicker("amPmColor");
			} else if (preference.getKey().equals("dateColor")) {
				showColorPicker("dateColor");
			} else if (preference.getKey().equals("locationColor")) {
				showColorPicker("locationColor");
			} else if (preference.getKey().equals("weatherConditionColor")) {
				showColorPicker("weatherConditionColor");
			} else if (preference.getKey().equals("temperatureColor")) {
				showColorPicker("temperatureColor");
			} else if (preference.getKey().equals("hiColor")) {
				showColorPicker("hiColor");
			} else if (preference.getKey().equals("loColor")) {
				showColorPicker("loColor");
			} else if (preference.getKey().equals("lastUpdateColor")) {
				showColorPicker("lastUpdateColor");
			} else if (preference.getKey().equals("myWeatherLocations")) {
				try {
					Intent i = new Intent(getBaseContext(),
							MyWeatherLocationsActivity.class);
					startActivity(i);
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else if (preference.getKey().equals("hourClickAction")) {
				openApplicationSelection("hourClickPackageName", "hourClickClassName");
			} else if (preference.getKey().equals("minutesClickAction")) {
				openApplicationSelection("minutesClickPackageName", "minutesClickClassName");
			} else if (preference.getKey().equals("weekdayClickAction")) {
				openApplicationSelection("weekdayClickPackageName", "weekdayClickClassName");
			} else if (preference.getKey().equals("monthClickAction")) {
				openApplicationSelection("monthClickPackageName", "monthClickClassName");
			} else if (preference.getKey().equals("useDefaultAlarmApplication")) {
				updateAlarmAppState();
			} else if (preference.getKey().equals("useDefaultMinutesAction")) {
				updateMinutesActionState();
			} else if (preference.getKey().equals(
					"update_only_on_wifi_available")) {
				updateWifiOnlyState();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}
	/**
	 * Hands ApplicationSelectionActivity the names of two preference keys, not their stored
	 * values, as al_package and al_class. The activity is started without a result, so nothing
	 * here reads the choice back.
	 */
	private void openApplicationSelection(String packageKey, String classKey) {
		try {
			Intent i = new Intent(getBaseContext(),
					ApplicationSelectionActivity.class);
			i.putExtra("al_package", packageKey);
			i.putExtra("al_class", classKey);
			startActivity(i);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Search results need no handling. The settings branch runs for any resultCode, and exceptions
	 * raised while reading the result or loading the file are caught and printed.
	 */
	@Override
	public void onActivityResult(final int requestCode,
			int resultCode, final Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK
				&& requestCode == R_START_SEARCH_ACTIVITY) {
			// nothing to do after a location search
		} else if (requestCode == SETTINGS_SELECTION_ACTIVITY) {
			try {
				Bundle b = data.getExtras();
				String s = b.getString("filename");
				File sdcard = Environment.getExternalStorageDirectory();
				// The chosen name resolves to the same path that saveSettings writes. For example,
				// filename settings loads 3dSenseClockWeather/settings.set under external storage.
				String directory = sdcard.toString() + File.separator + "3dSenseClockWeather";
				File originalFile = new File(directory, s + ".set");
				if (AppState.prefs.loadFromFile(originalFile)) {
					AppHelper.showMessage(this, getResources().getString(R.string.msg_settings_succesfully_loaded));
					
					// After a successful load the wrapper is rebuilt, so the theme values below
					// are read through a fresh AppPreferences over the same named store.
					AppState.prefs = null;
					AppState.prefs = new AppPreferences(this, "com.zalrotra.d3senseclockweather");
					
					AppState.theme = null;
					// The theme is reset from a base theme, then its id, package, background, font
					// and digit color are overwritten from the five keys that saveSettings stores.
					// When a key is absent, the defaults are 1, empty, empty, font_01.ttf and
					// white.
					AppState.theme = ThemeManager.loadTheme("theme_data_048");
					AppState.theme.themeId = AppState.prefs.getInt("themeId",1);
					AppState.theme.packageName = AppState.prefs.getString("themePackageName","");
					AppState.theme.backgroundImage = AppState.prefs.getString("themeBackgroundImage","");
					AppState.theme.fontName = AppState.prefs.getString("themeFontName", "font_01.ttf");
					AppState.theme.digitsColor = AppState.prefs.getInt("themeDigitsColor", Color.WHITE);
					
					// Only a theme id above 100 starts a SkinLoadTask for its package and
					// background image. Lower ids keep the values set above as they are.
					if (AppState.theme.themeId>100) {
						new SkinLoadTask(PreferencesActivity.this, AppState.theme.packageName,
								AppState.theme.backgroundImage,
								null).execute("");	
					}

					// Refreshes the widget so the restored settings and theme show at once.
					AppState.widgetRefresher.update("restoreSettings");
				} else {
					AppHelper.showMessage(this, getResources().getString(R.string.msg_error_loading_settings));
				}		
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Request codes for startActivityForResult. They must stay distinct so that onActivityResult
	 * can tell the settings chooser (105) from the location search (100).
	 */
	private static final int SETTINGS_SELECTION_ACTIVITY = 105;

	private static final int R_START_SEARCH_ACTIVITY = 100;

	private CheckBoxPreference display_weekOfYear;
	private ListPreference weatherLanguage;

	/**
	 * Any failure reaching the widget refresher, including a null AppState.widgetRefresher, is
	 * printed rather than thrown, so onPause and onDestroy still complete.
	 */
	private void updateWidget() {
		try {
			AppState.widgetRefresher.update("Preferences.updateWidget");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Reads the refresh time and distance with the same defaults as onResume, 30 and 5, and hands
	 * them to the tracker together with the GPS flag. So a GPS toggle also re-applies the current
	 * refresh limits.
	 */
	private void applyLocationRefresh(boolean newUseGps) {
		int newRefreshTime = AppState.prefs.getInt("locationMinRefreshTime", 30);
		int newRefreshDistance = AppState.prefs.getInt("locationMinRefreshDistance", 5);
		AppState.locationTracker.setUseGps(newUseGps, newRefreshTime, newRefreshDistance);
	}

	/**
	 * The stored color for key defaults to white. The same key is handed to the OK listener.
	 */
	private void showColorPicker(String key) {
		try {
			// This local shadows the field of the same name. The field goes to the constructor,
			// and the stored value becomes both the original and the selected color.
			int currentColor = AppState.prefs.getInt(key, Color.WHITE);
			colorPickerDialog = new ColorPickerDialog(this, this.currentColor);

			colorPickerDialog.initialize();
			colorPickerDialog.setOriginalColor(currentColor);
			colorPickerDialog.setSelectedColor(currentColor);
			colorPickerDialog.setButton(Dialog.BUTTON_POSITIVE, "Ok",
					new ColorOkListener(PreferencesActivity.this, key));
			// The Cancel listener gets only the activity and no key, so cancelling has no
			// preference to write.
			colorPickerDialog.setButton(Dialog.BUTTON_NEGATIVE, "Cancel",
					new ColorCancelListener(PreferencesActivity.this));
			colorPickerDialog.show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * A null or empty name shows a message and saves nothing. Otherwise the name settings, for
	 * example, targets 3dSenseClockWeather/settings.set under external storage.
	 */
	void saveSettings(String name) {
		String directory = Environment.getExternalStorageDirectory().toString() + File.separator + "3dSenseClockWeather";
		if (name == null || name.equals("")) {
			AppHelper.showMessage(this, getResources().getString(R.string.msg_settings_not_saved));
			return;
		}
		File settingsFile = new File(directory, name + ".set");
		// The result of mkdirs is ignored; success or failure is reported from saveToFile below.
		settingsFile.getParentFile().mkdirs();
		// the current theme is stored together with the settings
		AppState.prefs.setInt("themeId", AppState.theme.themeId);
		AppState.prefs.setString("themePackageName", AppState.theme.packageName);
		AppState.prefs.setString("themeBackgroundImage", AppState.theme.backgroundImage);
		AppState.prefs.setString("themeFontName", AppState.theme.fontName);
		AppState.prefs.setInt("themeDigitsColor", AppState.theme.digitsColor);
		// The theme keys are written into the live store before saveToFile, so they remain in the
		// current preferences as well as in the file. onActivityResult reads the same five keys
		// back after a restore.
		if (AppState.prefs.saveToFile(settingsFile)) {
			AppHelper.showMessage(this, getResources().getString(R.string.msg_settings_succesfully_saved));
		} else {
			AppHelper.showMessage(this, getResources().getString(R.string.msg_error_saving_settings));
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}
}
