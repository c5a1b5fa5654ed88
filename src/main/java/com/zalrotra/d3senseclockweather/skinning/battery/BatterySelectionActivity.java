/*
 * Shows a list of battery themes over the device wallpaper with an ad banner, and hands taps and
 * scrolling to BatteryItemClickListener and BatteryScrollListener. onCreate builds a fixed list of
 * theme items and an adapter around it, and onDestroy clears and drops both. The banner is resumed
 * in onStart and onResume, paused in onStop, and hidden on premium devices. onPause finishes the
 * activity, so every visit starts with a fresh onCreate.
 */
package com.zalrotra.d3senseclockweather.skinning.battery;

import android.app.WallpaperManager;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.zalrotra.ads.AdBanner;
import app.core.BaseActivity;
import app.core.DeviceUtils;
import com.zalrotra.d3senseclockweather.R;
import com.zalrotra.d3senseclockweather.utilities.AdManager;

import java.util.ArrayList;

public class BatterySelectionActivity extends BaseActivity {

    ArrayList<BatteryThemeItem> themes = null;
    BatteryThemeAdapter adapter = null;
    private RelativeLayout adLayout;
    private AdBanner adHelper = null;
    private AdapterView.OnItemClickListener itemClickListener;

    /**
     * The click listener is built in the constructor with a reference to this activity, before any
     * view exists, and is attached to the list in onCreate.
     */
    public BatterySelectionActivity() {
        itemClickListener = new BatteryItemClickListener(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.battery_themes);

        adLayout = findViewById(R.id.adLayout);

        // tool bar and its title
        setSupportActionBar(getToolbar());
        setActionBarTitle(getResources().getString(R.string.battery_theme_selection_name));

        adHelper = AdManager.createAdBanner(getApplicationContext(), "Battery skins", null);
        if (!adHelper.init(this, (RelativeLayout) findViewById(R.id.adLayout))) {
            BatterySelectionActivity.this.finish();
        }

        if (DeviceUtils.isPremium()) {
            adHelper.hide((RelativeLayout) findViewById(R.id.adLayout));
        } else {
            // Non-premium devices load an ad with the stored ad settings; the last argument is 1
            // when AdManager reports debug mode and 0 otherwise.
            adHelper.load(this, (RelativeLayout) findViewById(R.id.adLayout), AdManager.getAdSettings(this), AdManager.isDebug(this) ? 1 : 0);
        }

        // The wallpaper is optional: any exception is printed, and the background image view keeps
        // what the layout defines.
        try {
            Drawable wallpaper =
                    WallpaperManager.getInstance(this).getDrawable();
            ImageView image = findViewById(R.id.imgBackground);
            image.setImageDrawable(wallpaper);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // These fields start null on each new instance, so the eleven theme entries (each a key
        // string plus a display label) and the adapter are built on every create.
        if (themes == null) {
            themes = new ArrayList<>();
            themes.add(new BatteryThemeItem("battery_black_01", "Black theme"));
            themes.add(new BatteryThemeItem("battery_blue_01", "Blue theme"));
            themes.add(new BatteryThemeItem("battery_brown_01", "Brown theme"));
            themes.add(new BatteryThemeItem("battery_gray_01", "Gray theme"));
            themes.add(new BatteryThemeItem("battery_green_01", "Green theme"));
            themes.add(new BatteryThemeItem("battery_orange_01", "Orange theme"));
            themes.add(new BatteryThemeItem("battery_pink_01", "Pink theme"));
            themes.add(new BatteryThemeItem("battery_purple_01", "Purple theme"));
            themes.add(new BatteryThemeItem("battery_red_01", "Red theme"));
            themes.add(new BatteryThemeItem("battery_white_01", "White theme"));
            themes.add(new BatteryThemeItem("battery_yellow_01", "Yellow theme"));
        }
        if (adapter == null) {
            adapter = new BatteryThemeAdapter(BatterySelectionActivity.this, themes);
        }
        ListView listView = findViewById(R.id.list);

        listView.setAdapter(adapter);

        listView.setOnItemClickListener(itemClickListener);

        ((ListView) findViewById(R.id.list)).setOnScrollListener(new BatteryScrollListener(this));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Teardown is split into separate try blocks so that a failure in one step, such as a
        // field already null, does not stop the later steps before garbage collection is
        // requested.
        try {
            for (BatteryThemeItem item : themes) {
                item = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            themes.clear();
            themes = null;
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            for (BatteryThemeItem item : adapter.items) {
                item = null;
            }
            adapter.items.clear();
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            adapter.clear();
            adapter = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
        System.gc();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            // The toolbar home button closes the screen; the method returns false for every item,
            // including this one.
            case android.R.id.home:
                finish();
        }
        return false;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Finishing on pause means that leaving the screen, even briefly, destroys it rather than
        // keeping it in the back stack.
        this.finish();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (adHelper != null) adHelper.resume(adLayout);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Resume is called from both onStart and onResume, and pause only from onStop, so the
        // banner keeps running while the activity is merely paused.
        if (adHelper != null) adHelper.resume(adLayout);
    }

    @Override
    public void onStop() {
        super.onStop();
        if (adHelper != null) adHelper.pause(adLayout);
    }
}
