/*
 * Passes the typed name, with surrounding spaces trimmed, to PreferencesActivity.saveSettings; an
 * entry of only spaces arrives as an empty string.
 */
package com.zalrotra.d3senseclockweather;

import android.content.DialogInterface;
import android.widget.EditText;

/** OK of "save settings": the settings are saved under the name typed. */
public class SaveSettingsListener implements DialogInterface.OnClickListener {
    private final PreferencesActivity activity;
    private final EditText input;

    public SaveSettingsListener(PreferencesActivity activity, EditText input) {
        this.activity = activity;
        this.input = input;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The dialog is not dismissed here, unlike in the other listeners.
        activity.saveSettings(input.getText().toString().trim());
    }
}
