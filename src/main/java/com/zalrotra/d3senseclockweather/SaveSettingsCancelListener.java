/*
 * Dismisses the dialog for any button. The activity argument is accepted but not kept.
 */
package com.zalrotra.d3senseclockweather;

import android.content.DialogInterface;

/** Cancel of "save settings". */
public class SaveSettingsCancelListener implements DialogInterface.OnClickListener {
    public SaveSettingsCancelListener(PreferencesActivity activity) {
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
