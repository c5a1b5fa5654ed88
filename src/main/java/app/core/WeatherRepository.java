/*
 * Static helpers that fetch a location's UTC offset from OpenWeatherMap through a file-backed
 * network cache, pick between a remote and a built-in theme pack list, and map numeric weather
 * codes to icons. fetchTimezoneOffset builds the request, reads the cached or fresh response into
 * a string and hands it to parseTimezoneOffset, which turns the timezone field into whole hours.
 * Icons follow two routes. loadWeatherIcon derives a themed name from getWeatherIconOffset and
 * searches a configured package, then a Play asset pack. getWeatherIconDrawable and
 * getWeatherIconResId map codes to one fixed "_d_01" variant, by name or by compiled id. Every
 * method is static, so the instance accessors return objects carrying no state.
 */
package app.core;

import android.content.Context;
import android.graphics.drawable.Drawable;


import com.zalrotra.d3senseclockweather.R;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.Arrays;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Helpers for weather data, weather icons and theme packs.
 */
public final class WeatherRepository {
    /**
     * Created eagerly and separate from the lazily created instance, so the two accessors never
     * return the same object.
     */
    private static final WeatherRepository defaultInstance = new WeatherRepository();
    private static WeatherRepository instance;

    public static WeatherRepository getDefaultInstance() {
        return defaultInstance;
    }

    // WeatherRepository.getInstance() — lazy shared instance.
    public static synchronized WeatherRepository getInstance() {
        // The method is synchronized on the class, so concurrent first calls still create only one
        // instance.
        if (instance == null) instance = new WeatherRepository();
        return instance;
    }

    /**
     * Returns the location's UTC offset as formatted by TimeUtils.formatOffset, or null when
     * anything in the try throws, including a null location or location name.
     */
    public static String fetchTimezoneOffset(Context context, LocationRecord location) {
        try {
            // Latitude and longitude are concatenated as they are, and the only characters escaped
            // are spaces, by the replace below.
            String strUrl = "https://api.openweathermap.org/data/2.5/weather?lat=" + location.latitude + "&lon=" + location.longitude;
            strUrl += "&APPID=" + RemoteConfigManager.getInstance().getOwmKey();
            strUrl = strUrl.replace(" ", "%20");
            URL url = new URL(strUrl);

            // The counter id feeds NetworkCache.getCacheDuration, and its result is passed to
            // request as the cache duration.
            String cacheCounterId = CacheKeys.getCounterId(context, location);
            int cacheDuration = NetworkCache.getCacheDuration(cacheCounterId, false, 2, false);
            // The cache file is keyed by the lower-cased location name, so two locations with the
            // same name share one cached response.
            String fileName = location.locationName.toLowerCase() + ".omft";

            InputStream is = NetworkCache.request(context, url, fileName, cacheDuration, 100L,
                    "request_weather_cache", "request_weather_server",
                    TimeUtils.getTimeout(2), false);

            StringBuilder sb = new StringBuilder();
            // A null stream leaves the builder empty, so JSONObject rejects the text and
            // parseTimezoneOffset returns null.
            if (is != null) {
                try (InputStreamReader reader = new InputStreamReader(is)) {
                    // The response is read in 36 KiB chunks until end of stream, using the
                    // platform default charset because no charset is given to the reader.
                    char[] buffer = new char[36 * 1024];
                    int read;
                    while ((read = reader.read(buffer)) != -1) {
                        sb.append(buffer, 0, read);
                    }
                }
            }
            if (is != null)
                is.close();

            String tzOffset = parseTimezoneOffset(context, sb);
            return TimeUtils.formatOffset(tzOffset);
        } catch (Exception e) {
            // Logs the message and stack trace through AppLog and returns null instead of
            // propagating.
            AppLog.log(context, e.getMessage() + "\n" + Arrays.toString(e.getStackTrace()));
            return null;
        }
    }

    /**
     * Reads the top-level "timezone" field as seconds and returns it as whole hours in a string,
     * or null when the JSON is malformed or the field is absent or not an integer.
     */
    private static String parseTimezoneOffset(Context context, StringBuilder jsonContent) {
        try {
            JSONObject mainObject = new JSONObject(jsonContent.toString());

            // An absent field leaves this empty, and parseInt("") then throws, which leads to the
            // null return.
            String timezone = "";
            try {
                if (mainObject.has("timezone")) {
                    timezone = mainObject.getString("timezone");
                    // A JSON null that getString returns as the text "null" is treated like an
                    // absent field.
                    if (timezone == null || timezone.equals("null")) timezone = "";
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            try {
                // Integer division truncates toward zero: 19800 seconds gives "5", dropping the
                // half hour, and -12600 gives "-3".
                return "" + Integer.parseInt(timezone) / 3600;
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        } catch (JSONException e) {
            AppLog.log(context, e.toString());
        }
        return null;
    }

    /**
     * Returns the remote-config list when it parses and has at least as many entries as the five
     * built-in packs, and the built-in list otherwise. It returns null when either JSON string
     * fails to parse.
     */
    public static List loadThemePacks() {
        try {
            String remoteThemePacks = RemoteConfigManager.getInstance().getAnimatedBackgroundsJson();
            // Fallback list of five packs with themeId 51 to 55, parsed by the same Gson instance
            // as the remote string.
            String builtInThemePacks = "[\n" +
                    "  {\n" +
                    "    \"packageName\": \"net.elrilin.weather.backgrounds.animated.realistic\",\n" +
                    "    \"previewImage\": \"https://firebasestorage.googleapis.com/v0/b/APP_ID_PLACEHOLDER.appspot.com/o/realistic.jpg?alt=media&token=TOKEN_PLACEHOLDER\",\n" +
                    "    \"backColor\": \"ffffffff\",\n" +
                    "    \"headerBackColor\": \"ffffffff\",\n" +
                    "    \"headerTextColor\": \"ff000000\",\n" +
                    "    \"footerBackColor\": \"ffffffff\",\n" +
                    "    \"footerTextColor\": \"ff000000\",\n" +
                    "    \"footerText\": \"Animated backgrounds\",\n" +
                    "    \"previewVideoUrl\": \"mpjKUb-daFw\",\n" +
                    "    \"requiresPremium\": true,\n" +
                    "    \"isAnimated\": true,\n" +
                    "    \"isFeatured\": false,\n" +
                    "    \"version\": 1,\n" +
                    "    \"themeId\": 51,\n" +
                    "    \"moduleName\": \"themePackRealistic\",\n" +
                    "    \"assetPrefix\": \"realistic\"\n" +
                    "  },\n" +
                    "  {\n" +
                    "    \"packageName\": \"net.elrilin.weather.backgrounds.animated.halloween\",\n" +
                    "    \"previewImage\": \"https://firebasestorage.googleapis.com/v0/b/APP_ID_PLACEHOLDER.appspot.com/o/halloween.jpg?alt=media&token=TOKEN_PLACEHOLDER\",\n" +
                    "    \"backColor\": \"ffffffff\",\n" +
                    "    \"headerBackColor\": \"ffffffff\",\n" +
                    "    \"headerTextColor\": \"ff000000\",\n" +
                    "    \"footerBackColor\": \"ffffffff\",\n" +
                    "    \"footerTextColor\": \"ff000000\",\n" +
                    "    \"footerText\": \"Animated Halloween backgrounds\",\n" +
                    "    \"previewVideoUrl\": \"D3ZPeRHSc6Q\",\n" +
                    "    \"requiresPremium\": false,\n" +
                    "    \"isAnimated\": true,\n" +
                    "    \"isFeatured\": false,\n" +
                    "    \"version\": 1,\n" +
                    "    \"themeId\": 52,\n" +
                    "    \"moduleName\": \"themePackHalloween\",\n" +
                    "    \"assetPrefix\": \"hal\"\n" +
                    "  },\n" +
                    "  {\n" +
                    "    \"packageName\": \"net.elrilin.weather.backgrounds.animated.cityscape\",\n" +
                    "    \"previewImage\": \"https://firebasestorage.googleapis.com/v0/b/APP_ID_PLACEHOLDER.appspot.com/o/cityscape.jpg?alt=media&token=TOKEN_PLACEHOLDER\",\n" +
                    "    \"backColor\": \"ffffffff\",\n" +
                    "    \"headerBackColor\": \"ffffffff\",\n" +
                    "    \"headerTextColor\": \"ff000000\",\n" +
                    "    \"footerBackColor\": \"ffffffff\",\n" +
                    "    \"footerTextColor\": \"ff000000\",\n" +
                    "    \"footerText\": \"Cityscape animated backgrounds\",\n" +
                    "    \"previewVideoUrl\": \"4Bcbembv_tA\",\n" +
                    "    \"requiresPremium\": true,\n" +
                    "    \"isAnimated\": true,\n" +
                    "    \"isFeatured\": false,\n" +
                    "    \"version\": 1,\n" +
                    "    \"themeId\": 53,\n" +
                    "    \"moduleName\": \"themePackCityscape\",\n" +
                    "    \"assetPrefix\": \"city\"\n" +
                    "  },\n" +
                    "  {\n" +
                    "    \"packageName\": \"net.elrilin.weather.backgrounds.animated.halloweenv2\",\n" +
                    "    \"previewImage\": \"https://firebasestorage.googleapis.com/v0/b/APP_ID_PLACEHOLDER.appspot.com/o/cityscape_halloween_preview.jpg?alt=media&token=TOKEN_PLACEHOLDER\",\n" +
                    "    \"backColor\": \"ffffffff\",\n" +
                    "    \"headerBackColor\": \"ffffffff\",\n" +
                    "    \"headerTextColor\": \"ff000000\",\n" +
                    "    \"footerBackColor\": \"ffffffff\",\n" +
                    "    \"footerTextColor\": \"ff000000\",\n" +
                    "    \"footerText\": \"Halloween V2 animated backgrounds\",\n" +
                    "    \"previewVideoUrl\": \"ja5JhMj0Eas\",\n" +
                    "    \"requiresPremium\": true,\n" +
                    "    \"isAnimated\": true,\n" +
                    "    \"isFeatured\": false,\n" +
                    "    \"version\": 1,\n" +
                    "    \"themeId\": 54,\n" +
                    "    \"moduleName\": \"themePackHalloweenv2\",\n" +
                    "    \"assetPrefix\": \"halv2\"\n" +
                    "  },\n" +
                    "  {\n" +
                    "    \"packageName\": \"net.elrilin.weather.backgrounds.animated.christmas\",\n" +
                    "    \"previewImage\": \"https://firebasestorage.googleapis.com/v0/b/APP_ID_PLACEHOLDER.appspot.com/o/christmas_preview.jpg?alt=media&token=TOKEN_PLACEHOLDER\",\n" +
                    "    \"backColor\": \"ffffffff\",\n" +
                    "    \"headerBackColor\": \"ffffffff\",\n" +
                    "    \"headerTextColor\": \"ff000000\",\n" +
                    "    \"footerBackColor\": \"ffffffff\",\n" +
                    "    \"footerTextColor\": \"ff000000\",\n" +
                    "    \"footerText\": \"Christmas animated backgrounds\",\n" +
                    "    \"previewVideoUrl\": \"XpkNFNVuq0A\",\n" +
                    "    \"requiresPremium\": true,\n" +
                    "    \"isAnimated\": true,\n" +
                    "    \"isFeatured\": false,\n" +
                    "    \"version\": 1,\n" +
                    "    \"themeId\": 55,\n" +
                    "    \"moduleName\": \"themePackChristmas\",\n" +
                    "    \"assetPrefix\": \"xmas\"\n" +
                    "  }\n" +
                    "]";
            Gson gson = new GsonBuilder().create();
            // The two lists are read through different type holders, ThemePackListType and
            // ThemeListType, and the raw List return type lets either one be returned.
            List builtInThemes = gson.fromJson(builtInThemePacks, new ThemePackListType().getType());
            // Gson returns null for a null or empty string, which leads to the built-in list
            // below.
            List remoteThemes = gson.fromJson(remoteThemePacks, new ThemeListType().getType());
            // A remote list of 4 entries loses to the 5 built-in ones, while 5 or more wins.
            if (remoteThemes != null && remoteThemes.size() >= builtInThemes.size()) {
                return remoteThemes;
            }
            return builtInThemes;
        } catch (JsonSyntaxException ex) {
            AppLogger.logException(ex);
            return null;
        }
    }

    /**
     * Looks up a themed icon first in the preferred icon package or this app, then as a PNG file
     * in a Play asset pack. Returns null when neither has it or the lookup throws. getResourceName
     * runs outside the try, so an unknown id propagates.
     */
    public static Drawable loadWeatherIcon(Context context, int crtTheme, int icon, boolean isDay) {
        final String RDB_ICON_EXT = ".png";

        // Theme 0 gives the base "_01" id, and crtTheme is applied to the name below rather than
        // to the id.
        int iconOffset = getWeatherIconOffset(0, icon, isDay);
        String resName = context.getResources().getResourceName(iconOffset);
        // getResourceName returns "package:type/entry", so tokens[1] is the entry, such as
        // "wi_29_01".
        String[] tokens = resName.split("/");
        // Drops the last two characters and appends AppLog.padNumber(crtTheme + 1). If that pads
        // to two digits, crtTheme 2 turns "wi_29_01" into "wi_29_03".
        String name = tokens[1].substring(0, tokens[1].length() - 2) + AppLog.padNumber(crtTheme + 1);
        try {
            String packagename = AppPreferences.getInstance().getString(context, "weatherIconPackageName", "");
            // An empty preference falls back to this app's own package.
            if (packagename.equals("")) packagename = context.getPackageName();
            Drawable d = ResourceLoader.loadDrawable(context, name, packagename);

            // check iconpacks
            if (d == null) {
                String moduleName = AppPreferences.getInstance().getString(context, "weatherIconsModuleName", "");
                // getPackLocation returns null for a pack that is not available, which leaves path
                // empty and the file path as "/" plus the file name.
                com.google.android.play.core.assetpacks.AssetPackLocation location = com.google.android.play.core.assetpacks.AssetPackManagerFactory.getInstance(context.getApplicationContext()).getPackLocation(moduleName);

                String path = "";
                if (location != null) {
                    path = location.assetsPath();
                }
                // createFromPath returns null for a missing or undecodable file, and that null
                // becomes the result.
                d = android.graphics.drawable.Drawable.createFromPath(path + "/" + name + RDB_ICON_EXT);
            }

            return d;

        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Maps a weather code to a fixed day variant looked up by name in the given package, and
     * unlisted codes get "wb_unavailable_d_01". The grouping matches getWeatherIconResId case for
     * case, so the two must change together.
     */
    public static Drawable getWeatherIconDrawable(String packagename, Context context, int iconIndex) {
        Drawable d;
        switch (iconIndex) {
            case 1:
            case 41:
            case 52:
                d = ResourceLoader.loadDrawable(context, "wb_clear_d_01", packagename);
                break;
            case 4:
            case 6:
                d = ResourceLoader.loadDrawable(context, "wb_partly_cloudy_d_01", packagename);
                break;
            case 2:
            case 5:
                d = ResourceLoader.loadDrawable(context, "wb_mostly_cloudy_d_01", packagename);
                break;
            case 7:
            case 8:
                d = ResourceLoader.loadDrawable(context, "wb_cloudy_d_01", packagename);
                break;
            case 11:
            case 56:
                d = ResourceLoader.loadDrawable(context, "wb_light_rain_d_01", packagename);
                break;
            case 10:
            case 42:
                d = ResourceLoader.loadDrawable(context, "wb_chance_of_rain_d_01", packagename);
                break;
            case 12:
            case 13:
            case 14:
            case 15:
                d = ResourceLoader.loadDrawable(context, "wb_rainy_d_01", packagename);
                break;
            case 16:
            case 20:
            case 44:
                d = ResourceLoader.loadDrawable(context, "wb_chance_of_thunderstorm_d_01", packagename);
                break;
            case 18:
            case 21:
            case 22:
                d = ResourceLoader.loadDrawable(context, "wb_thunderstorm_d_01", packagename);
                break;
            case 24:
            case 25:
            case 26:
            case 27:
                d = ResourceLoader.loadDrawable(context, "wb_snow_d_01", packagename);
                break;
            case 23:
                d = ResourceLoader.loadDrawable(context, "wb_chance_of_snow_d_01", packagename);
                break;
            case 35:
            case 40:
                d = ResourceLoader.loadDrawable(context, "wb_sandstorm_d_01", packagename);
                break;
            case 3:
                d = ResourceLoader.loadDrawable(context, "wb_sunny_d_01", packagename);
                break;
            case 39:
                d = ResourceLoader.loadDrawable(context, "wb_flurries_d_01", packagename);
                break;
            case 34:
                d = ResourceLoader.loadDrawable(context, "wb_mist_d_01", packagename);
                break;
            case 28:
            case 29:
            case 30:
            case 33:
                d = ResourceLoader.loadDrawable(context, "wb_icy_d_01", packagename);
                break;
            case 32:
                d = ResourceLoader.loadDrawable(context, "wb_sleet_d_01", packagename);
                break;
            case 36:
            case 38:
                d = ResourceLoader.loadDrawable(context, "wb_fog_d_01", packagename);
                break;
            case 37:
                d = ResourceLoader.loadDrawable(context, "wb_smoke_d_01", packagename);
                break;
            case 48:
                d = ResourceLoader.loadDrawable(context, "wb_sandstorm_d_01", packagename);
                break;
            default:
                d = ResourceLoader.loadDrawable(context, "wb_unavailable_d_01", packagename);
                break;
        }

        return d;
    }

    /**
     * Uses the same code groups as getWeatherIconDrawable but returns this app's compiled ids,
     * with no package lookup. For example, 14 gives wb_rainy_d_01, and 31, which is not listed,
     * falls to wb_unavailable_d_01.
     */
    public static int getWeatherIconResId(int iconIndex) {
        switch (iconIndex) {
            case 1:
            case 41:
            case 52:
                return R.drawable.wb_clear_d_01;
            case 4:
            case 6:
                return R.drawable.wb_partly_cloudy_d_01;
            case 2:
            case 5:
                return R.drawable.wb_mostly_cloudy_d_01;
            case 7:
            case 8:
                return R.drawable.wb_cloudy_d_01;
            case 11:
            case 56:
                return R.drawable.wb_light_rain_d_01;
            case 10:
            case 42:
                return R.drawable.wb_chance_of_rain_d_01;
            case 12:
            case 13:
            case 14:
            case 15:
                return R.drawable.wb_rainy_d_01;
            case 16:
            case 20:
            case 44:
                return R.drawable.wb_chance_of_thunderstorm_d_01;
            case 18:
            case 21:
            case 22:
                return R.drawable.wb_thunderstorm_d_01;
            case 24:
            case 25:
            case 26:
            case 27:
                return R.drawable.wb_snow_d_01;
            case 23:
                return R.drawable.wb_chance_of_snow_d_01;
            case 35:
            case 40:
                return R.drawable.wb_sandstorm_d_01;
            case 3:
                return R.drawable.wb_sunny_d_01;
            case 39:
                return R.drawable.wb_flurries_d_01;
            case 34:
                return R.drawable.wb_mist_d_01;
            case 28:
            case 29:
            case 30:
            case 33:
                return R.drawable.wb_icy_d_01;
            case 32:
                return R.drawable.wb_sleet_d_01;
            case 36:
            case 38:
                return R.drawable.wb_fog_d_01;
            case 37:
                return R.drawable.wb_smoke_d_01;
            case 48:
                return R.drawable.wb_sandstorm_d_01;
            default:
                return R.drawable.wb_unavailable_d_01;
        }
    }

    /**
     * Returns a base id plus crtTheme. This relies on each icon's themed variants having
     * consecutive resource ids, with crtTheme 0 giving the "_01" resource itself; for example,
     * wi_29_01 + 2 is the third variant.
     */
    public static int getWeatherIconOffset(int crtTheme, int icon, boolean isDay) {
        // The groups here differ from the two "wb" mappings: 12/13 and 14/15 use different bases,
        // 37 shares 38's day/night pair, 36 maps like 34, and 53 joins 48.
        switch (icon) {
            case 43:
            case 45:
            case 46:
            case 47:
                // Below theme 20 a fixed icon is used regardless of theme. From 20 upward,
                // wi_05_07 plus crtTheme is used.
                if (crtTheme < 20) {
                    return R.drawable.wi_05_01;
                } else {
                    // crtTheme 19 returns wi_05_01 itself, while crtTheme 20 returns the id 20
                    // past wi_05_07.
                    return crtTheme + R.drawable.wi_05_07;
                }
            case 49:
            case 50:
            case 51:
            case 54:
            case 55:
                // These codes ignore both crtTheme and isDay.
                return R.drawable.wi_05_01;
            case 1:
            case 41:
            case 52:
                // Codes 1, 41 and 52 use the same day/night pair as code 3 below.
                if (isDay) {
                    return R.drawable.wi_31_01 + crtTheme;
                } else {
                    return R.drawable.wi_32_01 + crtTheme;
                }
            case 4:
                if (isDay) {
                    return R.drawable.wi_29_01 + crtTheme;
                } else {
                    return R.drawable.wi_30_01 + crtTheme;
                }
            case 6:
                if (isDay) {
                    return R.drawable.wi_33_01 + crtTheme;
                } else {
                    return R.drawable.wi_34_01 + crtTheme;
                }
            case 2:
            case 5:
                if (isDay) {
                    return R.drawable.wi_27_01 + crtTheme;
                } else {
                    return R.drawable.wi_28_01 + crtTheme;
                }
            case 7:
            case 8:
                // Cloudy codes 7 and 8 use one base for both day and night.
                return R.drawable.wi_26_01 + crtTheme;
            case 11:
            case 56:
                return R.drawable.wi_11_01 + crtTheme;
            case 10:
            case 42:
                if (isDay) {
                    return R.drawable.wi_45_01 + crtTheme;
                } else {
                    return R.drawable.wi_39_01 + crtTheme;
                }
            case 12:
            case 13:
                return R.drawable.wi_12_01 + crtTheme;
            case 14:
            case 15:
                return R.drawable.wi_01_01 + crtTheme;
            case 16:
            case 20:
            case 44:
                if (isDay) {
                    return R.drawable.wi_47_01 + crtTheme;
                } else {
                    return R.drawable.wi_38_01 + crtTheme;
                }
            case 18:
            case 21:
            case 22:
                if (isDay) {
                    return R.drawable.wi_03_01 + crtTheme;
                } else {
                    return R.drawable.wi_00_01 + crtTheme;
                }
            case 24:
            case 25:
            case 26:
            case 27:
                return R.drawable.wi_14_01 + crtTheme;
            case 23:
                if (isDay) {
                    return R.drawable.wi_46_01 + crtTheme;
                } else {
                    return R.drawable.wi_41_01 + crtTheme;
                }
            case 35:
            case 40:
                return R.drawable.wi_19_01 + crtTheme;
            case 3:
                if (isDay) {
                    return R.drawable.wi_31_01 + crtTheme;
                } else {
                    return R.drawable.wi_32_01 + crtTheme;
                }
            case 39:
                return R.drawable.wi_13_01 + crtTheme;
            case 34:
                return R.drawable.wi_20_01 + crtTheme;
            case 28:
            case 29:
            case 30:
            case 33:
                return R.drawable.wi_25_01 + crtTheme;
            case 32:
                return R.drawable.wi_06_01 + crtTheme;
            case 37:
            case 38:
                if (isDay) {
                    return R.drawable.wi_21_01 + crtTheme;
                } else {
                    return R.drawable.wi_22_01 + crtTheme;
                }
            case 36:
                return R.drawable.wi_20_01 + crtTheme;
            case 48:
            case 53:
                return R.drawable.wi_23_01 + crtTheme;
            // Unknown icons fall back to wi_na_01 + crtTheme.
            default:
                return R.drawable.wi_na_01 + crtTheme;
        }
    }
}
