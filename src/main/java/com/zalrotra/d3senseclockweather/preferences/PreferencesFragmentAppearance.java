/*
 * Appearance settings screen: clicks on the two theme entries open their selection activities, and
 * clicks on each color entry open a ColorPickerDialog tied to the preference key of the same name.
 * showColorPicker reads the stored color (white when unset), seeds the dialog with it and with
 * defaultColor, and hands the key to ColorOkListener. The dialog is kept in colorDialog so onPause
 * can dismiss it and getColorDialog can expose it; setDefaultColor changes the default for later
 * pickers.
 */
package com.zalrotra.d3senseclockweather.preferences;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import androidx.preference.Preference;

import com.zalrotra.d3senseclockweather.R;
import com.zalrotra.d3senseclockweather.skinning.weathericons.WeatherIconsThemeSelectionActivity;
import com.zalrotra.d3senseclockweather.skinning.widgetthemes.WidgetThemeSelectionActivity;

import common.ColorCancelListener;
import common.ColorOkListener;
import common.ColorPickerDialog;
import common.Prefs;

public class PreferencesFragmentAppearance extends PreferencesFragmentBase implements
        Preference.OnPreferenceChangeListener,
        Preference.OnPreferenceClickListener {

    private ColorPickerDialog colorDialog = null;
    /**
     * Passed to each new ColorPickerDialog; starts as white and is changed only through
     * setDefaultColor.
     */
    private int defaultColor = Color.WHITE;

    /**
     * Holds the application context when one is available, otherwise the activity; used to read
     * preferences and to build Intents.
     */
    public Context appContext = null;

    /**
     * Static, so code holding only a fragment reference can set the value; it returns the color it
     * was given.
     */
    public static int setDefaultColor(PreferencesFragmentAppearance fragment, int color) {
        fragment.defaultColor = color;
        return color;
    }

    public static ColorPickerDialog getColorDialog(PreferencesFragmentAppearance fragment) {
        return fragment.colorDialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Starts as the activity and is replaced by its application context, so preference reads
        // and Intents do not hold on to this activity object.
        appContext = getActivity();
        if (getActivity() != null) {
            if (!getActivity().isFinishing()) {
                if (getActivity().getApplicationContext() != null) {
                    appContext = appContext.getApplicationContext();
                }

                // The whole screen, with every click listener, is set up only while the activity
                // exists and is not finishing; otherwise the fragment stays empty.
                addPreferencesFromResource(R.xml.preferences_appearance);

                setToolbarTitle(getResources().getString(R.string.appearance_settings));
                showUpIcon();

                // widget theme selection
                findPreference("widgetThemeSelection").setOnPreferenceClickListener(this);
                findPreference("weatherIconsTheme").setOnPreferenceClickListener(this);

                // time color
                findPreference("timeColor").setOnPreferenceClickListener(this);

                // date color
                findPreference("dateColor").setOnPreferenceClickListener(this);

                // am/pm color
                findPreference("amPmColor").setOnPreferenceClickListener(this);

                // next alarm color
                findPreference("nextAlarmColor").setOnPreferenceClickListener(this);

                // next event color
                findPreference("nextEventColor").setOnPreferenceClickListener(this);

                // location color
                findPreference("locationColor").setOnPreferenceClickListener(this);

                // weather condition color
                findPreference("weatherConditionColor").setOnPreferenceClickListener(this);

                // temperature color
                findPreference("temperatureColor").setOnPreferenceClickListener(this);

                // high temperature color
                findPreference("hiColor").setOnPreferenceClickListener(this);

                // low color
                findPreference("loColor").setOnPreferenceClickListener(this);

                // last update color
                findPreference("lastUpdateColor").setOnPreferenceClickListener(this);
            }
        }
    }

    @Override
    public void onPause() {
        // Dismisses a picker that is still open; the reference itself is kept.
        if (colorDialog != null) {
            if (colorDialog.isShowing()) {
                colorDialog.dismiss();
            }
        }
        super.onPause();
    }

    private void showColorPicker(String prefId) {
        try {
            Prefs appSettings = Prefs
                    .getInstance("com.zalrotra.d3senseclockweather");
            // A key with no stored color opens the picker at white.
            int color = appSettings.getInt(appContext, prefId, Color.WHITE);

            // defaultColor goes only to the constructor, while the stored color is pushed into the
            // panel, the color field and the picker, so all three start from the same value.
            colorDialog = new ColorPickerDialog(getActivity(), defaultColor);
            colorDialog.colorPicker.setAlphaSliderVisible(false);
            colorDialog.newColorPanel.setBackgroundColor(color);
            colorDialog.color = color;
            colorDialog.colorPicker.setColor(color, true);
            // The OK listener receives prefId, which ties the chosen color back to the key that
            // was clicked.
            colorDialog.setButton(DialogInterface.BUTTON_POSITIVE, "Ok", new ColorOkListener(this, prefId));
            colorDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "Cancel", new ColorCancelListener(this));
            colorDialog.show();
        } catch (Exception e) {
            // Any failure while building or showing the dialog is printed, and no picker appears.
            e.printStackTrace();
        }
    }

    @Override
    public boolean onPreferenceChange(Preference pref, Object newValue) {
        // No change listener is registered on this screen; if one were, every change would be
        // refused.
        return false;
    }

    @Override
    public boolean onPreferenceClick(Preference pref) {
        if (pref.getKey().equals("widgetThemeSelection")) {
            try {
                if (getActivity() != null) {
                    if (!getActivity().isFinishing()) {
                        Intent intent = new Intent(appContext, WidgetThemeSelectionActivity.class);
                        // The theme picker receives this app's package name as package_name.
                        intent.putExtra("package_name", getActivity().getPackageName());
                        startActivity(intent);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (pref.getKey().equals("weatherIconsTheme")) {
            try {
                startActivity(new Intent(appContext, WeatherIconsThemeSelectionActivity.class));
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else if (pref.getKey().equals("timeColor")) {
            showColorPicker("timeColor");
        } else if (pref.getKey().equals("lastUpdateColor")) {
            showColorPicker("lastUpdateColor");
        } else if (pref.getKey().equals("nextAlarmColor")) {
            showColorPicker("nextAlarmColor");
        } else if (pref.getKey().equals("nextEventColor")) {
            showColorPicker("nextEventColor");
        } else if (pref.getKey().equals("amPmColor")) {
            showColorPicker("amPmColor");
        } else if (pref.getKey().equals("dateColor")) {
            showColorPicker("dateColor");
        } else if (pref.getKey().equals("locationColor")) {
            showColorPicker("locationColor");
        } else if (pref.getKey().equals("weatherConditionColor")) {
            showColorPicker("weatherConditionColor");
        } else if (pref.getKey().equals("temperatureColor")) {
            showColorPicker("temperatureColor");
        } else if (pref.getKey().equals("hiColor")) {
            showColorPicker("hiColor");
        } else if (pref.getKey().equals("loColor")) {
            showColorPicker("loColor");
        }

        // Returning false leaves the framework's default click handling in place for every key.
        return false;
    }
}
