/*
 * Handles the restore dialog. On the positive button, with an attached fragment, it replaces the
 * saved locations from the backup and asks for fresh weather only if the restore succeeds. Every
 * path closes the dialog.
 */
package core;

import android.content.Context;
import android.content.DialogInterface;

import com.zalrotra.d3senseclockweather.preferences.PreferencesFragmentWeatherAndLocation;

import app.core.LocationRepository;
import app.core.ServerRequest;

/** Yes of "restore the locations?": replaces the saved locations with the backup's. */
public class RestoreLocationsDialogListener implements DialogInterface.OnClickListener {

    private final PreferencesFragmentWeatherAndLocation fragment;

    public RestoreLocationsDialogListener(PreferencesFragmentWeatherAndLocation fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        Context context = fragment.getActivity();
        if (which == DialogInterface.BUTTON_POSITIVE && context != null) {
            if (LocationRepository.restoreBackup(context)) {
                // Uses the same arguments as the refresh after a settings restore, with its own
                // reason text.
                ServerRequest.requestWeather(context, null, -1, "restore locations", true);
            }
        }
        dialog.dismiss();
    }
}
