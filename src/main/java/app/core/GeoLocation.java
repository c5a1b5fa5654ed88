/*
 * A plain serializable record of a place: its coordinates, name, time zone, a raw entries list and
 * a timestamp.
 */
package app.core;

import java.io.Serializable;
import java.util.ArrayList;

public final class GeoLocation implements Serializable
{
    public double latitude;
    public double longitude;
    public String name;
    public String timeZone;
    public ArrayList entries;
    public Long timestamp;
}
