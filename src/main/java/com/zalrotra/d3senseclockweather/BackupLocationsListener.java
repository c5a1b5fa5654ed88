/*
 * Only the positive button backs up LocationTracker.locations and shows a message with the backup
 * summary; every button dismisses the dialog.
 */
package com.zalrotra.d3senseclockweather;

import android.content.DialogInterface;

import com.zalrotra.d3senseclockweather.helpers.AppHelper;
import com.zalrotra.d3senseclockweather.location.LocationRefresher;
import com.zalrotra.d3senseclockweather.location.LocationTracker;

/** Yes of "overwrite the locations backup?": the saved locations are backed up again. */
public class BackupLocationsListener implements DialogInterface.OnClickListener {
    private final PreferencesActivity activity;

    public BackupLocationsListener(PreferencesActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (which == DialogInterface.BUTTON_POSITIVE) {
            LocationRefresher.backupLocations(activity, LocationTracker.locations, true);
            // The summary is read after the backup has been written and is inserted into
            // lbr_locations_backed_up with String.format.
            AppHelper.showMessage(activity, String.format(activity.getString(R.string.lbr_locations_backed_up),
                    LocationRefresher.getBackupSummary(activity, true)));
        }
        dialog.dismiss();
    }
}
