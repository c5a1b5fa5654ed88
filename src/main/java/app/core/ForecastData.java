package app.core;

import java.util.ArrayList;

/**
 * A location's forecast as the weather client parses it: current conditions, hourly and daily
 * parts, today's sun and air details. Values are metric (°C, km/h, hPa, m, mm) and are converted
 * for display by DurationUtils.
 */
public class ForecastData {
    /** The weatherServer setting the data came from. */
    public int source;
    /** When the data was fetched, epoch milliseconds. */
    public long updateTime;
    /** The location's offset from UTC in seconds, as the provider reports it. */
    public int timezoneOffset;
    public CurrentConditions currentCondition;
    public ArrayList<Day> dailyForecasts = new ArrayList<>();
    public HourlyForecast hourlyForecast = new HourlyForecast();
    public DayDetails dayDetails;

    public CurrentConditions getCurrentCondition() {
        return currentCondition;
    }

    /** Today's entry of the daily forecast, or null when there is none. */
    public Day getTodayForecast() {
        return dailyForecasts.isEmpty() ? null : dailyForecasts.get(0);
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public static class Day {
        public long time;
        /** Calendar.DAY_OF_WEEK of the day at the location. */
        public int dayOfWeek;
        /** The day at the location, "yyMMdd". */
        public String date = "";
        public int conditionId;
        public String conditionText = "";
        public float tempMax;
        public float tempMin;
        /** Probability of precipitation, percent. */
        public String precipitationProb = "0";
        public String precipitation = "0";
        public String windSpeed = "0";
        public String windDirection = "0";
        public String humidity = "0";
        public String uvIndex = "0";
        public long sunrise;
        public long sunset;
    }

    public static class Hour {
        public long time;
        public int conditionId;
        public String conditionText = "";
        public float temperature;
        public String feelsLike = "0";
        public String precipitationProb = "0";
        public String precipitation = "0";
        public String windSpeed = "0";
        public String windDirection = "0";
        public String humidity = "0";
        public String pressure = "0";
        public String uvIndex = "0";
    }

    public static class HourlyForecast {
        public ArrayList<Hour> hours = new ArrayList<>();

        /** The hour at index, or an empty hour past the end. */
        public Hour getHour(int index) {
            return index >= 0 && index < hours.size() ? hours.get(index) : new Hour();
        }

        public int size() {
            return hours.size();
        }
    }

    public static class DayDetails {
        /** Today's sunrise and sunset, epoch milliseconds. */
        public long sunrise;
        public long sunset;
        public String pressure = "0";
        public String visibility = "0";
        public String uvIndex = "0";
    }
}
