/*
 * Shows weather alert conditions in a dialog as checkable items, with OK and Cancel buttons. The
 * conditions come from AlertConditionManager, and each item's checked state is read from shared
 * preferences under the key for its numeric id, then copied into alertSelection. The click, OK and
 * cancel listeners each receive this fragment and reach alertSelection and checkedStates through
 * its public fields.
 */
package com.zalrotra.d3senseclockweather.preferences;

import android.app.Dialog;
import android.os.Bundle;
import androidx.fragment.app.DialogFragment;
import androidx.appcompat.app.AlertDialog;

import com.zalrotra.d3senseclockweather.R;

import core.AlertConditionManager;
import core.AlertConditions;
import core.AlertConditionsCancelListener;
import core.AlertConditionsClickListener;
import core.AlertConditionsOkListener;
import util.SharedPrefs;

public class WeatherAlertConditionsSelectionFragment extends DialogFragment {
    public AlertConditions alertSelection = null;
    public boolean[] checkedStates = null;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Use the Builder class for convenient dialog construction
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        alertSelection = AlertConditionManager.getInstance().getConditions(getActivity());


        CharSequence[] items = new CharSequence[alertSelection.size()];
        for (int i = 0; i < alertSelection.size(); i++) {
            // Labels are taken by index from names; where names is shorter than size, the item's
            // label is null.
            items[i] = i >= alertSelection.names.size() ? null : (String) alertSelection.names.get(i);
        }

        // set the checked states
        checkedStates = new boolean[alertSelection.size()];
        for (int i = 0; i < alertSelection.size(); i++) {
            int c = 0;
            try {
                // An id that is not a number leaves c at 0; for example, id "x" reads the
                // preference key for 0.
                c = Integer.parseInt(alertSelection.getId(i));
            } catch (NumberFormatException nfe) {
                nfe.printStackTrace();
            }

            checkedStates[i] = SharedPrefs.getInstance("com.zalrotra.d3senseclockweather")
                    .getBoolean(getActivity(), AlertConditionManager.getInstance()
                                    .getPreferenceKey(c),
                            false);
            alertSelection.setChecked(i, checkedStates[i]);
        }


        // The same checkedStates array is handed to the dialog as its initial selection.
        builder.setTitle(getResources().getString(R.string.weather_alerts))
                .setMultiChoiceItems(items, checkedStates, new AlertConditionsClickListener(this))
                .setPositiveButton(getResources().getString(R.string.btnOk), new AlertConditionsOkListener(this))
                .setNegativeButton(getResources().getString(R.string.btnCancel), new AlertConditionsCancelListener(this));

        return builder.create();
    }
}
