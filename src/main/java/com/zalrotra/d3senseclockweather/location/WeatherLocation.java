/*
 * Immutable holder for one saved location's identifiers, names, coordinates and time zone, all set
 * once by the constructor.
 */
package com.zalrotra.d3senseclockweather.location;

/** One saved location as the older locations list shows it. */
public class WeatherLocation {
    public final String locationId;
    public final String locationName;
    public final String displayName;
    public final String forecastLocation;
    /**
     * Coordinates are stored as given; the constructor checks no range.
     */
    public final double latitude;
    public final double longitude;
    public final String timeZone;

    public WeatherLocation(String locationId, String locationName, String displayName, String forecastLocation,
                           double latitude, double longitude, String timeZone) {
        this.locationId = locationId;
        this.locationName = locationName;
        this.displayName = displayName;
        this.forecastLocation = forecastLocation;
        this.latitude = latitude;
        this.longitude = longitude;
        this.timeZone = timeZone;
    }
}
