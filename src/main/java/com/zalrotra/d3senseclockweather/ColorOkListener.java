/*
 * Reads the colour from the static PreferencesActivity.colorPickerDialog, so that dialog must be
 * the one on screen when OK is pressed.
 */
package com.zalrotra.d3senseclockweather;

import android.content.DialogInterface;

/** OK of the older settings' colour picker: the colour is stored under the entry's key and the widgets redrawn. */
public class ColorOkListener implements DialogInterface.OnClickListener {
    private final PreferencesActivity activity;
    private final String key;

    public ColorOkListener(PreferencesActivity activity, String key) {
        this.activity = activity;
        this.key = key;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        AppState.prefs.setInt(key, PreferencesActivity.colorPickerDialog.getColor());
        // The redraw comes after the store, so the widgets render with the new colour.
        AlarmHelper.updateClock(activity);
        dialog.dismiss();
    }
}
