/*
 * Plain holder filled by setCyclones; getCyclones returns that same list, so callers must check
 * for null before iterating.
 */
package app.core;

import java.util.ArrayList;

/** The tropical cyclones near a location; cyclones is null when the fetch failed. */
public class TropicalCyclones {
    private ArrayList<Cyclone> cyclones;

    public ArrayList<Cyclone> getCyclones() {
        return cyclones;
    }

    public void setCyclones(ArrayList<Cyclone> cyclones) {
        this.cyclones = cyclones;
    }
}
