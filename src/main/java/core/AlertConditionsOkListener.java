/*
 * Walks the fragment's condition list and writes each checked flag as a boolean setting named
 * after the condition's numeric id.
 */
package core;

import android.content.Context;
import android.content.DialogInterface;

import com.zalrotra.d3senseclockweather.preferences.WeatherAlertConditionsSelectionFragment;

import util.SharedPrefs;

/** OK of the alert conditions dialog: stores one flag per condition. */
public class AlertConditionsOkListener implements DialogInterface.OnClickListener {

    private final WeatherAlertConditionsSelectionFragment fragment;

    public AlertConditionsOkListener(WeatherAlertConditionsSelectionFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        Context context = fragment.getActivity();
        AlertConditions conditions = fragment.alertSelection;
        for (int i = 0; i < conditions.size(); i++) {
            // An id that is not a number falls back to 0 and is written under alertCondition_0.
            int id = 0;
            try {
                id = Integer.parseInt(conditions.getId(i));
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            // Writes once per condition, so a ticked condition with id 7 stores true under
            // alertCondition_7, and unticked ones store false rather than being removed.
            SharedPrefs.getInstance("com.zalrotra.d3senseclockweather").setBoolean(context,
                    AlertConditionManager.getInstance().getPreferenceKey(id), conditions.isChecked(i));
        }
    }
}
