/*
 * A plain holder: aqi and updateTime start at 0 and category starts as empty text.
 */
package app.core;

/** A location's air quality (Aeris); empty until fetched. */
public class AirQualityData {
    public int aqi;
    public String category = "";
    public long updateTime;
}
