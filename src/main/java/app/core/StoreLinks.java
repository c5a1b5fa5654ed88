package app.core;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zalrotra.d3senseclockweather.R;

import java.util.List;
import java.util.Map;

/** The store listing for sharing and the remote list of icon themes. */
public final class StoreLinks {
    private StoreLinks() {
    }

    public static List<Map<String, Object>> getWeatherIconThemes() {
        String json = RemoteConfigManager.getInstance().getWeatherIconsJson();
        if (json == null || json.isEmpty()) {
            return null;
        }
        return new Gson().fromJson(json, new TypeToken<List<Map<String, Object>>>() {
        }.getType());
    }

    public static String getShareText(Context context) {
        return "https://play.google.com/store/apps/details?id=" + context.getPackageName();
    }
}
