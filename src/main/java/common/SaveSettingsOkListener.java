/*
 * Handles the save dialog's OK button: takes the name typed in the input, writes every setting to
 * a file of that name in the settings folder, and tells the user by toast whether it worked.
 */
package common;

import android.content.Context;
import android.content.DialogInterface;
import android.widget.EditText;

import com.zalrotra.d3senseclockweather.R;
import com.zalrotra.d3senseclockweather.preferences.PreferencesFragmentAdvanced;

import java.io.File;

/** OK of the save-settings dialog: writes all settings to <settings folder>/<name>.set. */
public class SaveSettingsOkListener implements DialogInterface.OnClickListener {

    private final PreferencesFragmentAdvanced fragment;
    private final EditText input;

    public SaveSettingsOkListener(PreferencesFragmentAdvanced fragment, EditText input) {
        this.fragment = fragment;
        this.input = input;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        Context context = fragment.getActivity();
        // A fragment no longer attached to an activity has no context, so nothing is saved and no
        // message shows.
        if (context == null) {
            return;
        }
        File folder = new File(DebugLog.getSettingsFolder());
        // Creates the folder on the first save. Its result is not checked, so a failure shows up
        // as a failed write and the error toast.
        folder.mkdirs();
        // Spaces around the typed name are dropped, so " work " becomes work.set.
        File file = new File(folder, input.getText().toString().trim() + ".set");
        boolean saved = Prefs.getInstance("com.zalrotra.d3senseclockweather").saveToFile(context, file);
        DebugLog.showToast(context, context.getString(saved
                ? R.string.msg_settings_succesfully_saved : R.string.msg_error_saving_settings));
    }
}
