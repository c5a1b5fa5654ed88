package app.core;

/** The weather stored with a saved location (LocationRecord.weatherData). */
public class WeatherData extends ForecastData {
}
