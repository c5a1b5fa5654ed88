package app.core;

import android.content.Context;

import java.util.ArrayList;

/**
 * The saved locations, location 0 first (the device's own location when "use my location" is on).
 * One instance per process, loaded from WeatherUtils' locations file on first use.
 */
public class LocationRepository {
    private static LocationRepository instance;

    private final ArrayList<LocationRecord> locations = new ArrayList<>();

    public LocationRepository() {
    }

    public static synchronized LocationRepository getInstance(Context context) {
        if (instance == null) {
            instance = WeatherUtils.loadLocations(
                    context.getApplicationContext() != null ? context.getApplicationContext() : context, false);
        }
        return instance;
    }

    public static LocationRepository get(Context context) {
        return getInstance(context);
    }

    /** Null when there is no location at that index. */
    public synchronized LocationRecord getLocation(int index) {
        return index >= 0 && index < locations.size() ? locations.get(index) : null;
    }

    public synchronized int getCount() {
        return locations.size();
    }

    public synchronized void add(LocationRecord record) {
        locations.add(record);
    }

    /** Puts the record at index, replacing the one there, or appends it after the last. */
    public synchronized void setLocation(int index, LocationRecord record) {
        if (index < locations.size()) {
            locations.set(index, record);
        } else {
            locations.add(record);
        }
    }

    /** Writes the locations to the locations file (backup: to the backup file). */
    public void save(Context context, boolean backup) {
        WeatherUtils.saveLocations(context, this, backup);
    }

    /**
     * Replaces the saved locations with those of the backup file and saves them; false (and no
     * change) when the backup holds none.
     */
    public static synchronized boolean restoreBackup(Context context) {
        LocationRepository backup = WeatherUtils.loadLocations(context, true);
        if (backup.getCount() == 0) {
            return false;
        }
        WeatherUtils.saveLocations(context, backup, false);
        instance = backup;
        return true;
    }

    public synchronized void remove(int index) {
        if (index >= 0 && index < locations.size()) {
            locations.remove(index);
        }
    }
}
