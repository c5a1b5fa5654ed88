package app.core;

import android.content.Context;

import com.zalrotra.d3senseclockweather.R;

/** String helpers: key escaping, time-zone ids, condition texts, card ids, string building. */
public final class StringUtils {
    private StringUtils() {
    }

    public static String replaceChars(String text, String searchChars, String replaceChars) {
        if (text == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder(text.length());
        for (char c : text.toCharArray()) {
            int i = searchChars.indexOf(c);
            if (i < 0) {
                sb.append(c);
            } else if (i < replaceChars.length()) {
                sb.append(replaceChars.charAt(i));
            }
        }
        return sb.toString();
    }

    public static String getTimeZoneId(String offset) {
        return "GMT" + TimeUtils.normalizeOffset(offset == null ? "" : offset);
    }

    public static String cardId(int n) {
        return "card_" + n;
    }

    /** The text of a stored condition code (ServerRequest.conditionId), grouped as WeatherRepository's icon table. */
    public static String getConditionText(Context context, int code, boolean night) {
        int res;
        switch (code) {
            case 1: case 3: case 41: case 52: res = night ? R.string.cond_clear : R.string.cond_sunny; break;
            case 4: case 6: res = R.string.cond_partly_cloudy; break;
            case 2: case 5: res = R.string.cond_mostly_cloudy; break;
            case 7: case 8: res = R.string.cond_cloudy; break;
            case 10: case 11: case 42: case 56: res = R.string.cond_light_rain; break;
            case 12: case 13: case 14: case 15: res = R.string.cond_rain; break;
            case 16: case 18: case 20: case 21: case 44: res = R.string.cond_thunderstorm; break;
            case 22: res = R.string.cond_tornado; break;
            case 23: case 24: case 25: case 26: case 27: case 39: res = R.string.cond_snow; break;
            case 28: case 29: case 30: case 33: res = R.string.cond_freezing_rain; break;
            case 32: res = R.string.cond_sleet; break;
            case 34: res = R.string.cond_mist; break;
            case 36: case 38: res = R.string.cond_fog; break;
            case 37: res = R.string.cond_smoke; break;
            case 35: case 40: case 48: res = R.string.cond_dust; break;
            default: res = R.string.cond_unknown;
        }
        return context.getString(res);
    }

    public static StringBuilder newBuilder(String text) {
        return new StringBuilder(text);
    }
}
