/*
 * Plain holder of one location's forecast; the parser fills it and the cards read it. Day covers
 * one day and Hour one hour. HourlyForecast wraps the list of hours with a getter that stays in
 * bounds, and DayDetails adds today's sun and air readings.
 */
package app.core;

import java.util.ArrayList;

/** A location's forecast as the weather client parses it: current conditions, hourly and daily parts, today's sun and air details. */
public class ForecastData {
    public int source;
    public long updateTime;
    public int timezoneOffset;
    /**
     * Null until the parser sets it.
     */
    public CurrentConditions currentCondition;
    public ArrayList<Day> dailyForecasts = new ArrayList<>();
    public HourlyForecast hourlyForecast = new HourlyForecast();
    public DayDetails dayDetails;

    public CurrentConditions getCurrentCondition() {
        return currentCondition;
    }

    public Day getTodayForecast() {
        // Index 0 is taken as today; an empty list gives null.
        return dailyForecasts.isEmpty() ? null : dailyForecasts.get(0);
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public static class Day {
        public long time;
        public int dayOfWeek;
        public String date = "";
        public int conditionId;
        public String conditionText = "";
        public float tempMax;
        public float tempMin;
        /**
         * Numeric values are strings defaulting to "0", so parsing them works on an entry that was
         * never filled.
         */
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

        public Hour getHour(int index) {
            // An index out of range gets a fresh empty Hour instead of an exception. With 24
            // hours, getHour(30) returns an Hour with time 0, temperature 0 and "0" strings, so
            // callers never see null.
            return index >= 0 && index < hours.size() ? hours.get(index) : new Hour();
        }

        public int size() {
            return hours.size();
        }
    }

    public static class DayDetails {
        public long sunrise;
        public long sunset;
        public String pressure = "0";
        public String visibility = "0";
        public String uvIndex = "0";
    }
}
