/*
 * A mutable latitude and longitude pair with no other state.
 */
package app.core;

/** One point of a tropical cyclone's error cone / wind radii. */
public class WindRadiusPoint {
    public double latitude;
    public double longitude;
}
