/*
 * Holds each condition's id, display name and checked flag at the same index in three lists, which
 * add keeps the same length.
 */
package core;

import java.util.ArrayList;
import java.util.List;

/** The weather alert conditions as parallel lists of ids, names and checked flags. */
public class AlertConditions {

    public final List<String> names = new ArrayList<>();
    private final List<String> ids = new ArrayList<>();
    private final List<Boolean> checked = new ArrayList<>();

    void add(String id, String name) {
        ids.add(id);
        names.add(name);
        // Every condition starts unchecked, and callers set the stored state afterwards.
        checked.add(Boolean.FALSE);
    }

    public int size() {
        return ids.size();
    }

    public String getId(int i) {
        return ids.get(i);
    }

    /**
     * Indexes run from 0 to size() - 1; other values throw.
     */
    public boolean isChecked(int i) {
        return checked.get(i);
    }

    public void setChecked(int i, boolean value) {
        checked.set(i, value);
    }
}
