/*
 * Plain holder of the current readings, filled by the weather parser and read by the cards.
 */
package app.core;

/** The weather now at a location (ForecastData.currentCondition). */
public class CurrentConditions {
    public long time;
    public int conditionId;
    public String conditionText = "";
    public float temperature;
    /**
     * Numeric readings are kept as strings defaulting to "0", so parsing them, as
     * ComfortForecastCard does, succeeds even before real data arrives.
     */
    public String feelsLike = "0";
    public String dewPoint = "0";
    public String humidity = "0";
    public String windSpeed = "0";
    public String windDirection = "0";
    public String pressure = "0";
    public String seaLevelPressure = "0";
    public String visibility = "0";
    public String precipitation = "0";
    public String uvIndex = "0";
}
