package app.core;

/** The weather now at a location (ForecastData.currentCondition). Raw values are metric (°C, km/h, hPa, m, mm). */
public class CurrentConditions {
    public long time;
    public int conditionId;
    public String conditionText = "";
    public float temperature;
    public String feelsLike = "0";
    public String dewPoint = "0";
    public String humidity = "0";
    /** Wind speed in km/h and the direction it blows from in degrees. */
    public String windSpeed = "0";
    public String windDirection = "0";
    /** Station and sea-level pressure in hPa. */
    public String pressure = "0";
    public String seaLevelPressure = "0";
    /** Metres. */
    public String visibility = "0";
    /** Last hour's precipitation in mm. */
    public String precipitation = "0";
    public String uvIndex = "0";
}
