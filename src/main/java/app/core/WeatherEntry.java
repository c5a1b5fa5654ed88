package app.core;

/** One entry of a weather list (WeatherUtils.EMPTY_WEATHER_ENTRY_ARRAY's element type). */
public class WeatherEntry {
}
