/*
 * getThemes rebuilds the whole list on every call: the weather-following entry comes first with id
 * 0, then the BUILT_IN rows, then any theme packs. find, getCurrent and apply search that list by
 * id. The choice is kept as three string settings: the id, the package name and the pack's module
 * name.
 */
package app.core;

import android.content.Context;

import com.zalrotra.d3senseclockweather.R;

import java.util.ArrayList;
import java.util.List;

/** The forecast screen's backgrounds (built-in and WeatherRepository's packs); the current one is in weatherBackgroundTheme. */
public final class WeatherBackgrounds {

    /**
     * Each row holds the theme id, then the start, middle and end colours; the id also indexes
     * skins_bg_titles.
     */
    private static final int[][] BUILT_IN = {
            {1, 0xff0d1b3e, 0xff283e7a, 0xff5c7bd9},
            {2, 0xff3e1f47, 0xffc0392b, 0xfff39c12},
            {3, 0xff1565c0, 0, 0xff1565c0},
    };

    public static List<WeatherBackgroundTheme> getThemes(Context context) {
        List<WeatherBackgroundTheme> themes = new ArrayList<>();
        String[] titles = context.getResources().getStringArray(R.array.skins_bg_titles);
        WeatherBackgroundTheme weather = new WeatherBackgroundTheme();
        weather.title = titles[0];
        weather.backgroundType = "weather";
        themes.add(weather);
        for (int[] row : BUILT_IN) {
            WeatherBackgroundTheme theme = new WeatherBackgroundTheme();
            theme.themeId = row[0];
            // skins_bg_titles needs an entry at every built-in id, or this throws
            // ArrayIndexOutOfBoundsException.
            theme.title = titles[row[0]];
            // Equal start and end colours make a flat colour, as in row 3, whose middle is 0.
            theme.backgroundType = row[1] == row[3] ? "color" : "gradient";
            theme.gradientStart = row[1];
            theme.gradientMiddle = row[2];
            theme.gradientEnd = row[3];
            themes.add(theme);
        }
        List<WeatherThemePack> packs = WeatherRepository.loadThemePacks();
        // With no packs loaded, only the built-in entries are returned.
        if (packs != null) {
            for (WeatherThemePack pack : packs) {
                WeatherBackgroundTheme theme = new WeatherBackgroundTheme();
                theme.themeId = pack.themeId;
                theme.title = pack.footerText;
                theme.backgroundType = "pack";
                theme.isPremium = pack.requiresPremium;
                theme.isAnimated = pack.isAnimated;
                theme.packageName = pack.packageName;
                theme.moduleName = pack.moduleName;
                theme.previewImage = pack.previewImage;
                themes.add(theme);
            }
        }
        return themes;
    }

    private static WeatherBackgroundTheme find(Context context, int themeId) {
        for (WeatherBackgroundTheme theme : getThemes(context)) {
            // The first match wins, so a pack whose id equals a built-in id is never found here.
            if (theme.themeId == themeId) {
                return theme;
            }
        }
        return null;
    }

    public static WeatherBackgroundTheme getCurrent(Context context) {
        int themeId = 0;
        try {
            // An unparsable setting keeps id 0.
            themeId = Integer.parseInt(AppPreferences.getInstance().getString(context, "weatherBackgroundTheme", "0"));
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        WeatherBackgroundTheme theme = find(context, themeId);
        // An id that is no longer present, such as a removed pack, falls back to the
        // weather-following entry.
        return theme != null ? theme : getThemes(context).get(0);
    }

    public static void apply(Context context, int themeId, String packageName) {
        WeatherBackgroundTheme theme = find(context, themeId);
        AppPreferences prefs = AppPreferences.getInstance();
        prefs.putString(context, "weatherBackgroundTheme", "" + themeId);
        prefs.putString(context, "weatherThemePackageName", packageName != null ? packageName : "");
        // An unknown id stores an empty module name, but the id itself is still saved.
        prefs.putString(context, "weatherBackgroundModuleName", theme != null ? theme.moduleName : "");
    }

    public static boolean isAnimated(int themeId) {
        List<WeatherThemePack> packs = WeatherRepository.loadThemePacks();
        if (packs != null) {
            for (WeatherThemePack pack : packs) {
                if (pack.themeId == themeId) {
                    return pack.isAnimated;
                }
            }
        }
        // No pack with this id means not animated, so built-in backgrounds report false.
        return false;
    }

    public static void reset(Context context) {
        // Id 0 with no package selects the weather-following background.
        apply(context, 0, "");
    }
}
