/*
 * An immutable record of a settings file whose name serves as both the list label and the sort
 * key.
 */
package com.zalrotra.utilities;

/** A settings file of the settings picker: its name without ".set", its type and its path. */
public class SettingsFileItem implements Comparable<SettingsFileItem> {

    private final String name;
    private final String type;
    private final String path;

    public SettingsFileItem(String name, String type, String path) {
        this.name = name;
        this.type = type;
        this.path = path;
    }

    public String getName() {
        return name;
    }

    public String getType() {
        return type;
    }

    public String getPath() {
        return path;
    }

    @Override
    public String toString() {
        return name;
    }

    @Override
    public int compareTo(SettingsFileItem other) {
        // The comparison ignores case, so sorting puts "alpha" before "Beta"; name must not be
        // null.
        return name.compareToIgnoreCase(other.name);
    }
}
