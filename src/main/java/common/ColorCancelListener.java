/*
 * Cancel button of the colour picker: dismisses it without storing anything, so the saved colour
 * and the widgets stay as they were.
 */
package common;

import android.content.DialogInterface;

import com.zalrotra.d3senseclockweather.preferences.PreferencesFragmentAppearance;

/** Cancel of the colour picker: closes it and keeps the stored colour. */
public class ColorCancelListener implements DialogInterface.OnClickListener {

    public ColorCancelListener(PreferencesFragmentAppearance fragment) {
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
