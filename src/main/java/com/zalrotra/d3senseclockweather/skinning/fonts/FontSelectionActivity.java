/*
 * Shows a list for picking the clock font with an ad banner, logs a page-view event on each
 * create, and hands taps and scrolling to FontItemClickListener and FontScrollListener. onCreate
 * builds a fixed list of eight font entries and an adapter that holds this activity only through a
 * WeakReference; onDestroy clears and drops both. Leaving the screen calls AlarmHelper.updateClock
 * and then finishes the activity.
 */
package com.zalrotra.d3senseclockweather.skinning.fonts;

import android.os.Bundle;
import android.view.MenuItem;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.zalrotra.ads.AdBanner;
import app.core.BaseActivity;
import app.core.DeviceUtils;
import com.zalrotra.d3senseclockweather.R;
import com.zalrotra.d3senseclockweather.AlarmHelper;
import com.zalrotra.d3senseclockweather.utilities.AdManager;
import app.core.EventTracker;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class FontSelectionActivity extends BaseActivity {

    ArrayList<FontItem> fonts = null;
    FontAdapter adapter = null;
    private RelativeLayout adLayout;
    private AdBanner adHelper = null;
    private AdapterView.OnItemClickListener itemClickListener;

    /**
     * The listener is created with this activity before onCreate runs and is attached to the list
     * there.
     */
    public FontSelectionActivity() {
        itemClickListener = new FontItemClickListener(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.font_themes);

        adLayout = findViewById(R.id.adLayout);

        // tool bar and its title
        setSupportActionBar(getToolbar());
        setActionBarTitle(getResources().getString(R.string.font_selection_name));

        adHelper = AdManager.createAdBanner(getApplicationContext(), "Fonts", null);
        if (!adHelper.init(this, (RelativeLayout) findViewById(R.id.adLayout))) {
            FontSelectionActivity.this.finish();
        }

        if (DeviceUtils.isPremium()) {
            adHelper.hide((RelativeLayout) findViewById(R.id.adLayout));
        } else {
            adHelper.load(this, (RelativeLayout) findViewById(R.id.adLayout), AdManager.getAdSettings(this), AdManager.isDebug(this) ? 1 : 0);
        }

        EventTracker analytics = EventTracker.getInstance(this);
        // This is logged on every onCreate, and because onPause finishes the activity, that means
        // on every visit.
        analytics.logEvent(this, "pv_set_font");

        if (fonts == null) {
            fonts = new ArrayList<>();
            // Each entry pairs a font file name with a label; only the first, labelled System
            // font, has no file name.
            fonts.add(new FontItem("", "System font"));
            fonts.add(new FontItem("font_01.ttf", "Font 1"));
            fonts.add(new FontItem("carme_regular.ttf", "Font 2"));
            fonts.add(new FontItem("clockopia.ttf", "Font 3"));
            fonts.add(new FontItem("opensans_light.ttf", "Font 4"));
            fonts.add(new FontItem("opensans_semibold.ttf", "Font 5"));
            fonts.add(new FontItem("opensans_bold.ttf", "Font 6"));
            fonts.add(new FontItem("crystal.ttf", "Font 7"));
        }
        if (adapter == null) {
            // The adapter receives the activity only through a WeakReference, so the adapter alone
            // does not keep the activity reachable.
            adapter = new FontAdapter(new WeakReference<>(this), fonts);
        }
        ListView listView = findViewById(R.id.list);

        listView.setAdapter(adapter);
        listView.setOnItemClickListener(itemClickListener);

        ((ListView) findViewById(R.id.list)).setOnScrollListener(new FontScrollListener(this));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Each cleanup step sits in its own try block so that a failure, such as a null field,
        // does not stop the later steps.
        try {
            for (FontItem item : fonts) {
                item = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            fonts.clear();
            fonts = null;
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
            case android.R.id.home:
                finish();
        }
        return false;
    }

    @Override
    public void onPause() {
        super.onPause();
        try {
            // The clock is refreshed before the screen closes; any exception is printed so that
            // finish still runs.
            AlarmHelper.updateClock(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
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
        // The banner resumes in both onStart and onResume and pauses only in onStop.
        if (adHelper != null) adHelper.resume(adLayout);
    }

    @Override
    public void onStop() {
        super.onStop();
        if (adHelper != null) adHelper.pause(adLayout);
    }
}
