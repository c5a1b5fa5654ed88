/*
 * Shows built-in weather icon sets and remotely listed icon packs in a two-column grid and saves
 * the tapped set to preferences. loadThemes fills the shared themes list: built-in sets come first
 * from a string array, then packs parsed from remote-config JSON. The adapter reports taps through
 * SelectionCallback, which leads to selectTheme. That method checks premium status, then whether
 * the pack is installed, and only then writes the choice and closes the screen.
 */
package com.zalrotra.d3senseclockweather.skinning.weathericons;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;

import com.google.gson.Gson;
import com.zalrotra.d3senseclockweather.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import app.core.AppPreferences;
import app.core.ButtonClickHandler;
import app.core.DeviceUtils;
import app.core.EventTracker;
import app.core.RemoteConfigManager;
import app.core.ResourceLoader;
import app.core.SelectionCallback;
import app.core.WeatherIconTheme;
import app.core.WeatherIconsThemeBinding;

/** The weather icon picker: built-in sets and remote icon packs; a premium set needs a premium user. */
public class WeatherIconsThemeSelectionActivity extends AppCompatActivity {

    /**
     * Records the list index of a pack whose store page was opened, so code elsewhere can find it
     * when the user comes back; -1 means none.
     */
    public static int themeIndex = -1;

    WeatherIconsThemeBinding binding;
    private final ArrayList<WeatherIconTheme> themes = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WeatherIconsPrefs.setThemeField(this, WeatherIconsThemeBinding.inflate(getLayoutInflater()));
        setContentView(binding.getRoot());
        setTitle(R.string.ws_weather_icons);
        setResult(RESULT_OK, getIntent());
        EventTracker.getInstance(this).logScreen(this, "pv_set_wx_icons");

        loadThemes(this, themes);
        // Falls back to set 3 when the stored value is not a number; the stored default is also
        // "3".
        int selected = 3;
        try {
            selected = Integer.parseInt(AppPreferences.getInstance().getString(this, "weatherIconsTheme", "3"));
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        WeatherIconsAdapter adapter = new WeatherIconsAdapter(new WeakReference<>(this), themes, selected);
        adapter.setListener(new SelectionCallback(this));
        GridLayoutManager layoutManager = new GridLayoutManager(this, 2);
        layoutManager.setSpanSizeLookup(new SingleSpanSizeLookup());
        binding.themesList.setLayoutManager(layoutManager);
        binding.themesList.setAdapter(adapter);

        int theme = getIntent().getIntExtra("theme", -1);
        // Scrolls to the set number passed by the caller; -1 matches none, and the last match wins
        // if numbers repeat.
        for (int i = 0; i < themes.size(); i++) {
            if (themes.get(i).iconSet == theme) {
                binding.themesList.scrollToPosition(i);
            }
        }
    }

    /**
     * Built-in sets are numbered from 1 in array order, so a three-entry array gives iconSet 1, 2,
     * 3 with themeId "1", "2", "3". They are always marked installed.
     */
    static void loadThemes(Context context, ArrayList<WeatherIconTheme> themes) {
        String[] titles = context.getResources().getStringArray(R.array.skins_icon_sets);
        for (int i = 0; i < titles.length; i++) {
            WeatherIconTheme theme = new WeatherIconTheme();
            theme.iconSet = i + 1;
            theme.themeId = "" + theme.iconSet;
            theme.title = titles[i];
            theme.backgroundColor = Color.rgb(236, 239, 241);
            theme.isInstalled = true;
            themes.add(theme);
        }
        try {
            // A failure here stops the loop: bad JSON, a non-numeric themeId, or any other
            // exception. The built-in sets and any packs already added stay in the list.
            WeatherIconTheme[] packs = new Gson().fromJson(RemoteConfigManager.getInstance().getWeatherIconsJson(), WeatherIconTheme[].class);
            if (packs != null) {
                for (WeatherIconTheme pack : packs) {
                    // A pack's numeric set comes from its string themeId, e.g. "25" gives 25.
                    pack.iconSet = Integer.parseInt(pack.themeId);
                    pack.isInstalled = ResourceLoader.isPackageInstalled(context, pack.packageName);
                    themes.add(pack);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void selectTheme(WeatherIconsThemeSelectionActivity activity, WeatherIconTheme theme) {
        if (theme.isPremium && !DeviceUtils.isPremium()) {
            ButtonClickHandler.openPremium(activity, "weather_icons");
            return;
        }
        if (!theme.isInstalled) {
            // indexOf finds the entry by equals, so this is the position of the object that was
            // tapped.
            themeIndex = activity.themes.indexOf(theme);
            try {
                activity.startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("https://play.google.com/store/apps/details?id=" + theme.packageName)));
            } catch (Exception e) {
                e.printStackTrace();
            }
            return;
        }
        AppPreferences prefs = AppPreferences.getInstance();
        prefs.putString(activity, "weatherIconsTheme", "" + theme.iconSet);
        // Sets below 20 are treated as built-in, so package and module are stored as "". Set 3
        // stores "", while set 25 stores the pack's packageName and moduleName.
        prefs.putString(activity, "weatherIconPackageName", theme.iconSet < 20 ? "" : theme.packageName);
        prefs.putString(activity, "weatherIconsModuleName", theme.iconSet < 20 ? "" : theme.moduleName);
        prefs.putBoolean(activity, "weatherIconsIsPremium", theme.isPremium);
        EventTracker.getInstance(activity).logEvent(activity, "ca_app_engagement", "select_weather_icons", "icons" + theme.iconSet);
        activity.finish();
    }
}
