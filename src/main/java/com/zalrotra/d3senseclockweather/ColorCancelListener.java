/*
 * Dismisses the dialog for any button. The activity argument is accepted but not kept, so nothing
 * is stored.
 */
package com.zalrotra.d3senseclockweather;

import android.content.DialogInterface;

/** Cancel of the older settings' colour picker. */
public class ColorCancelListener implements DialogInterface.OnClickListener {
    public ColorCancelListener(PreferencesActivity activity) {
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
