/*
 * Stateless static formatters. number extracts the leading number from stored text, and each
 * formatter converts that raw metric value by a numeric unit code and formats it in the default
 * locale. Unknown unit codes fall to each switch's default branch, which differs per quantity:
 * mph, mbar, miles and mm. A few lookups read a saved location's current conditions or pick an
 * hourly index.
 */
package app.core;

import android.content.Context;
import android.text.format.DateUtils;

import java.text.DateFormatSymbols;
import java.util.Locale;

/** Weather values for display: the stored raw values (°C, km/h, hPa, m, mm) converted to the user's units (the codes of WeatherUtils.get*UnitCode; temperature 2 = °F, else °C) and formatted, and the stored current conditions. */
public final class WeatherFormat {
    public static final int FAHRENHEIT = 2;
    private static final String[] DIRECTIONS = {"N", "NNE", "NE", "ENE", "E", "ESE", "SE", "SSE",
            "S", "SSW", "SW", "WSW", "W", "WNW", "NW", "NNW"};

    private WeatherFormat() {
    }

    public static CurrentConditions getCurrentConditions(int index, Context context) {
        LocationRecord record = LocationRepository.getInstance(context).getLocation(index);
        // Null when the index has no location or no stored weather.
        return record == null || record.weatherData == null ? null : record.weatherData.getCurrentCondition();
    }

    public static boolean isUsaLocation(LocationRecord record) {
        return record != null && ("us".equalsIgnoreCase(record.countryCode)
                || "United States".equalsIgnoreCase(record.countryName)
                || "United States of America".equalsIgnoreCase(record.countryName));
    }

    public static int convertTemperature(float celsius, boolean useCelsius) {
        // Rounded after converting: 20.4 °C gives 20, or 68.72 → 69 in Fahrenheit.
        return Math.round(useCelsius ? celsius : celsius * 9f / 5f + 32f);
    }

    public static float convertTemperature(float celsius, int unit) {
        return unit == FAHRENHEIT ? celsius * 9f / 5f + 32f : celsius;
    }

    public static String formatTemperature(int degrees) {
        return String.format(Locale.getDefault(), "%d", degrees);
    }

    public static String formatTemperature(float celsius, int unit) {
        return formatTemperature(Math.round(convertTemperature(celsius, unit))) + "\u00b0";
    }

    public static String getTemperatureString(float celsius, int unit, boolean withUnit) {
        // Appends "F" or "C" after the degree sign: 20 °C with unit 2 gives "68°F".
        return formatTemperature(celsius, unit) + (withUnit ? (unit == FAHRENHEIT ? "F" : "C") : "");
    }

    private static float number(String text) {
        try {
            // Takes the text before the first space: "12.5 km/h" gives 12.5. Null or non-numeric
            // text gives 0.
            return Float.parseFloat(text.trim().split(" ")[0]);
        } catch (RuntimeException e) {
            return 0f;
        }
    }

    public static String formatWindSpeed(Context context, String speed, int unit, boolean withUnit, boolean decimal) {
        float kmh = number(speed);
        float v;
        String name;
        switch (unit) {
            case 1: v = kmh / 3.6f; name = "m/s"; break;
            case 2: v = kmh; name = "km/h"; break;
            // Beaufort from m/s as (v/0.836)^(2/3), rounded and capped at 12: 36 km/h = 10 m/s →
            // 11.96^(2/3) ≈ 5.23 → 5.
            case 4: v = (float) Math.min(12, Math.round(Math.pow(kmh / 3.6 / 0.836, 2.0 / 3.0))); name = "Bft"; break;
            case 5: v = kmh / 1.852f; name = "kn"; break;
            // Unit 3 and any unknown code are shown in mph.
            default: v = kmh / 1.609344f; name = "mph"; break;
        }
        String value = decimal ? String.format(Locale.getDefault(), "%.1f", v) : String.valueOf(Math.round(v));
        return withUnit ? value + " " + name : value;
    }

    public static int parseWindDirection(String degrees) {
        try {
            // floorMod maps the value into 0..359: -10 gives 350 and 360 gives 0; unparsable text
            // gives -1.
            return Math.floorMod(Math.round(Float.parseFloat(degrees.trim())), 360);
        } catch (RuntimeException e) {
            return -1;
        }
    }

    public static String getWindDirectionText(Context context, int degrees) {
        // Sixteen sectors of 22.5° with rounding; % 16 wraps 350° (15.56 → 16) back to "N". An
        // input of -1 gives an empty string.
        return degrees < 0 ? "" : DIRECTIONS[Math.round(degrees / 22.5f) % 16];
    }

    public static String formatPressure(Context context, String hpa, int unit) {
        float p = number(hpa);
        switch (unit) {
            // 1013.25 hPa gives "1.000 atm".
            case 1: return String.format(Locale.getDefault(), "%.3f atm", p / 1013.25f);
            case 2: return String.format(Locale.getDefault(), "%.3f bar", p / 1000f);
            case 4: return String.format(Locale.getDefault(), "%.0f mmHg", p * 0.750062f);
            case 5: return String.format(Locale.getDefault(), "%.2f inHg", p * 0.02953f);
            case 6: return String.format(Locale.getDefault(), "%.0f Pa", p * 100f);
            case 7: return String.format(Locale.getDefault(), "%.0f hPa", p);
            case 8: return String.format(Locale.getDefault(), "%.1f kPa", p / 10f);
            case 9: return String.format(Locale.getDefault(), "%.2f psi", p * 0.0145038f);
            // Unit 3 and unknown codes give millibar, numerically equal to hPa.
            default: return String.format(Locale.getDefault(), "%.0f mbar", p);
        }
    }

    public static boolean hasPressure(int server) {
        return true;
    }

    public static String formatVisibility(Context context, String metres, int unit) {
        float m = number(metres);
        switch (unit) {
            case 1: return Math.round(m) + " m";
            case 2: return String.format(Locale.getDefault(), "%.1f km", m / 1000f);
            // Unit 3 and unknown codes fall to miles.
            default: return String.format(Locale.getDefault(), "%.1f mi", m / 1609.344f);
        }
    }

    public static int getCurrentHourIndex(Context context, ForecastData data, int dayIndex) {
        long at = System.currentTimeMillis() + dayIndex * DateUtils.DAY_IN_MILLIS;
        int index = 0;
        for (int i = 0; i < data.hourlyForecast.size(); i++) {
            // Keeps the highest index whose time is not after now plus dayIndex days; if no hour
            // qualifies, the result is 0.
            if (data.hourlyForecast.getHour(i).time <= at) {
                index = i;
            }
        }
        return index;
    }

    public static String formatPrecipitation(Context context, int server, String mm, int conditionId, float temperature, int unit) {
        float v = number(mm);
        switch (unit) {
            case 2: return String.format(Locale.getDefault(), "%.2f in", v / 25.4f);
            case 3: return String.format(Locale.getDefault(), "%.1f cm", v / 10f);
            default: return String.format(Locale.getDefault(), "%.1f mm", v);
        }
    }

    public static String getDayName(int dayOfWeek, Context context) {
        // dayOfWeek is a Calendar day constant (Sunday = 1); index 0 of the short weekdays array
        // is empty.
        return new DateFormatSymbols(Locale.getDefault()).getShortWeekdays()[dayOfWeek];
    }

    public static boolean isSnow(float temperature, int conditionId) {
        // Snow for condition ids 23 to 27 or 39, or for any temperature at or below 0 °C whatever
        // the condition.
        return (conditionId >= 23 && conditionId <= 27) || conditionId == 39 || temperature <= 0f;
    }

    public static boolean hasPrecipitationProbability(int server) {
        return true;
    }

    public static boolean isUvAvailable(int server) {
        return true;
    }

    public static int getAttributionSource(Context context, int server, int locationIndex) {
        // 7 when the server is SERVER_FORECA and its remote base URL is set, otherwise 2.
        return server == ServerRequest.SERVER_FORECA && !RemoteConfigManager.getInstance().getForecaBaseUrl().isEmpty() ? 7 : 2;
    }

    public static int computeDuration(ForecastData data, int unitSystem) {
        // The number of daily forecasts, or 0 without data.
        return data == null ? 0 : data.dailyForecasts.size();
    }

    public static String formatMinutes(long minutes) {
        // Zero-padded to at least two ASCII digits: 5 gives "05", while 123 stays "123".
        return String.format(Locale.US, "%02d", minutes);
    }
}
