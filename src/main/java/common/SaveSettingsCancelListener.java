/*
 * Handles the dialog's cancel button by dismissing the dialog and nothing else. The fragment
 * passed in is not kept, and nothing is written.
 */
package common;

import android.content.DialogInterface;

import com.zalrotra.d3senseclockweather.preferences.PreferencesFragmentAdvanced;

/** Cancel of the save-settings dialog: closes it without saving. */
public class SaveSettingsCancelListener implements DialogInterface.OnClickListener {

    public SaveSettingsCancelListener(PreferencesFragmentAdvanced fragment) {
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
