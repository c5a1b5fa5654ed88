/*
 * Static wrappers over WeatherUtils for checking, writing and naming the locations backup.
 */
package core;

import android.content.Context;

import java.io.File;

import app.core.LocationRepository;
import app.core.WeatherUtils;

/** The backup of the saved locations: WeatherUtils' external locations file. */
public final class LocationBackup {

    private LocationBackup() {
    }

    public static boolean backupExists(Context context) {
        return WeatherUtils.INSTANCE.hasLocationsFile(context);
    }

    public static void backup(Context context, LocationRepository locations, boolean external) {
        // The external flag is passed on to WeatherUtils, which decides where to write.
        WeatherUtils.INSTANCE.saveLocations(context, locations, external);
    }

    public static String getBackupFileName(Context context, boolean external) {
        // The path is the app's external files folder plus lb.lin.
        return new File(context.getExternalFilesDir(""), "lb.lin").getPath();
    }
}
