/*
 * Closes the alert conditions dialog and writes nothing, so ticks made since it opened are not
 * stored in the settings. The fragment passed in is not kept.
 */
package core;

import android.content.DialogInterface;

import com.zalrotra.d3senseclockweather.preferences.WeatherAlertConditionsSelectionFragment;

/** Cancel of the alert conditions dialog: closes it and keeps the stored choice. */
public class AlertConditionsCancelListener implements DialogInterface.OnClickListener {

    public AlertConditionsCancelListener(WeatherAlertConditionsSelectionFragment fragment) {
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
