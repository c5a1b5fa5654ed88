package app.core;

import java.util.TimeZone;

/** A place on earth and the zone its times are wanted in. */
public class SolarPosition {
    final double latitude;
    final double longitude;
    final TimeZone timeZone;

    public SolarPosition(double latitude, double longitude, TimeZone timeZone) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.timeZone = timeZone;
    }
}
