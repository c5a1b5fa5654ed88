/*
 * Shows the units settings screen and keeps the summary of each of five list preferences (wind
 * speed, temperature, pressure, precipitation and visibility) set to the readable name of its
 * selected unit. onCreate inflates the XML, registers the fragment as the change listener and sets
 * the initial summaries from stored values or from defaults. onPreferenceChange then rewrites a
 * summary from the new value before the preference persists it.
 */
package app.core;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;
import androidx.preference.ListPreference;
import androidx.preference.Preference;

import com.zalrotra.d3senseclockweather.R;

public class UnitsPreferenceFragment
    extends BasePreferenceFragment
    implements
        Preference.OnPreferenceClickListener,
        Preference.OnPreferenceChangeListener {

  private ListPreference temperaturePreference;
  private ListPreference windSpeedPreference;
  private ListPreference pressurePreference;
  private ListPreference precipitationPreference;
  private ListPreference visibilityPreference;

  public UnitsPreferenceFragment() {
    super();
  }

  @Override
  public final void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
  }

  @Override
  public final void onCreate(final Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    addPreferencesFromResource(R.xml.preferences_units);
    setToolbarTitle(getResources().getString(R.string.setup_units));
    setNavigationIconRes(R.drawable.ic_up);

    // Each lookup is null-checked, so a key missing from the XML only skips that preference.
    windSpeedPreference = findPreference("windSpeedUnit");
    if (windSpeedPreference != null) {
      windSpeedPreference.setOnPreferenceChangeListener(this);
    }

    temperaturePreference = findPreference("temperatureUnit");
    if (temperaturePreference != null) {
      temperaturePreference.setOnPreferenceChangeListener(this);
    }

    pressurePreference = findPreference("pressureUnit");
    if (pressurePreference != null) {
      pressurePreference.setOnPreferenceChangeListener(this);
    }

    precipitationPreference = findPreference("precipitationUnit");
    if (precipitationPreference != null) {
      precipitationPreference.setOnPreferenceChangeListener(this);
    }

    visibilityPreference = findPreference("visibilityUnit");
    if (visibilityPreference != null) {
      visibilityPreference.setOnPreferenceChangeListener(this);
    }

    final FragmentActivity a = getActivity();

    // The fallback ("mph" here, "f", "mbar", "in" and "mi" below) is used only to build the
    // summary text when nothing is stored, and it is not written back.
    if (windSpeedPreference != null) {
      windSpeedPreference.setSummary(
              WeatherUtils.getWindSpeedUnitName(a, AppPreferences.getInstance()
                      .getStringValue(getActivity(), "windSpeedUnit", "mph")));
    }

    if (temperaturePreference != null) {
      temperaturePreference.setSummary(
              WeatherUtils.getTemperatureUnitName(a, AppPreferences.getInstance()
                      .getStringValue(getActivity(), "temperatureUnit", "f")));
    }

    if (pressurePreference != null) {
      pressurePreference.setSummary(
              WeatherUtils.getPressureUnitName(a, AppPreferences.getInstance()
                      .getStringValue(getActivity(), "pressureUnit", "mbar")));
    }

    if (precipitationPreference != null) {
      precipitationPreference.setSummary(
              WeatherUtils.getPrecipitationUnitName(getActivity(), AppPreferences.getInstance()
                      .getStringValue(getActivity(), "precipitationUnit", "in")));
    }

    if (visibilityPreference != null) {
      visibilityPreference.setSummary(
              WeatherUtils.getVisibilityUnitName(a, AppPreferences.getInstance()
                      .getStringValue(getActivity(), "visibilityUnit", "mi")));
    }

  }

  @Override
  public final void onPause() {
    super.onPause();
  }

  @Override
  public final boolean onPreferenceChange(final Preference preference, final Object newValue) {
    // A null value rejects the change, so nothing is saved.
    if (newValue == null) return false;

    // The matching field is non-null here because this listener was attached only to preferences
    // that findPreference returned. The value is cast to String, which is the type a
    // ListPreference supplies, and returning true lets the change be saved.
    if (preference.getKey().equals("windSpeedUnit")) {
      windSpeedPreference.setSummary(WeatherUtils.getWindSpeedUnitName(
              getActivity(), (String) newValue));
      return true;
    }

    if (preference.getKey().equals("temperatureUnit")) {
      temperaturePreference.setSummary(WeatherUtils.getTemperatureUnitName(
              getActivity(), (String) newValue));
      return true;
    }

    if (preference.getKey().equals("precipitationUnit")) {
      precipitationPreference.setSummary(WeatherUtils.getPrecipitationUnitName(
              getActivity(), (String) newValue));
      return true;
    }

    if (preference.getKey().equals("visibilityUnit")) {
      visibilityPreference.setSummary(WeatherUtils.getVisibilityUnitName(
              getActivity(), (String) newValue));
      return true;
    }

    if (preference.getKey().equals("pressureUnit")) {
      pressurePreference.setSummary(WeatherUtils.getPressureUnitName(
              getActivity(), (String) newValue));
      return true;
    }

    // Any other key is rejected, though in this fragment only the five unit preferences register
    // this listener.
    return false;
  }

  @Override
  public final boolean onPreferenceClick(final Preference preference) {
    // Returning false leaves the click to the preference's default handling.
    return false;
  }

  @Override
  public final void onResume() {
    super.onResume();
  }
}
