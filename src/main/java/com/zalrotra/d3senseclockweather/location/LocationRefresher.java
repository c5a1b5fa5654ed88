/*
 * Static helpers between the older location screens and app.core, keeping nothing between calls.
 * Backups go through WeatherUtils and LocationRepository. A refresh only asks the shared
 * AppState.locationTracker for one new position.
 */
package com.zalrotra.d3senseclockweather.location;

import android.content.Context;

import com.zalrotra.d3senseclockweather.AppState;

import app.core.AppPreferences;
import app.core.LocationRepository;
import app.core.WeatherUtils;

/** Backup of the saved locations (WeatherUtils' backup file) and the refresh of "my location". */
public final class LocationRefresher {
    private LocationRefresher() {
    }

    /**
     * A fix is requested only when the useMyLocation setting is on and a tracker exists. The
     * position arrives later through that tracker's listener.
     */
    public static void refresh(Context context, LocationTracker.Locations locations, String name) {
        if (AppPreferences.getInstance().getBoolean(context, "useMyLocation", false) && AppState.locationTracker != null) {
            AppState.locationTracker.requestUpdate();
        }
    }

    public static boolean backupExists(Context context) {
        return WeatherUtils.hasLocationsFile(context);
    }

    public static void backupLocations(Context context, LocationTracker.Locations locations, boolean backup) {
        WeatherUtils.saveLocations(context, locations.getRepository(), backup);
    }

    public static boolean restoreLocations(Context context) {
        return LocationRepository.restoreBackup(context);
    }

    /**
     * Builds only the path; the file need not exist.
     */
    public static String getBackupSummary(Context context, boolean backup) {
        return new java.io.File(WeatherUtils.INSTANCE.getStorageDir(context, backup), backup ? "lb.lin" : "locations.xml").getPath();
    }
}
