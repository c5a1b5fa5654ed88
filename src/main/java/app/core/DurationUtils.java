package app.core;

import android.content.Context;

import java.text.DateFormatSymbols;
import java.util.Locale;

/**
 * Weather values for display: the stored raw values (°C, km/h, hPa, m, mm) converted to the
 * user's units (the codes of WeatherUtils.get*UnitCode; temperature 2 = °F, else °C) and
 * formatted, and the stored current conditions.
 */
public final class DurationUtils {
    public static final int FAHRENHEIT = 2;
    private static final String[] DIRECTIONS = {"N", "NNE", "NE", "ENE", "E", "ESE", "SE", "SSE",
            "S", "SSW", "SW", "WSW", "W", "WNW", "NW", "NNW"};

    private DurationUtils() {
    }

    /** The current conditions of saved location index, or null when it has no weather. */
    public static CurrentConditions getCurrentConditions(int index, Context context) {
        LocationRecord record = LocationRepository.getInstance(context).getLocation(index);
        return record == null || record.weatherData == null ? null : record.weatherData.getCurrentCondition();
    }

    public static boolean isUsaLocation(LocationRecord record) {
        return record != null && ("us".equalsIgnoreCase(record.countryCode)
                || "United States".equalsIgnoreCase(record.countryName)
                || "United States of America".equalsIgnoreCase(record.countryName));
    }

    /** A °C value in the user's unit, rounded. */
    public static int convertTemperature(float celsius, boolean useCelsius) {
        return Math.round(useCelsius ? celsius : celsius * 9f / 5f + 32f);
    }

    public static float convertTemperature(float celsius, int unit) {
        return unit == FAHRENHEIT ? celsius * 9f / 5f + 32f : celsius;
    }

    public static String formatTemperature(int degrees) {
        return String.format(Locale.getDefault(), "%d", degrees);
    }

    /** "21°" */
    public static String formatTemperature(float celsius, int unit) {
        return formatTemperature(Math.round(convertTemperature(celsius, unit))) + "\u00b0";
    }

    /** "21°", with the unit letter: "21°C". */
    public static String getTemperatureString(float celsius, int unit, boolean withUnit) {
        return formatTemperature(celsius, unit) + (withUnit ? (unit == FAHRENHEIT ? "F" : "C") : "");
    }

    private static float number(String text) {
        try {
            return Float.parseFloat(text.trim().split(" ")[0]);
        } catch (RuntimeException e) {
            return 0f;
        }
    }

    /** A speed such as "12.5 kmph" in the wind unit (1 m/s, 2 km/h, 3 mph, 4 Beaufort, 5 knots). */
    public static String formatWindSpeed(Context context, String speed, int unit, boolean withUnit, boolean decimal) {
        float kmh = number(speed);
        float v;
        String name;
        switch (unit) {
            case 1: v = kmh / 3.6f; name = "m/s"; break;
            case 2: v = kmh; name = "km/h"; break;
            case 4: v = (float) Math.min(12, Math.round(Math.pow(kmh / 3.6 / 0.836, 2.0 / 3.0))); name = "Bft"; break;
            case 5: v = kmh / 1.852f; name = "kn"; break;
            default: v = kmh / 1.609344f; name = "mph"; break;
        }
        String value = decimal ? String.format(Locale.getDefault(), "%.1f", v) : String.valueOf(Math.round(v));
        return withUnit ? value + " " + name : value;
    }

    /** Degrees the wind comes from, or -1 when unknown. */
    public static int parseWindDirection(String degrees) {
        try {
            return Math.floorMod(Math.round(Float.parseFloat(degrees.trim())), 360);
        } catch (RuntimeException e) {
            return -1;
        }
    }

    public static String getWindDirectionText(Context context, int degrees) {
        return degrees < 0 ? "" : DIRECTIONS[Math.round(degrees / 22.5f) % 16];
    }

    /** hPa in the pressure unit (1 atm, 2 bar, 3 mbar, 4 mmHg, 5 inHg, 6 Pa, 7 hPa, 8 kPa, 9 psi). */
    public static String formatPressure(Context context, String hpa, int unit) {
        float p = number(hpa);
        switch (unit) {
            case 1: return String.format(Locale.getDefault(), "%.3f atm", p / 1013.25f);
            case 2: return String.format(Locale.getDefault(), "%.3f bar", p / 1000f);
            case 4: return String.format(Locale.getDefault(), "%.0f mmHg", p * 0.750062f);
            case 5: return String.format(Locale.getDefault(), "%.2f inHg", p * 0.02953f);
            case 6: return String.format(Locale.getDefault(), "%.0f Pa", p * 100f);
            case 7: return String.format(Locale.getDefault(), "%.0f hPa", p);
            case 8: return String.format(Locale.getDefault(), "%.1f kPa", p / 10f);
            case 9: return String.format(Locale.getDefault(), "%.2f psi", p * 0.0145038f);
            default: return String.format(Locale.getDefault(), "%.0f mbar", p);
        }
    }

    /** Whether the server's data has a pressure reading. */
    public static boolean hasPressure(int server) {
        return true;
    }

    /** Metres in the distance unit (1 m, 2 km, 3 mi). */
    public static String formatVisibility(Context context, String metres, int unit) {
        float m = number(metres);
        switch (unit) {
            case 1: return Math.round(m) + " m";
            case 2: return String.format(Locale.getDefault(), "%.1f km", m / 1000f);
            default: return String.format(Locale.getDefault(), "%.1f mi", m / 1609.344f);
        }
    }

    /** The hourly entry for now (day 0) or for the same hour dayIndex days on. */
    public static int getCurrentHourIndex(Context context, ForecastData data, int dayIndex) {
        long at = System.currentTimeMillis() + dayIndex * 86400000L;
        int index = 0;
        for (int i = 0; i < data.hourlyForecast.size(); i++) {
            if (data.hourlyForecast.getHour(i).time <= at) {
                index = i;
            }
        }
        return index;
    }

    /** Millimetres in the precipitation unit (1 mm, 2 in, 3 cm). */
    public static String formatPrecipitation(Context context, int server, String mm, int conditionId, float temperature, int unit) {
        float v = number(mm);
        switch (unit) {
            case 2: return String.format(Locale.getDefault(), "%.2f in", v / 25.4f);
            case 3: return String.format(Locale.getDefault(), "%.1f cm", v / 10f);
            default: return String.format(Locale.getDefault(), "%.1f mm", v);
        }
    }

    /** The short name of a Calendar.DAY_OF_WEEK. */
    public static String getDayName(int dayOfWeek, Context context) {
        return new DateFormatSymbols(Locale.getDefault()).getShortWeekdays()[dayOfWeek];
    }

    /** Whether the precipitation of a condition falls as snow at that temperature (°C). */
    public static boolean isSnow(float temperature, int conditionId) {
        return (conditionId >= 23 && conditionId <= 27) || conditionId == 39 || temperature <= 0f;
    }

    public static boolean hasPrecipitationProbability(int server) {
        return true;
    }

    public static boolean isUvAvailable(int server) {
        return true;
    }

    /** The data's source for its attribution link: 7 Foreca, 2 OpenWeatherMap. */
    public static int getAttributionSource(Context context, int server, int locationIndex) {
        return server == ServerRequest.SERVER_FORECA && !RemoteConfigManager.getInstance().getForecaBaseUrl().isEmpty() ? 7 : 2;
    }

    /** The number of forecast days the data holds. */
    public static int computeDuration(ForecastData data, int unitSystem) {
        return data == null ? 0 : data.dailyForecasts.size();
    }

    /** Minutes past the hour as two digits. */
    public static String formatMinutes(long minutes) {
        return String.format(Locale.US, "%02d", minutes);
    }
}
