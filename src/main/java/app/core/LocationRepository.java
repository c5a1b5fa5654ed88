/*
 * Holds the saved locations in memory as one process-wide instance, loaded lazily through
 * WeatherUtils and written back with save. Index access is guarded by the instance lock, and
 * restoreBackup can replace the whole instance with the backup copy.
 */
package app.core;

import android.content.Context;

import java.util.ArrayList;

/** The saved locations, location 0 first (the device's own location when "use my location" is on). */
public class LocationRepository {
    private static LocationRepository instance;

    private final ArrayList<LocationRecord> locations = new ArrayList<>();

    public LocationRepository() {
    }

    public static synchronized LocationRepository getInstance(Context context) {
        if (instance == null) {
            // Prefers the application context, so the long-lived instance does not keep the
            // caller's context.
            instance = WeatherUtils.loadLocations(
                    context.getApplicationContext() != null ? context.getApplicationContext() : context, false);
        }
        return instance;
    }

    public static LocationRepository get(Context context) {
        return getInstance(context);
    }

    public synchronized LocationRecord getLocation(int index) {
        // An out-of-range index returns null instead of throwing.
        return index >= 0 && index < locations.size() ? locations.get(index) : null;
    }

    public synchronized int getCount() {
        return locations.size();
    }

    public synchronized void add(LocationRecord record) {
        locations.add(record);
    }

    public synchronized void setLocation(int index, LocationRecord record) {
        // An index at or past the end appends: with two records, setLocation(5, r) puts r at index
        // 2.
        if (index < locations.size()) {
            locations.set(index, record);
        } else {
            locations.add(record);
        }
    }

    public void save(Context context, boolean backup) {
        WeatherUtils.saveLocations(context, this, backup);
    }

    public static synchronized boolean restoreBackup(Context context) {
        LocationRepository backup = WeatherUtils.loadLocations(context, true);
        // An empty backup leaves both the current data and the current instance untouched.
        if (backup.getCount() == 0) {
            return false;
        }
        WeatherUtils.saveLocations(context, backup, false);
        // References taken before this call still hold the old list, so fetch the instance again
        // afterwards.
        instance = backup;
        return true;
    }

    public synchronized void remove(int index) {
        if (index >= 0 && index < locations.size()) {
            locations.remove(index);
        }
    }
}
