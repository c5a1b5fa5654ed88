/*
 * Lists the clock widget skins defined in an external skin package and applies the one the user
 * taps. onCreate reads the package name from the intent, asks that package for a count and a
 * starting id, and builds one theme item per skin from a string array named after its id. A tap
 * copies the item's images, colors and font into the ClockTheme singleton, saves it, and resets
 * custom text colors. Skins with ids above 100 also start a SkinSaveTask on the executor and
 * notify the server, while other skins close the screen at once. Leaving the screen finishes it,
 * and onDestroy releases the list, the adapter and the executor.
 */
package com.zalrotra.d3senseclockweather.skinning.widgetthemes;

import android.app.WallpaperManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.zalrotra.d3senseclockweather.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import app.core.WidgetThemeItem;
import app.core.TaskExecutor;
import app.core.ServerRequest;
import app.core.BaseActivity;
import app.core.EventTracker;
import app.core.ClockTheme;
import app.core.AdsManager;
import app.core.AppPreferences;
import app.core.ResourceLoader;
import app.core.AppLog;
import app.core.AdsProvider;
import net.elrilin.ads.share.config.AdConfigBuilder;

public class WidgetThemeSelectionActivity extends BaseActivity {

    /**
     * Stays null until the first onCreate fills it, and is set back to null in onDestroy.
     */
    private ArrayList<WidgetThemeItem> themes;
    private WidgetThemeAdapter adapter;
    /**
     * Maps a tapped row to its theme by position, which only works because the adapter was built
     * from this same list in the same order.
     */
    private final AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            // The adapter is null before onCreate builds it and after onDestroy clears it, so taps
            // at those times are ignored.
            if (adapter == null) {
                return;
            }
            WidgetThemeItem theme = themes.get(position);
            try {
                // Stores the id as a string under "theme"; concatenating with "" turns id 105 into
                // "105".
                AppPreferences.getInstance().putString(WidgetThemeSelectionActivity.this.activity, "theme", "" + theme.id);
                ClockTheme.getInstance(activity).themeId = theme.id;
                ClockTheme.getInstance(activity).packageName = theme.packageName;
                ClockTheme.getInstance(activity).backgroundImage = theme.backgroundImage;
                ClockTheme.getInstance(activity).flapsImage = theme.flapsImage;
                ClockTheme.getInstance(activity).batteryImage = theme.batteryImage;
                ClockTheme.getInstance(activity).digitsColor = theme.digitsColor;
                ClockTheme.getInstance(activity).dateColor = theme.dateColor;
                ClockTheme.getInstance(activity).amPmColor = theme.amPmColor;
                ClockTheme.getInstance(activity).locationColor = theme.locationColor;
                ClockTheme.getInstance(activity).conditionColor = theme.conditionColor;
                ClockTheme.getInstance(activity).temperatureColor = theme.temperatureColor;
                // Both the hi and the lo color take the item's single hiLoColor value.
                ClockTheme.getInstance(activity).hiColor = theme.hiLoColor;
                ClockTheme.getInstance(activity).loColor = theme.hiLoColor;
                ClockTheme.getInstance(activity).nextAlarmColor = theme.nextAlarmColor;
                ClockTheme.getInstance(activity).dateColorAlt = theme.dateColorAlt;
                ClockTheme.getInstance(activity).lastUpdateColor = theme.lastUpdateColor;
                ClockTheme.getInstance(activity).fontName = theme.fontName;
                // Runs after all fields are set, so the stored theme gets every new value
                // together.
                ClockTheme.getInstance(activity).save(activity);

                EventTracker.getInstance(WidgetThemeSelectionActivity.this).logEvent(activity, "ca_app_engagement", "select_widget_skin", "skin" + theme.id);

                // Ids above 100 need their background image saved by SkinSaveTask, given the
                // package name and image name, on the executor thread; this branch keeps the
                // screen open instead of calling finish.
                if (theme.id > 100) {
                    saveTask = new SkinSaveTask(activity, theme.packageName, theme.backgroundImage, themeCallback);
                    taskExecutor.execute(saveTask);
                    // Runs in both branches, so choosing any skin turns the custom text colors
                    // off.
                    resetColorsAndBroadcast(WidgetThemeSelectionActivity.this, activity);
                    ServerRequest.notifyUpdate(activity, null);
                } else {
                    resetColorsAndBroadcast(WidgetThemeSelectionActivity.this, activity);
                    finish();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    private TaskExecutor taskExecutor;
    private WidgetThemeSelectionActivity activity;
    private SkinSaveTask saveTask;
    private SkinSaveTask.Callback themeCallback;

    /**
     * The callback is an empty implementation, so the save task gets a callback object that adds
     * no behavior of its own.
     */
    public WidgetThemeSelectionActivity() {
        this.themeCallback = new SkinSaveTask.Callback() {
        };
        this.adapter = null;
        this.themes = null;
        // Each activity gets its own executor, which onDestroy shuts down.
        this.taskExecutor = new TaskExecutor();
    }

    /**
     * Writes the preference through prefsContext and sends the broadcast from activity; the
     * preference is stored before the intent goes out, so it is already set when the broadcast is
     * sent.
     */
    static void resetColorsAndBroadcast(WidgetThemeSelectionActivity activity, WidgetThemeSelectionActivity prefsContext) {
        // Throws NullPointerException for a null activity before anything is written.
        activity.getClass();
        AppPreferences.getInstance().putBoolean(prefsContext, "useDefaultTextColors", true);
        final Intent intent = new Intent();
        intent.setAction("com.zalrotra.d3senseclockweather.DISABLE_CUSTOM_COLORS");
        activity.sendBroadcast(intent);
    }

    @Override
    public final void onCreate(final Bundle bundle) {
        super.onCreate(bundle);
        this.activity = this;
        this.setContentView(R.layout.widget_themes);
        // getStringExtra gives null when the extra is missing, and that value is passed on to the
        // installed-package check.
        String packageName = "";

        final Intent intent = this.getIntent();
        try {
            packageName = intent.getStringExtra("package_name");
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Requests a banner ad for the "BANNER_GENERAL" placement, shown in the adLayout
        // container.
        AdsProvider adLoader = AdsManager.getInstance(getApplicationContext());
        final AdConfigBuilder builder = new AdConfigBuilder(this);
        builder.setActivityRef(new WeakReference<>(this));
        builder.setContainerId(R.id.adLayout);
        builder.setPlacementName("BANNER_GENERAL");
        adLoader.loadBanner(builder.build(), null);

        EventTracker.getInstance(this).logScreen(this, "pv_set_widget_skin");

        AppLog.log(this, "[adp] setupListAdapter");
        // The themes are only loaded when the list does not exist yet; a list that already exists
        // is reused as is.
        if (this.themes == null) {
            AppLog.log(this, "[adp] arraylist = null");
            this.themes = new ArrayList<>();

            // load the themes from the skin package if it is available
            if (ResourceLoader.isPackageInstalled(this, packageName)) {
                AppLog.log(this, "[adp] loadThemes");
                try {
                    Resources resources = null;
                    PackageManager pm = this.getPackageManager();
                    resources = pm.getResourcesForApplication(packageName);
                    if (resources != null) {
                        // Both values stay at 0 if reading fails, and the loop below then adds
                        // nothing. A missing resource gives "", and parseInt of "" throws
                        // NumberFormatException.
                        int numSkins = 0;
                        int startId = 0;
                        try {
                            String value;
                            try {
                                value = resources.getString(resources.getIdentifier("numSkins", "string", packageName));
                            } catch (Exception e) {
                                value = "";
                            }
                            numSkins = Integer.parseInt(value.trim());

                            try {
                                value = resources.getString(resources.getIdentifier("startId", "string", packageName));
                            } catch (Exception e) {
                                value = "";
                            }
                            startId = Integer.parseInt(value.trim());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        // Walks the id range [startId, startId + numSkins); a startId of 101 with
                        // numSkins 12 visits ids 101 through 112.
                        for (int i = startId; i < (startId + numSkins); i++) {
                            // Looks up the string array named "skin_" followed by the formatted
                            // id.
                            String[] attributes = ResourceLoader.loadStringArray(resources, "skin_" + AppLog.formatNumber(i), packageName);
                            try {
                                AppLog.log(this, "[adp] adding theme...");
                                // Uses these array positions: 0 and 17 are trimmed, 2 to 5 are
                                // passed as text, 6 becomes a number after dropping "size " (so
                                // "size 14" becomes 14), and 7 to 16 are parsed as colors. A short
                                // array or a value that cannot be parsed throws; the catch below
                                // skips only that skin and the loop goes on.
                                this.themes.add(new WidgetThemeItem(i,
                                        packageName,
                                        attributes[0].trim(),
                                        attributes[2],
                                        attributes[3],
                                        attributes[4],
                                        attributes[5],
                                        AppLog.parseColor(attributes[7]),
                                        Integer.parseInt(attributes[6].replace("size ", "")),
                                        AppLog.parseColor(attributes[8]),
                                        AppLog.parseColor(attributes[9]),
                                        AppLog.parseColor(attributes[10]),
                                        AppLog.parseColor(attributes[11]),
                                        AppLog.parseColor(attributes[12]),
                                        AppLog.parseColor(attributes[13]),
                                        AppLog.parseColor(attributes[14]),
                                        AppLog.parseColor(attributes[15]),
                                        AppLog.parseColor(attributes[16]),
                                        attributes[17].trim()));
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        AppLog.log(this, "[adp] checking adapter");
        // An adapter that already exists is kept, so it stays bound to the same list object.
        if (this.adapter == null) {
            final WeakReference activityRef = new WeakReference<>(WidgetThemeSelectionActivity.this);
            this.adapter = new WidgetThemeAdapter(activityRef, this.themes);
        }

        final ListView listView = this.findViewById(R.id.list);
        listView.setAdapter(this.adapter);
        listView.setOnItemClickListener(this.itemClickListener);
        // Attaches the scroll listener along with the adapter and the tap handler.
        listView.setOnScrollListener(new WidgetThemeScrollListener(this));

        // change background image from system
        try {
            // Shows the current system wallpaper behind the list; if this fails the image view
            // keeps its layout default.
            WallpaperManager wallpaperManager = WallpaperManager.getInstance(this);
            Drawable wallpaperDrawable = wallpaperManager.getDrawable();

            ImageView wallpaperView = this.findViewById(R.id.imgBackground);
            wallpaperView.setImageDrawable(wallpaperDrawable);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public final void onDestroy() {
        try {
            // Throws if themes is already null, and the catch prints and swallows that exception.
            this.themes.clear();
            this.themes = null;
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // Clears the adapter before dropping it, so a late tap that reaches the listener
            // returns early.
            this.adapter.clear();
            this.adapter = null;
        } catch (Exception e) {
            e.printStackTrace();
        }

        System.gc();

        // Shuts down the executor so the activity's save tasks stop taking work.
        if (this.taskExecutor != null) {
            this.taskExecutor.shutdown();
        }
        super.onDestroy();
    }

    @Override
    public final void onPause() {
        super.onPause();
        // Any pause, such as leaving the screen or rotating it, closes the activity, so a later
        // visit starts a fresh instance.
        this.finish();
    }
}
