/*
 * A plain record of one location's identity, place names, coordinates, and its cached weather,
 * alert, air quality and cyclone data.
 */
package app.core;

/** One saved location with its last weather. */
public class LocationRecord {
    /**
     * String fields start as "" and stay non-null unless null is assigned. LocationsXmlHandler
     * fills them by matching element names to these public field names, so renaming a field
     * changes which stored element fills it.
     */
    public String weatherCode = "";
    public String owmCityId = "";
    public String cwCityId = "";
    public String zmw = "";
    public String locationName = "";
    public String fullLocationName = "";
    public String locationSearchId = "";
    public String abbrevLocationName = "";
    public double latitude;
    public double longitude;
    public double elevation;
    public String timezone = "";
    public String address = "";
    public String city = "";
    public String state = "";
    public String stateName = "";
    public String countryCode = "";
    public String countryName = "";
    public String zipcode = "";
    public String timezoneShort = "";
    public String timezoneNormalized = "";

    /**
     * These stay null until they are parsed or fetched.
     */
    public WeatherData weatherData;
    public AlertData alertData;
    public AirQualityData airQualityData;
    public TropicalCyclones tropicalCyclonesData;
}
