/*
 * Mirrors each tick into the fragment's checked array and its condition list at the same index, so
 * both follow the dialog until OK stores them.
 */
package core;

import android.content.DialogInterface;

import com.zalrotra.d3senseclockweather.preferences.WeatherAlertConditionsSelectionFragment;

/** A condition ticked or unticked in the alert conditions dialog. */
public class AlertConditionsClickListener implements DialogInterface.OnMultiChoiceClickListener {

    private final WeatherAlertConditionsSelectionFragment fragment;

    public AlertConditionsClickListener(WeatherAlertConditionsSelectionFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which, boolean isChecked) {
        // The dialog's item position is the index into both, so both must list conditions in
        // dialog order.
        fragment.checkedStates[which] = isChecked;
        fragment.alertSelection.setChecked(which, isChecked);
    }
}
