/*
 * Presents the saved locations as string ids from "0" to count-1, and builds each one's preference
 * key.
 */
package app.core;

import android.content.Context;

/** The ids of the saved locations (their indices) and the preference key of each one's flag. */
public final class LocationStore {
    private LocationStore() {
    }

    public static IdList getIdList(Context context) {
        // The count is read once, so a list made before an add or remove goes stale.
        return new IdList(LocationRepository.getInstance(context).getCount());
    }

    public static String keyFor(int id) {
        // For example, keyFor(3) gives "location_flag_3".
        return "location_flag_" + id;
    }

    public static final class IdList {
        private final int count;

        IdList(int count) {
            this.count = count;
        }

        public int size() {
            return count;
        }

        public String get(int i) {
            return String.valueOf(i);
        }
    }
}
