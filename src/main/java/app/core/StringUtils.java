package app.core;

import android.content.Context;

import com.zalrotra.d3senseclockweather.R;

/** String helpers: key escaping, time-zone ids, condition texts, card ids. */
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

    public static String getConditionText(Context context, int code, boolean night) {
        int res;
        if (code >= 200 && code < 300) res = R.string.cond_thunderstorm;
        else if (code >= 300 && code < 400) res = R.string.cond_drizzle;
        else if (code == 511) res = R.string.cond_freezing_rain;
        else if (code == 500 || code == 520) res = R.string.cond_light_rain;
        else if (code >= 500 && code < 600) res = R.string.cond_rain;
        else if (code >= 611 && code <= 616) res = R.string.cond_sleet;
        else if (code >= 600 && code < 700) res = R.string.cond_snow;
        else if (code == 701) res = R.string.cond_mist;
        else if (code == 711) res = R.string.cond_smoke;
        else if (code == 721) res = R.string.cond_haze;
        else if (code == 741) res = R.string.cond_fog;
        else if (code == 781) res = R.string.cond_tornado;
        else if (code >= 700 && code < 800) res = R.string.cond_dust;
        else if (code == 800) res = night ? R.string.cond_clear : R.string.cond_sunny;
        else if (code == 801 || code == 802) res = R.string.cond_partly_cloudy;
        else if (code == 803) res = R.string.cond_mostly_cloudy;
        else if (code == 804) res = R.string.cond_cloudy;
        else res = R.string.cond_unknown;
        return context.getString(res);
    }
}
