/*
 * Holds the device calendars as three parallel lists. One index addresses the same calendar's id,
 * name and selection in all of them.
 */
package common;

import java.util.ArrayList;
import java.util.List;

/** The device calendars as parallel lists of ids, names and selection flags. */
public class CalendarList {

    public final List<String> names = new ArrayList<>();
    private final List<String> ids = new ArrayList<>();
    private final List<Boolean> selected = new ArrayList<>();

    /**
     * Package-private, so only code in this package fills the list. Every calendar starts out
     * selected.
     */
    void add(String id, String name) {
        ids.add(id);
        names.add(name);
        selected.add(Boolean.TRUE);
    }

    public int getCount() {
        return ids.size();
    }

    public String getId(int i) {
        return ids.get(i);
    }

    public boolean isSelected(int i) {
        return selected.get(i);
    }

    public void setSelected(int i, boolean value) {
        selected.set(i, value);
    }
}
