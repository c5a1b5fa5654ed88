/*
 * Handles the overwrite-backup dialog. On the positive button it writes the saved locations to the
 * external backup and shows a toast naming the backup file. Any other button, or a detached
 * fragment, only closes the dialog.
 */
package core;

import android.content.Context;
import android.content.DialogInterface;

import com.zalrotra.d3senseclockweather.R;
import com.zalrotra.d3senseclockweather.preferences.PreferencesFragmentWeatherAndLocation;

import app.core.LocationRepository;
import common.DebugLog;

/** Yes of "overwrite the backup?": backs the saved locations up again. */
public class BackupLocationsDialogListener implements DialogInterface.OnClickListener {

    private final PreferencesFragmentWeatherAndLocation fragment;

    public BackupLocationsDialogListener(PreferencesFragmentWeatherAndLocation fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        Context context = fragment.getActivity();
        if (which == DialogInterface.BUTTON_POSITIVE && context != null) {
            LocationBackup.backup(context, LocationRepository.getInstance(context), true);
            // The message resource is a format string whose placeholder takes the backup file
            // path.
            DebugLog.showToast(context, String.format(context.getString(R.string.lbr_locations_backed_up),
                    LocationBackup.getBackupFileName(context, true)));
        }
        // Dismisses on every path, whether or not a backup was made.
        dialog.dismiss();
    }
}
